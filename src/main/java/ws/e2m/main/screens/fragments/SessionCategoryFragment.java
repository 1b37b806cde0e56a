package ws.e2m.main.screens.fragments;

import java.util.ArrayList;
import java.util.Arrays;

import ws.e2m.main.models.Session;

/**
 * The sessions of one category (arguments CATEGORYID, CATEGORYNAME), all days; a tap opens a
 * session's details.
 */
public class SessionCategoryFragment extends TrackSessionFragment {

    @Override
    protected String titleKey() {
        return "CATEGORYNAME";
    }

    @Override
    protected ArrayList<Session> loadSessions() {
        ArrayList<Session> sessions = new ArrayList<Session>();
        for (Session session : activity.databaseHandler.getAllSearchSession(activity.util.currentevents.eventID, "", false)) {
            if (Arrays.asList(session.categoryIDs.split(",")).contains(getArguments().getString("CATEGORYID"))) {
                sessions.add(session);
            }
        }
        return sessions;
    }
}
