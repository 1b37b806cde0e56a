/*
 * Opens the information pages of an event's home screen and checks what each one shows, including
 * its links and searches. Each test goes through open(), which starts from openHome, selects one
 * dynamic menu entry and runs the main looper so the fragment change has finished before
 * EventHomeTest.screen reads the shown fragment. Headings are read from the activity's top heading
 * view, which each page sets.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ws.e2m.main.screens.EventHomeTest.screen;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import eventapi.SyncRoutes;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import ws.e2m.main.AppTestCase;
import ws.e2m.main.R;
import ws.e2m.main.screens.fragments.Blank_Fragment;
import ws.e2m.main.screens.fragments.UsefulInfoDescriptionFragment;
import ws.e2m.main.screens.fragments.WebFragment;

public class InformationScreensTest extends AppTestCase {

	/**
	 * menuIndex is matched against a menu entry's ID: the last test adds a menu with ID 29 and
	 * opens it with 29. Idling the main looper finishes the fragment transaction before the caller
	 * looks at the screen.
	 */
	private MainHome_Activity open(int menuIndex) throws Exception {
		MainHome_Activity home = openHome();
		home.onOptionsItemSelectedForDynamicMenu(menuIndex, false);
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	private static String heading(MainHome_Activity home) {
		return ((TextView) home.findViewById(R.id.txt_topHeading)).getText().toString();
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheWebsite() throws Exception {
		MainHome_Activity home = open(2);
		assertEquals("About", heading(home));
		assertEquals("Version 1.0", ((TextView) screen(home).getView().findViewById(R.id.tv_app_version)).getText().toString());
		// Tapping the website row replaces the about page with a WebFragment, so screen(home) is
		// read again after the idle rather than reused.
		screen(home).getView().findViewById(R.id.ll_website).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen(home) instanceof WebFragment);
		assertEquals("Website", heading(home));
		WebView web = screen(home).getView().findViewById(R.id.webview);
		assertEquals("https://www.samplecompany.example", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void disclaimerShowsTheEventsDisclaimer() throws Exception {
		MainHome_Activity home = open(3);
		WebView web = screen(home).getView().findViewById(R.id.webview);
		// The disclaimer is loaded as HTML data with a base URL rather than from an address, so
		// the check looks inside the loaded data.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("programme may change"));
	}

	@Test
	public void webPageAndBlankPageEntriesShowTheirMenuRow() throws Exception {
		MainHome_Activity home = open(7);
		assertEquals("Event Website", heading(home));
		WebView web = screen(home).getView().findViewById(R.id.webview);
		assertEquals("https://www.example.com/demo-expo", shadowOf(web).getLastLoadedUrl());
		// This selection passes true, and after it the back stack holds exactly one entry.
		home.onOptionsItemSelectedForDynamicMenu(8, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen(home) instanceof Blank_Fragment);
		assertEquals("Coming Soon", ((TextView) screen(home).getView().findViewById(R.id.txt_topHeading)).getText().toString());
		assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
		// Made again by the system from its class and arguments (as after a rotation), the page
		// keeps its title.
		Fragment again = Fragment.instantiate(home, Blank_Fragment.class.getName(), screen(home).getArguments());
		home.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, again).commitNow();
		assertEquals("Coming Soon", ((TextView) again.getView().findViewById(R.id.txt_topHeading)).getText().toString());
	}

	@Test
	public void socialLinksShowTheEventsLinksAndAskBeforeLeaving() throws Exception {
		MainHome_Activity home = open(4);
		View view = screen(home).getView();
		assertEquals(View.VISIBLE, view.findViewById(R.id.ll_linkedin).getVisibility());
		// Tapping an outside link only shows a confirmation dialog. No activity starts until its
		// positive button is pressed; after that, the view intent carries the event's link.
		view.findViewById(R.id.ll_twitter).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("This link opens a site outside the app.", shadowOf(dialog).getMessage().toString().trim());
		assertNull(shadowOf(home).getNextStartedActivity());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals("http://twitter.com/demoexpo", intent.getDataString());
	}

	@Test
	public void contributorsListEachContributorOnceAndFilterBySearch() throws Exception {
		MainHome_Activity home = open(13);
		assertEquals("Contributors", heading(home));
		RecyclerView list = screen(home).getView().findViewById(R.id.RV_contributorListing);
		// Two rows means each contributor appears once. The first search matches a name given in a
		// different word order, and the second matches a word outside the name; each search leaves
		// one row.
		assertEquals(2, list.getAdapter().getItemCount());
		((EditText) screen(home).getView().findViewById(R.id.edtxt_search)).setText("wu chen");
		assertEquals(1, list.getAdapter().getItemCount());
		((EditText) screen(home).getView().findViewById(R.id.edtxt_search)).setText("engineer");
		assertEquals(1, list.getAdapter().getItemCount());
	}

	@Test
	public void usefulInfoOfAMenuWithItemIdsOpensItsOnlyEntry() throws Exception {
		// Adds menu 29 whose ItemIDs names a single item, "3," with a trailing comma. Opening it
		// goes straight to that item's description, so the test waits for
		// UsefulInfoDescriptionFragment instead of a list.
		SyncRoutes.put(api, "sync", "MENU", "ID", new JSONObject().put("EventID", "101").put("ID", "29")
				.put("Name", "Info").put("ItemIDs", "3,"));
		MainHome_Activity home = open(29);
		idleUntil(() -> screen(home) instanceof UsefulInfoDescriptionFragment);
		assertEquals("Parking", heading(home));
	}
}
