package ws.e2m.main.adapters;

import android.app.Activity;

import java.util.ArrayList;

import ws.e2m.main.models.GroupAttendee;

/**
 * The event's attendee groups, page by page (a null entry is the loading row).
 */
public class AttendeeGroupPaginationAdapter extends AttendeeGroupAdapter {

	public interface onRecyclerViewItemClickListener extends RecyclerViewClickListners {
	}

	public AttendeeGroupPaginationAdapter(Activity activity, ArrayList<GroupAttendee> items, onRecyclerViewItemClickListener listener) {
		super(activity, items, listener);
	}
}
