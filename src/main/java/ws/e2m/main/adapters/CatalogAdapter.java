package ws.e2m.main.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Session;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The sessions of a schedule, one row each (day, time, title); getItem gives the Session. The
 * sessions come in the order given.
 */
public class CatalogAdapter extends BaseAdapter {

	private final MainHome_Activity activity;
	private final ArrayList<Session> sessions;

	public CatalogAdapter(Context context, ArrayList<Session> sessions, int type, ArrayList<LayoutChild> layoutDataList,
			ArrayList<Session> scheduleList, boolean isSchedule) {
		this.activity = (MainHome_Activity) context;
		this.sessions = sessions;
	}

	@Override
	public int getCount() {
		return sessions.size();
	}

	@Override
	public Object getItem(int position) {
		return sessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.row_session_simple, parent, false);
		}
		TrackAdapter.bind(activity, convertView, sessions.get(position));
		return convertView;
	}
}
