/*
 * Binds each matched attendee into a row_attendee row through RowAdapter, reusing
 * AttendeePaginationAdapter.bindPlain for the shared row layout and passing the attendee's match
 * percentage as the extra label; a row tap goes to the caller's listener with that row's attendee.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;

/**
 * The user's matches, each with its match percentage.
 */
public class AttendeesMatchingAdapter extends RowAdapter<Attendee> {

	public interface onRecyclerViewItemClickListener {
		void onItemClick(Attendee attendee);
	}

	/**
	 * Keyed by attendeeID; the stored value gets a "%" appended at bind time, so "87" shows as
	 * "87%".
	 */
	private final HashMap<String, String> percentages;
	private final String displayFormat;
	private final onRecyclerViewItemClickListener listener;

	public AttendeesMatchingAdapter(Activity activity, ArrayList<Attendee> items, HashMap<String, String> percentages,
			String displayFormat, onRecyclerViewItemClickListener listener) {
		super(activity, items, R.layout.row_attendee);
		this.percentages = percentages;
		this.displayFormat = displayFormat;
		this.listener = listener;
	}

	@Override
	protected void bindRow(RecyclerView.ViewHolder holder, final Attendee attendee, int position) {
		AttendeePaginationAdapter.bindPlain(activity, holder.itemView, attendee, displayFormat, onlineStatus,
				percentages.get(attendee.attendeeID) + "%", new View.OnClickListener() {
					public void onClick(View v) {
						listener.onItemClick(attendee);
					}
				});
	}
}
