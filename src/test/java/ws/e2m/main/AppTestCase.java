package ws.e2m.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import beacon.BeaconManager;
import eventapi.EventApiServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ws.e2m.main.adapters.EventAdapterForRecyclerView;
import ws.e2m.main.screens.EmailLoginActivity;
import ws.e2m.main.screens.EventListActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.PasswordLoginActivity;
import ws.e2m.main.util.UtilClass;

/**
 * Runs each test against a fresh event API stand-in, with the app's base URL pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected EventApiServer api;
	private final List<String> properties = new ArrayList<String>();

	@Before
	public void startApi() throws Exception {
		api = EventApiServer.start(0);
		AppStart.host(api.url());
		UtilClass.getInstance(true);
		// Each test is a new start of the app: no SSO address from an earlier test's sign-in.
		UtilClass.SSOURL = "";
		// The device's copy of the app is signed (the email sign-in reads its signature).
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("ws.e2m.main").signatures = new Signature[]{new Signature("00")};
	}

	@After
	public void stopApi() throws Exception {
		// The background tasks the test started finish against the stand-in before it stops.
		waitForBackgroundTasks();
		api.stop();
		BeaconManager.stopAll();
		// The file provider keeps its folders for the process's life; each test has folders of its own.
		Field folders = FileProvider.class.getDeclaredField("sCache");
		folders.setAccessible(true);
		((Map<?, ?>) folders.get(null)).clear();
		for (String property : properties) {
			System.clearProperty(property);
		}
	}

	/** Runs the rest of the test as the start runs with -Dproperty=true (a build switch it reads). */
	protected void startWith(String property) {
		System.setProperty(property, "true");
		properties.add(property);
		AppStart.host(api.url());
	}

	/**
	 * Runs the main looper until the app's background tasks have finished. A task just handed to
	 * the pool counts as active only once its thread has taken it, so the pool must stay idle for
	 * a moment.
	 */
	protected void waitForBackgroundTasks() throws Exception {
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			long finished = pool.getCompletedTaskCount();
			if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
				return false;
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			return pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && pool.getCompletedTaskCount() == finished;
		});
	}

	/**
	 * Signs in the demo user (201, ann@example.com) and opens the demo event (101) from the event
	 * list, as the app does: email, password, event list, the event's sync, its home.
	 */
	protected MainHome_Activity openHome() throws Exception {
		openEvent(signIn(), "101");
		MainHome_Activity home = started(MainHome_Activity.class);
		waitForBackgroundTasks();
		return home;
	}

	/** Signs in the demo user from the email screen, up to the event list. */
	protected EventListActivity signIn() throws Exception {
		EmailLoginActivity email = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
		((EditText) email.findViewById(R.id.et_email)).setText("ann@example.com");
		email.findViewById(R.id.rl_proceed).performClick();
		PasswordLoginActivity password = started(PasswordLoginActivity.class);
		((EditText) password.findViewById(R.id.et_password)).setText("secret1");
		password.findViewById(R.id.rl_login).performClick();
		return started(EventListActivity.class);
	}

	/** Taps the event's row in the event list. */
	protected void openEvent(EventListActivity list, String eventID) {
		RecyclerView events = (RecyclerView) list.findViewById(R.id.rv_event_list);
		EventAdapterForRecyclerView adapter = (EventAdapterForRecyclerView) events.getAdapter();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			if (adapter.getItem(i) != null && adapter.getItem(i).eventID.equals(eventID)) {
				events.scrollToPosition(i);
				events.findViewHolderForAdapterPosition(i).itemView.performClick();
				return;
			}
		}
		throw new AssertionError("event " + eventID + " not listed");
	}

	/**
	 * Runs the app until it starts an activity of this type, then creates and shows that one from
	 * its intent, as the system would.
	 */
	protected <T extends Activity> T started(Class<T> type) throws Exception {
		final Intent[] next = new Intent[1];
		idleUntil(() -> {
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
					next[0] = i;
					return true;
				}
			}
			return false;
		});
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/** Waits for a screen of this type in front in the event home and returns it. */
	protected <T extends Fragment> T shown(MainHome_Activity home, Class<T> type) throws Exception {
		idleUntil(() -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent)));
		return type.cast(home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent));
	}

	/** The text of the TextView with this id under root. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Runs the main looper (the app's background tasks run meanwhile) until condition holds; fails
	 * after ten seconds.
	 */
	protected void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}
}
