/*
 * Drives the signed-in user's event list through filtering, searching, refreshing, joining an open
 * event, syncing an event's data and accepting its disclaimer. Each test starts from signIn() or
 * openEvent() and picks up the next screen with started(), so each assertion checks the activity
 * the previous step opened. The static listed helper reads event IDs straight from the recycler
 * adapter, and the list assertions compare its result in display order.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import eventapi.EventRoutes;
import eventapi.SyncRoutes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.AppTestCase;
import ws.e2m.main.R;
import ws.e2m.main.adapters.EventAdapterForRecyclerView;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class EventsTest extends AppTestCase {

	/**
	 * Collects the eventID of each non-null adapter item in adapter order, so an assertion checks
	 * both which events show and their order; null items are skipped rather than counted.
	 */
	static List<String> listed(EventListActivity list) {
		EventAdapterForRecyclerView adapter = (EventAdapterForRecyclerView) ((RecyclerView) list.findViewById(R.id.rv_event_list)).getAdapter();
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			if (adapter.getItem(i) != null) {
				ids.add(adapter.getItem(i).eventID);
			}
		}
		return ids;
	}

	@Test
	public void eventListShowsTheUsersEventsFilteredSearchedAndRefreshed() throws Exception {
		EventListActivity list = signIn();
		// After sign-in the list holds the user's two events, shown as 102 then 101.
		assertEquals(Arrays.asList("102", "101"), listed(list));
		list.findViewById(R.id.ll_filter).performClick();
		// The filter screen is started for a result, so the test builds it from that same intent
		// and later passes its result code back to the list through receiveResult.
		Intent filter = shadowOf(list).getNextStartedActivityForResult().intent;
		EventFilterActivity filters = Robolectric.buildActivity(EventFilterActivity.class, filter).setup().get();
		// The second checkbox in the filter list is the partner-event option; ticking only it
		// narrows the list to event 102.
		CheckBox partnerEvents = (CheckBox) ((LinearLayout) filters.findViewById(R.id.ll_filter_list)).getChildAt(1);
		assertEquals("Partner event", partnerEvents.getText().toString());
		partnerEvents.setChecked(true);
		filters.findViewById(R.id.btn_ok).performClick();
		shadowOf(list).receiveResult(filter, shadowOf(filters).getResultCode(), null);
		assertEquals(Arrays.asList("102"), listed(list));

		// Adds event 103 for user 201 on the server side only, so the list changes only after the
		// refresh button reloads it. The partner filter stays on across the reload: 101 stays
		// hidden while 103 appears, so the count goes from one to two.
		EventRoutes.join(api, "201", "103");
		list.findViewById(R.id.ll_btn_refresh).performClick();
		idleUntil(() -> listed(list).size() == 2);
		assertEquals(Arrays.asList("103", "102"), listed(list));
		list.findViewById(R.id.ll_btn_search).performClick();
		// Sets the text one character at a time, as typing would; after "lib" only event 103
		// matches.
		for (String typed : new String[]{"l", "li", "lib"}) {
			((EditText) list.findViewById(R.id.edtxt_search)).setText(typed);
		}
		assertEquals(Arrays.asList("103"), listed(list));
		// A pull to refresh keeps the search on the reloaded list.
		androidx.swiperefreshlayout.widget.SwipeRefreshLayout pull = list.findViewById(R.id.swipe_container);
		// Sets the refreshing flag before calling onRefresh, as the swipe gesture would, so the
		// wait for it to clear marks the end of the reload.
		pull.setRefreshing(true);
		list.onRefresh();
		idleUntil(() -> !pull.isRefreshing());
		assertEquals(Arrays.asList("103"), listed(list));
	}

	@Test
	public void pullToRefreshSignsOutAUserWhoseAccountIsNoLongerValid() throws Exception {
		EventListActivity list = signIn();
		// Marks the signed-in user inactive on the server before the refresh. The three checks
		// then confirm a return to email sign-in, no user in memory and no stored events.
		api.find("users", "UserID", "201").put("Active", "false");
		list.onRefresh();
		started(EmailLoginActivity.class);
		assertNull(UtilClass.getInstance().user);
		assertEquals(0, list.dbHandler.getAllEvent(null, null).size());
	}

	@Test
	public void joinAnOpenEvent() throws Exception {
		// The add-event screen lists the one event the user has not joined; confirming with
		// nothing ticked only raises a toast.
		signIn().findViewById(R.id.ll_btn_add_event).performClick();
		OpenEventListActivity open = started(OpenEventListActivity.class);
		ListView events = (ListView) open.findViewById(R.id.lv_open_event_list);
		idleUntil(() -> events.getAdapter() != null && events.getAdapter().getCount() == 1);
		open.findViewById(R.id.tv_select_event).performClick();
		assertEquals("Please select at least one event.", ShadowToast.getTextOfLatestToast());
		// getView builds the row for position 0 off-screen, so clicking its checkbox selects the
		// event through the row's own listener.
		View row = events.getAdapter().getView(0, null, events);
		row.findViewById(R.id.cb_select).performClick();
		open.findViewById(R.id.tv_select_event).performClick();
		// Confirming joins the ticked event and leads to a new event list that holds all three
		// events.
		assertEquals(Arrays.asList("103", "102", "101"), listed(started(EventListActivity.class)));
	}

	@Test
	public void firstSyncStoresTheEventsDataAndTheNextOneOnlyWhatChanged() throws Exception {
		// Opening event 102 for the first time runs the first sync before its disclaimer shows.
		// The four reads check that the disclaimer, splash media, tutorial images and the user's
		// attendee row were stored locally.
		openEvent(signIn(), "102");
		DisclaimerActivity disclaimer = started(DisclaimerActivity.class);
		DataBaseHandler db = DataBaseHandler.getInstance(disclaimer);
		assertEquals("Code of conduct", db.getAllDisclaimerInfo("102", "true").get(0).title);
		assertEquals("2", db.getSplashInfo("1px", "1px", "102").get(0).TimeSpan);
		assertEquals(1, db.getTutorialImages("102").size());
		assertEquals("Ann", db.getAttendeeByID("102", "201").firstName);

		// Changes only the local splash TimeSpan and the server's disclaimer. TimeSpan staying at
		// "9" after the refresh shows that the second sync wrote the changed disclaimer and left
		// the splash data alone.
		db.ExecuteRequest("UPDATE EventMediaInfo SET TimeSpan='9'");
		SyncRoutes.put(api, "sync", "DISCLAIMER", "ID", new JSONObject().put("ID", "1").put("EventID", "102")
				.put("Title", "Code of conduct 2").put("Frequency", "1").put("Status", "true").put("Description", "v2"));
		// A one-element array lets the lambda set a flag that idleUntil can poll, since a lambda
		// can only capture effectively final locals.
		boolean[] done = {false};
		new RefreshTask(disclaimer, () -> done[0] = true, false, "2").execute();
		idleUntil(() -> done[0]);
		assertEquals("Code of conduct 2", db.getAllDisclaimerInfo("102", "true").get(0).title);
		assertEquals("9", db.getSplashInfo("1px", "1px", "102").get(0).TimeSpan);
	}

	@Test
	public void theDisclaimerMustBeAcceptedBeforeTheEventsHomeOpens() throws Exception {
		openEvent(signIn(), "102");
		// Cancelling the disclaimer leads back to the event list and leaves the stored current
		// event empty.
		started(DisclaimerActivity.class).findViewById(R.id.btn_cancel).performClick();
		EventListActivity list = started(EventListActivity.class);
		assertEquals("", list.pref.LoadPreferences(AppPreferences.Storage.CS_CURRENTEVENT.name()));
		openEvent(list, "102");
		// Accepting it leads through the event's splash screen to the home screen, where 102 is
		// the current event and the home grid holds two menu entries.
		started(DisclaimerActivity.class).findViewById(R.id.btn_ok).performClick();
		started(EventSplashScreenActivity.class);
		MainHome_Activity home = started(MainHome_Activity.class);
		assertEquals("102", UtilClass.getInstance().currentevents.eventID);
		assertEquals(2, ((android.widget.GridView) home.findViewById(R.id.grid_home_menu)).getAdapter().getCount());
	}
}
