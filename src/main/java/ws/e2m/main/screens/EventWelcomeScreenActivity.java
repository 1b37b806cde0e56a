/*
 * Shows the image file named by the "Path" extra until Continue is tapped. Continue replaces this
 * screen with MainHome_Activity.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import ws.e2m.main.R;

/**
 * The event's welcome image ("Path" extra); Continue opens the event home.
 */
public class EventWelcomeScreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_welcome);
		((ImageView) findViewById(R.id.iv_splash)).setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("Path")));
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(EventWelcomeScreenActivity.this, MainHome_Activity.class));
				// Finishing keeps Back from the home from returning to this image.
				finish();
			}
		});
	}
}
