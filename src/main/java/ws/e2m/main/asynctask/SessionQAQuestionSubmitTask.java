package ws.e2m.main.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Posts a question to a session's Q&A (params: session ID, question, type "1" named or "2"
 * anonymous, category ID). The questions shown before the server had them (IsOffline '1') are
 * dropped, and the question the server publishes is stored in their place. mActivity must be a
 * MainHome_Activity.
 */
public class SessionQAQuestionSubmitTask extends AsyncTask<String, Void, Void> {

	Activity mActivity;
	ProcessTask processTask;
	String exceptionMsg = null;
	String message = "";
	String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
	HttpManager httpManager = new HttpManager();
	String encKey;
	AppPreferences pref;

	public SessionQAQuestionSubmitTask(Activity mActivity, ProcessTask processTask) {
		this.mActivity = mActivity;
		this.processTask = processTask;
		pref = new AppPreferences(mActivity);
		encKey = EncryptionDecryption.RandomString(16);
	}

	@Override
	protected Void doInBackground(String... params) {
		DataBaseHandler dbHandler = ((MainHome_Activity) mActivity).databaseHandler;
		UtilClass util = ((MainHome_Activity) mActivity).util;
		String eventID = util.currentevents.eventID;
		try {
			JSONObject json = new JSONObject();
			json.put("sessionID", params[0]);
			json.put("question", params[1]);
			json.put("type", params[2]);
			json.put("categoryID", params[3]);
			json.put("userID", util.user.userID);
			json.put("eventID", eventID);
			json.put("requestID", "default");
			httpManager.setRequestEntity(json);
		} catch (JSONException jex) {
			jex.printStackTrace();
		}
		HashMap<String, String> customHeader = util.getCustomHeader(mActivity, encKey, pref, util.user.email,
				eventID, postLoginAccessToken);
		httpManager.setCustomHeader(customHeader);
		try {
			String responseString = httpManager.sendHttpRequest("/E2MService.svc/PostQuestion", 1);
			dbHandler.deleteOfflineSessionQuestions(eventID);
			if (!UtilClass.isNullOrBlank(responseString)) {
				String refreshToken = (String) httpManager.getResponseHeader().get("RefreshToken");
				if (refreshToken != null && !refreshToken.isEmpty()) {
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
				}
				JSONObject resultSet = new JSONObject(responseString).optJSONObject("ResultSet");
				if (resultSet != null) {
					message = resultSet.optString("StatusMessage");
					JSONObject question = resultSet.optJSONObject("Question");
					if (question != null) {
						dbHandler.storeSyncRows("SessionQuestion", eventID, new JSONArray().put(question));
					}
				}
			}
		} catch (CS_Exception ex) {
			// The question did not reach the server: it is not shown any longer
			exceptionMsg = ex.getMessage();
			dbHandler.deleteOfflineSessionQuestions(eventID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (!UtilClass.isNullOrBlank(message)) {
			Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
		}
		if (!UtilClass.isNullOrBlank(exceptionMsg)) {
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}
		if (processTask != null) {
			processTask.completeTask();
		}
	}
}
