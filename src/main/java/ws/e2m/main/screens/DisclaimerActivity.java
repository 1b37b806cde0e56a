/*
 * Shows the first disclaimer stored for util.currentevents, which must be set before this screen
 * starts. OK stores "<eventID>disclaimer" as "true" and hands on to util.navigateToApp. Cancel and
 * Back both go to util.leaveEvent.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Disclaimer;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The current event's disclaimer, to accept before entering the event. Accepting enters it (and,
 * for a disclaimer asked once, remembers it); declining returns to the event list.
 */
public class DisclaimerActivity extends Activity implements View.OnClickListener {

	private UtilClass util = UtilClass.getInstance();
	private DataBaseHandler dbHandler;
	private AppPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);
		dbHandler = DataBaseHandler.getInstance(this);
		pref = new AppPreferences(this);
		// get(0) needs at least one row; an empty result throws IndexOutOfBoundsException here.
		Disclaimer disclaimer = dbHandler.getAllDisclaimerInfo(util.currentevents.eventID, "true").get(0);
		((TextView) findViewById(R.id.txt_topHeading)).setText(disclaimer.title);
		((TextView) findViewById(R.id.tv_disclaimer)).setText(Html.fromHtml(disclaimer.description));
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			// The key is the event id with "disclaimer" appended, so event "42" stores
			// "42disclaimer". It is written before navigating.
			pref.SavePreferences(util.currentevents.eventID + "disclaimer", "true");
			util.navigateToApp(this, dbHandler, pref);
		} else {
			// Routing Cancel through onBackPressed makes both exits leave the event the same way.
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back never just closes this screen on top of the event.
		util.leaveEvent(this);
	}
}
