package ws.e2m.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import eventapi.EventApiServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericParser;
import ws.e2m.main.screens.MainHome_Activity;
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
	 * Signs in the demo user (201, ann@example.com), syncs the demo event (101) from the stand-in
	 * and opens its home, as sign-in and the event list leave the app.
	 */
	protected MainHome_Activity openHome() throws Exception {
		UtilClass util = UtilClass.getInstance();
		util.user = new ProfileUser();
		util.user.userID = "201";
		util.user.email = "ann@example.com";
		util.user.firstName = "Ann";
		util.user.lastName = "Lee";
		DataBaseHandler db = DataBaseHandler.getInstance(RuntimeEnvironment.getApplication());
		for (String path : new String[]{"/api/E2MEventData/InitialData5", "/api/E2MEventData/InitialData5U"}) {
			HttpManager manager = new HttpManager();
			manager.setRequestEntity(new JSONObject().put("userID", 201).put("eventID", 101).put("revisionNo", 0));
			new GenericParser().doParse(db, manager.sendHttpRequest(path, 1), "101", "201", path,
					RuntimeEnvironment.getApplication());
		}
		util.currentevents = new Event();
		util.currentevents.eventID = "101";
		util.currentevents.eventName = "Demo Expo";
		return Robolectric.buildActivity(MainHome_Activity.class).setup().get();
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
