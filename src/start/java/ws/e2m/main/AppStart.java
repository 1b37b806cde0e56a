package ws.e2m.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import eventapi.EventApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ws.e2m.main.util.UtilClass;

/**
 * Starts the app as a device would, with Robolectric as its host: the event API stand-in on
 * this machine, then MyApplication (from the manifest) and the launcher SplashScreen (or the
 * exported screen -Dscreen names). Each screen the app routes to is followed, and a PNG of each
 * is saved in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		EventApiServer api = EventApiServer.start(0);
		host(api.url());
		// The device's copy of the app is signed (the email sign-in reads its signature).
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("ws.e2m.main").signatures = new Signature[]{new Signature("00")};
		File dir = new File("target/screens");
		dir.mkdirs();
		Activity activity = launch(System.getProperty("screen", "SplashScreen"));
		for (int screen = 1; activity != null && screen <= 10; screen++) {
			Intent next = null;
			for (int i = 0; i < 300 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(10);
				next = shadowOf(activity).getNextStartedActivity();
			}
			save(activity, new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"));
			activity = next == null ? null : (Activity) Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		api.stop();
	}

	/**
	 * Points the app at the event API stand-in on this machine (which also stands in for the
	 * weather service and the default SSO sign-in page) and sets the build switches that properties name, before the app starts: -Dclient=true the client build (HASCLIENTSETTING:
	 * client settings and SSO), -Dnic=true the attendee CSV export (IS_NIC).
	 */
	public static void host(String apiUrl) {
		UtilClass.API_BASE_URL = apiUrl;
		UtilClass.WEATHER_URL = apiUrl + "/";
		UtilClass.DEFAULT_SSO_URL = apiUrl + "/SSO/SignIn";
		UtilClass.HASCLIENTSETTING = Boolean.getBoolean("client");
		UtilClass.IS_NIC = Boolean.getBoolean("nic");
	}

	/** Starts the app's screen of this name as the host starts one by name: only an exported one. */
	public static Activity launch(String name) throws Exception {
		ComponentName screen = new ComponentName("ws.e2m.main", "ws.e2m.main.screens." + name);
		if (!RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(screen, 0).exported) {
			throw new SecurityException("Permission Denial: " + screen + " is not exported");
		}
		return Robolectric.buildActivity(Class.forName(screen.getClassName()).asSubclass(Activity.class),
				new Intent().setComponent(screen)).setup().get();
	}

	private static void save(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: " + file);
	}
}
