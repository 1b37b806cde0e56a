/*
 * Restores the user stored under CS_LOGIN_ID into the shared UtilClass, or signs out when none is
 * found. Otherwise it runs EventTask for that user. When the task completes, it clears
 * IS_APP_UPGRADE and replaces this screen with the event list.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * After an update of the app (IS_APP_UPGRADE set), loads the stored user's events again, then
 * opens the event list.
 */
public class AppUpdateActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_update);
		final AppPreferences pref = new AppPreferences(this);
		DataBaseHandler dbHandler = DataBaseHandler.getInstance(this);
		UtilClass util = UtilClass.getInstance();
		util.user = dbHandler.getUserByID(pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ID.name()), "");
		// A missing user leaves nothing to reload, so the app signs out and skips the task.
		if (util.user == null) {
			util.doLogout(this, dbHandler);
			return;
		}
		new EventTask(this, dbHandler, new ProcessTask() {
			public void completeTask() {
				// The flag is cleared only after the reload completes. A reload that never
				// finishes leaves it set.
				pref.SavePreferences(AppPreferences.Storage.IS_APP_UPGRADE.name(), "");
				startActivity(new Intent(AppUpdateActivity.this, EventListActivity.class));
				finish();
			}
		}, false, "").execute(util.user.userID, "", "", "", "0", "");
	}
}
