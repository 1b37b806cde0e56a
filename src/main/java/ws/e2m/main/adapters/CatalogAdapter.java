package ws.e2m.main.adapters;

import android.content.Context;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Session;

/**
 * The sessions of a schedule, one row each (day, time, title); getItem gives the Session. The
 * sessions come in the order given.
 */
public class CatalogAdapter extends TrackAdapter {

	public CatalogAdapter(Context context, ArrayList<Session> sessions, int type, ArrayList<LayoutChild> layoutDataList,
			ArrayList<Session> scheduleList, boolean isSchedule) {
		super(context, R.layout.row_session_simple, sessions);
	}
}
