/*
 * Lists Q&A sessions in a RecyclerView whose rows are SwipeLayouts from the swipe library. Each
 * row shows its session's title, time range and location. The "Ask" view is attached to the right
 * drag edge, and mItemManger from RecyclerSwipeAdapter tracks which rows are open. The row surface
 * and "Ask" both report the same QA to the current ClickListener, which can be replaced after
 * construction.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.QA;
import ws.e2m.main.models.Session;

/**
 * The sessions with Q&A: title, time and place; swiping a row shows its "Ask" action. A tap on
 * the row or on "Ask" goes to the click listener. With isSearch the session's date is shown too.
 */
public class QAListAdapter extends RecyclerSwipeAdapter<QAListAdapter.QAViewHolder> {

	public interface ClickListener {
		void onAdapterItemClick(View view, QA seletedQA);
	}

	private final Activity activity;
	private final ArrayList<QA> qaList;
	private final boolean isSearch;
	/**
	 * Not final so that setAdapterItemClickListener can swap it. With a null listener, taps do
	 * nothing.
	 */
	private ClickListener clickListener;

	public QAListAdapter(Activity activity, Fragment fragment, ArrayList<QA> qaList, ClickListener clickListener,
			boolean isSearch) {
		this.activity = activity;
		this.qaList = qaList;
		this.clickListener = clickListener;
		this.isSearch = isSearch;
	}

	public void setAdapterItemClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same SwipeLayout id, the one QAViewHolder looks up.
		return R.id.swipe;
	}

	@Override
	public QAViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new QAViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_qa_list, parent, false));
	}

	@Override
	public void onBindViewHolder(QAViewHolder holder, int position) {
		final QA qa = qaList.get(position);
		Session session = qa.mSession;
		holder.tv_title.setText(session.title);
		// With isSearch, the start date and two spaces come first, giving startDate + "  10:00 -
		// 11:00". Otherwise only the time range "10:00 - 11:00" is shown.
		holder.tv_time.setText((isSearch ? session.startDate + "  " : "") + session.startTime + " - " + session.endTime);
		holder.tv_location.setText(session.location);
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onAdapterItemClick(v, qa);
				}
			}
		};
		// One shared listener serves both views, so a tap on the surface and a tap on the revealed
		// "Ask" are indistinguishable except by the view passed.
		holder.ll_surface.setOnClickListener(onClick);
		holder.tv_ask.setOnClickListener(onClick);
		// Lets the swipe item manager restore or close this row's open state, since the holder may
		// last have shown another position.
		mItemManger.bindView(holder.itemView, position);
	}

	@Override
	public int getItemCount() {
		// A null list is shown as empty.
		return qaList == null ? 0 : qaList.size();
	}

	static class QAViewHolder extends RecyclerView.ViewHolder {
		SwipeLayout swipe;
		View ll_surface;
		TextView tv_title, tv_time, tv_location, tv_ask;

		QAViewHolder(View itemView) {
			super(itemView);
			swipe = (SwipeLayout) itemView.findViewById(R.id.swipe);
			ll_surface = itemView.findViewById(R.id.ll_surface);
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);
			tv_location = (TextView) itemView.findViewById(R.id.tv_location);
			tv_ask = (TextView) itemView.findViewById(R.id.tv_ask);
			// "Ask" is the view revealed by dragging the row from its right edge.
			swipe.addDrag(SwipeLayout.DragEdge.Right, tv_ask);
		}
	}
}
