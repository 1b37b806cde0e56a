/*
 * Checks the event home screen under Robolectric: side menu and home grid contents and order,
 * footer and header, navigation into screens and back out of the event, menu groups, menu sync,
 * rotating banners, the custom home template and branding colours. Each test first calls openHome,
 * and rows are read through texts, which inflates every adapter row and takes its tv_menu_text, so
 * it works for the side list and the grid alike. Clicks go through click, which then runs the main
 * looper so fragment transactions finish before screen reads the fragment in realtabcontent. Tests
 * that change stored data or static settings build a fresh MainHome_Activity to see the effect.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eventapi.SyncRoutes;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ws.e2m.main.AppTestCase;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.GenericServiceTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Banner;
import ws.e2m.main.models.UsefulInfo;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericParser;
import ws.e2m.main.screens.fragments.About_Fragment;
import ws.e2m.main.screens.fragments.UsefulInfoDescriptionFragment;
import ws.e2m.main.screens.fragments.UsefulInfo_Fragment;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class EventHomeTest extends AppTestCase {

	static List<String> texts(AdapterView<?> list) {
		List<String> texts = new ArrayList<String>();
		// Every adapter position is read, including rows not on screen, by asking for a fresh view
		// with no recycled one.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_menu_text)).getText().toString());
		}
		return texts;
	}

	static void click(AdapterView<?> list, String text) {
		// The text must be present: otherwise indexOf gives -1 and getView is asked for position
		// -1.
		int position = texts(list).indexOf(text);
		// The position doubles as the row ID.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Running the main looper lets the click's fragment changes complete before the caller
		// checks the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Fragment screen(MainHome_Activity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	@Test
	public void enteringTheEventShowsItsMenusInTheirOrder() throws Exception {
		MainHome_Activity home = openHome();
		List<String> side = texts((AdapterView<?>) home.findViewById(R.id.list_menu));
		// The side menu holds 40 entries for this event, the first four fixed as below.
		assertEquals(40, side.size());
		assertEquals(Arrays.asList("Agenda", "Speakers", "Exhibitors", "Attendees"), side.subList(0, 4));
		// display orders compare as numbers: 9 (About) before 10 (Disclaimer)
		assertEquals(side.indexOf("About") + 1, side.indexOf("Disclaimer"));
		// home entries and the menu group by home order; the group's own entries are not on the home
		assertEquals(Arrays.asList("Agenda", "Speakers", "Exhibitors", "Engage", "Attendees", "Floor Maps", "Useful Info"),
				texts((AdapterView<?>) home.findViewById(R.id.grid_home_menu)));
		LinearLayout footer = home.include_footer;
		assertEquals(View.VISIBLE, footer.getVisibility());
		// The footer has three children, the second labelled Messages.
		assertEquals(3, footer.getChildCount());
		assertEquals("Messages", ((TextView) footer.getChildAt(1)).getText().toString());
		assertEquals("Demo Expo 2030", ((TextView) home.findViewById(R.id.txt_topHeading)).getText().toString());
	}

	@Test
	public void homeEntryOpensItsScreenBackReturnsHomeAndThenLeavesTheEvent() throws Exception {
		MainHome_Activity home = openHome();
		AdapterView<?> grid = home.findViewById(R.id.grid_home_menu);
		click(grid, "Useful Info");
		assertTrue(screen(home) instanceof UsefulInfo_Fragment);
		// Useful Info is menu entry 29, the ID the sync test deletes.
		assertEquals(29, home.CURRENT_MENU_INDEX);
		// An open screen hides the home grid and shows the entry's own title as heading.
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals("Good to Know", ((TextView) home.findViewById(R.id.txt_topHeading)).getText().toString());
		AdapterView<?> list = screen(home).getView().findViewById(R.id.lv_usefulinfo_list);
		// Entries keep their stored order: positions 0 and 2 are checked, and position 1 is opened
		// below.
		assertEquals("Registration desk", ((UsefulInfo) list.getAdapter().getItem(0)).title);
		assertEquals("Parking", ((UsefulInfo) list.getAdapter().getItem(2)).title);

		View row = list.getAdapter().getView(1, null, list);
		row.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen(home) instanceof UsefulInfoDescriptionFragment);
		assertEquals("Network DemoExpo, password expo2026.",
				((TextView) screen(home).getView().findViewById(R.id.tv_description)).getText().toString().trim());

		// Two backs lead from the description to the home grid and event heading.
		home.onBackPressed();
		home.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals("Demo Expo 2030", ((TextView) home.findViewById(R.id.txt_topHeading)).getText().toString());

		// A third back at home leaves the event: the event list starts and the stored current
		// event is cleared.
		home.onBackPressed();
		EventListActivity events = started(EventListActivity.class);
		assertEquals("", events.pref.LoadPreferences(AppPreferences.Storage.CS_CURRENTEVENT.name()));
		// Opening event 102 afterwards goes through DisclaimerActivity first.
		openEvent(events, "102");
		started(DisclaimerActivity.class);
	}

	@Test
	public void menuGroupShowsItsEntriesUntilBack() throws Exception {
		MainHome_Activity home = openHome();
		AdapterView<?> grid = home.findViewById(R.id.grid_home_menu);
		// Engage swaps the grid's rows for the group's three entries instead of opening a screen.
		click(grid, "Engage");
		assertEquals(Arrays.asList("Social Wall", "Photo Wall", "Video Wall"), texts(grid));
		// Back inside a group restores the home rows, with Engage at position 3, and does not
		// finish the activity.
		home.onBackPressed();
		assertEquals("Engage", texts(grid).get(3));
		assertFalse(home.isFinishing());
	}

	@Test
	public void homeButtonTogglesTheSideMenuAndAnEntryClosesIt() throws Exception {
		MainHome_Activity home = openHome();
		// The home button shows the sliding menu and a second press hides it.
		home.findViewById(R.id.btn_home).performClick();
		assertTrue(home.sm.isMenuShowing());
		home.findViewById(R.id.btn_home).performClick();
		assertFalse(home.sm.isMenuShowing());

		home.toggle();
		// Picking a side menu entry closes the menu and opens its screen.
		click((AdapterView<?>) home.findViewById(R.id.list_menu), "About");
		assertFalse(home.sm.isMenuShowing());
		assertTrue(screen(home) instanceof About_Fragment);
		// an entry whose screen is not in the app opens nothing
		home.onOptionsItemSelectedForDynamicMenu(9999, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen(home) instanceof About_Fragment);
	}

	@Test
	public void menuEntryDeletedOnTheServerLeavesTheMenusAtTheNextSync() throws Exception {
		MainHome_Activity home = openHome();
		// Deletes MENU row 29 of event 101 from api's sync data, so the next initial data response
		// lacks it.
		SyncRoutes.delete(api, "sync", "MENU", "ID", "101", "29");
		HttpManager manager = new HttpManager();
		manager.setRequestEntity(new JSONObject().put("userID", 201).put("eventID", 101).put("revisionNo", 1));
		// Parsing writes to the database; a newly built activity reads the menus again, hence
		// next.
		new GenericParser().doParse(home.databaseHandler, manager.sendHttpRequest("/api/E2MEventData/InitialData5", 1),
				"101", "201", "", home);
		MainHome_Activity next = Robolectric.buildActivity(MainHome_Activity.class).setup().get();
		assertFalse(texts((AdapterView<?>) next.findViewById(R.id.list_menu)).contains("Useful Info"));
		assertEquals(Arrays.asList("Agenda", "Speakers", "Exhibitors", "Engage", "Attendees", "Floor Maps"),
				texts((AdapterView<?>) next.findViewById(R.id.grid_home_menu)));
	}

	@Test
	public void bannerShowsTheEventsBannersInTurnAndOpensTheirLinks() throws Exception {
		// The first home is only opened and finished; the banners need a home built after they are
		// stored.
		openHome().finish();
		ArrayList<Banner> banners = new ArrayList<Banner>();
		for (String id : new String[]{"1", "2"}) {
			Banner banner = new Banner();
			banner.eventID = "101";
			banner.bannerID = id;
			banner.interval = "3";
			banner.url = "https://sponsor" + id + ".example";
			banners.add(banner);
		}
		DataBaseHandler.getInstance(RuntimeEnvironment.getApplication()).insertorupdateBanner(banners);
		// isShowBanner is static, so it is true only while this activity is built and reset at
		// once for other tests.
		UtilClass.isShowBanner = true;
		MainHome_Activity home = Robolectric.buildActivity(MainHome_Activity.class).setup().get();
		UtilClass.isShowBanner = false;
		assertEquals(View.VISIBLE, home.include_banner.getVisibility());
		home.include_banner.getChildAt(0).performClick();
		assertEquals("https://sponsor1.example", shadowOf(home).getNextStartedActivity().getDataString());
		// Three seconds of looper time, matching interval 3, move on to the second banner, whose
		// link then opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		home.include_banner.getChildAt(0).performClick();
		assertEquals("https://sponsor2.example", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void customHomeMenuTemplateSetsTheHomeColumns() throws Exception {
		MainHome_Activity home = openHome();
		home.databaseHandler.getWritableDatabase().execSQL(
				"INSERT OR REPLACE INTO Event (EventID, EventName, IsHomeMenuType, HomeScrollType) VALUES ('101', 'Demo Expo', 'true', '0')");
		// SCREEN_X is static: it is saved, set to 720 for the task, and restored afterwards.
		int screenX = UtilClass.SCREEN_X;
		UtilClass.SCREEN_X = 720;
		// A one-element array lets the callback set a flag that the waiting lambda reads.
		final boolean[] done = {false};
		// GenericServiceTask runs with argument 1 and calls completeTask when done, which ends the
		// wait.
		new GenericServiceTask(home, false, null, home.databaseHandler, "101", "201", new ProcessTask() {
			public void completeTask() {
				done[0] = true;
			}
		}).execute("1");
		idleUntil(() -> done[0]);
		UtilClass.SCREEN_X = screenX;
		// The in-memory current event is set too, so both the stored and in-memory event use the
		// template.
		home.util.currentevents.isHomeMenuType = "true";
		MainHome_Activity next = Robolectric.buildActivity(MainHome_Activity.class).setup().get();
		assertEquals(2, ((GridView) next.findViewById(R.id.grid_home_menu)).getNumColumns());
	}

	@Test
	public void headerAndTilesTakeTheEventBranding() throws Exception {
		openHome();
		// Colours are set on the shared current event before a new home is built; #RRGGBB strings
		// come back as opaque colours with alpha FF.
		UtilClass.getInstance().currentevents.Branding.topBar = "#112233";
		UtilClass.getInstance().currentevents.Branding.iconback = "#445566";
		MainHome_Activity home = Robolectric.buildActivity(MainHome_Activity.class).setup().get();
		assertEquals(0xFF112233, ((ColorDrawable) home.include_header.getBackground()).getColor());
		AdapterView<?> grid = home.findViewById(R.id.grid_home_menu);
		View tile = grid.getAdapter().getView(0, null, grid);
		assertEquals(0xFF445566, ((ColorDrawable) tile.getBackground()).getColor());
	}
}
