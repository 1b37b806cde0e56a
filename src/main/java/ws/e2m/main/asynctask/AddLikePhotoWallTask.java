package ws.e2m.main.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseAddLike;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Likes ("1") or unlikes ("0") a photo wall photo: execute(moduleID, photoID, userID, like). The
 * new count and likers are stored with the photo and handed to the caller as ParseAddLike.
 */
public class AddLikePhotoWallTask extends AsyncTask<String, Void, ParseAddLike> {

	/** "1" photos, "2" videos. */
	protected String mediaType = "1";
	Activity mActivity;
	DataBaseHandler dbHandler;
	CompleteTask completeTask;
	String postLoginAccessToken = "ACCESS_TOKEN_PLACEHOLDER";
	String exceptionMsg;
	String encKey = EncryptionDecryption.RandomString(16);
	AppPreferences pref;

	public AddLikePhotoWallTask(Activity activity, String postLoginAccessToken, DataBaseHandler dbHandler,
			CompleteTask completeTask) {
		this.mActivity = activity;
		this.dbHandler = dbHandler;
		this.completeTask = completeTask;
		if (!UtilClass.isNullOrBlank(postLoginAccessToken)) {
			this.postLoginAccessToken = postLoginAccessToken;
		}
		pref = new AppPreferences(activity);
	}

	@Override
	protected ParseAddLike doInBackground(String... params) {
		UtilClass util = UtilClass.getInstance();
		HttpManager httpManager = new HttpManager();
		try {
			httpManager.setRequestEntity(new JSONObject().put("moduleID", params[0])
					.put("mediaID", EncryptionDecryption.encryptString(params[1], encKey))
					.put("mediaType", EncryptionDecryption.encryptString(mediaType, encKey))
					.put("userID", EncryptionDecryption.encryptString(params[2], encKey))
					.put("isLike", params[3]).put("requestID", "default"));
			httpManager.setCustomHeader(util.getCustomHeader(mActivity, encKey, pref, util.user.email,
					util.currentevents.eventID, postLoginAccessToken));
			String response = httpManager.sendHttpRequest("/E2MService.svc/AddMediawallLike", 1);
			if (UtilClass.isNullOrBlank(response)) {
				return null;
			}
			ParseAddLike result = new ParseAddLike();
			result.doParse(response);
			if ("1".equals(result.StatusCode)) {
				dbHandler.open();
				if (mediaType.equals("1")) {
					dbHandler.updatePhotoLike(util.currentevents.eventID, params[1], result.TotalCount, result.likedUser);
				} else {
					dbHandler.updateVideoLike(util.currentevents.eventID, params[1], result.TotalCount, result.likedUser);
				}
				dbHandler.close();
			}
			return result;
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(ParseAddLike result) {
		if (mActivity == null || mActivity.isDestroyed()) {
			return;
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
