/*
 * Shows each attendee group's name in a row_group row. A tap reports the group bound to that row
 * to the listener. The item list and the row layout are handed to RowAdapter, and bindRow fills
 * one row at a time.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.GroupAttendee;

/**
 * The event's attendee groups.
 */
public class AttendeeGroupAdapter extends RowAdapter<GroupAttendee> {

	public interface RecyclerViewClickListners {
		void onItemClick(GroupAttendee group);
	}

	private final RecyclerViewClickListners listener;

	public AttendeeGroupAdapter(Activity activity, ArrayList<GroupAttendee> items, RecyclerViewClickListners listener) {
		super(activity, items, R.layout.row_group);
		this.listener = listener;
	}

	@Override
	protected void bindRow(RecyclerView.ViewHolder holder, final GroupAttendee group, int position) {
		((TextView) holder.itemView.findViewById(R.id.tv_group_name)).setText(group.groupName);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The group is captured at bind time, so rebinding a recycled row replaces this
				// listener with one for the new group.
				listener.onItemClick(group);
			}
		});
	}
}
