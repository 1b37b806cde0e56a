/*
 * Shows one attendee meeting, read from the database by the MEETINGID argument, and lets the user
 * act on it. onCreateView stores the meeting in activity.currentMeeting, which the reschedule
 * chooser reads. show fills the texts and picks the buttons from the accepted, declined and
 * canceled flags and from whether the user is the one asked. markRead and reply talk to the event
 * API in the background; reply reloads the meeting before redrawing. The static open helper routes
 * an agenda row to this screen, the expert variant or a session's screen.
 */
package ws.e2m.main.screens.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.MeetingStatusTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.models.Session;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseAddMeeting;
import ws.e2m.main.parser.ParseMeetingRead;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * A meeting between attendees (argument MEETINGID): with whom, when, where, what about and its
 * status. The person asked can accept or decline a pending request; either can choose a new time
 * (reschedule) unless it was declined or canceled. Opening a request received marks it read.
 */
public class MeetingAttendeeInfoFragment extends Fragment implements View.OnClickListener, ChangeBrand {

    /**
     * Protected so the expert subclass can build its with-text from the same activity and meeting.
     */
    protected MainHome_Activity activity;
    protected Meeting meeting;
    private View view;

    /** Opens an agenda row: a meeting's details (attendee or expert meeting) or a session's. */
    public static void open(Fragment from, MainHome_Activity activity, Meeting meeting) {
        Bundle bundle = new Bundle();
        // Rows that are not meetings are sessions: their MeetingID is used as the session id, and
        // the track title is looked up by TopicID, empty when none is stored.
        if (!meeting.isMeetingType) {
            bundle.putString("SESSIONID", meeting.MeetingID);
            Session track = activity.databaseHandler.getSessionTrack(meeting.TopicID, activity.util.currentevents.eventID);
            bundle.putString("SESSIONTRACKNAME", track != null ? track.title : "");
            activity.util.startFragment(from, new SessionInfo_Fragment(), "SessionInfo_Fragment", bundle);
            return;
        }
        bundle.putString("MEETINGID", meeting.MeetingID);
        // TopicID "0" marks a meeting between attendees; any other topic is an expert meeting.
        if ("0".equals(meeting.TopicID)) {
            activity.util.startFragment(from, new MeetingAttendeeInfoFragment(), "meetingAttendeeInfoFragment", bundle);
        } else {
            activity.util.startFragment(from, new MeetingExpertInfoFragment(), "meetingExpertInfoFragment", bundle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_meeting_info, container, false);
        activity = (MainHome_Activity) getActivity();
        meeting = activity.databaseHandler.getMeetingByID(activity.util.currentevents.eventID,
                getArguments().getString("MEETINGID"));
        // An unknown id leaves the blank layout with no listeners and leaves currentMeeting
        // unchanged.
        if (meeting == null) {
            return view;
        }
        activity.currentMeeting = meeting;
        ((TextView) activity.findViewById(R.id.txt_topHeading)).setText(
                activity.databaseHandler.getMeetingConfigurationAttendee(activity.util.currentevents.eventID).HeaderMeetingDetailText);
        view.findViewById(R.id.btn_accept).setOnClickListener(this);
        view.findViewById(R.id.btn_decline).setOnClickListener(this);
        view.findViewById(R.id.btn_reschedule).setOnClickListener(this);
        show();
        markRead();
        return view;
    }

    @Override
    public void branding(View view) {
        activity.setBackground(view.findViewById(R.id.ll_meeting_info));
    }

    private boolean isReceived() {
        // The meeting counts as received when the user is the one it was requested to; otherwise
        // the user sent it.
        return activity.util.user.userID.equals(meeting.RequestedTo);
    }

    /** Who the meeting is with, as the row says it. */
    protected String withText() {
        // Names the other side: the requester for a received meeting, the invitee for a sent one.
        // The name is formatted by the event's attendee name display setting, and an unknown
        // attendee gives an empty text.
        Attendee other = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID,
                isReceived() ? meeting.RequestedBy : meeting.RequestedTo);
        return other == null ? "" : "With " + other.getFullName(activity.databaseHandler.getSettingValuebyName(
                "Settings_SortingGrouping_Attendees_NameDisplayFormat", activity.util.currentevents.eventID));
    }

    private void show() {
        boolean accepted = Boolean.parseBoolean(meeting.IsAccepted);
        // A declined or canceled meeting counts as rejected; Boolean.parseBoolean treats null or
        // any text but "true" (in any case) as false.
        boolean rejected = Boolean.parseBoolean(meeting.IsDeclined) || Boolean.parseBoolean(meeting.IsCanceled);
        text(R.id.tv_title, meeting.MeetingTitle);
        text(R.id.tv_with, withText());
        text(R.id.tv_Time, UtilClass.convertDateformat(meeting.MeetingDate, "MM/dd/yyyy", activity.util.currentevents.dateFormat)
                + " " + meeting.MeetingStartTime + " - " + meeting.MeetingEndTime);
        text(R.id.tv_Location, UtilClass.isNullOrBlank(meeting.MeetingVenue) ? meeting.LocationText : meeting.MeetingVenue);
        text(R.id.tv_details, meeting.MeetingDescription);
        // Accepted is checked first, so a meeting flagged both accepted and declined still shows
        // CONFIRMED.
        text(R.id.tv_status, accepted ? "CONFIRMED" : rejected ? "REJECTED" : "PENDING");
        // Accept and decline show only to the invitee while the meeting is pending; reschedule
        // shows for both sides unless the meeting is rejected.
        int reply = isReceived() && !accepted && !rejected ? View.VISIBLE : View.GONE;
        view.findViewById(R.id.btn_accept).setVisibility(reply);
        view.findViewById(R.id.btn_decline).setVisibility(reply);
        view.findViewById(R.id.btn_reschedule).setVisibility(rejected ? View.GONE : View.VISIBLE);
    }

    private void text(int id, String value) {
        ((TextView) view.findViewById(id)).setText(value);
    }

    /** Tells the event API that the user has seen the request received; stores it as read. */
    private void markRead() {
        // Nothing is sent for a sent meeting, for one already read, or when offline; the flag
        // check ignores case.
        if (!isReceived() || "true".equalsIgnoreCase(meeting.IsRead) || !UtilClass.isNetworkAvailable(activity)) {
            return;
        }
        // The final local keeps the meeting this call started for, even if reply later replaces
        // the field.
        final Meeting read = meeting;
        new AsyncTask<Void, Void, ParseMeetingRead>() {
            @Override
            protected ParseMeetingRead doInBackground(Void... params) {
                String encKey = EncryptionDecryption.RandomString(16);
                HttpManager httpManager = new HttpManager();
                ParseMeetingRead parse = new ParseMeetingRead();
                try {
                    httpManager.setRequestEntity(new JSONObject().put("eventID", read.eventID)
                            .put("meetingID", read.MeetingID).put("userID", activity.util.user.userID));
                    httpManager.setCustomHeader(activity.util.getCustomHeader(activity, encKey, activity.pref,
                            activity.util.user.email, read.eventID, ""));
                    parse.doParse(httpManager.sendHttpRequest("/E2MService.svc/MeetingRead", 1));
                } catch (Exception e) {
                    // A failed request leaves parse unfilled, so onPostExecute finds no "true" and
                    // stores nothing.
                    e.printStackTrace();
                }
                return parse;
            }

            @Override
            protected void onPostExecute(ParseMeetingRead parse) {
                // Only a confirmed read updates the local copy, which is saved through the
                // list-based insert-or-update as a one-item list.
                if ("true".equalsIgnoreCase(parse.isRead)) {
                    read.IsRead = "true";
                    ArrayList<Meeting> list = new ArrayList<Meeting>();
                    list.add(read);
                    activity.databaseHandler.insertOrUpdateMeeting(list);
                }
            }
        }.execute();
    }

    /** Accepts or declines the request through the event API and shows the meeting as it then stands. */
    private void reply(final String status) {
        if (!UtilClass.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
            return;
        }
        new MeetingStatusTask(activity, new CompleteTask() {
            @Override
            public void completeTask(Object result) {
                ParseAddMeeting parse = (ParseAddMeeting) result;
                // On failure the API's message is shown and the screen is left as it was.
                if (!Boolean.parseBoolean(parse.IsSuccess)) {
                    Toast.makeText(activity, parse.message, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The meeting is read back from the database by its event and meeting id and
                // shared again through currentMeeting. This way show and a later reschedule see
                // the stored state rather than the old object.
                meeting = activity.databaseHandler.getMeetingByID(meeting.eventID, meeting.MeetingID);
                activity.currentMeeting = meeting;
                // Only an accept adds a calendar entry, and only when calendar write permission is
                // already granted; the permission is not requested here.
                if ("ACCEPT".equals(status) && ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                    UtilClass.addMeetingToCalander(activity.getContentResolver(), meeting);
                }
                if (isAdded()) {
                    show();
                }
            }
        }).execute(meeting.eventID, meeting.MeetingID, activity.util.user.userID, status, "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_accept:
                reply("ACCEPT");
                break;
            case R.id.btn_decline:
                reply("DECLINE");
                break;
            case R.id.btn_reschedule:
                // Clears tempPrevMeeting before the chooser opens in reschedule mode; that mode
                // takes the meeting from currentMeeting rather than from the bundle.
                activity.util.tempPrevMeeting = null;
                Bundle bundle = new Bundle();
                bundle.putBoolean("RESCHEDULE", true);
                activity.util.startFragment(this, new MeetingStartTimeChooserFragment(),
                        "MeetingStartTimeChooserFragment", bundle);
                break;
        }
    }
}
