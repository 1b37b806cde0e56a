/*
 * Fetches the social Q&A data for one event and user from GetSocialQADataByEventID and passes the
 * raw response, the database handler and both IDs to SocialQADataParser. Before the request, it
 * reads the revision to send from the database and resets it to "0" when it is blank or equals one
 * fixed timestamp. The callback always receives the parser, which is null when no response body
 * arrived.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.SocialQADataParser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class SocialQADataByEventIDTask extends
		AsyncTask<String, Void, SocialQADataParser> {

	ProgressDialog progDialog;
	CompleteTask processTask;
	Activity mActivity;
	String exceptionMsg = null;
	DataBaseHandler dbHandler;
	boolean isLoaderEnable;
	AppPreferences pref;

	public SocialQADataByEventIDTask(Activity mActivity, DataBaseHandler dbHelper,
			boolean isLoaderEnable, CompleteTask processTask) {
		this.dbHandler = dbHelper;
		this.processTask = processTask;
		this.mActivity = mActivity;
		this.isLoaderEnable = isLoaderEnable;
		pref = new AppPreferences(mActivity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isLoaderEnable) {

			if (progDialog != null && progDialog.isShowing()) {
				if (!mActivity.isFinishing() && !mActivity.isDestroyed()){
					progDialog.dismiss();
				}
			}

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
	protected SocialQADataParser doInBackground(String... params) {
		SocialQADataParser parser = null;
		HttpManager httpManager = new HttpManager();
		JSONObject json = new JSONObject();
		// The handler is opened only around the revision lookup and closed again before the
		// network call.
		dbHandler.open();
        String revisionNo = dbHandler.getLastUpdateTime("SOCIALQA_DATA", params[0], params[1]);
        dbHandler.close();
        if (revisionNo.equalsIgnoreCase("2014-03-07 19:42:40")
        		|| UtilClass.isNullOrBlank(revisionNo)) {
        	revisionNo = "0";
        }
        try {
			// params[0] and params[1] must be numeric event and user IDs; Integer.parseInt throws
			// NumberFormatException otherwise, which the JSONException handler does not catch.
			json.put("eventID", Integer.parseInt(params[0]));
			json.put("userID", Integer.parseInt(params[1]));
			json.put("revisionNo", Double.parseDouble(revisionNo));
			httpManager.setRequestEntity(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String userEmailID = (UtilClass.getInstance().user != null) ? UtilClass
				.getInstance().user.email : "";
		// This header uses an empty key, a fixed token and the event ID from params[0], not the
		// current event held by UtilClass.
		HashMap<String,String> customHeader = UtilClass.getInstance()
				.getCustomHeader(mActivity, "", pref, userEmailID,
						params[0], "YOUR_ACCESS_TOKEN");
		httpManager.setCustomHeader(customHeader);
		String responseString;
		try {
			responseString = httpManager.sendHttpRequest(
					"/api/E2MEventData/GetSocialQADataByEventID", 1);
			if (!UtilClass.isNullOrBlank(responseString)) {
				String refreshToken = (String) httpManager.getResponseHeader().get("RefreshToken");
				if (refreshToken != null && ! refreshToken.isEmpty()) {
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);				}
				parser = new SocialQADataParser();
				parser.doParse(responseString, dbHandler, params[0], params[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parser;
	}

	@Override
	protected void onPostExecute(SocialQADataParser result) {
		if (progDialog != null && progDialog.isShowing()) {
			// The dialog is dismissed only while the activity is still alive; the callback runs
			// either way, with null on failure.
			if (!mActivity.isFinishing() && !mActivity.isDestroyed()){
				progDialog.dismiss();
			}
		}
		if (processTask != null) {
			processTask.completeTask(result);
		}
	}
}
