package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.MatchingAttendeesNew;

/**
 * The user's matches, page by page (a null entry is the loading row), each with its percentage.
 */
public class AttendeeMatchingPaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public interface onRecyclerViewItemClickListener {
		void onItemClick(MatchingAttendeesNew match);
	}

	private final Activity activity;
	private final String displayFormat;
	private final onRecyclerViewItemClickListener listener;
	private ArrayList<MatchingAttendeesNew> items;

	public AttendeeMatchingPaginationAdapter(Activity activity, ArrayList<MatchingAttendeesNew> items, String displayFormat,
			onRecyclerViewItemClickListener listener) {
		this.activity = activity;
		this.items = items;
		this.displayFormat = displayFormat;
		this.listener = listener;
	}

	public void refreshData(ArrayList<MatchingAttendeesNew> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position) == null ? 1 : 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(
				viewType == 1 ? R.layout.row_loading : R.layout.row_attendee, parent, false)) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final MatchingAttendeesNew match = items.get(position);
		if (match == null) {
			return;
		}
		AttendeePaginationAdapter.bind(activity, holder.itemView, match.attendee, displayFormat, null);
		holder.itemView.findViewById(R.id.iv_bookmark).setVisibility(View.GONE);
		TextView tv_percentage = (TextView) holder.itemView.findViewById(R.id.tv_percentage);
		tv_percentage.setVisibility(View.VISIBLE);
		tv_percentage.setText(match.percentage + "%");
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onItemClick(match);
			}
		});
	}
}
