/*
 * Lists the sessions of a track in a RecyclerView, using the agenda's AgendaAdapter with
 * pull-to-refresh turned off. The header title and the session list come from titleKey and
 * loadSessions. Both are protected, so a subclass can show another set of sessions under another
 * argument key and keep the layout and click handling. Tapping a row opens SessionInfo_Fragment
 * with the session's instance id and its track name.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.AgendaAdapter;
import ws.e2m.main.models.Session;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The sessions of one track (arguments TrackID, TrackName), all days; a tap opens a session's
 * details.
 */
public class TrackSessionFragment extends Fragment {

    /**
     * Protected so that a subclass's loadSessions can reach the database. It is set in
     * onCreateView before loadSessions runs.
     */
    protected MainHome_Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.agenda_simple_list, container, false);
        activity = (MainHome_Activity) getActivity();
        ((TextView) activity.findViewById(R.id.txt_topHeading)).setText(getArguments().getString(titleKey()));
        // The shared agenda layout has a swipe container; disabling it means a pull gesture does
        // nothing here.
        view.findViewById(R.id.swipe_container).setEnabled(false);
        ArrayList<Session> sessions = loadSessions();
        view.findViewById(R.id.tvNorecord).setVisibility(sessions.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new AgendaAdapter(activity, this, sessions, false, new AgendaAdapter.ClickListener() {
            @Override
            public void onAdapterItemClick(View view, Session session) {
                Bundle b = new Bundle();
                b.putString("SESSIONID", session.instanceId);
                // The track is looked up through the session's parentID. When none is found, an
                // empty name is passed instead of null.
                Session track = activity.databaseHandler.getSessionTrack(session.parentID, activity.util.currentevents.eventID);
                b.putString("SESSIONTRACKNAME", track != null ? track.title : "");
                activity.util.startFragment(TrackSessionFragment.this, new SessionInfo_Fragment(), "SessionInfo_Fragment", b);
            }
        }, null, null, activity.databaseHandler.getAllTracks(activity.util.currentevents.eventID), false));
        return view;
    }

    protected String titleKey() {
        return "TrackName";
    }

    protected ArrayList<Session> loadSessions() {
        return activity.databaseHandler.getAllSessionByTrackNew(getArguments().getString("TrackID"),
                activity.util.currentevents.eventID, null);
    }
}
