/*
 * Opens the video wall, video library and live video screens of the home activity, then checks
 * what they list, show and start. Each screen is reached through a dynamic menu entry and fetched
 * with shown, which waits for the fragment with the given tag to be resumed. Likes and comments
 * are checked both on screen and in the fake API's sync data. Playback is checked through the
 * intent the activity starts and the bytes it can read from that intent. The tests that switch the
 * wall to list view set the static UtilClass.vWall back to GRID at the end.
 */
package ws.e2m.main.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.devbrackets.android.exomedia.ui.widget.EMVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.AppTestCase;
import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class VideoTest extends AppTestCase {

	MainHome_Activity home;

	/**
	 * Waits until the fragment with this tag is both added and resumed, so its view exists and is
	 * set up before the caller reads it.
	 */
	Fragment shown(String tag) throws Exception {
		idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& home.getSupportFragmentManager().findFragmentByTag(tag).isResumed());
		return home.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * Opens the home screen and then menu entry 17, which shows the video wall.
	 */
	View openWall() throws Exception {
		home = openHome();
		home.onOptionsItemSelectedForDynamicMenu(17, false);
		return shown("VideoWallGrid_Fragment").getView();
	}

	@Test
	public void wallListsVideosBySection() throws Exception {
		View wall = openWall();
		GridView grid = (GridView) wall.findViewById(R.id.grid);
		ListView list = (ListView) wall.findViewById(R.id.list);
		assertEquals("All", text(wall, R.id.tv_section_title));
		// In the All section, the list view holds three videos.
		assertEquals(3, list.getCount());
		// The grid mixes section headers with videos: position 0 is the All header and position 3
		// is the keynote video.
		assertEquals("All", text(grid.getAdapter().getView(0, null, grid), R.id.imgheader));
		assertEquals("Opening keynote", text(grid.getAdapter().getView(3, null, grid), R.id.txt_vw_title));
		// The filter button opens a dialog listing the sections. Choice 1, Expo floor, narrows the
		// wall to that section's two videos.
		wall.findViewById(R.id.btn_filter1).performClick();
		ListView choices = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
		assertEquals(3, choices.getCount());
		assertEquals("Expo floor", text(choices.getAdapter().getView(1, null, choices), android.R.id.text1));
		choices.performItemClick(null, 1, 1);
		ListView shownList = (ListView) wall.findViewById(R.id.list);
		assertEquals("Expo floor", text(wall, R.id.tv_section_title));
		assertEquals(2, shownList.getCount());
		assertEquals("Expo floor", text(shownList.getAdapter().getView(0, null, shownList), R.id.tv_category));
	}

	@Test
	public void theNoCommentsLineGoesWhenAVideosFirstCommentShows() throws Exception {
		View wall = openWall();
		// Switches the wall from grid to list so that rows can be tapped by position.
		wall.findViewById(R.id.iv_change_list).performClick();
		ListView list = (ListView) wall.findViewById(R.id.list);
		// the expo floor tour, which has no comments
		list.getAdapter().getView(1, null, list).performClick();
		View dialog = shown("CommentVideoDialog_Fragment").getView();
		// The no-comments line must show first, so its going away after the send is a real change.
		idleUntil(() -> dialog.findViewById(R.id.ll_no_result).getVisibility() == View.VISIBLE);
		((EditText) dialog.findViewById(R.id.ed_add_comments)).setText("Busy floor");
		dialog.findViewById(R.id.btn_send).performClick();
		idleUntil(() -> ((LinearLayout) dialog.findViewById(R.id.ll_comments)).getChildCount() == 1);
		assertEquals(View.GONE, dialog.findViewById(R.id.ll_no_result).getVisibility());
		// Resets the static UtilClass.vWall to GRID so that state left by the list view does not
		// reach later tests that expect the grid.
		UtilClass.vWall = "GRID";
	}

	@Test
	public void commentAndLikeAreStoredAndTheLikeTakenBack() throws Exception {
		View wall = openWall();
		wall.findViewById(R.id.iv_change_list).performClick();
		ListView list = (ListView) wall.findViewById(R.id.list);
		list.getAdapter().getView(0, null, list).performClick();
		View dialog = shown("CommentVideoDialog_Fragment").getView();
		LinearLayout comments = (LinearLayout) dialog.findViewById(R.id.ll_comments);
		idleUntil(() -> comments.getChildCount() == 1);
		// The first video starts with one comment and one like from another user.
		assertEquals("1 Others like this.", text(dialog, R.id.tv_count_comment));
		dialog.findViewById(R.id.iv_like).performClick();
		// Liking adds 201 after the existing 202 in the video's LikedUsers on the fake server, and
		// liking again removes it.
		idleUntil(() -> "You and 1 Others like this.".equals(text(dialog, R.id.tv_count_comment)));
		// VIDEOWALL in the fake API's sync data holds the videos, and its last entry is the one
		// whose likes change.
		JSONArray videos = api.data().getJSONObject("sync").getJSONArray("VIDEOWALL");
		assertEquals("202|201", videos.getJSONObject(videos.length() - 1).getString("LikedUsers"));
		dialog.findViewById(R.id.iv_like).performClick();
		idleUntil(() -> "1 Others like this.".equals(text(dialog, R.id.tv_count_comment)));
		assertEquals("202", videos.getJSONObject(videos.length() - 1).getString("LikedUsers"));
		((EditText) dialog.findViewById(R.id.ed_add_comments)).setText("Great opening");
		dialog.findViewById(R.id.btn_send).performClick();
		idleUntil(() -> comments.getChildCount() == 2);
		assertEquals("Great opening", text(comments.getChildAt(1), R.id.tv_description));
		// The new comment is the second entry in VIDEOWALL_COMMENTS, after the one that was
		// already there.
		assertEquals("Great opening", api.data().getJSONObject("sync").getJSONArray("VIDEOWALL_COMMENTS").getJSONObject(1).getString("Comment"));
		UtilClass.vWall = "GRID";
	}

	@Test
	public void gridDownloadsAndPlaysAVideo() throws Exception {
		View wall = openWall();
		GridView grid = (GridView) wall.findViewById(R.id.grid);
		// Tapping the keynote's cell first makes the app ask for a permission. The player starts
		// only after that permission is granted.
		grid.getAdapter().getView(3, null, grid).performClick();
		// The app asks for a permission its manifest declares, and the user allows it.
		ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
		// The permission dialog's intent is taken off the started-activity queue, so the next
		// intent read is the player's.
		shadowOf(home).getNextStartedActivity(); // the system's permission dialog
		// Every permission asked for must be declared in the app's manifest.
		assertTrue(Arrays.asList(home.getPackageManager().getPackageInfo("ws.e2m.main", PackageManager.GET_PERMISSIONS)
				.requestedPermissions).containsAll(Arrays.asList(asked.requestedPermissions)));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
		// The grant is recorded on the application, and the result is then handed to the activity
		// directly.
		home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		// A player reads the downloaded file through the app's file provider.
		assertTrue(play.getData().getPath().endsWith("Video101_1/Opening keynote.mp4"));
		// The played file must match the fixture byte for byte, so it was written whole and can be
		// read through the content resolver.
		assertArrayEquals(Files.readAllBytes(new File("stubs/eventapi/files/videos/keynote.mp4").toPath()),
				home.getContentResolver().openInputStream(play.getData()).readAllBytes());
	}

	@Test
	public void anEmptyWallShowsNoResultAndNoFilter() throws Exception {
		home = openHome();
		// Clears the local VideoWall table before the wall opens, so the wall renders from no
		// rows.
		home.databaseHandler.ExecuteRequest("DELETE FROM VideoWall");
		home.onOptionsItemSelectedForDynamicMenu(17, false);
		View wall = shown("VideoWallGrid_Fragment").getView();
		assertEquals(View.VISIBLE, wall.findViewById(R.id.ll_no_result).getVisibility());
		assertEquals(View.GONE, wall.findViewById(R.id.swipe_container).getVisibility());
		wall.findViewById(R.id.btn_filter1).performClick();
		// With no videos there are no sections, so the filter shows a toast instead of a dialog.
		assertEquals(home.getString(R.string.no_cat_record), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void libraryListsByCategoryAndOpensAVideo() throws Exception {
		home = openHome();
		home.onOptionsItemSelectedForDynamicMenu(37, false);
		ListView list = (ListView) shown("VideoLibrary_Fragment").getView().findViewById(R.id.lv_me_list);
		assertEquals(3, list.getCount());
		// Categories come first, each labelled with its video count. A video with no category
		// stands as its own row.
		assertEquals("Interviews (1)", text(list.getAdapter().getView(0, null, list), R.id.tv_name));
		assertEquals("Sessions (2)", text(list.getAdapter().getView(1, null, list), R.id.tv_name));
		assertEquals("Welcome message", text(list.getAdapter().getView(2, null, list), R.id.tv_name));
		list.performItemClick(null, 1, 1);
		View category = shown("video_Category_Fragment").getView();
		// The category's name becomes the activity's header title.
		assertEquals("Sessions", text(home.findViewById(R.id.include_header), R.id.txt_topHeading));
		ListView videos = (ListView) category.findViewById(R.id.lv_maps_list);
		assertEquals("Day 1 recap", text(videos.getAdapter().getView(0, null, videos), R.id.tv_name));
		videos.performItemClick(null, 0, 0);
		idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals("video/*", play.getType());
		assertTrue(play.getData().getPath().endsWith("101_11/day1.mp4"));
		assertTrue(home.getContentResolver().openInputStream(play.getData()).readAllBytes().length > 0);
	}

	@Test
	public void liveVideoStartsOnTheEventsStream() throws Exception {
		home = openHome();
		home.onOptionsItemSelectedForDynamicMenu(51, false);
		View live = shown("LiveVideo_Fragment").getView();
		// EMVideoView keeps its source in the private field videoUri. The test reads it by
		// reflection to check which stream the fragment set.
		Field uri = EMVideoView.class.getDeclaredField("videoUri");
		uri.setAccessible(true);
		assertEquals(Uri.parse("https://live.demo-expo.example/stream/main.m3u8"), uri.get(live.findViewById(R.id.video_view)));
		// The live video screen hides the activity's header.
		assertEquals(View.GONE, home.include_header.getVisibility());
	}
}
