/*
 * Fetches the exhibitor data for the event in params[0] and the user in params[1], records the
 * revision the server returns and parses the data into the database. The revision stored under
 * "EXHIBITOR_DATA_API" for the event decides the request body: a blank value or the
 * LAST_UPDATED_DATE marker gives revision 0 and page 1, and any other value is sent as is with
 * page 0. On the UI thread the optional dialog is dismissed, a failure message is shown as a toast
 * and processTask is called, but only while the activity is neither destroyed nor finishing.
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
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericExhibitorParser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class ExhibitorDataByEventIDTask extends
		AsyncTask<String, Void, GenericExhibitorParser> {
	ProgressDialog progDialog;
	String exceptionMsg = null;
	Activity mActivity;
	DataBaseHandler dataBaseHandler;
	ProcessTask processTask;
	boolean isLoaderEnable = false;
	HttpManager httpManager = new HttpManager();
	String encKey = "";
	/**
	 * Key name passed to getCustomHeader to build the post-login access header.
	 */
	String postLoginAccessToken = "POST_LOGIN_ACCESS_KEY";
	AppPreferences pref;
	String LAST_UPDATED_DATE = "2014-03-07 19:42:40";

	public ExhibitorDataByEventIDTask(Activity activity,
			boolean loading, DataBaseHandler dataBaseHandler,
			ProcessTask processTask) {
		this.mActivity = activity;
		this.isLoaderEnable = loading;
		this.dataBaseHandler = dataBaseHandler;
		this.processTask = processTask;
		pref = new AppPreferences(mActivity);
		encKey = EncryptionDecryption.RandomString(16);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isLoaderEnable) {
			progDialog = new ProgressDialog(mActivity,
					R.style.CustomDialogTheme);
			// The layout is set after show() so the dialog's own content, built when it is first
			// shown, does not replace it.
			progDialog.show();
			progDialog.setContentView(R.layout.customdialog);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	protected GenericExhibitorParser doInBackground(String... params) {
		GenericExhibitorParser exhibitorParser = null;
		String eventID = params[0];
		String userID = params[1];
		String revisionNo = "";
		dataBaseHandler.open();
		revisionNo = dataBaseHandler.getLastUpdateTime(
				"EXHIBITOR_DATA_API", eventID, "0");
		dataBaseHandler.getAPIGateWayData("2");
		dataBaseHandler.close();

		try {
			JSONObject parentJson = new JSONObject();
			// eventID and userID must be decimal integer strings; Integer.parseInt throws
			// NumberFormatException otherwise, and that is not a JSONException.
			int EVENTID = Integer.parseInt(eventID);
			parentJson.put("eventID", EVENTID);
			parentJson.put("userID", Integer.parseInt(userID));
			parentJson.put("requestID","default");
			double revisionNoValue = 0;
			if(UtilClass.isNullOrBlank(revisionNo)||revisionNo.equalsIgnoreCase(LAST_UPDATED_DATE)){
				revisionNo = "0";
			}

			// A full download starts at the first page
			if(revisionNo.equalsIgnoreCase("0")){
				parentJson.put("pageindex", Integer.parseInt("1"));
			}else{
				parentJson.put("pageindex", Integer.parseInt("0"));
			}

			// The revision is sent as a number, for example "12345" becomes 12345.0; a stored
			// revision that is not numeric makes parseDouble throw.
			revisionNoValue = Double.parseDouble(revisionNo);
			parentJson.put("revisionNo", revisionNoValue);
			httpManager.setRequestEntity(parentJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Set the Post Login Access Token
		String emailId = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email : "";
		HashMap<String,String> mapHeader = UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, emailId, eventID, postLoginAccessToken);
		httpManager.setCustomHeader(mapHeader);
		try {
			String responseInputStream;
			// Both branches call the same path, so full and incremental loads differ only in the
			// body built above.
			if (revisionNo.equalsIgnoreCase(LAST_UPDATED_DATE)||revisionNo.equalsIgnoreCase("0")) {
				responseInputStream = httpManager
						.sendHttpRequest("/api/ExhibitorData/ExhibitorDataByEventID",1);
			
			} else {
				
				responseInputStream = httpManager
						.sendHttpRequest("/api/ExhibitorData/ExhibitorDataByEventID",1);
		
			}
			// Check for the null response
			if (!UtilClass.isNullOrBlank(responseInputStream)) {
				String refreshToken = (String) httpManager.getResponseHeader().get("RefreshToken");
				if (refreshToken != null && !refreshToken.isEmpty()) {
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(),refreshToken);
				}
				JSONObject jsonObject = new JSONObject(responseInputStream);

				// A non-blank revision other than "0" is stored so the next call is incremental
				// from it; "0" or a missing value keeps the old one.
				String revNo = jsonObject.optString("RevisionNo");
				if (!UtilClass.isNullOrBlank(revNo)) {
					if (!revNo.equalsIgnoreCase("0")) {
						dataBaseHandler.insertLastUpdateTime(
								"EXHIBITOR_DATA_API", revNo, eventID,
								null);
					}
				}
				// A non-null parser is what onPostExecute treats as success.
				exhibitorParser = new GenericExhibitorParser();
				exhibitorParser.doParseExhibitor(dataBaseHandler, jsonObject,
						eventID);
			}
		} catch (Exception e) {
			// Any exception, network, JSON or number format, ends the task with a null result and
			// its message kept for the toast.
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}

		return exhibitorParser;
	}

	protected void onPostExecute(GenericExhibitorParser result) {

		// When the activity is destroyed or finishing, neither the dialog nor processTask is
		// touched.
		if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
			if (progDialog != null && progDialog.isShowing()) {
				progDialog.dismiss();
			}
			if (result == null) {
				if (exceptionMsg != null) {
					if (!UtilClass.isNullOrBlank(exceptionMsg)) {
						Toast.makeText(mActivity, exceptionMsg,
								Toast.LENGTH_LONG).show();
					}
				}
			}
			if (processTask != null) {
				processTask.completeTask();
			}
		}
	}
}
