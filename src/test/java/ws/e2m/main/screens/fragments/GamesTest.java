/*
 * Checks the game screens reached from an event home: the badge grid, the QR code game, a location
 * badge, the leaderboard and the beacon treasure hunt. open() runs before each test and stores the
 * home screen in a field. Each helper selects a dynamic menu entry, waits with shown() for the
 * fragment and with idleUntil for its adapter to fill, then returns the view. row turns an adapter
 * position into text, so plain text rows and badge rows are compared the same way.
 */
package ws.e2m.main.screens.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import beacon.BeaconManager;
import ws.e2m.main.AppTestCase;
import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Games from the event home: badges, QR code games and the leaderboard, and the treasure hunt.
 */
public class GamesTest extends AppTestCase {

	/**
	 * Set again by open() before every test; all helpers act on it.
	 */
	private MainHome_Activity home;

	@Before
	public void open() throws Exception {
		home = openHome();
	}

	/**
	 * Builds the row view off-screen. A TextView row gives its own text; any other row gives its
	 * badge title and progress joined by a space, such as "Code Hunter 0/3".
	 */
	private static String row(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return row instanceof TextView ? ((TextView) row).getText().toString()
				: text(row, R.id.tv_badge_title) + " " + text(row, R.id.tv_badge_progress);
	}

	/** The badge grid, once the badges have come. */
	private AdapterView<?> badges() throws Exception {
		// Menu 42 opens the badge grid; waiting for three items makes positions 0 to 2 safe for
		// callers to read.
		home.onOptionsItemSelectedForDynamicMenu(42, false);
		final AdapterView<?> grid = (AdapterView<?>) shown(home, Gamification_Fragment.class).getView().findViewById(R.id.grid_view);
		idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		return grid;
	}

	private ListView leaderboard() throws Exception {
		// Menu 18 opens the leaderboard, which needs three leaders before rows are read. Calling
		// it again after points change rebuilds the board from new data.
		home.onOptionsItemSelectedForDynamicMenu(18, false);
		final ListView leaders = (ListView) shown(home, Games_LeaderboardFragment.class).getView().findViewById(R.id.lv_leaders);
		idleUntil(() -> leaders.getAdapter() != null && leaders.getAdapter().getCount() == 3);
		return leaders;
	}

	/** Scans code in the open QR game, as the scanner screen hands it back. */
	private void scan(Fragment game, String code) throws Exception {
		// Clearing the result first lets the wait notice this scan's result even when the text
		// matches the previous one. The code is handed back with RESULT_FIRST_USER and an ID
		// extra, and the final idle runs the tasks that follow the result.
		final TextView result = (TextView) game.getView().findViewById(R.id.tv_result);
		result.setText("");
		game.getView().findViewById(R.id.btn_scan).performClick();
		Intent scanner = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals("ws.e2m.main.screens.BarcodesScannerActivity", scanner.getComponent().getClassName());
		shadowOf(home).receiveResult(scanner, Activity.RESULT_FIRST_USER, new Intent().putExtra("ID", code));
		idleUntil(() -> result.getText().length() > 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void scannedGameCodeEarnsItsPointsAndMovesTheLeaderboard() throws Exception {
		ListView leaders = leaderboard();
		assertEquals("1. Chen Wu  30", row(leaders, 0));
		assertEquals("2. Ann Lee  20", row(leaders, 1));
		AdapterView<?> grid = badges();
		assertEquals("Code Hunter 0/3", row(grid, 0));
		grid.performItemClick(null, 0, 0);
		Game_QRScan_Fragment game = shown(home, Game_QRScan_Fragment.class);
		// The 50 points take the user from 20 to 70, moving them from second to first, and the
		// attempts drop from 3 to 2.
		scan(game, "ROBOT-42");
		assertEquals("You earned 50 points!", text(game.getView(), R.id.tv_result));
		idleUntil(() -> text(game.getView(), R.id.tv_attempts).equals("Attempts left: 2 of 3"));
		leaders = leaderboard();
		assertEquals("1. Ann Lee  70", row(leaders, 0));
		assertEquals("My points: 70", text(home.findViewById(R.id.realtabcontent), R.id.tv_my_points));
	}

	@Test
	public void wrongCodesUseUpTheAttempts() throws Exception {
		badges().performItemClick(null, 0, 0);
		Game_QRScan_Fragment game = shown(home, Game_QRScan_Fragment.class);
		// Each of the three scans uses an attempt, the repeated code included. After the invalid
		// code none are left, and the scan button becomes disabled.
		scan(game, "ROBOT-42");
		scan(game, "ROBOT-42");
		assertEquals("You already found this code.", text(game.getView(), R.id.tv_result));
		scan(game, "NOPE");
		assertEquals("That is not a game code. 0 attempts left.", text(game.getView(), R.id.tv_result));
		idleUntil(() -> !game.getView().findViewById(R.id.btn_scan).isEnabled());
		assertEquals("Attempts left: 0 of 3", text(game.getView(), R.id.tv_attempts));
	}

	@Test
	public void locationBadgeShowsThePlacesVisitedAndAFutureBadgeStaysClosed() throws Exception {
		AdapterView<?> grid = badges();
		assertEquals("Explorer 1/2", row(grid, 1));
		// Night Owl opens in the future: a tap opens nothing.
		grid.performItemClick(null, 2, 0);
		// After idling, the badge grid is still the shown fragment, so the tap on the future badge
		// opened nothing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof Gamification_Fragment);
		grid.performItemClick(null, 1, 0);
		ListView places = (ListView) shown(home, GameLocationFragment.class).getView().findViewById(R.id.lv_items);
		// The check mark marks the one visited place, which matches the badge's progress of 1/2.
		assertEquals("Hall A  20", row(places, 0));
		assertEquals("\u2713 Hall B  20", row(places, 1));
	}

	private ImageView treasureBadge(Fragment hunt, int position) {
		AdapterView<?> grid = (AdapterView<?>) hunt.getView().findViewById(R.id.xLVIbeacons);
		return (ImageView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tresureImg);
	}

	@Test
	public void treasureHuntBeaconIsFound() throws Exception {
		// Bluetooth is enabled so that the OK tap shows the beacon area; the last test covers
		// Bluetooth switched off.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		home.onOptionsItemSelectedForDynamicMenu(34, false);
		TreasureHuntFragment hunt = shown(home, TreasureHuntFragment.class);
		hunt.getView().findViewById(R.id.textOK_id).performClick();
		assertEquals(View.VISIBLE, hunt.getView().findViewById(R.id.beaconLinear).getVisibility());
		// With the server out of reach, the sighting is not registered and brings no congratulations.
		String server = UtilClass.API_BASE_URL;
		UtilClass.API_BASE_URL = "http://127.0.0.1:1";
		// Keeping the latest dialog lets the assertion show that no new dialog came. The sleep and
		// second idle give the failed request time to finish and post back.
		Dialog before = ShadowDialog.getLatestDialog();
		BeaconManager.sight("1", "7");
		shadowOf(Looper.getMainLooper()).idle();
		waitForBackgroundTasks();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(before, ShadowDialog.getLatestDialog());
		UtilClass.API_BASE_URL = server;
		// With the base URL restored, the same sighting is registered for the first treasure and
		// brings the congratulations dialog.
		BeaconManager.sight("1", "7");
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.congratulations), text(dialog.getWindow().getDecorView(), R.id.tv_dialog_text));
		// Golden Robot (the first treasure) is found, Silver Sensor not.
		assertEquals(R.drawable.badge_open, shadowOf(treasureBadge(hunt, 0).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.badge_lock, shadowOf(treasureBadge(hunt, 1).getDrawable()).getCreatedFromResId());
		// The user's points come with the user's data.
		idleUntil(() -> home.databaseHandler.getBeaconSensorsUserGameSensorsPoint("101", "T1", "201") != null);
		assertEquals("100", home.databaseHandler.getBeaconSensorsUserGameSensorsPoint("101", "T1", "201").Points);
		// Found again, the treasure gives no more points and no new congratulations.
		dialog.cancel();
		BeaconManager.sight("1", "7");
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Gone to the leaderboard from the side menu, the hunt is told of no treasure.
		home.onOptionsItemSelectedForDynamicMenu(18, true);
		shown(home, Games_LeaderboardFragment.class);
		// While the leaderboard is shown, sighting the second beacon stores no points for T2.
		BeaconManager.sight("1", "8");
		waitForBackgroundTasks();
		assertNull(home.databaseHandler.getBeaconSensorsUserGameSensorsPoint("101", "T2", "201"));
		// Found just as the user leaves, a treasure brings no congratulations after the hunt is gone.
		home.onOptionsItemSelectedForDynamicMenu(34, false);
		shown(home, TreasureHuntFragment.class);
		BeaconManager.sight("1", "8");
		// runOneTask runs only the next main-looper task, so the sighting is still in progress
		// when the leaderboard replaces the hunt; the dialog must stay closed afterwards.
		shadowOf(Looper.getMainLooper()).runOneTask();
		home.onOptionsItemSelectedForDynamicMenu(18, true);
		home.getSupportFragmentManager().executePendingTransactions();
		waitForBackgroundTasks();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void treasureHuntAsksForBluetooth() throws Exception {
		// With Bluetooth off, tapping OK shows a dialog asking the user to enable it.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		home.onOptionsItemSelectedForDynamicMenu(34, false);
		shown(home, TreasureHuntFragment.class).getView().findViewById(R.id.textOK_id).performClick();
		assertEquals("Please enable bluetooth to access this feature",
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_text));
	}
}
