/*
 * The chosen values live in fields. modifyDate sets selectedDate from the date picker; setStart
 * sets startTime and endTime as "hh:mma" text; submit parses them back to milliseconds to test
 * them. requestedTo and topicID, fixed in onCreateView from the arguments, go to MeetingSubmitTask
 * with the form's title and description. On success the cached meeting date list is cleared and
 * backToList unwinds the back stack. Because the fields outlive the view, onCreateView redisplays
 * a date and times already picked when the view is rebuilt.
 */
package ws.e2m.main.screens.fragments;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.MeetingSubmitTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingTopic;
import ws.e2m.main.parser.ParseAddMeeting;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Chooses a meeting's day (within the meeting activation dates) and start time (within the
 * activation hours; it lasts one time slot), with an attendee (argument ATTENDEEID) or the expert
 * of a topic (TOPICID), or a new time for activity.currentMeeting (RESCHEDULE). The time must be
 * in the future and free: no other meeting of the user, not declined or canceled, overlaps it. A
 * new request (with its title and description) is then sent; a reschedule goes on to its form.
 */
public class MeetingStartTimeChooserFragment extends Fragment implements View.OnClickListener,
        DatePickerFragment.DateInterface, ChangeBrand {

    /**
     * Start and end are stored as 12-hour text with an AM/PM marker and no space, such as
     * "09:30AM"; submit parses them with the same pattern after the date.
     */
    private static final String TIME_FORMAT = "hh:mma";
    private MainHome_Activity activity;
    private MeetingConfigurationAttendee configuration;
    private Meeting meeting;
    private boolean isReschedule;
    /**
     * topicID stays "0" for a meeting with an attendee, the value the info screen reads as an
     * attendee meeting.
     */
    private String requestedTo, topicID = "0";
    private String selectedDate, startTime, endTime;
    private TextView tv_date, tv_start_time, tv_end_time;
    private EditText et_title, et_description;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting_time_chooser, container, false);
        activity = (MainHome_Activity) getActivity();
        String eventID = activity.util.currentevents.eventID;
        configuration = activity.databaseHandler.getMeetingConfigurationAttendee(eventID);
        Bundle args = getArguments();
        isReschedule = args.getBoolean("RESCHEDULE");
        String with = "";
        if (isReschedule) {
            meeting = activity.currentMeeting;
            topicID = meeting.TopicID;
            // The other party is whichever side the user is not: the invitee when the user
            // requested the meeting, otherwise the requester.
            requestedTo = activity.util.user.userID.equals(meeting.RequestedBy) ? meeting.RequestedTo : meeting.RequestedBy;
        } else if (args.containsKey("TOPICID")) {
            MeetingTopic topic = activity.databaseHandler.getSpecificMeetingTopic(eventID, args.getString("TOPICID"));
            topicID = topic.TopicID;
            requestedTo = topic.ExpertID;
            with = topic.name + ": ";
        } else {
            requestedTo = args.getString("ATTENDEEID");
        }
        Attendee attendee = activity.databaseHandler.getAttendeeByID(eventID, requestedTo);
        ((TextView) view.findViewById(R.id.tv_with)).setText(with + (attendee == null ? "" : attendee.getFullName()));
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        et_title = (EditText) view.findViewById(R.id.et_title);
        et_description = (EditText) view.findViewById(R.id.et_description);
        Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
        if (isReschedule) {
            et_title.setVisibility(View.GONE);
            et_description.setVisibility(View.GONE);
            btn_submit.setText(R.string.agenda_next);
        }
        // selectedDate is a field, so it is still set when the view is rebuilt on return from the
        // back stack; the stored MM/dd/yyyy value is shown again in the long day, month name, year
        // form.
        if (selectedDate != null) {
            tv_date.setText(UtilClass.convertDateformat(selectedDate, "MM/dd/yyyy", "dd MMMM yyyy"));
        }
        showTimes();
        tv_date.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        return view;
    }

    @Override
    public void branding(View view) {
        activity.setBackground(view.findViewById(R.id.ll_time_chooser));
    }

    @Override
    public void modifyDate(String sResult, String displayDate) {
        selectedDate = sResult;
        // The stored value must be in MM/dd/yyyy, the pattern that submit and onCreateView parse
        // it with; the display text is shown as given.
        tv_date.setText(displayDate);
    }

    private void showTimes() {
        tv_start_time.setText(startTime);
        tv_end_time.setText(endTime);
    }

    /** Starts at hour:minute and lasts the configured time slot (minutes; 30 when not set). */
    private void setStart(int hour, int minute) {
        // Only the hour and minute are set on today's calendar; the date part is dropped when
        // formatted, so the times carry no day.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH);
        startTime = format.format(cal.getTime());
        int slot = 30;
        // A TimeSlot that is not a whole number after trimming keeps the 30-minute default. For
        // example, "45" with a 10:00 start gives "10:00AM" to "10:45AM". A slot past midnight
        // wraps: 11:45 PM plus 30 gives "12:15AM".
        try {
            slot = Integer.parseInt(configuration.TimeSlot.trim());
        } catch (NumberFormatException e) {
        }
        cal.add(Calendar.MINUTE, slot);
        endTime = format.format(cal.getTime());
        showTimes();
    }

    private void chooseTime() {
        // The dialog opens at 9:00 in 12-hour mode, titled with the start time string.
        StartTimePickerDialog dialog = new StartTimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                setStart(hourOfDay, minute);
            }
        }, 9, 0, false, getString(R.string.agenda_start_time));
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        long start = UtilClass.convertDateIntoMiliSec(configuration.ActivationStartTime, "hh:mm a");
        long end = UtilClass.convertDateIntoMiliSec(configuration.ActivationEndTime, "hh:mm a");
        // Limits are set only when both activation times parse to a positive value; otherwise no
        // minimum or maximum is set on the dialog here.
        if (start > 0 && end > 0) {
            from.setTimeInMillis(start);
            to.setTimeInMillis(end);
            // Only the hour and minute of the parsed times are used, as the picker's lower and
            // upper limits.
            dialog.setMin(from.get(Calendar.HOUR_OF_DAY), from.get(Calendar.MINUTE));
            dialog.setMax(to.get(Calendar.HOUR_OF_DAY), to.get(Calendar.MINUTE));
        }
        dialog.show();
    }

    /** True when no other meeting of the user (not declined or canceled) overlaps start to end. */
    private boolean isFree(long start, long end) {
        String eventID = activity.util.currentevents.eventID;
        String userID = activity.util.user.userID;
        ArrayList<Meeting> meetings = activity.databaseHandler.getAllMeeting(eventID, userID, "SENDER", null, false);
        // Sent and received meetings are merged into one list before the overlap test.
        meetings.addAll(activity.databaseHandler.getAllMeeting(eventID, userID, "RECEIVER", null, false));
        for (Meeting other : meetings) {
            // In reschedule mode the meeting being moved is skipped, so it cannot clash with its
            // own old time.
            if (meeting != null && other.MeetingID.equals(meeting.MeetingID)) {
                continue;
            }
            long otherStart = UtilClass.convertDateIntoMiliSec(other.MeetingStartDateTime, "yyyy-MM-dd HH:mm");
            long otherEnd = UtilClass.convertDateIntoMiliSec(other.MeetingEndDateTime, "yyyy-MM-dd HH:mm");
            // Ranges that only touch do not clash. Example: an existing 10:00–10:30 meeting and a
            // new 10:30–11:00 one give otherStart < end true but start < otherEnd false, so the
            // time is free; a new 10:15–10:45 meeting clashes.
            if (otherStart < end && start < otherEnd) {
                return false;
            }
        }
        return true;
    }

    private void submit() {
        // Both a date and a start time must be picked; setStart always sets endTime together with
        // startTime, so endTime needs no check of its own.
        if (selectedDate == null || startTime == null) {
            Toast.makeText(activity, R.string.agenda_pls_select_date_time, Toast.LENGTH_SHORT).show();
            return;
        }
        long start = UtilClass.convertDateIntoMiliSec(selectedDate + " " + startTime, "MM/dd/yyyy " + TIME_FORMAT);
        long end = UtilClass.convertDateIntoMiliSec(selectedDate + " " + endTime, "MM/dd/yyyy " + TIME_FORMAT);
        // A start at or before now is refused before the database is read for clashes.
        if (start <= System.currentTimeMillis()) {
            Toast.makeText(activity, R.string.current_time_check, Toast.LENGTH_SHORT).show();
        } else if (!isFree(start, end)) {
            Toast.makeText(activity, R.string.agenda_slot_not_free, Toast.LENGTH_SHORT).show();
        } else if (isReschedule) {
            Bundle bundle = new Bundle();
            bundle.putString("DATE_TIME", UtilClass.convertDateformat(selectedDate, "MM/dd/yyyy",
                    activity.util.currentevents.dateFormat) + " , " + startTime + " - " + endTime);
            activity.util.startFragment(this, new MeetingAttendeeRescheduleFragment(),
                    "MeetingAttendeeRescheduleFragment", bundle);
        } else if (et_title.getText().toString().trim().length() == 0) {
            et_title.setError(getString(R.string.pls_enter_meeting_title));
        } else if (!UtilClass.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
        } else {
            new MeetingSubmitTask(activity, new CompleteTask() {
                @Override
                public void completeTask(Object result) {
                    ParseAddMeeting parse = (ParseAddMeeting) result;
                    Toast.makeText(activity, parse.message, Toast.LENGTH_SHORT).show();
                    if (Boolean.parseBoolean(parse.IsSuccess)) {
                        // After a successful request the cached meeting dates are cleared and the
                        // stack is unwound; on failure the user stays on the form with the API's
                        // message.
                        UtilClass.mMeetingDateList.clear();
                        backToList(activity.fragmentManager);
                    }
                }
            }).execute(activity.util.currentevents.eventID, et_title.getText().toString().trim(), selectedDate,
                    startTime, endTime, "", et_description.getText().toString().trim(), activity.util.user.userID,
                    requestedTo, "0", "", "0", configuration.TimeZoneName, "", topicID, "0", "", "");
        }
    }

    /** Back to the meeting list or the agenda the request was started from. */
    static void backToList(FragmentManager fm) {
        // Pops one entry at a time until a meeting list or a session list is the content fragment,
        // and never pops the last entry; if neither is on the stack, it stops at the bottom one.
        while (fm.getBackStackEntryCount() > 1 && !(fm.findFragmentById(R.id.realtabcontent) instanceof Meeting_List_Fragment
                || fm.findFragmentById(R.id.realtabcontent) instanceof SessionListFragment)) {
            fm.popBackStackImmediate();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date:
                DatePickerFragment picker = new DatePickerFragment();
                // The picker gets this fragment, which implements its DateInterface, as its target
                // fragment with request code 0.
                picker.setTargetFragment(this, 0);
                picker.show(getFragmentManager(), "datePicker");
                break;
            case R.id.tv_start_time:
                chooseTime();
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }
}
