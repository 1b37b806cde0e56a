package ws.e2m.main.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Adds or removes (whichever the server holds) the user's bookmark of an entity through the event
 * API and hands back its ParseBookmarkNew. Parameters: event id, user id, the entity's id, the
 * entity type ("2" session, "5" attendee, "7" exhibitor ...). The server keeps the bookmarks per
 * user and returns them with the user's data sync.
 */
public class BookmarkNew_Task extends AsyncTask<String, Void, Object> {

	protected final CompleteTask completeTask;
	private final Activity activity;
	private final AppPreferences pref;
	private String postLoginAccessToken = "<POST_LOGIN_ACCESS_TOKEN>";
	private String exceptionMsg;

	public BookmarkNew_Task(Activity activity, String postLoginAccessToken, CompleteTask completeTask) {
		this.activity = activity;
		this.completeTask = completeTask;
		this.pref = new AppPreferences(activity);
		if (!UtilClass.isNullOrBlank(postLoginAccessToken)) {
			this.postLoginAccessToken = postLoginAccessToken;
		}
	}

	@Override
	protected Object doInBackground(String... params) {
		String encKey = EncryptionDecryption.RandomString(16);
		HttpManager httpManager = new HttpManager();
		try {
			JSONObject object = new JSONObject();
			object.put("eventID", EncryptionDecryption.encryptString(params[0], encKey));
			object.put("userID", EncryptionDecryption.encryptString(params[1], encKey));
			object.put("entityID", EncryptionDecryption.encryptString(params[2], encKey));
			object.put("entityType", EncryptionDecryption.encryptString(params[3], encKey));
			object.put("requestID", "default");
			httpManager.setRequestEntity(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UtilClass util = UtilClass.getInstance();
		httpManager.setCustomHeader(util.getCustomHeader(activity, encKey, pref, util.user == null ? "" : util.user.email,
				params[0], postLoginAccessToken));
		try {
			String response = httpManager.sendHttpRequest("/E2MService.svc/Bookmark", 1);
			ParseBookmarkNew parse = new ParseBookmarkNew();
			parse.doParse(response);
			return parse;
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result == null && !UtilClass.isNullOrBlank(exceptionMsg) && !activity.isFinishing()) {
			Toast.makeText(activity, exceptionMsg, Toast.LENGTH_SHORT).show();
		}
		if (completeTask != null) {
			completeTask.completeTask(result);
		}
	}
}
