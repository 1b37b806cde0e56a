/*
 * Exercises the attendee screens end to end under Robolectric: the paged attendee list, search,
 * groups, matchmaking, filters, profiles, bookmarks, the CSV export, the user's own photos and the
 * safety screens. Each test opens the home activity and reaches a screen through open() with a
 * dynamic menu index, such as 12 for attendees, 21 for groups, 22 for bookmarks, 23 for the own
 * profile and 24 or 59 for safety. Rows are read by binding fresh view holders from the adapter in
 * names(), online() and photo(), so results do not depend on which rows are laid out. Outcomes are
 * checked on screen, in the local database handler and in the lists the test server records.
 */
package ws.e2m.main.attendees;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.firestore.FirebaseFirestore;

import android.widget.ListView;
import android.widget.SearchView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.AppTestCase;
import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.dynamicgrid.DynamicGridView;
import ws.e2m.main.imageloader.ImageLoader;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.MatchingAttendees;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.screens.fragments.AttendeeFragment;
import ws.e2m.main.screens.fragments.AttendeeListFragment;
import ws.e2m.main.screens.fragments.AttendeeMarkSafeFragment;
import ws.e2m.main.screens.fragments.CSVDownloadScreenFragment;
import ws.e2m.main.screens.fragments.GroupedAttendeeRecycleFragment;
import ws.e2m.main.screens.fragments.MyProfileFragment;
import ws.e2m.main.screens.fragments.MyProfileImageViewFragment;
import ws.e2m.main.screens.fragments.NeedAssistanceFragment;
import ws.e2m.main.screens.fragments.UsersProfileImageViewFragment;
import ws.e2m.main.util.UtilClass;

public class AttendeesTest extends AppTestCase {

	/**
	 * Set by each test through openHome(); every helper reads it, so calling one before that fails
	 * with a null pointer.
	 */
	MainHome_Activity home;

	/**
	 * Selects a dynamic menu entry, drains the main looper once and returns the fragment now in
	 * the tab content container. It does not wait for the fragment to change, so screens that
	 * finish loading later are waited for with idleUntil by the caller.
	 */
	Fragment open(int menu) {
		home.onOptionsItemSelectedForDynamicMenu(menu, false);
		idle();
		return current();
	}

	Fragment current() {
		return home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/**
	 * Runs the tasks due now on the main looper; work on other threads or posted for later stays
	 * pending, which is why tests also poll with idleUntil.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The current screen's recycler_view; when the screen has none this is null and the caller
	 * fails on first use.
	 */
	RecyclerView list() {
		return (RecyclerView) current().getView().findViewById(R.id.recycler_view);
	}

	/** The names the list's rows show, bound from its adapter. */
	static List<String> names(RecyclerView rv) {
		List<String> names = new ArrayList<String>();
		RecyclerView.Adapter adapter = rv.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
			RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
			adapter.bindViewHolder(holder, i);
			names.add(((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString());
		}
		return names;
	}

	/** Whether the row shows its attendee online (app-user-status in Firestore). */
	static int online(RecyclerView rv, int position) {
		// Always creates view type 0, so it suits lists whose rows share that type; the result is
		// the indicator's visibility, VISIBLE or GONE in the paging test.
		RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
		rv.getAdapter().bindViewHolder(holder, position);
		return holder.itemView.findViewById(R.id.iv_online).getVisibility();
	}

	@Test
	public void listPagesThroughTheEventsAttendees() throws Exception {
		// Adds 150 extra attendees to the server's sync data before the app first syncs: IDs 1000
		// to 1149, named Zed100 to Zed249 Extra.
		for (int i = 0; i < 150; i++) {
			api.data().getJSONObject("sync").getJSONArray("ATTENDEE").put(new JSONObject().put("EventID", "101")
					.put("ID", String.valueOf(1000 + i)).put("FirstName", "Zed" + (100 + i)).put("LastName", "Extra"));
		}
		home = openHome();
		assertEquals(AttendeeFragment.class, open(12).getClass());
		final RecyclerView rv = list();
		// The first page holds 100 rows; scrolling to the last of them loads the rest, 156 in all,
		// the 150 added plus the 6 of the base data.
		assertEquals(100, rv.getAdapter().getItemCount());
		// Row 1 shows its attendee online and row 2 does not.
		assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(online(rv, 1), online(rv, 2)));
		rv.scrollToPosition(99);
		idleUntil(() -> rv.getAdapter().getItemCount() == 156);
	}

	/** A new row of the list bound to the attendee at this position, and its photo once shown. */
	Bitmap photo(RecyclerView rv, int position) throws Exception {
		RecyclerView.ViewHolder row = rv.getAdapter().createViewHolder(rv, 0);
		rv.getAdapter().bindViewHolder(row, position);
		ImageView image = row.itemView.findViewById(R.id.iv_image);
		idleUntil(() -> { idle(); return image.getDrawable() != null; });
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	@Test
	public void aRecycledRowShowsItsNewAttendeesPhotoNotALateOne() throws Exception {
		home = openHome();
		open(12);
		RecyclerView rv = list();
		List<String> names = names(rv);
		// Positions are found by name so the test does not depend on the list's order.
		int ann = names.indexOf("Ann Lee"), ben = names.indexOf("Ben Ortiz");
		// Loads Ben's photo once before the cache is cleared, so his next load is a fresh download
		// while Ann's is loaded after the clear and stays in memory.
		photo(rv, ben);
		// The list's own downloads end before the photos are dropped from memory.
		Thread.sleep(1000);
		new ImageLoader(home).clearCache();
		Bitmap annsPhoto = photo(rv, ann);
		RecyclerView.ViewHolder row = rv.getAdapter().createViewHolder(rv, 0);
		rv.getAdapter().bindViewHolder(row, ben);
		// The row is recycled for Ann (her photo is in memory) while Ben's still downloads.
		rv.getAdapter().bindViewHolder(row, ann);
		// A separate holder waits for Ben's second download to finish; the sleep and idle then let
		// any late result reach the recycled row, which must still hold Ann's very bitmap.
		photo(rv, ben);
		Thread.sleep(1000);
		idle();
		assertSame(annsPhoto, ((BitmapDrawable) ((ImageView) row.itemView.findViewById(R.id.iv_image)).getDrawable()).getBitmap());
		// Bound to Ben again while his photo downloads anew, the row shows no one's photo.
		new ImageLoader(home).clearCache();
		rv.getAdapter().bindViewHolder(row, ben);
		// With the cache cleared again, binding to Ben leaves the image empty instead of keeping
		// Ann's photo.
		assertNull(((ImageView) row.itemView.findViewById(R.id.iv_image)).getDrawable());
	}

	@Test
	public void searchFindsOneAndAsksTheServerWhenNotStored() throws Exception {
		home = openHome();
		open(12);
		// setQuery with submit false fires only the text-change listener, which the list filters
		// on.
		SearchView search = (SearchView) current().getView().findViewById(R.id.vw_search);
		search.setQuery("Chen", false);
		idle();
		// A stored attendee is found locally: Chen matches only Chen Wu.
		assertEquals(Arrays.asList("Chen Wu"), names(list()));
		// Removes Farah Khan's stored row, attendee 206 of event 101, so the next search can only
		// find her through the server.
		home.databaseHandler.deleteSyncRows("Attendee", "attendeeID", "101", new String[]{"206"});
		search.setQuery("Farah", false);
		idleUntil(() -> names(list()).equals(Arrays.asList("Farah Khan")));
	}

	@Test
	public void aGroupShowsItsMembers() throws Exception {
		home = openHome();
		// Groups are read from laid-out children, so only rows on screen count; all three fit,
		// each shown as name and member count.
		RecyclerView groups = (RecyclerView) open(21).getView().findViewById(R.id.rvGroup);
		idle();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < groups.getChildCount(); i++) {
			rows.add(((TextView) groups.getChildAt(i).findViewById(R.id.tv_group_name)).getText().toString());
		}
		assertEquals(Arrays.asList("Investors (2)", "Speakers (2)", "Startups (2)"), rows);
		// Tapping the second group, Speakers, opens its two members and puts the group name
		// without the count in the heading.
		groups.getChildAt(1).findViewById(R.id.tv_group_name).performClick();
		idleUntil(() -> current() instanceof GroupedAttendeeRecycleFragment && names(list()).size() == 2);
		assertEquals(Arrays.asList("Ben Ortiz", "Chen Wu"), names(list()));
		assertEquals("Speakers", ((TextView) home.findViewById(R.id.txt_topHeading)).getText().toString());
	}

	@Test
	public void matchmakingRanksBySharedInterests() throws Exception {
		home = openHome();
		open(12);
		((TabLayout) current().getView().findViewById(R.id.tab_layout)).getTabAt(2).select();
		idle();
		assertEquals(Arrays.asList("Dana Fox", "Ben Ortiz", "Chen Wu"), names(list()));
		assertEquals("66.67%", ((TextView) list().getChildAt(1).findViewById(R.id.tv_percentage)).getText().toString());
	}

	@Test
	public void aFilterNarrowsTheList() throws Exception {
		home = openHome();
		// Turning on grpmap_enabled in Settings makes menu 12 open AttendeeListFragment, which has
		// the filter, instead of AttendeeFragment.
		home.databaseHandler.ExecuteRequest("UPDATE Settings SET Value='TRUE' WHERE Name='grpmap_enabled'");
		assertEquals(AttendeeListFragment.class, open(12).getClass());
		assertEquals(Arrays.asList("Ann Lee", "Ben Ortiz", "Chen Wu", "Dana Fox", "Eli Grant", "Farah Khan"), names(list()));
		current().getView().findViewById(R.id.iv_filter).performClick();
		idle();
		View filter = current().getView();
		filter.findViewById(R.id.tv_group).performClick();
		ListView groups = (ListView) filter.findViewById(R.id.lv_group);
		// A null view at position 2 picks the third group; after done only its members Ben and
		// Chen remain and the filter state in util holds "1".
		groups.performItemClick(null, 2, 0);
		filter.findViewById(R.id.ll_done).performClick();
		idle();
		assertEquals(Arrays.asList("Ben Ortiz", "Chen Wu"), names(list()));
		assertEquals("1", home.util.filterGroupSave);
	}

	@Test
	public void aProfileOpensWithTheDetailsTheAttendeeShows() throws Exception {
		home = openHome();
		open(12);
		// Child 2 is Chen Wu; his profile shows name and email with the phone row hidden.
		list().getChildAt(2).performClick();
		idle();
		View profile = current().getView();
		assertEquals("Chen Wu", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("chen@example.com", ((TextView) profile.findViewById(R.id.tv_email)).getText().toString());
		assertEquals(View.GONE, profile.findViewById(R.id.tv_phone).getVisibility());
		home.onBackPressed();
		idle();
		// Child 0 is the signed-in attendee, whose tap opens the own profile instead of another
		// attendee's.
		list().getChildAt(0).performClick();
		idle();
		assertEquals(MyProfileFragment.class, current().getClass());
	}

	@Test
	public void withoutTheViewPrivilegeNoProfileOpens() throws Exception {
		home = openHome();
		// With every user privilege deleted, tapping a row leaves the attendee list on screen.
		home.databaseHandler.ExecuteRequest("DELETE FROM UserPrivilege");
		open(12);
		list().getChildAt(1).performClick();
		idle();
		assertEquals(AttendeeFragment.class, current().getClass());
	}

	@Test
	public void myTagsAreSaved() throws Exception {
		home = openHome();
		View profile = open(23).getView();
		assertEquals("AI, Fintech, Health", ((TextView) profile.findViewById(R.id.tv_tags)).getText().toString());
		profile.findViewById(R.id.tv_edit_tags).performClick();
		idle();
		ListView tags = (ListView) current().getView().findViewById(R.id.amazlv_taglist);
		// Fresh row views at positions 6 and 7 are tapped to toggle those tags, turning Health off
		// and Retail on; the right header button saves them.
		tags.getAdapter().getView(6, null, tags).performClick();
		tags.getAdapter().getView(7, null, tags).performClick();
		home.findViewById(R.id.tv_rightButton).performClick();
		idleUntil(() -> current() instanceof MyProfileFragment);
		assertEquals("AI, Fintech, Retail", ((TextView) current().getView().findViewById(R.id.tv_tags)).getText().toString());
		// Saving recomputes the matches: attendee 205 drops to 33.33 and 204 rises to 66.67.
		assertEquals("33.33", percentage("205"));
		assertEquals("66.67", percentage("204"));
	}

	/**
	 * The stored match percentage, as text without a percent sign, for an attendee against
	 * attendee 201 in event 101; null when no match row exists.
	 */
	String percentage(String attendeeID) {
		for (MatchingAttendees match : home.databaseHandler.getAllMatchingAttendee("101", "201")) {
			if (match.attendeeID.equals(attendeeID)) {
				return match.percentage;
			}
		}
		return null;
	}

	@Test
	public void theCsvHoldsTheListedAttendees() throws Exception {
		startWith("nic");
		home = openHome();
		open(12);
		List<String> listed = names(list());
		home.findViewById(R.id.btn_right).performClick();
		// The export is written under the app's CSV directory for event 101; the wait ends when
		// exactly one file is there and its names equal the listed ones.
		File dir = new File(home.util.getCSDirpath("", home) + "101/5");
		idleUntil(() -> dir.list() != null && dir.list().length == 1 && exported(dir.listFiles()[0]).equals(listed));

		// With grouping on, the export goes through a dialog; storage permission and an app
		// registered for text over content URIs let the app hand the file to a viewer.
		home.databaseHandler.ExecuteRequest("UPDATE Settings SET Value='TRUE' WHERE Name='grpmap_enabled'");
		shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The device has an app that shows text files.
		ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.View");
		IntentFilter text = new IntentFilter(Intent.ACTION_VIEW);
		text.addCategory(Intent.CATEGORY_DEFAULT);
		text.addDataScheme("content");
		text.addDataType("text/*");
		shadowOf(home.getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(home.getPackageManager()).addIntentFilterForActivity(viewer, text);
		open(12);
		List<String> filtered = names(list());
		// Waits for the reopened list's loading dialog to close, so the latest dialog read next is
		// the export dialog.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		home.findViewById(R.id.btn_right).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_upload)).getChildAt(0).performClick();
		idleUntil(() -> current() instanceof CSVDownloadScreenFragment && ((CSVDownloadScreenFragment) current()).file != null);
		File file = ((CSVDownloadScreenFragment) current()).file;
		assertEquals(filtered, exported(file));
		// The viewer reads the file through the app's file provider.
		Uri opened = shadowOf(home).getNextStartedActivity().getData();
		// The bytes read through the started activity's URI must equal the file's bytes.
		assertArrayEquals(Files.readAllBytes(file.toPath()), home.getContentResolver().openInputStream(opened).readAllBytes());
	}

	/** The names of a downloaded attendee export. */
	static List<String> exported(File csv) throws Exception {
		// Skips the header line and joins the first two comma-separated fields with a space; this
		// assumes names hold no commas and each line has at least two fields.
		List<String> lines = Files.readAllLines(csv.toPath());
		List<String> exported = new ArrayList<String>();
		for (String line : lines.subList(1, lines.size())) {
			exported.add(line.split(",")[0] + " " + line.split(",")[1]);
		}
		return exported;
	}

	@Test
	public void aBookmarkedAttendeeIsListedUntilUnbookmarked() throws Exception {
		home = openHome();
		open(12);
		// Position 1 is Ben Ortiz; findViewHolderForAdapterPosition only finds rows that are laid
		// out.
		RecyclerView.ViewHolder row = list().findViewHolderForAdapterPosition(1);
		row.itemView.findViewById(R.id.iv_bookmark).performClick();
		ListView bookmarks = (ListView) open(22).getView().findViewById(R.id.lv_me_list);
		assertEquals("Ben Ortiz", ((Attendee) bookmarks.getAdapter().getItem(0)).getFullName());
		assertEquals(1, bookmarks.getAdapter().getCount());
		// Unbookmarking through a fresh row view removes him from the adapter at once and from the
		// stored bookmarks for his entity.
		bookmarks.getAdapter().getView(0, null, bookmarks).findViewById(R.id.iv_bookmrk).performClick();
		assertEquals(0, bookmarks.getAdapter().getCount());
		assertEquals("", home.databaseHandler.getBookmarkByEntityID("101", "5", "201"));
	}

	// ---- My photos, profile images ----

	MyProfileImageViewFragment openPhotoEditor() throws Exception {
		// Opens the own profile, taps edit photos and casts the screen shown; any other screen
		// fails the cast.
		open(23).getView().findViewById(R.id.tv_edit_photos).performClick();
		idle();
		return (MyProfileImageViewFragment) current();
	}

	/**
	 * IDs of the photos stored for attendee 201 in event 101, in the order the database returns
	 * them, which the reorder test checks.
	 */
	List<String> storedPhotos() {
		List<String> ids = new ArrayList<String>();
		for (ProfileImage image : home.databaseHandler.getImagesForAttendeeByID("201", "101")) {
			ids.add(image.ID);
		}
		return ids;
	}

	@Test
	public void myPhotosLoadAndOpenFullScreen() throws Exception {
		home = openHome();
		LinearLayout photos = (LinearLayout) open(23).getView().findViewById(R.id.ll_photos);
		// The profile strip holds the two stored photos; tapping the second opens the pager at
		// item 1.
		assertEquals(2, photos.getChildCount());
		photos.getChildAt(1).performClick();
		idle();
		ViewPager pager = (ViewPager) current().getView().findViewById(R.id.view_pager);
		idleUntil(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void aNewPhotoUploadsAndShows() throws Exception {
		home = openHome();
		shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// Registers an app that answers ACTION_GET_CONTENT for images so the upload option has a
		// target, and writes an 8 by 8 PNG to return as the picked file.
		ResolveInfo gallery = new ResolveInfo();
		gallery.activityInfo = new ActivityInfo();
		gallery.activityInfo.packageName = "com.example.gallery";
		gallery.activityInfo.name = "Gallery";
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
		DynamicGridView grid = openPhotoEditor().dynamicGridView;
		// Two photos plus one extra cell make 3; tapping position 2, after the photos, opens the
		// upload dialog.
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.upld_lib).performClick();
		File png = new File(home.getCacheDir(), "new.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The picker's result is delivered between pause and resume, as when returning from
		// another app, so the screen handles it the way it would on a device.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		// The picked image adds a grid cell and a pager page at once; saving returns to the
		// profile with 3 stored and shown photos.
		assertEquals(4, grid.getAdapter().getCount());
		idle();
		assertEquals(4, ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter().getCount());
		home.findViewById(R.id.tv_rightButton).performClick();
		idleUntil(() -> current() instanceof MyProfileFragment);
		assertEquals(3, storedPhotos().size());
		assertEquals(3, ((LinearLayout) current().getView().findViewById(R.id.ll_photos)).getChildCount());
	}

	@Test
	public void reorderingIsSaved() throws Exception {
		home = openHome();
		DynamicGridView grid = openPhotoEditor().dynamicGridView;
		// A long press starts dragging the first cell; a move to the second cell's centre and a
		// release drop it there, so saving stores 502 before 501.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		View second = grid.getChildAt(1);
		float x = second.getLeft() + second.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		home.findViewById(R.id.tv_rightButton).performClick();
		idleUntil(() -> current() instanceof MyProfileFragment);
		assertEquals(Arrays.asList("502", "501"), storedPhotos());
	}

	@Test
	public void aFailedSaveKeepsTheDeletionQueued() throws Exception {
		home = openHome();
		DynamicGridView grid = openPhotoEditor().dynamicGridView;
		// Deleting the photo at position 1 queues its ID 502 in the static
		// UtilClass.pImageDeletedIds.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_delete).performClick();
		assertEquals(Arrays.asList("502"), UtilClass.pImageDeletedIds);
		// The API base is pointed at a port nothing listens on, so the save fails; the editor
		// stays open and 502 stays queued.
		UtilClass.API_BASE_URL = "http://127.0.0.1:1";
		home.findViewById(R.id.tv_rightButton).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(MyProfileImageViewFragment.class, current().getClass());
		assertEquals(Arrays.asList("502"), UtilClass.pImageDeletedIds);
		// The queued lists are static and outlive the test, so they are emptied here.
		UtilClass.pImageDeletedIds.clear();
		UtilClass.pImageDeletedPos.clear();
	}

	@Test
	public void theFullViewPagesThroughMyPhotos() throws Exception {
		home = openHome();
		View pager = openPhotoEditor().getView().findViewById(R.id.view_pager);
		// A down and an up at the same point 50 ms apart make a tap on the pager; running the
		// looper for a second lets its delayed handling show the options dialog.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ShadowDialog.getLatestDialog().findViewById(R.id.upld_view).performClick();
		idle();
		ViewPager full = (ViewPager) current().getView().findViewById(R.id.view_pager);
		LinearLayout dots = (LinearLayout) current().getView().findViewById(R.id.countlinear);
		assertEquals(2, full.getAdapter().getCount());
		full.setCurrentItem(1);
		idle();
		// The dot of the current page gets the selected drawable, checked through the resource it
		// was created from.
		assertEquals(R.drawable.selected, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
	}

	@Test
	public void anotherUsersPhotosShow() throws Exception {
		home = openHome();
		open(12);
		// Row 1's profile photo opens the other user's viewer, with two pages and one dot per
		// page.
		list().findViewHolderForAdapterPosition(1).itemView.performClick();
		idle();
		current().getView().findViewById(R.id.iv_photo).performClick();
		idle();
		assertEquals(UsersProfileImageViewFragment.class, current().getClass());
		assertEquals(2, ((ViewPager) current().getView().findViewById(R.id.view_pager)).getAdapter().getCount());
		assertEquals(2, ((LinearLayout) current().getView().findViewById(R.id.countlinear)).getChildCount());
		// The photo is fitted into the view and centred.
		ImageView photo = (ImageView) current().getView().findViewById(R.id.iv_zoom_image);
		// Waits for both the drawable and a laid-out width before measuring.
		idleUntil(() -> photo.getDrawable() != null && photo.getWidth() > 0);
		RectF shown = new RectF(0, 0, photo.getDrawable().getIntrinsicWidth(), photo.getDrawable().getIntrinsicHeight());
		// Mapping the drawable's bounds through the image matrix gives the rectangle shown; a fit
		// means the larger side ratio is 1 within 0.01 and the centre is within a pixel of the
		// view's.
		photo.getImageMatrix().mapRect(shown);
		assertEquals(1f, Math.max(shown.width() / photo.getWidth(), shown.height() / photo.getHeight()), 0.01f);
		assertEquals(photo.getWidth() / 2f, shown.centerX(), 1f);
		assertEquals(photo.getHeight() / 2f, shown.centerY(), 1f);
	}

	// ---- Need assistance and mark as safe ----

	void submit(String title, String details) {
		// Fills the short title and details of the current form and taps the header's right button
		// to send; it does not idle, so callers wait for the outcome.
		View form = current().getView();
		((EditText) form.findViewById(R.id.edit_shortTxt)).setText(title);
		((EditText) form.findViewById(R.id.edit_detailsTxt)).setText(details);
		home.findViewById(R.id.tv_rightButton).performClick();
	}

	/**
	 * The text of the adapter item at this position in the current screen's lv_attendees, such as
	 * "Myself - Safe".
	 */
	String row(int position) {
		ListView rows = (ListView) current().getView().findViewById(R.id.lv_attendees);
		return rows.getAdapter().getItem(position).toString();
	}

	@Test
	public void markingMyselfSafeReachesTheServerAndOpensTheFollowUp() throws Exception {
		home = openHome();
		open(24);
		assertEquals("I need assistance", ((TextView) home.findViewById(R.id.txt_topHeading)).getText().toString());
		// A title of one space is refused with a toast and nothing reaches the server.
		submit(" ", "All fine");
		idle();
		assertEquals("Please enter short title", ShadowToast.getTextOfLatestToast());
		assertEquals(0, api.list("safetyMessages").length());
		submit("Safe", "At exit B");
		// The finally block deletes the attendee's document in the Firestore collection whether or
		// not the checks pass, so the safe mark does not carry into later tests.
		try {
			idleUntil(() -> current() instanceof AttendeeMarkSafeFragment && row(0).equals("Myself - Safe"));
			assertEquals("201", api.list("safetyMessages").getJSONObject(0).optString("attendeeID"));
			// After sending, the mark-safe screen, menu 59, is shown with the own status first.
			assertEquals(59, home.CURRENT_MENU_INDEX);
		} finally {
			FirebaseFirestore.getInstance().collection(AttendeeMarkSafeFragment.ATTENDEE_COLLECTION).document("201").delete();
		}
	}

	@Test
	public void assistanceCanBeAskedForAnotherAttendee() throws Exception {
		home = openHome();
		open(24).getView().findViewById(R.id.ll_attendee_assistance).performClick();
		idle();
		ListView rows = (ListView) current().getView().findViewById(R.id.lv_attendees);
		// Position 1 is Ben Ortiz, attendee 202; the request is recorded for him rather than for
		// the signed-in attendee.
		rows.performItemClick(null, 1, 1);
		idle();
		assertEquals("Ben Ortiz", ((TextView) current().getView().findViewById(R.id.tv_attendeename)).getText().toString());
		submit("Hurt", "Ankle");
		try {
			idleUntil(() -> current() instanceof AttendeeMarkSafeFragment);
			assertEquals("202", api.list("safetyMessages").getJSONObject(0).optString("attendeeID"));
		} finally {
			FirebaseFirestore.getInstance().collection(AttendeeMarkSafeFragment.ATTENDEE_COLLECTION).document("202").delete();
		}
	}

	@Test
	public void anAdminsBroadcastReachesTheServerAndOpensTheFollowUp() throws Exception {
		home = openHome();
		TextView unsafe = (TextView) open(59).getView().findViewById(R.id.tv_broadcast_unsafe);
		// Six attendees have not responded; the broadcast sent from this entry lists all six as
		// Recipients.
		assertEquals("6 attendees have not responded", unsafe.getText().toString());
		unsafe.performClick();
		idle();
		assertEquals("Broadcast message", ((TextView) home.findViewById(R.id.txt_topHeading)).getText().toString());
		submit("Evacuate", "Use exit B");
		idleUntil(() -> api.list("broadcasts").length() == 1 && current() instanceof AttendeeMarkSafeFragment);
		assertEquals(6, api.list("broadcasts").getJSONObject(0).getJSONArray("Recipients").length());
	}

	@Test
	public void theServerRefusesABroadcastFromANonAdmin() throws Exception {
		home = openHome();
		open(59).getView().findViewById(R.id.tv_broadcast_safe).performClick();
		idle();
		// The first sync attendee's UserType is changed after the form is open, so the server
		// refuses the send: a toast shows, the form stays and no broadcast is recorded.
		api.data().getJSONObject("sync").getJSONArray("ATTENDEE").getJSONObject(0).put("UserType", "Attendee");
		submit("Evacuate", "Use exit B");
		idleUntil(() -> "Only the event's admins can broadcast".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(NeedAssistanceFragment.class, current().getClass());
		assertEquals(0, api.list("broadcasts").length());
	}
}
