/*
 * Drives the event's messaging screens under Robolectric: attendee chat, group posts with gallery
 * or camera pictures, chat channels with starred messages, post name and permission checks, and
 * how the sync parser treats posts and deleted messages. Most tests open a screen through the home
 * activity's dynamic menu, act on its views, wait with idleUntil for asynchronous results, and
 * then check both the UI and the records api.find returns. startPost and pickImage hold the shared
 * steps of choosing people, naming a post and choosing a picture, which several tests reuse. idle
 * gives background work a fixed window where a test can only check that nothing changed.
 */
package ws.e2m.main.messages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;


import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.R;
import ws.e2m.main.parser.GenericParser;
import ws.e2m.main.screens.ImageEditActivity;
import ws.e2m.main.screens.fragments.CreateNodeFragment;
import ws.e2m.main.screens.fragments.MessageDetail_Fragment;
import ws.e2m.main.screens.fragments.Message_Attendee_Fragment;
import ws.e2m.main.screens.fragments.NodeDetailsForEdits;
import ws.e2m.main.screens.fragments.SelectPersonGroupFragment;
import ws.e2m.main.screens.fragments.StarredMsgFragment;
import ws.e2m.main.screens.fragments.TwilioMessageFragment;
import ws.e2m.main.socialqa.ScreensTestCase;

public class MessagesTest extends ScreensTestCase {

	@Test
	public void sendAMessageToAnAttendeeAndReadTheConversation() throws Exception {
		// Menu entry 9 leads to the attendee list that the next line expects.
		home.onOptionsItemSelectedForDynamicMenu(9, false);
		View list = screen(Message_Attendee_Fragment.class);
		assertFalse("the search field's underline is tinted, not a filled bar",
				list.findViewById(R.id.edtxt_search).getBackground() instanceof android.graphics.drawable.ColorDrawable);
		// Ann Lee, whose messages go out as SenderID 201 below, is not offered in her own attendee
		// list.
		assertNull(row(list, R.id.rv_attendes_list, "Ann Lee"));
		// Online status arrives asynchronously, so the test polls until Ben's indicator shows;
		// Chen Wu's stays GONE, so the indicator is set per attendee.
		idleUntil(() -> row(list, R.id.rv_attendes_list, "Ben Ortiz").findViewById(R.id.onlineStatus).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row(list, R.id.rv_attendes_list, "Chen Wu").findViewById(R.id.onlineStatus).getVisibility());
		clickRow(list, R.id.rv_attendes_list, "Ben Ortiz");
		View chat = screen(MessageDetail_Fragment.class);
		// The earlier message between the two is loaded first, so the new one joins an existing
		// conversation.
		idleUntil(() -> row(chat, R.id.rv_messages, "Hi Ann, see you at the keynote?") != null);
		((EditText) chat.findViewById(R.id.et_message)).setText("Yes, front row!");
		chat.findViewById(R.id.tv_send).performClick();
		idleUntil(() -> row(chat, R.id.rv_messages, "Yes, front row!") != null);
		// The stored record carries sender 201 and receiver 202, the IDs behind the chat opened
		// from Ben's row.
		JSONObject sent = api.find("messages", "Name", "Yes, front row!");
		assertEquals("201", sent.getString("SenderID"));
		assertEquals("202", sent.getString("ReceiverID"));
		// After the send the input box is emptied.
		assertEquals("", text(chat, R.id.et_message));
	}

	@Test
	public void anAttendeeWhoTakesNoMessagesCannotBePicked() throws Exception {
		// Attendee 203 (Chen Wu, the third member in the group test) is flagged directly in the
		// local database before the list is built.
		home.databaseHandler.getWritableDatabase().execSQL("UPDATE Attendee SET isMessageDisabled='true' WHERE attendeeID='203'");
		home.onOptionsItemSelectedForDynamicMenu(9, false);
		clickRow(screen(Message_Attendee_Fragment.class), R.id.rv_attendes_list, "Chen Wu");
		// There is no change to wait for, so idle gives the click a fixed window; the attendee
		// list still being shown means no chat opened.
		idle();
		assertNotNull(view(Message_Attendee_Fragment.class));
	}

	@Test
	public void createAPostWithAnImageForAGroupAndEditIt() throws Exception {
		View create = startPost("Robotics fans", "Ben Ortiz", "Chen Wu");
		pickImage(create);
		// The right-hand header button submits the create screen.
		home.findViewById(R.id.tv_rightButton).performClick();
		View chat = screen(TwilioMessageFragment.class);
		idleUntil(() -> "Robotics fans".equals(text(chat, R.id.tv_node_name)));
		JSONObject node = api.find("nodes", "Name", "Robotics fans");
		// Members are stored as one comma-joined ID string: 201 first, then 202 and 203 for the
		// two people picked.
		assertEquals("201,202,203", node.getString("UserID"));
		// The chosen picture was uploaded and the node points at it under /NodeImages/.
		assertTrue(node.getString("ImageURL").contains("/NodeImages/"));

		// Node info, then the name edit, reopens CreateNodeFragment filled with the current name.
		chat.findViewById(R.id.ll_node_info).performClick();
		View details = screen(NodeDetailsForEdits.class);
		click(details, R.id.editGroupName);
		View edit = screen(CreateNodeFragment.class);
		assertEquals("Robotics fans", text(edit, R.id.et_name));
		((EditText) edit.findViewById(R.id.et_name)).setText("Robot builders");
		home.findViewById(R.id.tv_rightButton).performClick();
		idleUntil(() -> view(TwilioMessageFragment.class) != null
				&& "Robot builders".equals(text(view(TwilioMessageFragment.class), R.id.tv_node_name)));
		// The rename changes the same node, found by its ID, rather than adding a new one.
		assertEquals("Robot builders", api.find("nodes", "ID", node.getString("ID")).getString("Name"));
		// Only one back stack entry remains, so the details and edit screens do not pile up on top
		// of the chat.
		assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void aPostTakesItsPictureWithTheCamera() throws Exception {
		View create = startPost("Photo walk", "Ben Ortiz");
		// The avatar opens the picture source dialog, and upld_take chooses the camera.
		create.findViewById(R.id.iv_avatarimage).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.upld_take).performClick();
		ShadowActivity shadow = shadowOf(home);
		// The camera is started for a result, so its intent comes from the started-for-result
		// queue.
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		// The camera, another app, can only be given a content: address to write the picture to.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", output.getScheme());
		// Writes a 300x200 JPEG through the resolver into that content URI, as the camera app
		// would.
		OutputStream out = home.getContentResolver().openOutputStream(output);
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// An OK result with an empty intent is enough: the app reads the picture from the URI it
		// supplied and then starts another activity with data set.
		shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertNotNull(shadow.getNextStartedActivityForResult().intent.getData());
	}

	@Test
	public void aChatChannelCarriesAMessageAndAStarredOneIsListed() throws Exception {
		startPost("Coffee run", "Ben Ortiz");
		home.findViewById(R.id.tv_rightButton).performClick();
		View chat = screen(TwilioMessageFragment.class);
		// A new channel has no messages yet, so the empty-list text shows once the channel is
		// ready.
		idleUntil(() -> chat.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE);
		((EditText) chat.findViewById(R.id.et_message)).setText("Anyone for coffee?");
		chat.findViewById(R.id.tv_send).performClick();
		idleUntil(() -> row(chat, R.id.rv_messages, "Anyone for coffee?") != null);
		row(chat, R.id.rv_messages, "Anyone for coffee?").findViewById(R.id.iv_star).performClick();

		// Entry 25 opens the starred list, which must now hold the starred text.
		home.onOptionsItemSelectedForDynamicMenu(25, false);
		View starred = screen(StarredMsgFragment.class);
		assertNotNull(row(starred, R.id.rv_people, "Anyone for coffee?"));
		// Clicking the starred row by its sender's name reopens the channel with the message in
		// it.
		clickRow(starred, R.id.rv_people, "Ann Lee");
		idleUntil(() -> view(TwilioMessageFragment.class) != null
				&& row(view(TwilioMessageFragment.class), R.id.rv_messages, "Anyone for coffee?") != null);
	}

	@Test
	public void aPostNeedsAGoodNameAndAnEventThatAllowsGroups() throws Exception {
		// An empty name is refused before any request, so the toast is there without waiting.
		View create = startPost("", "Ben Ortiz");
		home.findViewById(R.id.tv_rightButton).performClick();
		assertEquals("Please enter group name", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.et_name)).setText("A~_~B");
		home.findViewById(R.id.tv_rightButton).performClick();
		assertEquals("Group name contains invalid character", ShadowToast.getTextOfLatestToast());

		// Group creation is turned off only in api's node settings for event 101, so the refusal
		// comes after a request, hence the wait, and no node is stored.
		api.find("nodeSettings", "EventID", "101").put("IsAllowGroupCreation", "false");
		((EditText) create.findViewById(R.id.et_name)).setText("Late group");
		home.findViewById(R.id.tv_rightButton).performClick();
		idleUntil(() -> "Groups can't be made in this event".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(api.find("nodes", "Name", "Late group"));

		// Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE; with a null name this clears the
		// whole back stack.
		home.getSupportFragmentManager().popBackStackImmediate(null, 1);
		// With the setting stored locally as false, the Posts screen shows the refusal itself and
		// hides the right-hand button.
		home.databaseHandler.insertOrUpdateNodeSettings("101", "false");
		home.onOptionsItemSelectedForDynamicMenu(26, false);
		View select = screen(SelectPersonGroupFragment.class);
		assertEquals("Groups can't be made in this event", text(select, R.id.tv_no_result));
		assertEquals(View.GONE, home.findViewById(R.id.tv_rightButton).getVisibility());
	}

	@Test
	public void theUsersSyncReplacesItsPostsAndAppliesDeletedMessages() throws Exception {
		// Before the sync: node 1 exists, one message links 201 and 202, and group creation is
		// allowed.
		assertEquals("Speakers lounge", home.databaseHandler.getNodesByID("101", "1").NodeName);
		assertEquals(1, home.databaseHandler.getMessageDetails("101", "201", "202").size());
		assertTrue(home.databaseHandler.isGroupCreationAllowed("101"));
		// The NODES block replaces the event's node list and carries the group creation flag; the
		// MESSAGE block lists deleted message IDs, here with a trailing comma.
		String sync = "{\"EventData\": [{\"DataType\": \"NODES\", \"IsAllowGroupCreation\": \"false\", \"Data\": [{\"ID\": \"5\","
				+ " \"Name\": \"Photos\", \"LastPostedMessage\": \"x.jpg\", \"LastMessageType\": \"2\"}]},"
				+ " {\"DataType\": \"MESSAGE\", \"Deleted\": \"1,\"}]}";
		new GenericParser().doParse(home.databaseHandler, sync, "101", "201", "", home);
		// Node 1 is missing from the new list, so it is removed rather than kept.
		assertNull(home.databaseHandler.getNodesByID("101", "1"));
		// LastMessageType 2 makes the stored last message read Image instead of the file name
		// x.jpg.
		assertEquals("Image", home.databaseHandler.getNodesByID("101", "5").LastPostedMessage);
		assertFalse(home.databaseHandler.isGroupCreationAllowed("101"));
		// The deletion removes the only message between 201 and 202.
		assertEquals(0, home.databaseHandler.getMessageDetails("101", "201", "202").size());
	}

	/** Posts screen: picks the people, then the create screen with the name filled in. */
	View startPost(String name, String... people) throws Exception {
		home.onOptionsItemSelectedForDynamicMenu(26, false);
		View select = screen(SelectPersonGroupFragment.class);
		for (String person : people) {
			// Rows load asynchronously, so each person's row is awaited before it is ticked; the
			// row itself is the CheckBox.
			idleUntil(() -> row(select, R.id.rv_people, person) != null);
			((CheckBox) row(select, R.id.rv_people, person)).setChecked(true);
		}
		// Gus Hidden is never offered in the list.
		assertNull("hidden", row(select, R.id.rv_people, "Gus Hidden"));
		// The create screen is opened only once chatClientManager holds a client.
		idleUntil(() -> home.chatClientManager.getChatClient() != null);
		home.findViewById(R.id.tv_rightButton).performClick();
		View create = screen(CreateNodeFragment.class);
		((EditText) create.findViewById(R.id.et_name)).setText(name);
		return create;
	}

	/** Chooses a picture in the gallery and crops it, as the create screen asks. */
	void pickImage(View create) throws Exception {
		create.findViewById(R.id.iv_avatarimage).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// upld_lib chooses the gallery.
		dialog.findViewById(R.id.upld_lib).performClick();
		ShadowActivity shadow = shadowOf(home);
		Intent gallery = shadow.getNextStartedActivityForResult().intent;
		File picture = new File(home.getCacheDir(), "robot.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The gallery result gives the file path in the img_path extra, not as intent data.
		shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("img_path", picture.getPath()));
		// The app answers the gallery result by starting the crop screen for a result.
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		// Robolectric does not run that activity by itself, so it is built from the same intent,
		// its done button pressed, and its result handed back as the crop result.
		ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, crop).setup().get();
		editor.findViewById(R.id.tv_done).performClick();
		shadow.receiveResult(crop, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
	}

	/**
	 * Waits about 300 ms of wall time while idleUntil keeps running queued work.
	 */
	void idle() throws Exception {
		long end = System.currentTimeMillis() + 300;
		idleUntil(() -> System.currentTimeMillis() > end);
	}
}
