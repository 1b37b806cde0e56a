/*
 * Covers speaker lists (menus 6 and 20), exhibitors (menu 115) and a beacon notification, driving
 * screens through MainHome_Activity and reading their views. open stores the home, picks a menu
 * item and waits for the expected fragment; text, rows and row turn views into strings or find an
 * exhibitor row by name. Tests check what the screens show and, where relevant, the local
 * database, server data changed beforehand through api, or Firestore documents written during the
 * test.
 */
package ws.e2m.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import beacon.BeaconManager;

import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.DisplayMapFragment;
import ws.e2m.main.screens.fragments.ExSp_FloorMap_Fragment;
import ws.e2m.main.screens.fragments.ExhibitorByProductFragment;
import ws.e2m.main.screens.fragments.ExhibitorLocationFragment;
import ws.e2m.main.screens.fragments.Exhibitor_Sponsor_Details_Fragment_new;
import ws.e2m.main.screens.fragments.MyInterestsList_Fragment;
import ws.e2m.main.screens.fragments.SpeakerDetail_Fragment;
import ws.e2m.main.screens.fragments.SpeakerRecycleListFragment;
import ws.e2m.main.uielements.FloorMapTouchImageView;

/**
 * Speakers (menus 6 and 20) and exhibitors (menu 115), their details, bookmark,
 * place and beacon products.
 */
public class SpeakerExhibitorTest extends AppTestCase {

	private MainHome_Activity home;

	/**
	 * Keeps the home in the field so screen, text and row can reach the current fragment, and
	 * waits because the fragment transaction runs later.
	 */
	private Fragment open(int menu, Class<?> screen) throws Exception {
		home = openHome();
		home.onOptionsItemSelectedForDynamicMenu(menu, false);
		idleUntil(() -> screen.isInstance(screen()));
		return screen();
	}

	private Fragment screen() {
		return home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	private String text(int id) {
		View view = screen().getView().findViewById(id);
		// Hidden or gone views read as an empty string, so comparing with an empty string checks
		// that a field is not shown.
		return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
	}

	/** The texts of a list's rows with this id, separated by ';'. */
	private static String rows(android.view.ViewGroup list, int id) {
		StringBuilder text = new StringBuilder();
		// Works on any ViewGroup, such as a RecyclerView or the products LinearLayout, but only
		// over children already laid out.
		for (int i = 0; i < list.getChildCount(); i++) {
			text.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append(';');
		}
		return text.toString();
	}

	private RecyclerView recycler(int id) {
		return (RecyclerView) screen().getView().findViewById(id);
	}

	private View row(RecyclerView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.tv_exhibitor_name)).getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		// Failing here names the missing exhibitor instead of causing a null pointer later.
		throw new AssertionError(name + " not listed");
	}

	/**
	 * The tall screen lets all five speakers be laid out as children, which the
	 * getChildCount-based checks need.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w400dp-h3000dp")
	public void speakerListShowsTheEventsSpeakersAndOpensOne() throws Exception {
		open(6, SpeakerRecycleListFragment.class);
		idleUntil(() -> recycler(R.id.rvSpeaker).getChildCount() == 5);
		assertEquals("Maria Santos;David Kim;Dana Fox;Eli Grant;Farah Khan;", rows(recycler(R.id.rvSpeaker), R.id.tv_speaker_name));
		assertEquals("CTO, Acme Robotics", ((TextView) recycler(R.id.rvSpeaker).getChildAt(0)
				.findViewById(R.id.tv_speaker_desig)).getText().toString());

		EditText search = (EditText) screen().getView().findViewById(R.id.edtxt_search);
		search.setText("ocean");
		// The search matches more than names: ocean finds only David Kim.
		idleUntil(() -> rows(recycler(R.id.rvSpeaker), R.id.tv_speaker_name).equals("David Kim;"));
		search.setText("nobody");
		// No match shows ll_no_result at once, without waiting.
		assertEquals(View.VISIBLE, screen().getView().findViewById(R.id.ll_no_result).getVisibility());
		search.setText("");
		idleUntil(() -> recycler(R.id.rvSpeaker).getChildCount() == 5);
		// A pull to refresh lists each speaker once.
		((SpeakerRecycleListFragment) screen()).onRefresh();
		// Idling the main looper lets the refresh finish; the same five names in order show that
		// no row was added twice.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Maria Santos;David Kim;Dana Fox;Eli Grant;Farah Khan;", rows(recycler(R.id.rvSpeaker), R.id.tv_speaker_name));

		recycler(R.id.rvSpeaker).getChildAt(0).performClick();
		idleUntil(() -> screen() instanceof SpeakerDetail_Fragment);
		// The header keeps the menu's name on the detail screen.
		assertEquals("the menu's name", "Speakers", ((TextView) home.findViewById(R.id.txt_topHeading)).getText().toString());
		assertEquals("Maria Santos", text(R.id.tv_speaker_name));
		assertEquals("maria@acme.example", text(R.id.tv_email));
		assertEquals("Robots at Work", text(R.id.tv_sessions));
	}

	/**
	 * The tall screen again keeps every speaker laid out, so rows sees the whole list.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w400dp-h3000dp")
	public void speakerListFollowsFirestoreChanges() throws Exception {
		open(6, SpeakerRecycleListFragment.class);
		idleUntil(() -> recycler(R.id.rvSpeaker).getChildCount() == 5);
		// Document 406 belongs to event 102 and must stay off event 101's list, while 405 is in
		// event 101 and is appended last.
		CollectionReference speakers = FirebaseFirestore.getInstance().collection("BT_E2mlive|speaker_list");
		Map<String, Object> speaker = new HashMap<String, Object>();
		speaker.put("EventID", 102L);
		speaker.put("Name", "Omar Haddad");
		speakers.document("406").set(speaker);
		speaker.put("EventID", 101L);
		speakers.document("405").set(speaker);
		idleUntil(() -> rows(recycler(R.id.rvSpeaker), R.id.tv_speaker_name).equals("Maria Santos;David Kim;Dana Fox;Eli Grant;Farah Khan;Omar Haddad;"));
		// Setting the same document again with a new name replaces its row rather than adding one.
		speaker.put("Name", "Omar Haddad-Ruiz");
		speakers.document("405").set(speaker);
		idleUntil(() -> rows(recycler(R.id.rvSpeaker), R.id.tv_speaker_name).endsWith(";Omar Haddad-Ruiz;"));
		// Deleting both documents returns the list to the original five.
		speakers.document("405").delete();
		speakers.document("406").delete();
		idleUntil(() -> rows(recycler(R.id.rvSpeaker), R.id.tv_speaker_name).equals("Maria Santos;David Kim;Dana Fox;Eli Grant;Farah Khan;"));
	}

	@Test
	public void myInterestsListsTheStoredSpeakers() throws Exception {
		open(20, MyInterestsList_Fragment.class);
		ListView list = (ListView) screen().getView().findViewById(R.id.amazlv_speakerlist);
		// The five stored speakers are listed.
		assertEquals(5, list.getAdapter().getCount());
		((EditText) screen().getView().findViewById(R.id.edtxt_search)).setText("DAV");
		ListView found = (ListView) screen().getView().findViewById(R.id.amazlv_speakerlist);
		// DAV finding David Kim shows the filter ignores case.
		assertEquals(1, found.getAdapter().getCount());
		found.getAdapter().getView(0, null, found).performClick();
		idleUntil(() -> screen() instanceof SpeakerDetail_Fragment);
		assertEquals("David Kim", text(R.id.tv_speaker_name));
		// David doesn't show his email; his sessions are listed in the order given
		assertEquals("", text(R.id.tv_email));
		assertEquals("Ocean Data Panel\nRobots at Work", text(R.id.tv_sessions));
	}

	@Test
	public void exhibitorsByProductAndTheirDetails() throws Exception {
		open(115, ExhibitorByProductFragment.class);
		idleUntil(() -> recycler(R.id.recycler_view).getChildCount() == 3);
		assertEquals("Acme Robotics;Blue Ocean Labs;Cedar Systems;", rows(recycler(R.id.recycler_view), R.id.tv_exhibitor_name));
		assertEquals("robotics", ((TextView) row(recycler(R.id.recycler_view), "Acme Robotics")
				.findViewById(R.id.tv_exhibitor_tags)).getText().toString());

		// The details show what is stored, then what the server has now
		api.data().getJSONObject("exhibitorData").getJSONArray("EXHIBITOR").getJSONObject(0)
				.put("description", "Robots for halls, hotels and hospitals.");
		// The server description is changed before the details open, so the new text can only come
		// from a fetch made by the details screen.
		row(recycler(R.id.recycler_view), "Acme Robotics").performClick();
		idleUntil(() -> screen() instanceof Exhibitor_Sponsor_Details_Fragment_new);
		assertEquals("Gold sponsor", text(R.id.tv_exhibitor_type));
		idleUntil(() -> text(R.id.tv_description).equals("Robots for halls, hotels and hospitals."));
		LinearLayout products = (LinearLayout) screen().getView().findViewById(R.id.ll_products);
		// Products are child rows of ll_products, one per product, here Sensors and Service
		// robots.
		assertEquals("Sensors;Service robots;", rows(products, R.id.tv_product));

		// Tapping Sensors goes back to the product list filtered to exhibitors with that product,
		// Acme Robotics and Blue Ocean Labs.
		products.getChildAt(0).performClick();
		idleUntil(() -> screen() instanceof ExhibitorByProductFragment);
		idleUntil(() -> rows(recycler(R.id.recycler_view), R.id.tv_exhibitor_name).equals("Acme Robotics;Blue Ocean Labs;"));

		SearchView search = (SearchView) screen().getView().findViewById(R.id.vw_search);
		search.setQuery("blue", false);
		idleUntil(() -> rows(recycler(R.id.recycler_view), R.id.tv_exhibitor_name).equals("Blue Ocean Labs;"));
		search.setQuery("zzz", false);
		// A query with no match shows rl_no_record.
		assertEquals(View.VISIBLE, screen().getView().findViewById(R.id.rl_no_record).getVisibility());
	}

	@Test
	public void bookmarkAnExhibitor() throws Exception {
		open(115, ExhibitorByProductFragment.class);
		idleUntil(() -> recycler(R.id.recycler_view).getChildCount() == 3);
		View bookmark = row(recycler(R.id.recycler_view), "Blue Ocean Labs").findViewById(R.id.iv_bookmark);
		// The content description follows the state: Bookmark before the tap, Remove bookmark
		// after it.
		assertEquals("Bookmark", bookmark.getContentDescription());
		bookmark.performClick();
		// The database row is written during the tap, so it is checked without waiting, while the
		// icon's description updates later.
		assertTrue(home.databaseHandler.getBookmarkByEntityIDInstanceID("101", "7", "201", "502"));
		idleUntil(() -> "Remove bookmark".equals(row(recycler(R.id.recycler_view), "Blue Ocean Labs")
				.findViewById(R.id.iv_bookmark).getContentDescription()));

		row(recycler(R.id.recycler_view), "Blue Ocean Labs").findViewById(R.id.iv_bookmark).performClick();
		// A second tap removes the stored bookmark.
		assertFalse(home.databaseHandler.getBookmarkByEntityIDInstanceID("101", "7", "201", "502"));
	}

	@Test
	public void locationOpensOnTheExhibitorsPlace() throws Exception {
		open(115, ExhibitorByProductFragment.class);
		idleUntil(() -> recycler(R.id.recycler_view).getChildCount() == 3);
		row(recycler(R.id.recycler_view), "Acme Robotics").performClick();
		idleUntil(() -> screen() instanceof Exhibitor_Sponsor_Details_Fragment_new);
		screen().getView().findViewById(R.id.tv_location).performClick();
		idleUntil(() -> screen() instanceof ExhibitorLocationFragment);
		assertEquals("Location", text(R.id.txt_topHeading));
		// The map is a child fragment added later, found by its tag mapFragment.
		idleUntil(() -> screen().getChildFragmentManager().findFragmentByTag("mapFragment") != null);
		DisplayMapFragment map = (DisplayMapFragment) screen().getChildFragmentManager().findFragmentByTag("mapFragment");
		// The map receives the exhibitor's coordinates as its place and the exhibitor's name as
		// its title.
		assertEquals(new LatLng(52.3702, 4.8952), map.place);
		assertEquals("Acme Robotics", map.title);

		// Its booth on the floor map: the map opens zoomed in on the booth's middle.
		home.onBackPressed();
		idleUntil(() -> screen() instanceof Exhibitor_Sponsor_Details_Fragment_new);
		screen().getView().findViewById(R.id.tv_floor_map).performClick();
		idleUntil(() -> screen() instanceof ExSp_FloorMap_Fragment);
		ViewGroup images = (ViewGroup) screen().getView().findViewById(R.id.rl_imageView);
		// Polls until the image view exists and its matrix maps the booth point (200, 230), in
		// image pixels, to within one pixel of the view's centre, while mapRadius(1) above 1 means
		// the image is scaled up. For a 400 by 600 view that point must land near (200, 300).
		idleUntil(() -> {
			if (images.getChildCount() == 0) {
				return false;
			}
			FloorMapTouchImageView floorMap = (FloorMapTouchImageView) images.getChildAt(0);
			float[] booth = {200, 230};
			floorMap.getImageMatrix().mapPoints(booth);
			return floorMap.getImageMatrix().mapRadius(1) > 1 && Math.abs(booth[0] - floorMap.getWidth() / 2f) < 1
					&& Math.abs(booth[1] - floorMap.getHeight() / 2f) < 1;
		});
		// The header then shows the booth's name.
		assertEquals("Acme Booth", ((TextView) home.findViewById(R.id.txt_topHeading)).getText().toString());
	}

	@Test
	public void aBeaconInRangeShowsTheMessageAndProductsOfItsPlace() throws Exception {
		home = openHome();
		// Reports a sighting of the beacon with these two ids; the notification is posted off the
		// test thread, hence the wait.
		BeaconManager.sight("2", "7");
		ShadowNotificationManager notifications = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE));
		idleUntil(() -> notifications.size() == 1);
		Notification shown = notifications.getAllNotifications().get(0);
		assertEquals("Welcome to Acme Robotics", shown.extras.getString(Notification.EXTRA_TITLE));
		// The big text puts the place's message first, then the product with its value on its own
		// line.
		assertEquals("See our robots at booth A12\nService robots: 1200", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		// A beacon of no place of the event shows nothing.
		BeaconManager.sight("9", "9");
		// An absence cannot be polled for, so the test waits for background work to finish before
		// counting.
		waitForBackgroundTasks();
		assertEquals(1, notifications.size());
	}
}
