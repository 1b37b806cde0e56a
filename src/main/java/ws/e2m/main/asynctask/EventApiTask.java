package ws.e2m.main.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The attendee tasks' common part: posts a request to the event API with the user's custom
 * header, hands the answer to store() in the background and the result to completeTask. A server
 * error is shown as a toast; completeTask then gets null.
 */
public abstract class EventApiTask extends AsyncTask<String, Void, Object> {

	protected final Activity activity;
	protected final DataBaseHandler dbHandler;
	protected final CompleteTask completeTask;
	protected final UtilClass util = UtilClass.getInstance();
	private String exceptionMsg;

	protected EventApiTask(Activity activity, DataBaseHandler dbHandler, CompleteTask completeTask) {
		this.activity = activity;
		this.dbHandler = dbHandler;
		this.completeTask = completeTask;
	}

	/** The path and request of params. */
	protected abstract String path(String... params);

	protected abstract JSONObject request(String... params) throws Exception;

	/** Stores the answer; returns what completeTask gets. */
	protected abstract Object store(JSONObject answer, String... params) throws Exception;

	@Override
	protected Object doInBackground(String... params) {
		try {
			HttpManager httpManager = new HttpManager();
			httpManager.setRequestEntity(request(params));
			AppPreferences pref = new AppPreferences(activity);
			httpManager.setCustomHeader(util.getCustomHeader(activity, EncryptionDecryption.RandomString(16), pref,
					util.user == null ? "" : util.user.email, util.currentevents == null ? "" : util.currentevents.eventID,
					pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name())));
			return store(new JSONObject(httpManager.sendHttpRequest(path(params), 1)), params);
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (activity.isFinishing() || activity.isDestroyed()) {
			return;
		}
		if (!UtilClass.isNullOrBlank(exceptionMsg)) {
			Toast.makeText(activity, exceptionMsg, Toast.LENGTH_LONG).show();
		}
		if (completeTask != null) {
			completeTask.completeTask(result);
		}
	}

	/** The paging fields of a page request. */
	protected static JSONObject pageRequest(String eventID, String page, String revisionNo, String sortType) throws Exception {
		return new JSONObject().put("eventID", Integer.parseInt(eventID)).put("pageindex", Integer.parseInt(page))
				.put("revisionNo", Double.parseDouble(revisionNo)).put("sorttype", Integer.parseInt(sortType));
	}

	/** Stores the paging state of an answer; entityType null is the attendee download's. */
	protected void storePagination(String entityType, String eventID, String userID, JSONObject answer) {
		dbHandler.insertOrUpdateEntityPagination(entityType, eventID, userID, answer.optInt("RecordCount"),
				answer.optInt("TotalPage"), answer.optInt("CurrentPage"), answer.optInt("NextPage"),
				answer.optString("RevisionNo", "0"), answer.optString("SortType", "0"), answer.optInt("PageSize", 100));
	}
}
