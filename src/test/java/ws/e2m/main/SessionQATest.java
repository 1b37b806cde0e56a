/*
 * Exercises the session Q&A screens reached from menu 57, checking both what they show and the
 * server data the test reads through api. Helpers navigate from the session list through the
 * category chooser to the question screen, and they flatten rows into delimited strings so one
 * assertion checks both order and content. Tests poll with idleUntil until on-screen or
 * server-side state settles. The QR test builds a camera frame holding a QR code so the scanner
 * decodes it, then hands the scanner's result back to the home screen.
 */
package ws.e2m.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ws.e2m.main.barcodescanner.ZXingScannerView;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.screens.BarcodesScannerActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.AskAQuestion_Fragment;
import ws.e2m.main.screens.fragments.AskaQuestionCategoryFragment;
import ws.e2m.main.screens.fragments.QAListSearchFragment;
import ws.e2m.main.screens.fragments.QAList_Fragment;

/**
 * Session Q&A (menu 57), questions, reactions, search and QR check-in.
 */
public class SessionQATest extends AppTestCase {

	/**
	 * Set by openQAList or directly by a test; every screen lookup goes through it.
	 */
	private MainHome_Activity home;

	/** Opens the Q&A list from the menu; the user's attendee record tells its agenda view. */
	private QAList_Fragment openQAList() throws Exception {
		home = openHome();
		// INSERT OR REPLACE keeps this repeatable; the row gives user 201 in event 101 a name,
		// which posted questions show as Ann Lee, and an agenda view type.
		home.databaseHandler.getWritableDatabase().execSQL("INSERT OR REPLACE INTO Attendee (attendeeID, eventID, agendaViewType,"
				+ " firstName, lastName) VALUES ('201', '101', '1', 'Ann', 'Lee')");
		home.onOptionsItemSelectedForDynamicMenu(57, false);
		// The fragment is added asynchronously, so the test waits before casting.
		idleUntil(() -> screen() instanceof QAList_Fragment);
		return (QAList_Fragment) screen();
	}

	private Fragment screen() {
		return home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	private RecyclerView list(int id) {
		return (RecyclerView) screen().getView().findViewById(id);
	}

	/** The texts of a recycler view's rows (their title or name). */
	private String rows(RecyclerView rv) {
		StringBuilder text = new StringBuilder();
		// getChildCount counts only laid-out rows, so rows off screen are left out; each row adds
		// its tv_title text followed by ';'.
		for (int i = 0; i < rv.getChildCount(); i++) {
			View title = rv.getChildAt(i).findViewById(R.id.tv_title);
			text.append(((TextView) title).getText()).append(';');
		}
		return text.toString();
	}

	/** Taps the session row with this title, then (when given) the question category. */
	private void openSession(String title, String category) throws Exception {
		RecyclerView rv = list(R.id.rv_allqa);
		// Clicks ll_surface on each row whose title matches exactly; with no match nothing is
		// clicked.
		for (int i = 0; i < rv.getChildCount(); i++) {
			if (((TextView) rv.getChildAt(i).findViewById(R.id.tv_title)).getText().toString().equals(title)) {
				rv.getChildAt(i).findViewById(R.id.ll_surface).performClick();
			}
		}
		// A null category leaves the test on whatever the session tap opened, which lets the
		// check-in and Q&A-window tests assert on that screen.
		if (category != null) {
			idleUntil(() -> screen() instanceof AskaQuestionCategoryFragment);
			ListView categories = (ListView) screen().getView().findViewById(R.id.lv_category);
			for (int i = 0; i < categories.getCount(); i++) {
				// Compares the adapter item's value with the category text and clicks that
				// position.
				if (((LayoutChild) categories.getAdapter().getItem(i)).value.equals(category)) {
					categories.performItemClick(null, i, i);
				}
			}
			idleUntil(() -> screen() instanceof AskAQuestion_Fragment);
		}
	}

	private String questions() {
		ListView lv = (ListView) screen().getView().findViewById(R.id.lv_sessionqa_list);
		StringBuilder text = new StringBuilder();
		// Starts after the header views because adapter positions include them. getView with a
		// null convert view builds each row even when it is off screen, unlike getChildAt. Each
		// question gives text|name|likes;, for example Will the slides be shared?|Ben Ortiz|1;.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			text.append(((TextView) row.findViewById(R.id.tv_question)).getText()).append('|')
					.append(((TextView) row.findViewById(R.id.tv_name)).getText()).append('|')
					.append(((TextView) row.findViewById(R.id.tv_like_count)).getText()).append(';');
		}
		return text.toString();
	}

	/**
	 * Fills the question box and taps send, the same path a user takes; blank text is refused with
	 * a toast.
	 */
	private void ask(String question) {
		((EditText) screen().getView().findViewById(R.id.et_ask)).setText(question);
		screen().getView().findViewById(R.id.tv_ask).performClick();
	}

	private JSONArray serverRows(String bucket, String dataType) {
		// Reads an array from the server data by bucket, then by data type, for example sync then
		// SESSIONQUESTION.
		return api.data().optJSONObject(bucket).optJSONArray(dataType);
	}

	private JSONObject serverQuestion(String name) {
		// Scans every server question for an exact Name match and returns null when none exists,
		// so callers can poll until a posted question arrives.
		for (int i = 0; i < serverRows("sync", "SESSIONQUESTION").length(); i++) {
			JSONObject q = serverRows("sync", "SESSIONQUESTION").optJSONObject(i);
			if (q.optString("Name").equals(name)) {
				return q;
			}
		}
		return null;
	}

	@Test
	public void askAQuestionAndSeeItListed() throws Exception {
		openQAList();
		assertEquals("Robots at Work;Ocean Data Panel;", rows(list(R.id.rv_allqa)));
		openSession("Robots at Work", "For the speakers");
		assertEquals("Will the slides be shared?|Ben Ortiz|1;", questions());

		// The question is listed locally at once, before any server reply, under the asking user's
		// name.
		ask("How fast is the tray robot?");
		assertTrue(questions(), questions().contains("How fast is the tray robot?|Ann Lee|"));
		idleUntil(() -> serverQuestion("How fast is the tray robot?") != null);
		JSONObject posted = serverQuestion("How fast is the tray robot?");
		// The post carries parent id 351, the asker 201 and the chosen category 1.
		assertEquals("351", posted.optString("ParentID"));
		assertEquals("201", posted.optString("PostedByID"));
		assertEquals("1", posted.optString("CategoryID"));
		// The wait ends once the new question is last in the list with zero likes.
		idleUntil(() -> questions().endsWith("How fast is the tray robot?|Ann Lee|0;"));
	}

	@Test
	public void reactToAQuestion() throws Exception {
		openQAList();
		openSession("Robots at Work", "For the speakers");
		ListView lv = (ListView) screen().getView().findViewById(R.id.lv_sessionqa_list);
		// Position 1 of the adapter, which counts header views, holds the session's question; its
		// like icon toggles the user's upvote.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_like).performClick();
		// The server keeps reactors as a comma list: 203 had already reacted and 201 is appended,
		// giving 203,201, while the count on screen goes from 1 to 2.
		idleUntil(() -> serverQuestion("Will the slides be shared?").optString("ReactedBy").equals("203,201"));
		idleUntil(() -> questions().endsWith("|2;"));
		assertTrue(home.databaseHandler.isSessionQAReacted("101", "1", "201"));

		// Tapping again takes the upvote back
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_like).performClick();
		idleUntil(() -> questions().endsWith("|1;"));
		// Undoing removes 201 from the server list, leaving 203, and removes the local reaction
		// record.
		assertEquals("203", serverQuestion("Will the slides be shared?").optString("ReactedBy"));
		assertFalse(home.databaseHandler.isSessionQAReacted("101", "1", "201"));
	}

	@Test
	public void searchTheSessions() throws Exception {
		openQAList();
		home.findViewById(R.id.btn_right2).performClick();
		idleUntil(() -> screen() instanceof QAListSearchFragment);
		// Waits for all three sessions before filtering, so each typed filter acts on the full
		// list.
		idleUntil(() -> list(R.id.rv_search).getChildCount() == 3);
		EditText search = (EditText) screen().getView().findViewById(R.id.edtxt_search);
		// Matching ignores case, since OCEAN finds Ocean Data Panel.
		search.setText("OCEAN");
		idleUntil(() -> rows(list(R.id.rv_search)).equals("Ocean Data Panel;"));
		// Hall A is in neither title, so the search also matches a session field other than the
		// title.
		search.setText("Hall A");
		idleUntil(() -> rows(list(R.id.rv_search)).equals("Robots at Work;"));
		search.setText("no such session");
		// No match shows the empty-result view rather than just an empty list.
		idleUntil(() -> screen().getView().findViewById(R.id.ll_no_result).getVisibility() == View.VISIBLE);
	}

	@Test
	public void checkInToASessionFromAScannedQRCode() throws Exception {
		openQAList();
		openSession("Robots at Work", null);
		idleUntil(() -> screen() instanceof AskaQuestionCategoryFragment);
		// The right header button, used for check-in, is shown on the category screen.
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_rightButton).getVisibility());
		home.findViewById(R.id.tv_rightButton).performClick();

		// The tap starts the scanner for a result; the test uses that intent to launch the scanner
		// itself and later to return its result to home.
		Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
		// Camera permission is granted before the scanner is created so that it can open the
		// camera.
		shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		BarcodesScannerActivity scanner = Robolectric.buildActivity(BarcodesScannerActivity.class, scan).setup().get();
		ZXingScannerView view = (ZXingScannerView) ((android.view.ViewGroup) scanner.findViewById(android.R.id.content))
				.getChildAt(0);
		// The scanner view's camera field is read reflectively so a preview frame can be fed to
		// it.
		Camera camera = ReflectionHelpers.getField(view, "camera");
		// The frame encodes vCard-style text naming session 352 of event 101; decoding it finishes
		// the scanner with RESULT_FIRST_USER and the session id as an extra.
		shadowOf(camera).invokePreviewCallback(frame(camera,
				"BEGIN:VCARD\nVERSION:3.0\nN:Ocean Data Panel\nSESSIONID:352\nEVENTID:101\nEND:VCARD"));
		idleUntil(scanner::isFinishing);
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(scanner).getResultCode());
		Intent result = shadowOf(scanner).getResultIntent();
		assertEquals("352", result.getStringExtra("SESSIONID"));

		// Handing the scan result back to home starts the check-in request.
		shadowOf(home).receiveResult(scan, Activity.RESULT_FIRST_USER, result);
		idleUntil(() -> "You are checked in to Ocean Data Panel".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject checkIn = api.list("checkins").getJSONObject(0);
		// Joining three fields gives one assertion: session 352, user 201 and InOrOut 1.
		assertEquals("352/201/1", checkIn.optString("SessionID") + "/" + checkIn.optString("UserID") + "/"
				+ checkIn.optString("InOrOut"));

		// The same check-in again is refused
		home.findViewById(R.id.tv_rightButton).performClick();
		// The same result intent is replayed; the refusal leaves the server with one check-in.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_FIRST_USER,
				result);
		idleUntil(() -> "You are already checked in to Ocean Data Panel".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, api.list("checkins").length());

		// A QR code of another event's session checks in nowhere
		home.findViewById(R.id.tv_rightButton).performClick();
		// A hand-built result naming event 102, not the 101 in use, must be turned away without a
		// request.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_FIRST_USER,
				new Intent().putExtra("SESSIONID", "352").putExtra("EVENTID", "102"));
		idleUntil(() -> "This QR code is not a session of this event".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, api.list("checkins").length());
	}

	/** A camera preview frame (NV21) showing text as a QR code. */
	private static byte[] frame(Camera camera, String text) throws Exception {
		// The frame takes the camera's preview size, so the QR matrix fills the whole image.
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		// NV21 has a full-size luma plane followed by a half-size chroma plane, so a 4x2 preview
		// needs 4*2*3/2 = 12 bytes, of which the first 8 are luma.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// A chroma value of 128 is neutral, giving a grey image; the luma loop below then
		// overwrites the first width*height bytes.
		java.util.Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Each luma byte is 0 where the QR module is dark and 255 where it is light, row
				// by row.
				frame[y * size.width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
			}
		}
		return frame;
	}

	@Test
	public void anonymousAndModeratedQuestions() throws Exception {
		openQAList();
		openSession("Robots at Work", "About the demos");
		// Whitespace-only text counts as empty and is refused with pls_enter_qstn.
		ask("   ");
		assertEquals(home.getString(R.string.pls_enter_qstn), ShadowToast.getTextOfLatestToast());
		((android.widget.Switch) screen().getView().findViewById(R.id.sw_anonymous)).setChecked(true);
		ask("Can we try one?");
		idleUntil(() -> serverQuestion("Can we try one?") != null);
		// An anonymous post reaches the server with Type 2 and is listed under Anonymous.
		assertEquals("2", serverQuestion("Can we try one?").optString("Type"));
		idleUntil(() -> questions().endsWith("Can we try one?|Anonymous|0;"));

		// This session hides the anonymous switch and lists a question only once the moderator has it
		home.getSupportFragmentManager().popBackStackImmediate();
		home.getSupportFragmentManager().popBackStackImmediate();
		idleUntil(() -> screen() instanceof QAList_Fragment && list(R.id.rv_allqa).getChildCount() == 2);
		openSession("Ocean Data Panel", "For the panel");
		assertEquals(View.GONE, screen().getView().findViewById(R.id.ask_bottom_up).getVisibility());
		ask("What is the ocean's data rate?");
		idleUntil(() -> "Your question was sent to the moderator".equals(ShadowToast.getTextOfLatestToast()));
		// Nothing is listed locally; the server instead keeps the question among the pending ones.
		assertEquals("", questions());
		assertEquals("What is the ocean's data rate?", api.list("pendingQuestions").getJSONObject(0).optString("Name"));
	}

	@Test
	public void serverRefusalsUndoWhatTheScreenShowed() throws Exception {
		openQAList();
		openSession("Robots at Work", "For the speakers");
		// The question and the session's Q&A are gone from the server
		serverRows("sync", "SESSIONQUESTION").remove(0);
		serverRows("sync", "SESSIONQA").remove(0);
		ListView lv = (ListView) screen().getView().findViewById(R.id.lv_sessionqa_list);
		// The refused like ends in a toast and leaves no stored reaction.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_like).performClick();
		idleUntil(() -> "This question is no longer available".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(home.databaseHandler.isSessionQAReacted("101", "1", "201"));

		ask("Is anyone there?");
		// The new question appears at once, before the server refuses it.
		assertTrue(questions().contains("Is anyone there?"));
		idleUntil(() -> "Q&A is not available for this session".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the list goes back to just the original question.
		assertEquals("Will the slides be shared?|Ben Ortiz|1;", questions());
	}

	@Test
	public void qaListKeepsToTheQAWindowAndAsksTheServerInIt() throws Exception {
		openQAList();
		RecyclerView dates = list(R.id.rv_qadates);
		// Two Q&A dates are offered; tapping the second switches the list to that day.
		assertEquals(2, dates.getAdapter().getItemCount());
		// Uses a touch sequence rather than performClick, so touch listeners on the date strip
		// receive it.
		tap(dates, dates.getChildAt(1));
		// The closing keynote's Q&A window has passed
		idleUntil(() -> rows(list(R.id.rv_allqa)).equals("Cloud Costs Workshop;"));
		openSession("Cloud Costs Workshop", null);
		// A session whose Q&A has not been opened shows a toast and the list stays on screen.
		idleUntil(() -> "The moderator has not opened Q&A for this session yet".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen() instanceof QAList_Fragment);

		tap(dates, dates.getChildAt(0));
		idleUntil(() -> rows(list(R.id.rv_allqa)).equals("Robots at Work;Ocean Data Panel;"));
		openSession("Ocean Data Panel", null);
		idleUntil(() -> screen() instanceof AskaQuestionCategoryFragment);
	}

	@Test
	public void withoutTheAllSessionsSettingOnlyTheAgendasSessionsAreListed() throws Exception {
		home = openHome();
		// Deleting options 12 and 13 of module 2 removes the setting this test is named for, so
		// the list falls back to the user's own agenda.
		home.databaseHandler.getWritableDatabase().execSQL("DELETE FROM AppSettings WHERE ModuleID='2' AND OptionCode IN ('12', '13')");
		// Bookmarks session 352, Ocean Data Panel, for user 201 in event 101.
		home.databaseHandler.insertBookmark("101", "2", "352", "201");
		home.databaseHandler.getWritableDatabase().execSQL(
				"INSERT OR REPLACE INTO Attendee (attendeeID, eventID, agendaViewType) VALUES ('201', '101', '1')");
		home.onOptionsItemSelectedForDynamicMenu(57, false);
		idleUntil(() -> screen() instanceof QAList_Fragment && list(R.id.rv_allqa).getChildCount() == 1);
		assertEquals("Ocean Data Panel;", rows(list(R.id.rv_allqa)));
		// With agenda sessions only, the date strip is hidden.
		assertEquals(View.GONE, list(R.id.rv_qadates).getVisibility());
	}

	/** A finger tap on child of list. */
	private static void tap(RecyclerView list, View child) {
		// Touches the middle of the child in the list's coordinates; a child at left 0 with width
		// 400 gives x = 200.
		float x = child.getLeft() + child.getWidth() / 2f;
		float y = child.getTop() + child.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A down, then an up 50 ms later at the same point, forms a tap that the list's touch
		// handling treats as a click.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
