/*
 * Lists social Q&A questions in a RecyclerView with their text, date and answer count, and reports
 * row taps to a click listener. The answer count is queried from the DataBaseHandler for each
 * question on every bind. Clicks are handled in the view holder, which reads the item from the
 * adapter's current list at tap time, so a list swapped in by refreshData changes what later taps
 * deliver.
 */
package ws.e2m.main.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.SocialQA_Question;

public class SocialQARecycleviewAdapter extends RecyclerView.Adapter {

    ArrayList<SocialQA_Question> objectList;
    RecycleViewAdapterItemClickListener clickListener;
    DataBaseHandler dbHandler;

    public SocialQARecycleviewAdapter(ArrayList<SocialQA_Question> objectList
            , DataBaseHandler dbHandler
            , RecycleViewAdapterItemClickListener clickListener) {
        this.objectList = objectList;
        this.clickListener = clickListener;
        this.dbHandler = dbHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;
        view = layoutInflater.inflate(R.layout.row_item_social_question_answer, parent, false);
        return new SocialQAViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SocialQAViewHolder) {
            SocialQAViewHolder socialQAitemViewHolder = (SocialQAViewHolder) holder;
            Object obj = objectList.get(position);
            if (obj instanceof SocialQA_Question) {
                SocialQA_Question socialQAitem = (SocialQA_Question) obj;

                // Counted on every bind by event and question ID; a count of 3 shows "3 Answers"
                // and a count of 0 leaves the label empty.
                long cntanswer = dbHandler.getAnswerCountByQuestionID(socialQAitem.eventID, socialQAitem.questionID);

                socialQAitemViewHolder.tv_question.setText(socialQAitem.questionText);
                if (cntanswer > 0)
                    socialQAitemViewHolder.tv_cnt_answer.setText(cntanswer + " Answers");
                else
                    socialQAitemViewHolder.tv_cnt_answer.setText("");
                socialQAitemViewHolder.tv_date.setText(socialQAitem.modifiedDate);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (objectList != null)
            return objectList.size();
        else
            return 0;
    }

    /**
     * Replaces the backing list and rebinds every row, which also queries every answer count
     * again.
     */
    public void refreshData(ArrayList<SocialQA_Question> objectList) {
        this.objectList = objectList;
        notifyDataSetChanged();
    }

    class SocialQAViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_question;
        TextView tv_cnt_answer;
        TextView tv_date;

        public SocialQAViewHolder(View itemView) {
            super(itemView);
            tv_question = itemView.findViewById(R.id.tv_question);
            tv_cnt_answer = itemView.findViewById(R.id.tv_cnt_answer);
            tv_date = itemView.findViewById(R.id.tv_date);

            // The whole row is the click target, and the holder itself acts as the listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION comes back when the row's item has been removed or the adapter is in the
            // middle of an update; the tap is then dropped instead of reading the list at -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            SocialQA_Question item = objectList.get(position);
            clickListener.onItemClick(view, position, item);
        }
    }
}
