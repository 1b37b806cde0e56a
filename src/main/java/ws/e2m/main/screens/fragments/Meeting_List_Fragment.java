/*
 * Builds the list from the local database by merging the meetings the user sent and received,
 * sorting them and handing them to AgendaMeetingViewAdapter. The header's right button belongs to
 * the activity and is shared with other screens, so onResume shows it only for the user types in
 * question and onPause hides it again. A tap on that button clears the activity's current and
 * previous meeting, then either opens the type choice or goes straight to one flow.
 * Pull-to-refresh runs in a chain: a background request for the configuration, then writes to the
 * database, then RefreshTask, and last a fresh populate.
 */
package ws.e2m.main.screens.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ws.e2m.main.R;
import ws.e2m.main.adapters.AgendaMeetingViewAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseMeetingConfiguraion;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.UtilClass;

/**
 * The user's meetings (menu 41): those asked for and those received, by start time, with their
 * status; declined and canceled ones unless the event's agn_IncludeRejectedMeeting is "false". A
 * tap opens a meeting. The header button sets up a new one for a user who may (meeting user type
 * "5" attendee meetings, "8" expert meetings). Pulling down refreshes the meeting configuration
 * and the user's data. After a reschedule, SEND_DATE (MM/dd/yyyy) scrolls to that day.
 */
public class Meeting_List_Fragment extends Fragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, ChangeBrand {

    private MainHome_Activity activity;
    private RecyclerView recyclerView;
    private View tvNorecord;
    private GeneralSwipeRefreshLayout swipe_container;
    /**
     * This is the activity's header button, not a view of this fragment, so its image, listener
     * and visibility stay set after this screen until something resets them.
     */
    private ImageView btn_right;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.agenda_simple_list, container, false);
        activity = (MainHome_Activity) getActivity();
        ((TextView) activity.findViewById(R.id.txt_topHeading)).setText(
                activity.databaseHandler.getHeaderCaptionforList(activity.util.currentevents.eventID, "41"));
        // Image, description and listener are set on every onCreateView because other screens
        // reuse the same header button.
        btn_right = (ImageView) activity.findViewById(R.id.btn_right);
        btn_right.setImageResource(R.drawable.btn_set_up_meeting);
        btn_right.setContentDescription("Setup meeting");
        btn_right.setOnClickListener(this);
        tvNorecord = view.findViewById(R.id.tvNorecord);
        swipe_container = (GeneralSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // populate needs tvNorecord and recyclerView, so it must run after they are found.
        populate();
        return view;
    }

    @Override
    public void branding(View view) {
        activity.setBackground(view.findViewById(R.id.ll_list_root));
    }

    /**
     * A null user type is turned into "" so the contains checks in onClick and onResume cannot
     * throw; an empty type shows no button and does nothing on a tap.
     */
    private String userType() {
        String type = activity.databaseHandler.getMeetingUserType(activity.util.currentevents.eventID, activity.util.user.userID);
        return type == null ? "" : type;
    }

    private void populate() {
        String eventID = activity.util.currentevents.eventID;
        String userID = activity.util.user.userID;
        // Rejected meetings are left out only when the setting equals "false", ignoring case; a
        // missing setting or any other value includes them.
        boolean includeRejected = !"false".equalsIgnoreCase(
                activity.databaseHandler.getSettingValuebyName("agn_IncludeRejectedMeeting", eventID));
        // Sent and received meetings come from two queries and are merged into one list before
        // sorting.
        ArrayList<Meeting> meetings = activity.databaseHandler.getAllMeeting(eventID, userID, "SENDER", null, includeRejected);
        meetings.addAll(activity.databaseHandler.getAllMeeting(eventID, userID, "RECEIVER", null, includeRejected));
        // The order comes from comparing the MeetingStartDateTime strings as text, so it matches
        // time order only as far as the stored format sorts that way.
        Collections.sort(meetings, new Comparator<Meeting>() {
            public int compare(Meeting a, Meeting b) {
                return a.MeetingStartDateTime.compareTo(b.MeetingStartDateTime);
            }
        });
        // The empty-state text is shown when both queries together return nothing.
        tvNorecord.setVisibility(meetings.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setAdapter(new AgendaMeetingViewAdapter(activity, this, meetings,
                activity.databaseHandler.getMeetingConfigurationAttendee(eventID),
                activity.databaseHandler.getMeetingConfigurationGenuis(eventID), true, "", false,
                new RecycleViewAdapterItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position, Object item) {
                        // A row tap hands the tapped Meeting to MeetingAttendeeInfoFragment.open.
                        MeetingAttendeeInfoFragment.open(Meeting_List_Fragment.this, activity, (Meeting) item);
                    }
                }));
        // SEND_DATE is matched by plain string equality against MeetingDate, so both must use the
        // same format; the first match in the sorted list is the earliest meeting that day.
        String sendDate = getArguments() == null ? null : getArguments().getString("SEND_DATE");
        // A missing SEND_DATE ends the loop at once and leaves the list unscrolled.
        for (int i = 0; sendDate != null && i < meetings.size(); i++) {
            if (sendDate.equals(meetings.get(i).MeetingDate)) {
                recyclerView.scrollToPosition(i);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        String type = userType();
        boolean attendee = type.contains("5");
        boolean expert = type.contains("8");
        // The activity's previous and current meeting are cleared so the setup flow starts without
        // a meeting left over from earlier.
        activity.util.tempPrevMeeting = null;
        activity.currentMeeting = null;
        // The checks are substring tests. A type of "5,8" contains both and opens
        // MeetingTypeFragment to choose, a type of "5" goes straight to the attendee flow (which
        // still checks the activation end), and a type with neither digit does nothing.
        if (attendee && expert) {
            activity.util.startFragment(this, new MeetingTypeFragment(), "meetingTypeFragment");
        } else if (attendee) {
            MeetingTypeFragment.openAttendeeMeeting(this, activity);
        } else if (expert) {
            MeetingTypeFragment.openExpertMeeting(this, activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String type = userType();
        btn_right.setVisibility(type.contains("5") || type.contains("8") ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The button is hidden when leaving so screens that share the header do not show a stale
        // set-up button.
        btn_right.setVisibility(View.GONE);
    }

    /** Fetches the meeting configuration (its fields come encrypted with the request's key), then the user's data. */
    @Override
    public void onRefresh() {
        // Without a network, the spinner is stopped at once and nothing is fetched or repopulated.
        if (!UtilClass.isNetworkAvailable(activity)) {
            swipe_container.setRefreshing(false);
            return;
        }
        final String eventID = activity.util.currentevents.eventID;
        new AsyncTask<Void, Void, ParseMeetingConfiguraion>() {
            @Override
            protected ParseMeetingConfiguraion doInBackground(Void... params) {
                // Each refresh makes a new random 16-character key. It goes into the custom
                // request header, and the value encryptString builds from it is passed to the
                // parser to read the encrypted fields.
                String encKey = EncryptionDecryption.RandomString(16);
                HttpManager httpManager = new HttpManager();
                ParseMeetingConfiguraion parse = new ParseMeetingConfiguraion();
                try {
                    httpManager.setRequestEntity(new JSONObject().put("eventID", eventID).put("userID", activity.util.user.userID));
                    httpManager.setCustomHeader(activity.util.getCustomHeader(activity, encKey, activity.pref,
                            activity.util.user.email, eventID, ""));
                    parse.doParse(httpManager.sendHttpRequest("/E2MService.svc/MeetingConfiguration", 1),
                            activity.util.user.userID, eventID, EncryptionDecryption.encryptString(encKey, "default"));
                    // Only the first attendee configuration in the parsed list is stored.
                    if (parse.meetingConfigurationAttendeeList != null) {
                        activity.databaseHandler.updateMeetingConfigurationAttendee(parse.meetingConfigurationAttendeeList.get(0));
                    }
                    if (parse.meetingLocationList != null) {
                        activity.databaseHandler.insertMeetingLocations(eventID, parse.meetingLocationList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return parse;
            }

            @Override
            protected void onPostExecute(ParseMeetingConfiguraion parse) {
                new RefreshTask(activity, new ProcessTask() {
                    @Override
                    public void completeTask() {
                        // The callback may arrive after the fragment is gone; isAdded guards
                        // populate, which touches views and the activity.
                        if (isAdded()) {
                            swipe_container.setRefreshing(false);
                            populate();
                        }
                    }
                }, false, "3").execute();
            }
        }.execute();
    }
}
