package ws.e2m.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import eventapi.EventApiServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ws.e2m.main.util.UtilClass;

/**
 * Runs each test against a fresh event API stand-in, with the app's base URL pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected EventApiServer api;

	@Before
	public void startApi() throws Exception {
		api = EventApiServer.start(0);
		UtilClass.API_BASE_URL = api.url();
		UtilClass.getInstance(true);
	}

	@After
	public void stopApi() {
		api.stop();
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
