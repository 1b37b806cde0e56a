/*
 * Checks the agenda, session search, category filter, session details, bookmarks, notes, alerts,
 * tracks and the my-agenda view, each reached by a menu number through the base class's open.
 * Waits use idleUntil or waitFor because lists and fragments fill in only after the main thread
 * idles, and most assertions look for texts shown under a view. Some tests also read the user's
 * data rows through userRows to check that bookmarks, notes and alerts were saved.
 */
package ws.e2m.main.agenda;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.calendar.AgendaMeeetingView;
import ws.e2m.main.R;
import ws.e2m.main.screens.fragments.AlertManualTitleDescFragment;
import ws.e2m.main.screens.fragments.MyNewScheduleList_Fragment;
import ws.e2m.main.screens.fragments.SessionInfo_Fragment;
import ws.e2m.main.screens.fragments.SessionListFragment;
import ws.e2m.main.screens.fragments.SessionSearchFragment;
import ws.e2m.main.screens.fragments.Session_category_filter_fragment;

public class AgendaTest extends AgendaTestCase {

    @Test
    public void agendaListsTheSyncedSessionsByDayInTimeOrder() throws Exception {
        // Menu 5 opens the session list one day at a time, starting on the first day.
        Fragment agenda = open(5);
        assertTrue(agenda instanceof SessionListFragment);
        View list = agenda.getView().findViewById(R.id.rv_sessionlist);
        idleUntil(() -> texts(list).contains("Cloud Security Workshop"));
        List<String> day1 = texts(list);
        // Index order checks that a day's sessions are sorted by start time.
        assertTrue(day1.indexOf("Opening Keynote") < day1.indexOf("Networking Break"));
        assertTrue(day1.indexOf("Networking Break") < day1.indexOf("Cloud Security Workshop"));
        // Product Roadmap is on the next day, so the first day must not show it.
        assertFalse(day1.contains("Product Roadmap"));

        // The forward arrow moves to the next day.
        agenda.getView().findViewById(R.id.img_frwd).performClick();
        idleUntil(() -> texts(list).contains("Product Roadmap"));
        assertTrue(texts(list).contains("AI in Events"));
        assertFalse("hidden from attendees", texts(list).contains("Speaker Rehearsal"));
        assertFalse(texts(list).contains("Opening Keynote"));
        // On the last day the forward arrow is made invisible, which keeps its space in the
        // layout, rather than gone.
        assertEquals(View.INVISIBLE, agenda.getView().findViewById(R.id.img_frwd).getVisibility());
    }

    @Test
    public void searchFindsSessionsByTitleAndBySpeaker() throws Exception {
        open(5);
        // The search button appears only once the list is set up, so the test waits before tapping
        // it.
        idleUntil(() -> home.findViewById(R.id.btn_right3).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.btn_right3).performClick();
        SessionSearchFragment search = waitFor(SessionSearchFragment.class);
        SearchView searchView = (SearchView) home.findViewById(R.id.globalSearchViewhead);
        View results = search.getView().findViewById(R.id.recyclerView);
        // setQuery with submit false passes the text as a change without submitting it.
        searchView.setQuery("security", false);
        idleUntil(() -> texts(results).contains("Cloud Security Workshop"));
        assertFalse(texts(results).contains("Opening Keynote"));

        // farah is a speaker's name: the results are her sessions, AI in Events and Cloud Security
        // Workshop, and not Product Roadmap.
        searchView.setQuery("farah", false);
        idleUntil(() -> texts(results).contains("AI in Events"));
        assertTrue(texts(results).contains("Cloud Security Workshop"));
        assertFalse(texts(results).contains("Product Roadmap"));
    }

    @Test
    public void categoryFilterNarrowsTheList() throws Exception {
        Fragment agenda = open(5);
        home.findViewById(R.id.btn_right2).performClick();
        Session_category_filter_fragment filter = waitFor(Session_category_filter_fragment.class);
        // Opening the category section, choosing Hands-on and applying with the right header
        // button brings back a session list narrowed to that category.
        filter.getView().findViewById(R.id.rl_category).performClick();
        tap(filter.getView().findViewById(R.id.rv_category), "Hands-on");
        home.findViewById(R.id.tv_rightButton).performClick();

        SessionListFragment list = waitFor(SessionListFragment.class);
        View rows = list.getView().findViewById(R.id.rv_sessionlist);
        idleUntil(() -> texts(rows).contains("Cloud Security Workshop"));
        assertFalse(texts(rows).contains("Opening Keynote"));
        // The list keeps the chosen category as its id, 2 for Hands-on.
        assertEquals("2", list.strCategoryFilter);
    }

    @Test
    public void sessionDetailsShowTimePlaceTrackAndSpeakers() throws Exception {
        Fragment agenda = open(5);
        tap(agenda.getView().findViewById(R.id.rv_sessionlist), "Cloud Security Workshop");
        SessionInfo_Fragment info = waitFor(SessionInfo_Fragment.class);
        List<String> shown = texts(info.getView());
        assertTrue(shown.contains("Technology"));
        // The date and the start and end times are shown together on one line.
        assertTrue(shown.contains("Jun 10, 2030 11:00 AM - 12:30 PM"));
        assertTrue(shown.contains("Room B"));
        // Speakers load after the rest of the details, hence the wait.
        idleUntil(() -> texts(info.getView()).contains("Farah Khan"));
        assertTrue(texts(info.getView()).contains("Eli Grant"));
    }

    @Test
    public void aBookmarkIsStoredAndShowsInMySchedule() throws Exception {
        Fragment agenda = open(5);
        View row = find(agenda.getView().findViewById(R.id.rv_sessionlist), "Opening Keynote");
        // Climbs from the matched text to the swipe layout that wraps the row, where the bookmark
        // button sits.
        while (row.getId() != R.id.swipe) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ll_swap_bookmrk).performClick();
        // The label switches to Remove bookmark at once.
        assertEquals("Remove bookmark", ((TextView) row.findViewById(R.id.tv_bookmark)).getText().toString());
        // The saved bookmark shows up among the user's rows only later, so the test polls for it.
        idleUntil(() -> row(userRows("BOOKMARK"), "BookmarkID", "201:2:1001") != null);

        // My schedule, menu 14, must list the bookmarked keynote and Product Roadmap but not AI in
        // Events.
        Fragment schedule = open(14);
        assertTrue(schedule instanceof MyNewScheduleList_Fragment);
        View list = schedule.getView().findViewById(R.id.listView);
        idleUntil(() -> texts(list).contains("Opening Keynote"));
        assertTrue(texts(list).contains("Product Roadmap"));
        assertFalse(texts(list).contains("AI in Events"));
    }

    @Test
    public void aNoteIsAddedEditedAndDeleted() throws Exception {
        Fragment agenda = open(5);
        tap(agenda.getView().findViewById(R.id.rv_sessionlist), "Opening Keynote");
        View info = waitFor(SessionInfo_Fragment.class).getView();
        View notes = info.findViewById(R.id.ll_notes);
        // Tapping an existing note loads it into et_note for editing.
        tap(notes, "Ask about the roadmap");
        TextView et_note = (TextView) info.findViewById(R.id.et_note);
        assertEquals("Ask about the roadmap", et_note.getText().toString());
        et_note.setText("Ask about pricing");
        info.findViewById(R.id.btn_save_note).performClick();
        idleUntil(() -> texts(notes).contains("Ask about pricing"));
        // The edit keeps the note's InstanceID N1 and replaces its text.
        assertEquals("Ask about pricing", row(userRows("NOTE"), "InstanceID", "N1").getString("Note"));

        // After a save the editor is no longer tied to N1, so this save adds a second note for
        // session 1001.
        et_note.setText("Meet the speaker");
        info.findViewById(R.id.btn_save_note).performClick();
        idleUntil(() -> texts(notes).contains("Meet the speaker"));
        assertEquals("1001", row(userRows("NOTE"), "Note", "Meet the speaker").getString("SessionID"));

        ((View) find(notes, "Ask about pricing").getParent()).findViewById(R.id.tv_delete).performClick();
        // The delete button sits in the note row that is the parent of the matched text; the wait
        // ends when that note is gone.
        idleUntil(() -> !texts(notes).contains("Ask about pricing"));
        // Deleting removes N1 from the user's rows while the other note stays.
        assertNull(row(userRows("NOTE"), "InstanceID", "N1"));
        assertTrue(texts(notes).contains("Meet the speaker"));

        et_note.setText("  ");
        info.findViewById(R.id.btn_save_note).performClick();
        // A blank note sets an error on the field instead of being saved.
        assertNotNull("a blank note is refused", et_note.getError());
    }

    @Test
    public void anAlertIsScheduledForTheSession() throws Exception {
        Fragment agenda = open(5);
        tap(agenda.getView().findViewById(R.id.rv_sessionlist), "Opening Keynote");
        waitFor(SessionInfo_Fragment.class).getView().findViewById(R.id.btn_alert).performClick();
        Fragment chooser = waitFor(ws.e2m.main.screens.fragments.AlertScheduleDateTimeChooserFragment.class);
        chooser.getView().findViewById(R.id.btn_submit).performClick();
        // Submitting before a date is chosen is refused with a toast.
        assertEquals("Please select a date", ShadowToast.getTextOfLatestToast());

        View dates = chooser.getView().findViewById(R.id.rvDateList);
        // Three dates are offered; the third one is chosen below.
        idleUntil(() -> ((ViewGroup) dates).getChildCount() == 3);
        ((ViewGroup) dates).getChildAt(2).findViewById(R.id.llOuter).performClick();
        chooser.getView().findViewById(R.id.btn_submit).performClick();
        View form = waitFor(AlertManualTitleDescFragment.class).getView();
        // The title field is filled in with the session's title.
        assertEquals("Opening Keynote", ((TextView) form.findViewById(R.id.et_title)).getText().toString());
        form.findViewById(R.id.btn_submit).performClick();

        waitFor(SessionInfo_Fragment.class);
        JSONObject alert = userRows("ALERT").getJSONObject(0);
        assertEquals("1001", alert.getString("PostBack"));
        // AlertDate is month/day/year, so 06/12/2030 is the chosen third date; one row in the
        // local Alert table shows the alert was stored once.
        assertTrue(alert.getString("AlertDate").startsWith("06/12/2030"));
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(home.databaseHandler.getReadableDatabase(), "Alert"));
    }

    @Test
    public void tracksListTheirSessions() throws Exception {
        SessionListFragment agenda = (SessionListFragment) open(5);
        ((com.google.android.material.tabs.TabLayout) agenda.getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The second tab, selected above, lists the tracks; tapping Technology opens its sessions.
        tap(agenda.getView().findViewById(R.id.lv_track_list), "Technology");
        SessionListFragment track = waitFor(SessionListFragment.class);
        // A new list instance is pushed for the track instead of the agenda being reused.
        assertNotSame(agenda, track);
        View rows = track.getView().findViewById(R.id.lv_track_list);
        idleUntil(() -> texts(rows).contains("AI in Events"));
        assertTrue(texts(rows).contains("Cloud Security Workshop"));
        assertFalse(texts(rows).contains("Opening Keynote"));
        // Sessions hidden from attendees stay hidden within a track too.
        assertFalse("hidden", texts(rows).contains("Speaker Rehearsal"));
        tap(rows, "AI in Events");
        waitFor(SessionInfo_Fragment.class);
    }

    @Test
    public void myAgendaShowsADaysBookmarkedSessionsAndMeetingsByStatus() throws Exception {
        // Menu 58 opens the same fragment class as my agenda, without tabs.
        SessionListFragment agenda = (SessionListFragment) open(58);
        View view = agenda.getView();
        assertEquals("agenda only: no tabs", View.GONE, view.findViewById(R.id.tab_layout).getVisibility());
        View list = view.findViewById(R.id.rv_myagenda);
        // The first day shows the meeting Partnership chat but not Product demo.
        idleUntil(() -> texts(list).contains("Partnership chat"));
        assertFalse(texts(list).contains("Product demo"));

        view.findViewById(R.id.img_down_agenda).performClick();
        // The day chooser is a dialog; item 1 picks the second day.
        ListView days = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        days.performItemClick(null, 1, 1);
        idleUntil(() -> texts(list).contains("Product Roadmap"));
        List<String> shown = texts(list);
        // Bookmarked sessions and meetings are merged in time order.
        assertTrue(shown.indexOf("Product Roadmap") < shown.indexOf("Product demo"));

        assertEquals("the user's meeting type shows the filter", View.VISIBLE, view.findViewById(R.id.iv_filter).getVisibility());
        view.findViewById(R.id.iv_filter).performClick();
        // Choosing Pending keeps only pending meetings, so Product demo stays and the session
        // Product Roadmap disappears.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_Pending).performClick();
        idleUntil(() -> texts(list).contains("Product demo") && !texts(list).contains("Product Roadmap"));

        // The grid switch shows a week view that holds one event.
        view.findViewById(R.id.iv_meetingGrid).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.weekView).getVisibility());
        assertEquals(1, ((AgendaMeeetingView) view.findViewById(R.id.weekView)).getEvents().size());
    }
}
