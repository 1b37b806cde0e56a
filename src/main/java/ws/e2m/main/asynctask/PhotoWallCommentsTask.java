package ws.e2m.main.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseCommentsVideoWall;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Downloads the comments of a photo wall photo changed since lastUpdateTime and stores them:
 * execute(moduleID, eventID, photoID, lastUpdateTime).
 */
public class PhotoWallCommentsTask extends AsyncTask<String, Void, ParseCommentsVideoWall> {

	Activity mActivity;
	DataBaseHandler dbHandler;
	ProcessTask processTask;
	String postLoginAccessToken = "ACCESS_TOKEN_PLACEHOLDER";
	String exceptionMsg;
	String encKey = EncryptionDecryption.RandomString(16);
	AppPreferences pref;

	public PhotoWallCommentsTask(Activity activity, String postLoginAccessToken, DataBaseHandler dbHandler,
			ProcessTask processTask) {
		this.mActivity = activity;
		this.dbHandler = dbHandler;
		this.processTask = processTask;
		if (!UtilClass.isNullOrBlank(postLoginAccessToken)) {
			this.postLoginAccessToken = postLoginAccessToken;
		}
		pref = new AppPreferences(activity);
	}

	@Override
	protected ParseCommentsVideoWall doInBackground(String... params) {
		String eventID = params[1];
		HttpManager httpManager = new HttpManager();
		try {
			httpManager.setRequestEntity(new JSONObject()
					.put("parentID", EncryptionDecryption.encryptString(eventID, encKey))
					.put("mediaID", EncryptionDecryption.encryptString(params[2], encKey))
					.put("mediaType", EncryptionDecryption.encryptString("1", encKey))
					.put("attr2", EncryptionDecryption.encryptString(params[3], encKey)).put("requestID", "default"));
			UtilClass util = UtilClass.getInstance();
			httpManager.setCustomHeader(util.getCustomHeader(mActivity, encKey, pref,
					util.user == null ? "" : util.user.email, eventID, postLoginAccessToken));
			String response = httpManager.sendHttpRequest("/E2MService.svc/GetMediawallComments", 1);
			if (UtilClass.isNullOrBlank(response)) {
				return null;
			}
			ParseCommentsVideoWall result = new ParseCommentsVideoWall();
			result.doParse(response, eventID, "Default");
			dbHandler.open();
			dbHandler.insertorupdatePhotoComments(result.photoCommentList);
			if (!UtilClass.isNullOrBlank(result.lastModifiedDate)) {
				dbHandler.insertLastUpdateTime("PHOTOWALL_COMMENTS", result.lastModifiedDate, eventID, null);
			}
			if (!UtilClass.isNullOrBlank(result.deleted)) {
				dbHandler.deleteSyncRows("PhotoWall_Comment", "CommentID", eventID, result.deleted.split(","));
			}
			dbHandler.close();
			return result;
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(ParseCommentsVideoWall result) {
		if (mActivity == null || mActivity.isDestroyed()) {
			return;
		}
		if (result == null && !UtilClass.isNullOrBlank(exceptionMsg)) {
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}
		if (processTask != null) {
			processTask.completeTask();
		}
	}
}
