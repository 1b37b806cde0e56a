package ws.e2m.main.asynctask;

import android.app.Activity;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Posts a question to a session's Q&A (params: session ID, question, type "1" named or "2"
 * anonymous, category ID). The questions shown before the server had them (IsOffline '1') are
 * dropped, and the question the server publishes is stored in their place; its status message is
 * shown. mActivity must be a MainHome_Activity.
 */
public class SessionQAQuestionSubmitTask extends ApiTask {

	public SessionQAQuestionSubmitTask(Activity mActivity, ProcessTask processTask) {
		super(mActivity, false, processTask);
		dbHandler = ((MainHome_Activity) mActivity).databaseHandler;
	}

	protected String path() {
		return "/E2MService.svc/PostQuestion";
	}

	protected JSONObject body(String... params) throws JSONException {
		return new JSONObject().put("sessionID", params[0]).put("question", params[1]).put("type", params[2])
				.put("categoryID", params[3]).put("userID", util.user.userID).put("eventID", util.currentevents.eventID);
	}

	protected Object parse(String response, String accessToken, String... params) throws JSONException {
		String eventID = util.currentevents.eventID;
		dbHandler.deleteOfflineSessionQuestions(eventID);
		saveRefreshToken();
		String message = "";
		JSONObject resultSet = new JSONObject(response).optJSONObject("ResultSet");
		if (resultSet != null) {
			message = resultSet.optString("StatusMessage");
			JSONObject question = resultSet.optJSONObject("Question");
			if (question != null) {
				dbHandler.storeSyncRows("SessionQuestion", eventID, new JSONArray().put(question));
			}
		}
		return message;
	}

	@Override
	protected Object doInBackground(String... params) {
		Object message = super.doInBackground(params);
		if (exceptionMsg != null) {
			// The question did not reach the server: it is not shown any longer
			dbHandler.deleteOfflineSessionQuestions(util.currentevents.eventID);
		}
		return message;
	}

	@Override
	protected void onPostExecute(Object message) {
		if (!UtilClass.isNullOrBlank((String) message)) {
			Toast.makeText(mActivity, (String) message, Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(message);
	}
}
