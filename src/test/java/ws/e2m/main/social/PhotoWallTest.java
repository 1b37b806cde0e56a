/*
 * Tests the photo wall that menu id 11 opens: a picked picture run through a filter and a template
 * and then uploaded, the comment dialog's likes and comments, the dialog with no comments, and a
 * photo with no like privilege. shown finds a fragment by tag and waits until it is resumed, not
 * merely added. openWall opens a fresh home and returns the wall's grid, so each test starts from
 * its own activity. Uploads and comments are checked in the stub api's sync data, and likes and
 * photos in the local database.
 */
package ws.e2m.main.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.AppTestCase;
import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * Native graphics give real bitmap pixels, which the upload test reads back.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoWallTest extends AppTestCase {

	MainHome_Activity home;

	Fragment shown(String tag) throws Exception {
		idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& home.getSupportFragmentManager().findFragmentByTag(tag).isResumed());
		return home.getSupportFragmentManager().findFragmentByTag(tag);
	}

	GridView openWall() throws Exception {
		home = openHome();
		home.onOptionsItemSelectedForDynamicMenu(11, false);
		return (GridView) shown("PhotoWall_Fragment").getView().findViewById(R.id.gv_photos);
	}

	@Test
	public void filterAndTemplateMakeTheUploadedPicture() throws Exception {
		openWall();
		File png = new File(home.getCacheDir(), "pick.png");
		FileOutputStream out = new FileOutputStream(png);
		// A solid blue 60×40 PNG in the cache directory acts as the gallery pick.
		Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		home.findViewById(R.id.btn_right3).performClick();
		// The picker started by btn_right3 is answered with RESULT_OK and the file's URI.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		View filter = shown("Fragment_ImageFilter").getView();
		LinearLayout filters = (LinearLayout) filter.findViewById(R.id.lay_filter);
		// The six filter thumbnails are added later, so the test waits before picking the one
		// tagged "3".
		idleUntil(() -> filters.getChildCount() == 6);
		filters.findViewWithTag("3").performClick();
		filter.findViewById(R.id.tv_next).performClick();
		View template = shown("Fragment_ImageTemplate(2)").getView();
		template.findViewById(R.id.filter_1).performClick();
		template.findViewById(R.id.tv_next).performClick();
		shown("PhotoWall_Fragment");
		JSONArray photos = api.data().getJSONObject("sync").getJSONArray("PHOTOWALL");
		// The upload is taken to be the last PHOTOWALL entry in the stub data.
		JSONObject uploaded = photos.getJSONObject(photos.length() - 1);
		assertEquals("201", uploaded.getString("UserID"));
		Bitmap sent = BitmapFactory.decodeStream(new URL(api.url() + "/" + uploaded.getString("FilePath")).openStream());
		// The picked width of 60 is kept through the filter and the template.
		assertEquals(60, sent.getWidth());
		// (30,20) is the centre of the 60×40 picture: the blue source is yellow there after the
		// filter.
		assertEquals(Color.YELLOW, sent.getPixel(30, 20));
		// A pixel 3 px in from the left edge is reddish, so the template's frame is drawn over the
		// border.
		int frame = sent.getPixel(3, 20);
		assertTrue(Color.red(frame) > 200 && Color.blue(frame) < 100);
	}

	@Test
	public void commentsAndLikesOfAPhotoShow() throws Exception {
		GridView grid = openWall();
		idleUntil(() -> grid.getCount() == 1);
		// The stored filepath is a URL that decodes to a bitmap.
		assertTrue(BitmapFactory.decodeStream(new URL(home.databaseHandler.getAllPhotoG("101", "1", null, null).get(0).filepath).openStream()) != null);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		View dialog = shown("CommentDialog_Fragment").getView();
		TextView count = (TextView) dialog.findViewById(R.id.tv_count_comment);
		// The count before the user likes: two other users.
		assertEquals("2 Others liked this.", count.getText().toString());
		LinearLayout comments = (LinearLayout) dialog.findViewById(R.id.ll_comments);
		assertEquals("Great shot!", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_description)).getText().toString());
		dialog.findViewById(R.id.iv_like).performClick();
		idleUntil(() -> "You and 2 Others liked this.".equals(count.getText().toString()));
		// The user's id is appended last, joined with '|'.
		assertEquals("202|203|201", home.databaseHandler.getAllPhotoG("101", "1", null, null).get(0).likedUsers);
		((EditText) dialog.findViewById(R.id.ed_add_comments)).setText("Love it");
		dialog.findViewById(R.id.btn_send).performClick();
		idleUntil(() -> comments.getChildCount() == 2);
		assertEquals("Love it", ((TextView) comments.getChildAt(1).findViewById(R.id.tv_description)).getText().toString());
		// Index 1, since the stub data already holds one comment at index 0.
		assertEquals("Love it", api.data().getJSONObject("sync").getJSONArray("PHOTOWALL_COMMENTS").getJSONObject(1).getString("Comment"));
		// the commenter's avatar is loaded from its address as stored
		assertEquals(api.url() + "/profileimages/501.png", home.databaseHandler.getAttendeeByID("101", "201").attendeeImage);
		dialog.findViewById(R.id.btn_send).performClick();
		// The box is cleared after sending, so a second send has no text and shows the toast.
		assertEquals(home.getString(R.string.pls_enter_comment), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theNoCommentsLineGoesWhenAPhotosFirstCommentShows() throws Exception {
		GridView grid = openWall();
		// Both the stub server's and the local comments are cleared, so the dialog opens with
		// none.
		api.data().getJSONObject("sync").put("PHOTOWALL_COMMENTS", new JSONArray());
		home.databaseHandler.ExecuteRequest("DELETE FROM PhotoWall_Comment");
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		View dialog = shown("CommentDialog_Fragment").getView();
		idleUntil(() -> dialog.findViewById(R.id.ll_no_result).getVisibility() == View.VISIBLE);
		((EditText) dialog.findViewById(R.id.ed_add_comments)).setText("Love it");
		dialog.findViewById(R.id.btn_send).performClick();
		idleUntil(() -> ((LinearLayout) dialog.findViewById(R.id.ll_comments)).getChildCount() == 1);
		assertEquals(View.GONE, dialog.findViewById(R.id.ll_no_result).getVisibility());
	}

	@Test
	public void withoutTheLikePrivilegeAnUnlikedPhotoShowsNoLikeLine() throws Exception {
		GridView grid = openWall();
		home.databaseHandler.ExecuteRequest("DELETE FROM AppPrivilege");
		// Resets the photo's like data, so with no privilege it has no likes either.
		home.databaseHandler.updatePhotoLike("101", "1", "0", "");
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		View dialog = shown("CommentDialog_Fragment").getView();
		assertEquals(View.GONE, dialog.findViewById(R.id.iv_like).getVisibility());
		// No like line: the count text is empty.
		assertEquals("", ((TextView) dialog.findViewById(R.id.tv_count_comment)).getText().toString());
	}
}
