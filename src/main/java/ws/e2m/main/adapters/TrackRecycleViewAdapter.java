package ws.e2m.main.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.Session;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * Tracks (or sessions) in a recycler view; a tap reports the row's Session.
 */
public class TrackRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final MainHome_Activity activity;
	private final ArrayList<Session> tracks;
	private final RecycleViewAdapterItemClickListener listener;

	public TrackRecycleViewAdapter(MainHome_Activity activity, ArrayList<Session> tracks,
			RecycleViewAdapterItemClickListener listener) {
		this.activity = activity;
		this.tracks = tracks;
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.row_session_simple, parent, false)) {
		};
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		TrackAdapter.bind(activity, holder.itemView, tracks.get(position));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				listener.onItemClick(v, position, tracks.get(position));
			}
		});
	}

	@Override
	public int getItemCount() {
		return tracks == null ? 0 : tracks.size();
	}
}
