/*
 * Drives the meeting screens against the test server: requesting a meeting through meeting type,
 * attendee and time choice, rescheduling a stored meeting, and accepting or declining requests.
 * Each test reaches the list through meetings(), which also stores two attendees so that their
 * names can be shown and tapped. chooseTime fills the date picker fragment and the time dialog of
 * the chooser. Results are checked on screen and in the meeting rows the app sends back under
 * userSync, which meeting() looks up by sync key. The shared day field is shifted by every
 * chooseTime call, so calls within one test add up.
 */
package ws.e2m.main.agenda;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.screens.fragments.DatePickerFragment;
import ws.e2m.main.screens.fragments.MeetingAttendeeInfoFragment;
import ws.e2m.main.screens.fragments.MeetingAttendeeRescheduleFragment;
import ws.e2m.main.screens.fragments.MeetingStartTimeChooserFragment;
import ws.e2m.main.screens.fragments.Meeting_List_Fragment;
import ws.e2m.main.util.UtilClass;

public class MeetingTest extends AgendaTestCase {

    /**
     * Set to the current time when the test instance is created. chooseTime adds 30 days on each
     * call, so a second call lands 60 days out unless the caller steps back first, as the first
     * test does with -30.
     */
    Calendar day = Calendar.getInstance();

    /** Opens the meetings (menu 41), with the attendees the attendee list has stored. */
    View meetings() throws Exception {
        Fragment list = open(41);
        // The two attendees go into the local table after the list opens, so the attendee chooser
        // and the meeting screens can show Ben Ortiz and Chen Wu. Their names are passed through
        // UtilClass.dataEncryption before insertion, which is the form this table is filled with
        // here.
        for (String[] a : new String[][]{{"202", "Ben", "Ortiz"}, {"203", "Chen", "Wu"}}) {
            Attendee attendee = new Attendee();
            attendee.attendeeID = a[0];
            attendee.eventID = "101";
            attendee.firstName = UtilClass.dataEncryption(a[1]);
            attendee.lastName = UtilClass.dataEncryption(a[2]);
            home.databaseHandler.insertAttendee(attendee);
        }
        assertTrue(list instanceof Meeting_List_Fragment);
        return list.getView();
    }

    /** Chooses a day (30 days ahead) and start hour on the time chooser. */
    void chooseTime(View chooser, int hour, int minute) throws Exception {
        // Moves the shared day forward, so each call picks a date 30 days later than the last
        // unless the caller adjusts day in between.
        day.add(Calendar.DAY_OF_MONTH, 30);
        chooser.findViewById(R.id.tv_date).performClick();
        // The date picker is a dialog fragment tagged "datePicker"; its transaction commits on the
        // main looper, so the lookup only succeeds after idling.
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("datePicker") != null);
        DatePickerFragment picker = (DatePickerFragment) home.getSupportFragmentManager().findFragmentByTag("datePicker");
        // Calls the fragment's callback directly with a null picker; Calendar.MONTH is zero-based,
        // the same form that date-set callbacks take.
        picker.onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.dismiss();
        chooser.findViewById(R.id.tv_start_time).performClick();
        // Tapping the start time opens a TimePickerDialog, so the latest dialog is that one; the
        // positive button writes the chosen hour and minute back to the chooser, which then fills
        // the end time.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Sent meeting rows carry a SyncKey of the meeting ID joined with ":201", the signed-in
     * attendee; for example meeting("9001") finds the row keyed "9001:201", or null when none was
     * sent.
     */
    JSONObject meeting(String id) throws Exception {
        return row(userRows("MEETING"), "SyncKey", id + ":201");
    }

    @Test
    public void aMeetingIsRequestedWithAnAttendeeAtAFreeSlot() throws Exception {
        meetings();
        // Pulling the list down fetches the meeting configuration (here a 45-minute slot).
        api.data().getJSONObject("sync").getJSONArray("MEETINGCONFIGURATIONATTENDEE").getJSONObject(0).put("TimeSlot", "45");
        ((Meeting_List_Fragment) top()).onRefresh();
        // Waits until the refresh has stored the 45-minute slot for event 101, so the end time
        // computed below uses it rather than the earlier value.
        idleUntil(() -> "45".equals(home.databaseHandler.getMeetingConfigurationAttendee("101").TimeSlot));
        // The header's right button is the add action; it is tapped only once it shows.
        idleUntil(() -> home.findViewById(R.id.btn_right).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.btn_right).performClick();
        tap(waitFor(ws.e2m.main.screens.fragments.MeetingTypeFragment.class).getView(), "Meeting");
        View people = waitFor(ws.e2m.main.screens.fragments.MeetingAttendeeViewFragment.class).getView();
        // The attendee chooser leaves out Gus Hidden, an attendee present in the server data.
        assertFalse("hidden", texts(people).contains("Gus Hidden"));
        tap(people, "Ben Ortiz");
        View chooser = waitFor(MeetingStartTimeChooserFragment.class).getView();
        // Submitting before a date and start time are chosen only shows a toast and keeps the
        // chooser open.
        chooser.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please choose a date and a start time", ShadowToast.getTextOfLatestToast());

        chooseTime(chooser, 10, 0);
        // The end time is the start plus the configured slot: 10:00 plus 45 minutes gives 10:45AM.
        assertEquals("10:45AM", ((TextView) chooser.findViewById(R.id.tv_end_time)).getText().toString());
        chooser.findViewById(R.id.btn_submit).performClick();
        // With a time but no title the title field gets an error instead of a request being sent.
        assertNotNull("a title is needed", ((TextView) chooser.findViewById(R.id.et_title)).getError());
        ((TextView) chooser.findViewById(R.id.et_title)).setText("Intro call");
        chooser.findViewById(R.id.btn_submit).performClick();

        // Submitting returns to the list, where the request shows as PENDING; the row sent to the
        // server names attendee 202, Ben Ortiz, as RequestedTo at 10:00AM.
        View back = waitFor(Meeting_List_Fragment.class).getView();
        idleUntil(() -> texts(back).contains("Intro call"));
        assertTrue(texts(back).contains("PENDING"));
        JSONObject sent = row(userRows("MEETING"), "MeetingTitle", "Intro call");
        assertEquals("202", sent.getString("RequestedTo"));
        assertEquals("10:00AM", sent.getString("MeetingStartTime"));

        // The same hour again is taken.
        home.findViewById(R.id.btn_right).performClick();
        tap(waitFor(ws.e2m.main.screens.fragments.MeetingTypeFragment.class).getView(), "Meeting");
        tap(waitFor(ws.e2m.main.screens.fragments.MeetingAttendeeViewFragment.class).getView(), "Chen Wu");
        View again = waitFor(MeetingStartTimeChooserFragment.class).getView();
        // Undoes 30 of the accumulated days so this call lands on the same date as the first
        // request; 10:15 then falls inside the booked 10:00 to 10:45 slot and is refused with a
        // toast.
        day.add(Calendar.DAY_OF_MONTH, -30);
        chooseTime(again, 10, 15);
        ((TextView) again.findViewById(R.id.et_title)).setText("Overlap");
        again.findViewById(R.id.btn_submit).performClick();
        assertEquals("This time is taken: please choose another", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMeetingIsRescheduled() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR);
        // Partnership chat is the stored meeting 9001 with Chen Wu; tapping it opens its details.
        tap(meetings(), "Partnership chat");
        View info = waitFor(MeetingAttendeeInfoFragment.class).getView();
        assertTrue(texts(info).contains("With Chen Wu"));
        info.findViewById(R.id.btn_reschedule).performClick();
        View chooser = waitFor(MeetingStartTimeChooserFragment.class).getView();
        chooseTime(chooser, 15, 0);
        chooser.findViewById(R.id.btn_submit).performClick();

        // After a new time is chosen the reschedule form opens with the meeting's location filled
        // in; a cleared title gets an error and nothing is sent.
        View form = waitFor(MeetingAttendeeRescheduleFragment.class).getView();
        assertEquals("Meeting Point A", ((TextView) form.findViewById(R.id.tv_Location)).getText().toString());
        TextView title = (TextView) form.findViewById(R.id.et_title);
        title.setText("");
        form.findViewById(R.id.btn_reschedule).performClick();
        assertNotNull("a title is needed", title.getError());
        title.setText("Partnership follow-up");
        ((TextView) form.findViewById(R.id.et_remarks)).setText("Clash with a session");
        form.findViewById(R.id.btn_reschedule).performClick();

        View back = waitFor(Meeting_List_Fragment.class).getView();
        idleUntil(() -> texts(back).contains("Partnership follow-up"));
        // The sent row for 9001 holds the new 3 PM start, RequestedBy 203 and the remarks as
        // UpdateReason, and the local copy has the new start too.
        JSONObject moved = meeting("9001");
        assertEquals("03:00PM", moved.getString("MeetingStartTime"));
        assertEquals("203", moved.getString("RequestedBy"));
        assertEquals("Clash with a session", moved.getString("UpdateReason"));
        assertEquals("03:00PM", home.databaseHandler.getMeetingByID("101", "9001").MeetingStartTime);
    }

    @Test
    public void aRequestIsAcceptedAndAnotherDeclined() throws Exception {
        tap(meetings(), "Partnership chat");
        View info = waitFor(MeetingAttendeeInfoFragment.class).getView();
        // Opening the request marks it read, so the sent row's IsRead turns "true" before accept
        // is tapped.
        idleUntil(() -> "true".equals(meeting("9001").optString("IsRead")));
        info.findViewById(R.id.btn_accept).performClick();
        // Accepting updates the open details screen in place to CONFIRMED and hides the accept
        // button.
        idleUntil(() -> texts(info).contains("CONFIRMED"));
        assertEquals("true", meeting("9001").getString("IsAccepted"));
        assertEquals(View.GONE, info.findViewById(R.id.btn_accept).getVisibility());

        // Back returns to the list; Product demo is meeting 9002, whose decline marks it both
        // declined and read and hides its reschedule button.
        home.onBackPressed();
        tap(waitFor(Meeting_List_Fragment.class).getView(), "Product demo");
        View other = waitFor(MeetingAttendeeInfoFragment.class).getView();
        other.findViewById(R.id.btn_decline).performClick();
        idleUntil(() -> texts(other).contains("REJECTED"));
        assertEquals("true", meeting("9002").getString("IsDeclined"));
        assertEquals("true", meeting("9002").getString("IsRead"));
        assertEquals(View.GONE, other.findViewById(R.id.btn_reschedule).getVisibility());
    }
}
