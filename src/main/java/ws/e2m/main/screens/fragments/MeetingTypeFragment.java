package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingConfigurationGenuis;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Lets a user who can set up both kinds of meetings choose one: with an attendee or with an
 * expert on a topic. Each is open until its activation end (dd/MM/yyyy hh:mm a).
 */
public class MeetingTypeFragment extends Fragment implements View.OnClickListener, ChangeBrand {

    protected MainHome_Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting_type, container, false);
        activity = (MainHome_Activity) getActivity();
        String eventID = activity.util.currentevents.eventID;
        label((Button) view.findViewById(R.id.btn_attendee_meeting),
                activity.databaseHandler.getMeetingConfigurationAttendee(eventID).MeetingHeaderText);
        label((Button) view.findViewById(R.id.btn_expert_meeting),
                activity.databaseHandler.getMeetingConfigurationGenuis(eventID).MeetingHeaderText);
        return view;
    }

    private void label(Button button, String text) {
        if (!UtilClass.isNullOrBlank(text)) {
            button.setText(text);
        }
        button.setOnClickListener(this);
    }

    @Override
    public void branding(View view) {
        activity.setBackground(view.findViewById(R.id.ll_meeting_type));
    }

    /** True before the activation end; false when it is past or unreadable. */
    static boolean isOpen(String endDate, String endTime) {
        String end = endDate + " " + endTime;
        long endMillis = UtilClass.convertDateIntoMiliSec(end, "dd/MM/yyyy hh:mm a");
        if (endMillis == 0) {
            endMillis = UtilClass.convertDateIntoMiliSec(end, "dd/MM/yyyy HH:mm");
        }
        return endMillis > System.currentTimeMillis();
    }

    /** Opens the attendee list to ask one for a meeting, while requests are open. */
    static void openAttendeeMeeting(Fragment from, MainHome_Activity activity) {
        MeetingConfigurationAttendee configuration = activity.databaseHandler.getMeetingConfigurationAttendee(
                activity.util.currentevents.eventID);
        if (isOpen(configuration.ActivationEndDate, configuration.ActivationEndTime)) {
            activity.util.startFragment(from, new MeetingAttendeeViewFragment(), "meetingAttendeeViewFragment");
        } else {
            Toast.makeText(activity, R.string.agenda_meeting_not_open, Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens the topics to ask an expert for a meeting, while requests are open. */
    static void openExpertMeeting(Fragment from, MainHome_Activity activity) {
        MeetingConfigurationGenuis configuration = activity.databaseHandler.getMeetingConfigurationGenuis(
                activity.util.currentevents.eventID);
        if (isOpen(configuration.ActivationEndDate, configuration.ActivationEndTime)) {
            activity.util.startFragment(from, new MeetingTopicFragment(), "meetingTopicFragment");
        } else {
            Toast.makeText(activity, R.string.agenda_meeting_not_open, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_attendee_meeting) {
            openAttendeeMeeting(this, activity);
        } else {
            openExpertMeeting(this, activity);
        }
    }
}
