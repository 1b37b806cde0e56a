package ws.e2m.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import ws.e2m.main.screens.SplashScreen;
import ws.e2m.main.util.UtilClass;

/**
 * Starts the app as a device would, with Robolectric as its host: the event API stand-in on
 * this machine, then MyApplication (from the manifest) and the launcher SplashScreen. Each
 * screen the app routes to is followed, and a PNG of each is saved in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		EventApiServer api = EventApiServer.start(0);
		UtilClass.API_BASE_URL = api.url();
		// The device's copy of the app is signed (the email sign-in reads its signature).
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("ws.e2m.main").signatures = new Signature[]{new Signature("00")};
		File dir = new File("target/screens");
		dir.mkdirs();
		Activity activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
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
