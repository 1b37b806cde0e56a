/*
 * Shows a match in the attendee row by passing the match's attendee to
 * AttendeePaginationAdapter.bindPlain. That hides the bookmark, shows the percentage and reports
 * the whole match on a tap. Null is passed for the online-status map, so the online dot stays
 * hidden on these rows.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.MatchingAttendeesNew;

/**
 * The user's matches, page by page (a null entry is the loading row), each with its percentage.
 */
public class AttendeeMatchingPaginationAdapter extends RowAdapter<MatchingAttendeesNew> {

	public interface onRecyclerViewItemClickListener {
		void onItemClick(MatchingAttendeesNew match);
	}

	private final String displayFormat;
	private final onRecyclerViewItemClickListener listener;

	public AttendeeMatchingPaginationAdapter(Activity activity, ArrayList<MatchingAttendeesNew> items, String displayFormat,
			onRecyclerViewItemClickListener listener) {
		super(activity, items, R.layout.row_attendee);
		this.displayFormat = displayFormat;
		this.listener = listener;
	}

	@Override
	protected void bindRow(RecyclerView.ViewHolder holder, final MatchingAttendeesNew match, int position) {
		// The percentage is turned into text with a "%" suffix, so 85 shows as "85%".
		AttendeePaginationAdapter.bindPlain(activity, holder.itemView, match.attendee, displayFormat, null,
				match.percentage + "%", new View.OnClickListener() {
					public void onClick(View v) {
						listener.onItemClick(match);
					}
				});
	}
}
