/*
 * Tests the social wall that menu id 10 opens: a post with a photo, a comment with a photo that is
 * then edited, likes recorded and taken back, tag search, and the like and comment privileges.
 * shown finds a fragment by tag and waits only until its view exists. openWall waits both for the
 * two posts and for the stored wall revision of event 101 and user 201 to leave "0". serverPost
 * scans the stub api's forum list by ID, and attachPhoto answers the picker with a 30×20 PNG and
 * checks that the preview shows.
 */
package ws.e2m.main.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.AppTestCase;
import ws.e2m.main.R;
import ws.e2m.main.models.Forum;
import ws.e2m.main.screens.MainHome_Activity;

/** The social wall, drawn as the README's start draws screens (native graphics). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialWallTest extends AppTestCase {

	MainHome_Activity home;

	Fragment shown(String tag) throws Exception {
		idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& home.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return home.getSupportFragmentManager().findFragmentByTag(tag);
	}

	ListView openWall() throws Exception {
		home = openHome();
		home.onOptionsItemSelectedForDynamicMenu(10, false);
		ListView list = (ListView) shown("SocialWall_Fragment").getView().findViewById(R.id.lv_forum);
		// The row count alone could be met before the sync has stored its revision, so both
		// conditions are waited on.
		idleUntil(() -> list.getCount() == 2 && !"0".equals(home.databaseHandler.getSocialWallRevision("101", "201")));
		return list;
	}

	View row(ListView list, int position) {
		// Each call builds a new row view from the adapter's current data, with no view to reuse.
		return list.getAdapter().getView(position, null, list);
	}

	JSONObject serverPost(String id) throws Exception {
		// Returns null when no server post has that ID.
		for (int i = 0; i < api.list("forum").length(); i++) {
			if (api.list("forum").getJSONObject(i).getString("ID").equals(id)) {
				return api.list("forum").getJSONObject(i);
			}
		}
		return null;
	}

	/** The post (or comment) screen with a photo picked from the gallery. */
	Fragment attachPhoto() throws Exception {
		Fragment post = shown("postForumComment_Fragment");
		File png = new File(home.getCacheDir(), "pick.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		post.getView().findViewById(R.id.btn_attach).performClick();
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		assertEquals("the preview", View.VISIBLE, post.getView().findViewById(R.id.iv_attach_preview).getVisibility());
		return post;
	}

	@Test
	public void postWithPhotoAppearsOnTheWall() throws Exception {
		ListView list = openWall();
		assertEquals("The #keynote starts at 9 in Hall A", ((TextView) row(list, 0).findViewById(R.id.tv_topic)).getText().toString());
		home.findViewById(R.id.btn_right3).performClick();
		Fragment post = attachPhoto();
		((EditText) post.getView().findViewById(R.id.ed_post)).setText("Our #booth is open");
		post.getView().findViewById(R.id.btn_post).performClick();
		ListView wall = (ListView) shown("SocialWall_Fragment").getView().findViewById(R.id.lv_forum);
		idleUntil(() -> wall.getCount() == 3);
		assertEquals("Our #booth is open", ((TextView) row(wall, 0).findViewById(R.id.tv_topic)).getText().toString());
		// Found locally by its tag: description holds the uploaded file's path and thumbWidth the
		// picked width.
		Forum stored = home.databaseHandler.getAllForum("101", null, false, "#booth").get(0);
		assertEquals("uploads/forum_5.jpg", stored.description);
		assertEquals("30", stored.thumbWidth);
		assertEquals(View.VISIBLE, row(wall, 0).findViewById(R.id.iv_des_image).getVisibility());
		// The new post gets server ID 5 and the current user, 201, as its owner.
		assertEquals("201", serverPost("5").getString("OwnerID"));
		row(wall, 0).findViewById(R.id.ll_des_img).performClick();
		// The image screen's content description is the host URL joined to the stored path.
		assertEquals(api.url() + "/uploads/forum_5.jpg",
				shown("mforumImageFragment").getView().findViewById(R.id.iv_forum_image).getContentDescription());
	}

	@Test
	public void commentWithPhotoIsAddedAndEdited() throws Exception {
		ListView list = openWall();
		// A row's comment control opens the same post screen used for new posts.
		row(list, 1).findViewById(R.id.ll_docomment).performClick();
		Fragment post = attachPhoto();
		((EditText) post.getView().findViewById(R.id.ed_post)).setText("See you there");
		post.getView().findViewById(R.id.btn_post).performClick();
		ListView wall = (ListView) shown("SocialWall_Fragment").getView().findViewById(R.id.lv_forum);
		// The count text changes once the comment is stored.
		idleUntil(() -> "2 Comments".equals(((TextView) row(wall, 1).findViewById(R.id.tv_comment)).getText().toString()));
		row(wall, 1).findViewById(R.id.tv_comment).performClick();
		LinearLayout comments = (LinearLayout) shown("ForumDetails_Fragment").getView().findViewById(R.id.ll_comments);
		assertEquals(2, comments.getChildCount());
		assertEquals("See you there", ((TextView) comments.getChildAt(1).findViewById(R.id.tv_description)).getText().toString());
		ImageView photo = (ImageView) comments.getChildAt(1).findViewById(R.id.iv_des_image);
		idleUntil(() -> photo.getVisibility() == View.VISIBLE && photo.getDrawable() != null);
		// The first comment has no photo, so its image view is gone.
		assertEquals(View.GONE, comments.getChildAt(0).findViewById(R.id.iv_des_image).getVisibility());
		comments.getChildAt(0).findViewById(R.id.tv_edit).performClick();
		// Fetched again by tag, so the edit is made in the details screen that is currently shown.
		View details = home.getSupportFragmentManager().findFragmentByTag("ForumDetails_Fragment").getView();
		((EditText) details.findViewById(R.id.ed_comment)).setText("Glad to be here, #DemoExpo");
		details.findViewById(R.id.btn_update).performClick();
		idleUntil(() -> "Glad to be here, #DemoExpo".equals(((TextView) ((LinearLayout) details.findViewById(R.id.ll_comments))
				.getChildAt(0).findViewById(R.id.tv_description)).getText().toString()));
		// The edit reaches the server's record with ID 2.
		assertEquals("Glad to be here, #DemoExpo", serverPost("2").getString("Comment"));
		// a comment the server no longer has: its answer's message is shown
		api.list("forum").remove(1);
		((LinearLayout) details.findViewById(R.id.ll_comments)).getChildAt(0).findViewById(R.id.tv_edit).performClick();
		details.findViewById(R.id.btn_update).performClick();
		idleUntil(() -> "The post no longer exists".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void likeIsRecordedAndTakenBack() throws Exception {
		ListView list = openWall();
		View keynote = row(list, 0);
		// With no likes the like line is hidden.
		assertEquals(View.GONE, keynote.findViewById(R.id.tv_like).getVisibility());
		keynote.findViewById(R.id.ll_dolike).performClick();
		TextView likes = (TextView) keynote.findViewById(R.id.tv_like);
		// The count updates on the click itself, before the server has answered.
		assertEquals("1 Like", likes.getText().toString());
		// The server records the like first, then the local row.
		idleUntil(() -> "201".equals(serverPost("3").getString("LikeBy")));
		idleUntil(() -> "201".equals(home.databaseHandler.getAllForum("101", "3", false, null).get(0).likeBy));
		keynote.findViewById(R.id.ll_dolike).performClick();
		// A second click takes the like back: the server count returns to "0" and the line hides
		// again.
		idleUntil(() -> "0".equals(serverPost("3").getString("Likes")));
		idleUntil(() -> likes.getVisibility() == View.GONE);
		ContentValues chen = new ContentValues();
		chen.put("eventID", "101");
		chen.put("attendeeID", "203");
		chen.put("firstName", "Chen");
		chen.put("lastName", "Wu");
		// The attendee row lets the liker's id resolve to a full name in the likers dialog.
		home.databaseHandler.getWritableDatabase().insert("Attendee", null, chen);
		View welcome = row(list, 1);
		assertEquals("1 Like", ((TextView) welcome.findViewById(R.id.tv_like)).getText().toString());
		welcome.findViewById(R.id.tv_like).performClick();
		ListView likers = (ListView) shown("likeDialog_Fragment").getView().findViewById(R.id.lv_likes);
		assertEquals("Chen Wu", likers.getAdapter().getItem(0));
	}

	@Test
	public void tagSearchFindsPosts() throws Exception {
		ListView list = openWall();
		TextView topic = (TextView) row(list, 0).findViewById(R.id.tv_topic);
		// Only the hashtag in the topic is clickable.
		ClickableSpan[] spans = ((Spanned) topic.getText()).getSpans(0, topic.length(), ClickableSpan.class);
		assertEquals(1, spans.length);
		// The span is clicked directly, since a click on the view would not give its position.
		spans[0].onClick(topic);
		ListView found = (ListView) shown("ForumTagSearch_Fragment").getView().findViewById(R.id.lv_forum);
		idleUntil(() -> found.getCount() == 1);
		assertEquals("#keynote", ((TextView) home.findViewById(R.id.txt_topHeading)).getText().toString());
		// Tag search shows the tag as the heading and hides the new-post button.
		assertEquals(View.GONE, home.findViewById(R.id.btn_right3).getVisibility());
	}

	@Test
	public void likeAndCommentNeedTheirPrivileges() throws Exception {
		ListView list = openWall();
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_dolike).getVisibility());
		home.databaseHandler.ExecuteRequest("DELETE FROM AppPrivilege");
		// Rows built after the privileges are deleted hide both the like and the comment controls.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll_dolike).getVisibility());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll_docomment).getVisibility());
		home.findViewById(R.id.btn_right3).performClick();
		shown("postForumComment_Fragment").getView().findViewById(R.id.btn_post).performClick();
		// The post screen still opens without privileges, and an empty post gets the comment
		// toast.
		assertEquals(home.getString(R.string.pls_enter_comment), ShadowToast.getTextOfLatestToast());
	}
}
