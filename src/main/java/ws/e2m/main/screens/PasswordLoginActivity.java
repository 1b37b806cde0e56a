/*
 * Takes a password for the email passed in, sends it with UserLoginTask, and on status code "1"
 * with a parsed user hands off to onSignedIn. onSignedIn is public and static so the registration
 * and SSO screens can finish the same way. It stores the credentials and token in AppPreferences,
 * sets the shared UtilClass user, inserts the user into the database and starts GCM setup. It then
 * runs EventTask and opens EventListActivity when that task completes.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.UserLoginTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Signs in the email the email screen checked ("Email" extra) with its password.
 */
public class PasswordLoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Read from the "Email" extra; it is both shown on screen and sent as the user name.
	 */
	protected String email;
	protected EditText et_password;
	protected ProgressBar progress;
	protected DataBaseHandler databaseHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_login);
		databaseHandler = DataBaseHandler.getInstance(this);
		email = getIntent().getStringExtra("Email");
		((TextView) findViewById(R.id.tv_email)).setText(email);
		et_password = (EditText) findViewById(R.id.et_password);
		progress = (ProgressBar) findViewById(R.id.progress);
		findViewById(R.id.rl_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String password = et_password.getText().toString().trim();
		// An empty or all-space password only marks the field, and no request is sent.
		if (password.length() == 0) {
			et_password.setError(getString(R.string.pls_enter_password));
			return;
		}
		login(password, "1");
	}

	/** Sends the password (login type 1) or one-time code (2) of email. */
	protected void login(final String password, String loginType) {
		// The progress bar stays visible until the task's callback runs. A failed result with no
		// message hides it silently.
		progress.setVisibility(View.VISIBLE);
		// The task gets the database's API gateway entry for key "1". The email is passed twice,
		// as the first and the last of the four execute arguments.
		new UserLoginTask(this, databaseHandler.getAPIGateWayData("1"), new CompleteTask() {
			public void completeTask(Object result) {
				progress.setVisibility(View.GONE);
				ParseUser parseUser = (ParseUser) result;
				// Success needs both the "1" status code and a parsed user; any other result only
				// toasts the server message, if there is one.
				if ("1".equals(parseUser.statusCode) && parseUser.user != null) {
					onSignedIn(PasswordLoginActivity.this, parseUser.user, email, password, parseUser.accessToken);
				} else if (!UtilClass.isNullOrBlank(parseUser.message)) {
					Toast.makeText(PasswordLoginActivity.this, parseUser.message, Toast.LENGTH_LONG).show();
				}
			}
		}).execute(email, password, loginType, email);
	}

	/**
	 * Completes a sign-in: keeps the user and its access token, fetches the user's events and
	 * opens the event list.
	 */
	public static void onSignedIn(final Activity activity, ProfileUser user, String email, String password, String accessToken) {
		final UtilClass util = UtilClass.getInstance();
		// A user record without an email takes the one the caller supplied, so the stored user
		// name falls back to what was typed.
		if (UtilClass.isNullOrBlank(user.email)) {
			user.email = email;
		}
		AppPreferences pref = new AppPreferences(activity);
		pref.SavePreferences(AppPreferences.Storage.CS_USER_NAME.name(), user.email);
		pref.SavePreferences(AppPreferences.Storage.CS_USER_PASS.name(), password);
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), user.userID);
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name(), accessToken);
		// The login type is stored as "1" whichever screen called this, including registration and
		// SSO.
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_TYPE.name(), "1");
		util.user = user;
		DataBaseHandler dbHandler = DataBaseHandler.getInstance(activity);
		dbHandler.insertUser(user);
		util.initiateGCM(activity);
		new EventTask(activity, dbHandler, new ProcessTask() {
			public void completeTask() {
				// EventTask can finish after the calling screen has begun closing; the check keeps
				// a finishing activity from opening the event list.
				if (!activity.isFinishing()) {
					activity.startActivity(new Intent(activity, EventListActivity.class));
					activity.finish();
				}
			}
		}, false, "").execute(user.userID, "", "", "", "0", "");
	}
}
