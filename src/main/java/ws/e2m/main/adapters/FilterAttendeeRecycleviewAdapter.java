/*
 * Shows filtered attendees in a paged RecyclerView. RowAdapter supplies the row and loading-row
 * handling, and AttendeePaginationAdapter.bindPlain fills each attendee row using the display
 * format and RowAdapter's online status map.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.FilteredAttendee;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;

/**
 * The filtered attendee list, page by page (a null entry is the loading row).
 */
public class FilterAttendeeRecycleviewAdapter extends RowAdapter<FilteredAttendee> {

	private final String displayFormat;
	private final RecycleViewAdapterItemClickListener listener;

	public FilterAttendeeRecycleviewAdapter(Activity activity, ArrayList<FilteredAttendee> items, String displayFormat,
			RecycleViewAdapterItemClickListener listener) {
		super(activity, items, R.layout.row_attendee);
		this.displayFormat = displayFormat;
		this.listener = listener;
	}

	@Override
	protected void bindRow(RecyclerView.ViewHolder holder, final FilteredAttendee attendee, final int position) {
		// The click handler captures the position and attendee from bind time, so the listener
		// receives the values the row was bound with.
		AttendeePaginationAdapter.bindPlain(activity, holder.itemView, attendee, displayFormat, onlineStatus, null,
				new View.OnClickListener() {
					public void onClick(View v) {
						listener.onItemClick(v, position, attendee);
					}
				});
	}
}
