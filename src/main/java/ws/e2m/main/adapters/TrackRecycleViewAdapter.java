/*
 * Shows tracks or sessions in a RecyclerView through the RowAdapter base, which is given the
 * row_session_simple layout. A tap on a row reports its view, position and Session to the
 * listener.
 */
package ws.e2m.main.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.Session;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * Tracks (or sessions) in a recycler view; a tap reports the row's Session.
 */
public class TrackRecycleViewAdapter extends RowAdapter<Session> {

	private final RecycleViewAdapterItemClickListener listener;

	public TrackRecycleViewAdapter(MainHome_Activity activity, ArrayList<Session> tracks,
			RecycleViewAdapterItemClickListener listener) {
		super(activity, tracks, R.layout.row_session_simple);
		this.listener = listener;
	}

	@Override
	protected void bindRow(final RecyclerView.ViewHolder holder, Session track, int position) {
		// Rows are drawn by TrackAdapter.bind, so they match the ListView rows; a new click
		// listener is set on every bind, replacing the one of the row's previous item.
		TrackAdapter.bind((MainHome_Activity) activity, holder.itemView, track);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter position is read on click rather than taken from the bind, so the
				// listener gets the item now at that row; taps at NO_POSITION are dropped.
				int position = holder.getAdapterPosition();
				if (position == RecyclerView.NO_POSITION) {
					return;
				}
				listener.onItemClick(v, position, items.get(position));
			}
		});
	}
}
