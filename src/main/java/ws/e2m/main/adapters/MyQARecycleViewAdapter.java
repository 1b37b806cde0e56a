/*
 * Shows SocialQA_Answer items as rows where the answer expands under its question. With
 * isExpandAll each row follows its answer's own isExpand flag; otherwise only the row at
 * selectedItem is open, and the caller must set it and then rebind. Taps on the expand area and on
 * the edit area both go to the same click listener with the row's answer, and the listener gets
 * the tapped view to tell them apart. The edit area's visibility and branding colours are set once
 * when a holder is created.
 */
package ws.e2m.main.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

import ws.e2m.main.R;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.SocialQA_Answer;
import ws.e2m.main.util.UtilClass;

public class MyQARecycleViewAdapter extends RecyclerView.Adapter {
    RecycleViewAdapterExpandItemListener expandItemListener;
    ArrayList<SocialQA_Answer> objectList;
    /**
     * -1 matches no position, so in single-select mode every row starts closed.
     */
    int selectedItem = -1;
    boolean isEditAnswer = false;
    /**
     * Fixed at construction; it picks which of the two expansion rules onBindViewHolder uses.
     */
    boolean isExpandAll = false;
    UtilClass util;
    RecycleViewAdapterItemClickListener clickListener;

    public MyQARecycleViewAdapter(UtilClass util, ArrayList<SocialQA_Answer> objectList, boolean isEditAnswer, boolean isExpandAll, RecycleViewAdapterItemClickListener clickListener, RecycleViewAdapterExpandItemListener expandItemListener) {
        this.objectList = objectList;
        this.clickListener = clickListener;
        this.expandItemListener = expandItemListener;
        this.util = util;
        this.isEditAnswer = isEditAnswer;
        this.isExpandAll = isExpandAll;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        MyQAViewHolder viewHolder = new MyQAViewHolder(inflater.inflate(R.layout.row_item_myqa, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyQAViewHolder) {
            final MyQAViewHolder myQAViewHolder = (MyQAViewHolder) holder;
            // instanceof is false for a null entry, so a null item leaves the row's views as they
            // were.
            Object object = objectList.get(position);
            if (object instanceof SocialQA_Answer) {
                final SocialQA_Answer answer = (SocialQA_Answer) object;
                myQAViewHolder.tv_question.setText(answer.questionText);
                myQAViewHolder.tv_answer.setText(answer.answerText);

                if (isExpandAll) {
                    // The false argument sets the state without animating, so a rebound row
                    // appears open or closed at once.
                    myQAViewHolder.expandableLayout.setExpanded(answer.isExpand, false);
                    if (answer.isExpand) {
                        myQAViewHolder.iv_dn_arrow.setImageResource(R.drawable.menu_arrow_up);
                    } else {
                        myQAViewHolder.iv_dn_arrow.setImageResource(R.drawable.menu_arrow_down);
                    }
                } else {
                    // With selectedItem 2, row 2 opens with the up arrow and every other row
                    // closes with the down arrow.
                    final boolean isSelected = position == selectedItem;
                    myQAViewHolder.expandableLayout.setExpanded(isSelected, false);
                    if (isSelected) {
                        myQAViewHolder.iv_dn_arrow.setImageResource(R.drawable.menu_arrow_up);
                    } else {
                        myQAViewHolder.iv_dn_arrow.setImageResource(R.drawable.menu_arrow_down);
                    }
                }
            }

            // While this flag is false, RecyclerView does not reuse the holder for another row.
            holder.setIsRecyclable(false);
        }
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return objectList != null ? objectList.size() : 0;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Only stores the value; nothing is redrawn until the caller notifies a change.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * Unlike an in-place copy, this swaps the list reference and then rebinds every row.
     */
    public void refreshData(ArrayList<SocialQA_Answer> objectList) {
        this.objectList = objectList;
        notifyDataSetChanged();
    }

    /**
     * Callback that is handed a row position.
     */
    public interface RecycleViewAdapterExpandItemListener {
        void onExpansionUpdate(int position);
    }

    public class MyQAViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener {
        public ExpandableLayout expandableLayout;
        TextView tv_question, tv_answer, tv_edit;
        LinearLayout ll_edit;
        RelativeLayout expand_button;
        ImageView iv_edit_qa;
        public ImageView iv_dn_arrow;

        public MyQAViewHolder(View itemView) {
            super(itemView);
            expandableLayout = (ExpandableLayout) itemView.findViewById(R.id.expandable_layout);
            // The overshoot interpolator makes an animated open or close go slightly past its end
            // and then settle back.
            expandableLayout.setInterpolator(new OvershootInterpolator());
            expandableLayout.setOnExpansionUpdateListener(this);
            expand_button = (RelativeLayout) itemView.findViewById(R.id.expand_button);
            expand_button.setOnClickListener(this);

            tv_question = (TextView) itemView.findViewById(R.id.tv_question);
            tv_answer = (TextView) itemView.findViewById(R.id.tv_answer);
            iv_dn_arrow = (ImageView) itemView.findViewById(R.id.iv_dn_arrow);

            ll_edit = (LinearLayout) itemView.findViewById(R.id.ll_edit);
            tv_edit = (TextView) itemView.findViewById(R.id.tv_edit);
            iv_edit_qa = (ImageView) itemView.findViewById(R.id.iv_edit_qa);

            ll_edit.setOnClickListener(this);
            // Read when the holder is built, so the flag decides edit visibility for every row
            // this adapter creates.
            if (isEditAnswer) {
                ll_edit.setVisibility(View.VISIBLE);
            } else {
                ll_edit.setVisibility(View.GONE);
            }
            tv_edit.setTextColor(util.currentevents.Branding.getTopBar());
            iv_edit_qa.setColorFilter(util.currentevents.Branding.getTopBar());
        }

        @Override
        public void onClick(View view) {
            int position = this.getAdapterPosition();
            // A row removed or not yet laid out has no position, and the tap is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Expansion is not toggled here; the listener must change selectedItem or the answer's
            // isExpand and then refresh for a row to open.
            SocialQA_Answer socialQA_answer = (SocialQA_Answer) objectList.get(position);
            clickListener.onItemClick(view, position, socialQA_answer);
        }

        @Override
        public void onExpansionUpdate(float expansionFraction, int state) {
        }
    }

}
