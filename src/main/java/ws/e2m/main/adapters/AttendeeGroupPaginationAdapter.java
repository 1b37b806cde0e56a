package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.GroupAttendee;

/**
 * The event's attendee groups, page by page (a null entry is the loading row).
 */
public class AttendeeGroupPaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public interface onRecyclerViewItemClickListener {
		void onItemClick(GroupAttendee group);
	}

	private final Activity activity;
	private final onRecyclerViewItemClickListener listener;
	private ArrayList<GroupAttendee> items;

	public AttendeeGroupPaginationAdapter(Activity activity, ArrayList<GroupAttendee> items, onRecyclerViewItemClickListener listener) {
		this.activity = activity;
		this.items = items;
		this.listener = listener;
	}

	public void refreshData(ArrayList<GroupAttendee> items) {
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
				viewType == 1 ? R.layout.row_loading : R.layout.row_group, parent, false)) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final GroupAttendee group = items.get(position);
		if (group != null) {
			((TextView) holder.itemView.findViewById(R.id.tv_group_name)).setText(group.groupName);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.onItemClick(group);
				}
			});
		}
	}
}
