package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseCheckSessionQAResponse;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Asks the server whether a session's Q&A is open to the user (params: session ID, user ID) and
 * hands the parsed answer to completeTask; a failed request shows its message instead.
 */
public class CheckSessionQATask extends AsyncTask<String, Void, ParseCheckSessionQAResponse> {

	Activity mActivity;
	CompleteTask completeTask;
	ProgressDialog progDialog;
	String exceptionMsg = null;
	String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
	HttpManager httpManager = new HttpManager();
	String encKey;
	AppPreferences pref;

	public CheckSessionQATask(Activity mActivity, CompleteTask completeTask) {
		this.mActivity = mActivity;
		this.completeTask = completeTask;
		pref = new AppPreferences(mActivity);
		encKey = EncryptionDecryption.RandomString(16);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setCancelable(false);
	}

	@Override
	protected ParseCheckSessionQAResponse doInBackground(String... params) {
		UtilClass util = UtilClass.getInstance();
		try {
			JSONObject json = new JSONObject();
			json.put("sessionID", params[0]);
			json.put("userID", params[1]);
			json.put("eventID", util.currentevents.eventID);
			json.put("requestID", "default");
			httpManager.setRequestEntity(json);
		} catch (JSONException jex) {
			jex.printStackTrace();
		}
		HashMap<String, String> customHeader = util.getCustomHeader(mActivity, encKey, pref,
				util.user != null ? util.user.email : "", util.currentevents.eventID, postLoginAccessToken);
		httpManager.setCustomHeader(customHeader);
		try {
			String responseString = httpManager.sendHttpRequest("/E2MService.svc/CheckSessionQA", 1);
			if (!UtilClass.isNullOrBlank(responseString)) {
				ParseCheckSessionQAResponse parser = new ParseCheckSessionQAResponse();
				parser.doParse(responseString);
				return parser;
			}
		} catch (CS_Exception ex) {
			exceptionMsg = ex.getMessage();
		}
		return null;
	}

	@Override
	protected void onPostExecute(ParseCheckSessionQAResponse result) {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		if (result != null) {
			if (completeTask != null) {
				completeTask.completeTask(result);
			}
		} else if (!UtilClass.isNullOrBlank(exceptionMsg)) {
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}
	}
}
