/*
 * Shows the image file named by the "Path" extra. After the "TimeSpan" seconds (3 by default), it
 * opens MainHome_Activity and finishes.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import ws.e2m.main.R;

/**
 * The event's splash image ("Path" extra) for "TimeSpan" seconds, then the event home.
 */
public class EventSplashScreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_splash);
		((ImageView) findViewById(R.id.iv_splash)).setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("Path")));
		long seconds = 3;
		// A missing extra fails on trim with NullPointerException, and non-digits fail with
		// NumberFormatException. Both leave 3. " 5 " gives 5, so 5000 ms.
		try {
			seconds = Long.parseLong(getIntent().getStringExtra("TimeSpan").trim());
		} catch (RuntimeException e) {
			// no time span given: the default
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// If the screen was closed during the wait, the posted run still fires but opens
				// nothing.
				if (!isFinishing()) {
					startActivity(new Intent(EventSplashScreenActivity.this, MainHome_Activity.class));
					finish();
				}
			}
		}, seconds * 1000);
	}
}
