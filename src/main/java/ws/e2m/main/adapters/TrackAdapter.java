/*
 * Fills ListView rows with Session items, each a track or a session, using the row_session_simple
 * layout. getView reuses or inflates a row and hands it to the static bind, which
 * TrackRecycleViewAdapter also calls, so both list kinds draw rows the same way. bind needs the
 * MainHome_Activity for its util's event date format and time display.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Session;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The rows of a track level: each track (marked with its colour) or session, with a session's
 * time.
 */
public class TrackAdapter extends ArrayAdapter<Session> {

	private final MainHome_Activity activity;

	public TrackAdapter(Fragment fragment, int resource, ArrayList<Session> tracks) {
		this(fragment.getActivity(), resource, tracks);
	}

	TrackAdapter(Context context, int resource, ArrayList<Session> sessions) {
		super(context, resource, sessions);
		// The context must be a MainHome_Activity or this cast throws ClassCastException; the
		// public constructor passes the fragment's activity, which is null before the fragment is
		// attached.
		activity = (MainHome_Activity) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_session_simple, parent, false);
		}
		Session session = getItem(position);
		bind(activity, convertView, session);
		return convertView;
	}

	/** Shows the session or track in a row_session_simple row. */
	static void bind(MainHome_Activity activity, View row, Session session) {
		((TextView) row.findViewById(R.id.tv_title)).setText(session.title);
		TextView tv_time = (TextView) row.findViewById(R.id.tv_time);
		View vw_color = row.findViewById(R.id.vw_color);
		// isSession is text: only "true", in any case, shows the time line, and anything else,
		// null included, hides it; calling equalsIgnoreCase on the literal cannot throw on null.
		if ("true".equalsIgnoreCase(session.isSession)) {
			tv_time.setVisibility(View.VISIBLE);
			// The start date is converted from yyyy-MM-dd to the current event's date format, then
			// followed by the displayed start and end times as "start - end".
			tv_time.setText(UtilClass.convertDateformat(session.startDate, "yyyy-MM-dd", activity.util.currentevents.dateFormat)
					+ " " + activity.util.displayTime(session.startTime) + " - " + activity.util.displayTime(session.endTime));
		} else {
			tv_time.setVisibility(View.GONE);
		}
		// Color.parseColor throws on a malformed colour string and fails on null; catching
		// RuntimeException covers both and leaves the colour bar transparent.
		try {
			vw_color.setBackgroundColor(Color.parseColor(session.TrackBackgroundColor));
		} catch (RuntimeException e) {
			vw_color.setBackgroundColor(Color.TRANSPARENT);
		}
	}
}
