/*
 * Loads one user's social Q&A settings for an event from GetSocialQnASettingsByUserID, stores them
 * through the given DataBaseHandler and then signals a ProcessTask. doInBackground sends the
 * numeric event and user IDs with the shared custom headers and saves any refreshed access token.
 * It then parses the reply and writes the settings, all in the background. onPostExecute dismisses
 * the optional progress dialog and runs the callback only when a parsed result exists; a
 * CS_Exception produces a toast instead.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseSocialQASettings;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class SocialQASettingsTask extends
		AsyncTask<String, Void, ParseSocialQASettings> {

	ProcessTask processTask;
	Activity mActivity;
	DataBaseHandler dataBaseHandler;
	ProgressDialog progDialog;
	String exceptionMsg = null;
	String statusCode = "";
	String message = "";
	/**
	 * Replaced by the constructor argument when that argument is non-blank.
	 */
	String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
	private boolean isLoaderEnable;
	HttpManager httpManager = new HttpManager();
	String encKey;
	AppPreferences pref;
	public SocialQASettingsTask(Activity mActivity,String postLoginAccessToken,DataBaseHandler dataBaseHandler,
			boolean isLoaderEnable, ProcessTask processTask) {
		this.mActivity = mActivity;
		this.dataBaseHandler = dataBaseHandler;
		this.isLoaderEnable = isLoaderEnable;
		this.processTask = processTask;
		encKey = EncryptionDecryption.RandomString(16);
		if (!UtilClass.isNullOrBlank(postLoginAccessToken)) {
			this.postLoginAccessToken = postLoginAccessToken;
		}
		pref = new AppPreferences(mActivity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isLoaderEnable) {
			progDialog = new ProgressDialog(mActivity,
					R.style.CustomDialogTheme);
			progDialog.show();
			progDialog.setContentView(R.layout.customdialog);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	protected ParseSocialQASettings doInBackground(String... params) {
		try {
			// Create JSON object
			try {
				JSONObject json = new JSONObject();
				// params[0] is the event ID and params[1] the user ID, both parsed as integers; a
				// non-numeric value throws NumberFormatException, which is not caught here.
				json.put("eventID", Integer.parseInt(params[0]));
				json.put("userID", Integer.parseInt(params[1]));
				httpManager.setRequestEntity(json);

			} catch (JSONException jex) {
				jex.printStackTrace();
			}

			String userEmailID = (UtilClass.getInstance().user != null) ? UtilClass
					.getInstance().user.email : "";
			// The header's event ID comes from the current event in UtilClass, not from params[0],
			// and is empty when no event is set.
			String currentEventID = (UtilClass.getInstance().currentevents != null) ? UtilClass
					.getInstance().currentevents.eventID : "";

			HashMap<String,String> customHeader = UtilClass.getInstance()
					.getCustomHeader(mActivity, encKey, pref, userEmailID,
							currentEventID, postLoginAccessToken);
			httpManager.setCustomHeader(customHeader);

			ParseSocialQASettings parsed = null;
			String responseString = httpManager.sendHttpRequest(
					"/api/E2MEventData/GetSocialQnASettingsByUserID", 1);
			if (!UtilClass.isNullOrBlank(responseString)) {
				String refreshToken = (String) httpManager.getResponseHeader().get(
						"RefreshToken");
				if (refreshToken != null && !refreshToken.isEmpty()) {
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(),
							refreshToken);
				}
				parsed = new ParseSocialQASettings();
				parsed.doParse(responseString, params[0], params[1]);
				// Settings are written only when the parser produced them; a reply without
				// settings still returns a non-null result, so the callback then runs with nothing
				// stored.
				if (parsed.socialQASettings != null) {
					dataBaseHandler
							.insertOrUpdateSocialQASetting(parsed.socialQASettings);
				}
			}
			return parsed;
		} catch (CS_Exception ex) {
			exceptionMsg = ex.getMessage();
			ex.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(ParseSocialQASettings result) {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		// A blank response returns null with no exception message, so it ends with neither the
		// callback nor a toast.
		if (result != null) {
			if (processTask != null) {
				processTask.completeTask();
			}
		} else {
			if (exceptionMsg != null && exceptionMsg.length() > 0) {
				Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG)
						.show();
			}
		}
	}
}
