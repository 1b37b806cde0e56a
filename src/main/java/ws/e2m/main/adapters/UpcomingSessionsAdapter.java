/*
 * Lists upcoming sessions in a RecyclerView, one row_upcoming_session row each, showing the title
 * and a time line built from the session's raw date and time strings. The holder looks up its two
 * text views once, and onBindViewHolder only sets their text.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Session;

/**
 * The sessions still to come at a location: title, and date with start and end time.
 */
public class UpcomingSessionsAdapter extends RecyclerView.Adapter<UpcomingSessionsAdapter.ViewHolder> {

	private final Context context;
	private final ArrayList<Session> sessions;

	public UpcomingSessionsAdapter(Context context, ArrayList<Session> sessions) {
		this.context = context;
		this.sessions = sessions;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_upcoming_session, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Session session = sessions.get(position);
		holder.tv_title.setText(session.title);
		// The stored strings are joined without formatting, with two spaces after the date; e.g.
		// startDate "D", startTime "S" and endTime "E" give "D  S - E".
		holder.tv_time.setText(session.startDate + "  " + session.startTime + " - " + session.endTime);
	}

	@Override
	public int getItemCount() {
		// A null list is treated as empty instead of throwing.
		return sessions == null ? 0 : sessions.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView tv_title, tv_time;

		ViewHolder(View view) {
			super(view);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
		}
	}
}
