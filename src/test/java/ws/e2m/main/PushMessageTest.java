/*
 * Drives push handling end to end under Robolectric: a message is handed to a messaging service,
 * then the test checks the stored notification, the home screen's bell badge and where the posted
 * system notification leads. The first two tests fake the activity manager's task list before the
 * message arrives, and the second also fakes the app process's importance, which changes the
 * notification's target. The third feeds two intents straight to GCMIntentService's work handler
 * to show which kinds are kept.
 */
package ws.e2m.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Notification;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.SplashScreen;
import ws.e2m.main.screens.fragments.SessionListFragment;
import ws.e2m.main.screens.fragments.UsefulInfo_Fragment;

public class PushMessageTest extends AppTestCase {

	@Test
	public void pushMessageIsStoredRaisesTheBadgeAndOpensItsScreen() throws Exception {
		// Opens the home first so its bell and database handler exist when the message lands;
		// home.databaseHandler later reads what the service stored.
		MainHome_Activity home = openHome();
		Context app = RuntimeEnvironment.getApplication();
		// Reports a task whose top activity is MainHome_Activity, so the service sees the app's
		// home in front when it builds the notification.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainHome_Activity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

		// The message text is encoded: both %20 and + decode to spaces, so Doors%20open+at+9 is
		// stored as Doors open at 9. Event 101 and user 201 are the ids the unread queries below
		// use.
		Robolectric.setupService(E2mFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("x@gcm")
				.addData("message", "Doors%20open+at+9").addData("eventid", "101").addData("type", "29")
				.addData("ID", "7").addData("time", "09:00").build());
		// Runs the UI work the service posted to the main thread; without it the bell and its
		// count would not yet be updated.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Doors open at 9", home.databaseHandler.getUnreadNotifications("101", "201").get(0).title);
		assertEquals(View.VISIBLE, home.findViewById(R.id.bell_rell).getVisibility());
		assertEquals("1", ((TextView) home.findViewById(R.id.tv_notification_count)).getText().toString());
		// Back at the home from a screen that hides the bell as it closes.
		home.onOptionsItemSelectedForDynamicMenu(5, false);
		// Menu 5 opens the session list; going back from it must leave the bell visible with the
		// same unread count of one.
		shown(home, SessionListFragment.class);
		home.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.bell_rell).getVisibility());
		assertEquals("1", ((TextView) home.findViewById(R.id.tv_notification_count)).getText().toString());

		// Takes the system notification the service posted; its content intent is a pending intent
		// whose saved intent can be launched directly.
		android.app.Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		// Launching a new home with the saved intent plays the tap on the notification: for this
		// type 29 message it must open UsefulInfo_Fragment and mark the notification read, so the
		// unread count drops to zero.
		MainHome_Activity opened = Robolectric.buildActivity(MainHome_Activity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof UsefulInfo_Fragment);
		assertEquals(0, opened.databaseHandler.getUnreadNotificationCount("101", "201"));
	}

	@Test
	public void aPushTappedWhileTheAppIsInTheBackgroundOpensTheSplash() throws Exception {
		openHome();
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainHome_Activity.class);
		shadowOf(am).setTasks(Collections.singletonList(task));
		// A cached importance marks the app process as in the background; with that, the
		// notification must target SplashScreen instead of the home.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
				android.os.Process.myPid(), null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(Collections.singletonList(process));

		Robolectric.setupService(E2mFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("x@gcm")
				.addData("message", "Doors%20open").addData("eventid", "101").addData("type", "29")
				.addData("ID", "8").addData("time", "09:00").build());
		android.app.Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals(SplashScreen.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void gcmMessageIsStoredButAChatPushIsNot() throws Exception {
		openHome();
		// onHandleWork is called directly rather than through enqueueing, so each intent is fully
		// handled before the query below.
		GCMIntentService service = Robolectric.setupService(GCMIntentService.class);
		// An intent carrying channel_sid and twi_body is a chat push, which must not add a
		// notification row.
		service.onHandleWork(new Intent().putExtra("channel_sid", "CH1").putExtra("twi_body", "hi").putExtra("eventid", "101"));
		service.onHandleWork(new Intent().putExtra("message", "Lunch%20served").putExtra("eventid", "101").putExtra("type", "2"));
		// Exactly one row shows the chat push was skipped and the plain message, decoded from
		// Lunch%20served, was kept.
		List<Notification> stored = DataBaseHandler.getInstance(service).getUnreadNotifications("101", "201");
		assertEquals(1, stored.size());
		assertEquals("Lunch served", stored.get(0).title);
	}
}
