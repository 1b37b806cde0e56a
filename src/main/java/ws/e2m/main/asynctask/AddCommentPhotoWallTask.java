package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseCommentsVideoWall;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Posts a comment on a photo wall photo: execute(moduleID, photoID, userID, text). The stored
 * comment comes back and is kept in the database; the caller gets the parsed answer.
 */
public class AddCommentPhotoWallTask extends AsyncTask<String, Void, ParseCommentsVideoWall> {

	/** "1" photos, "2" videos. */
	protected String mediaType = "1";
	Activity mActivity;
	DataBaseHandler dbHandler;
	CompleteTask completeTask;
	ProgressDialog progDialog;
	String postLoginAccessToken = "ACCESS_TOKEN_PLACEHOLDER";
	String exceptionMsg;
	String encKey = EncryptionDecryption.RandomString(16);
	AppPreferences pref;

	public AddCommentPhotoWallTask(Activity activity, String postLoginAccessToken, DataBaseHandler dbHandler,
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
	protected void onPreExecute() {
		progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setCancelable(false);
	}

	@Override
	protected ParseCommentsVideoWall doInBackground(String... params) {
		UtilClass util = UtilClass.getInstance();
		HttpManager httpManager = new HttpManager();
		try {
			httpManager.setRequestEntity(new JSONObject().put("moduleID", params[0])
					.put("mediaID", EncryptionDecryption.encryptString(params[1], encKey))
					.put("mediaType", EncryptionDecryption.encryptString(mediaType, encKey))
					.put("userID", EncryptionDecryption.encryptString(params[2], encKey))
					.put("comment", params[3]).put("requestID", "default"));
			httpManager.setCustomHeader(util.getCustomHeader(mActivity, encKey, pref, util.user.email,
					util.currentevents.eventID, postLoginAccessToken));
			String response = httpManager.sendHttpRequest("/E2MService.svc/AddMediawallComment", 1);
			if (UtilClass.isNullOrBlank(response)) {
				return null;
			}
			ParseCommentsVideoWall result = new ParseCommentsVideoWall();
			result.doParse(response, util.currentevents.eventID, "Default");
			dbHandler.open();
			if (mediaType.equals("1")) {
				dbHandler.insertorupdatePhotoComments(result.photoCommentList);
			} else {
				dbHandler.insertorupdateVideoComments(result.msgDetailList);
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
