/*
 * Reruns the whole search on every text change. It loads the user's sent and received meetings for
 * the current event from the database and filters them by status and text. Matching My Agenda
 * sessions are converted into Meeting rows, the combined list is sorted by its start text, and a
 * new AgendaMeetingViewAdapter is installed. Tapping a row opens MeetingAttendeeInfoFragment.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ws.e2m.main.R;
import ws.e2m.main.adapters.AgendaMeetingViewAdapter;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.Session;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * Searches the user's agenda (My Agenda): their sessions (IS_SHOWSESSION) and meetings
 * (IS_SHOWMEETINGS; declined and canceled ones with IS_INCLUDEREJECTMEETING) whose title, place
 * or location text hold the typed text, of every day, in start order. FILTERINDEX keeps the
 * status filter of the agenda (1 accepted, 2 rejected, 3 pending, 4 meetings, 5 sessions).
 */
public class Agenda_meeting_serach_fragment extends Fragment {

    private MainHome_Activity activity;
    private RecyclerView recyclerView;
    private View tvNorecord;
    /**
     * The fragment arguments, read on every search: the show flags, FILTERINDEX and
     * SESSIONLISTTITLE.
     */
    private Bundle args;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.agenda_simple_list, container, false);
        activity = (MainHome_Activity) getActivity();
        args = getArguments();
        view.findViewById(R.id.swipe_container).setEnabled(false);
        tvNorecord = view.findViewById(R.id.tvNorecord);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        EditText et_search = (EditText) view.findViewById(R.id.et_search);
        et_search.setVisibility(View.VISIBLE);
        et_search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed and lower-cased once here, and has() lower-cases each field,
                // so matching ignores case.
                search(s.toString().trim().toLowerCase());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        activity.setBackground(view.findViewById(R.id.ll_list_root));
        return view;
    }

    /**
     * Case-insensitive substring test. A null field never matches; search never calls this with
     * empty text.
     */
    private static boolean has(String field, String text) {
        return field != null && field.toLowerCase().contains(text);
    }

    private void search(String text) {
        ArrayList<Meeting> results = new ArrayList<Meeting>();
        String eventID = activity.util.currentevents.eventID;
        String userID = activity.util.user.userID;
        int filter = args.getInt("FILTERINDEX", -1);
        // An empty search skips both blocks, so the list empties and the no-record view shows.
        // FILTERINDEX 5 (sessions only) skips meetings entirely.
        if (text.length() > 0 && args.getBoolean("IS_SHOWMEETINGS") && filter != 5) {
            boolean rejected = args.getBoolean("IS_INCLUDEREJECTMEETING");
            ArrayList<Meeting> meetings = activity.databaseHandler.getAllMeeting(eventID, userID, "SENDER", null, rejected);
            // Meetings the user sent and meetings they received are fetched separately and joined
            // into one list.
            meetings.addAll(activity.databaseHandler.getAllMeeting(eventID, userID, "RECEIVER", null, rejected));
            for (Meeting m : meetings) {
                boolean accepted = Boolean.parseBoolean(m.IsAccepted);
                boolean declined = Boolean.parseBoolean(m.IsDeclined) || Boolean.parseBoolean(m.IsCanceled);
                // Filter 1 keeps accepted meetings, 2 keeps declined or canceled ones, and 3 keeps
                // those neither accepted nor declined. Any other value, including -1 when unset,
                // keeps all. For example, under filter 3 a meeting with IsCanceled "true" counts
                // as declined and is dropped. parseBoolean treats null or anything but "true" as
                // false.
                boolean inFilter = filter == 1 ? accepted : filter == 2 ? declined : filter != 3 || (!accepted && !declined);
                if (inFilter && (has(m.MeetingTitle, text) || has(m.MeetingVenue, text) || has(m.LocationText, text))) {
                    results.add(m);
                }
            }
        }
        // Sessions join only when no status filter is set (0 or -1) or the filter is 5.
        if (text.length() > 0 && args.getBoolean("IS_SHOWSESSION") && (filter <= 0 || filter == 5)) {
            for (Session s : activity.databaseHandler.getMyAgendaSessionByDate(eventID, null, userID)) {
                if (has(s.title, text) || has(s.location, text)) {
                    Meeting m = new Meeting();
                    m.isMeetingType = false;
                    m.MeetingID = s.instanceId;
                    m.TopicID = s.parentID;
                    m.MeetingTitle = s.title;
                    m.MeetingVenue = s.location;
                    // Dots in session times become colons, so "09.30" becomes "09:30" and sessions
                    // sort as the same "date time" text as meetings.
                    m.MeetingStartDateTime = s.startDate + " " + s.startTime.replace(".", ":");
                    m.MeetingEndDateTime = s.endDate + " " + s.endTime.replace(".", ":");
                    m.IsContinueNextDay = s.IsContinueNextDay;
                    m.ClosingTimeText = s.ClosingTimeText;
                    results.add(m);
                }
            }
        }
        // Start values are compared as plain strings, not parsed dates.
        Collections.sort(results, new Comparator<Meeting>() {
            public int compare(Meeting a, Meeting b) {
                return a.MeetingStartDateTime.compareTo(b.MeetingStartDateTime);
            }
        });
        tvNorecord.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter is built on every keystroke, and both meeting configuration lists are
        // reread from the database each time.
        recyclerView.setAdapter(new AgendaMeetingViewAdapter(activity, this, results,
                activity.databaseHandler.getMeetingConfigurationAttendee(eventID),
                activity.databaseHandler.getMeetingConfigurationGenuis(eventID), true, args.getString("SESSIONLISTTITLE"),
                true, new RecycleViewAdapterItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position, Object item) {
                        MeetingAttendeeInfoFragment.open(Agenda_meeting_serach_fragment.this, activity, (Meeting) item);
                    }
                }));
    }
}
