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
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Fetches the current event's game badges and the user's scores in them (BadgeInfo) and stores
 * them in place of the stored ones.
 */
public class BadgeInfoTask extends AsyncTask<String, Void, Boolean> {

	Activity mActivity;
	String accessToken;
	DataBaseHandler dbHandler;
	ProcessTask processTask;
	boolean isLoaderEnable;
	ProgressDialog progDialog;
	String exceptionMsg;

	public BadgeInfoTask(Activity mActivity, String accessToken, DataBaseHandler dbHandler, ProcessTask processTask,
			boolean isLoaderEnable) {
		this.mActivity = mActivity;
		this.accessToken = accessToken;
		this.dbHandler = dbHandler;
		this.processTask = processTask;
		this.isLoaderEnable = isLoaderEnable;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isLoaderEnable) {
			progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
			progDialog.show();
			progDialog.setContentView(R.layout.customdialog);
			progDialog.setCancelable(false);
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		UtilClass util = UtilClass.getInstance();
		String eventID = util.currentevents.eventID;
		try {
			HttpManager manager = new HttpManager();
			manager.setRequestEntity(new JSONObject().put("EventID", eventID).put("UserID", util.user.userID));
			manager.setCustomHeader(util.getCustomHeader(mActivity, EncryptionDecryption.RandomString(16),
					new AppPreferences(mActivity), util.user.email, eventID, accessToken));
			JSONObject answer = new JSONObject(manager.sendHttpRequest("/api/Gamification/BadgeInfo", 1));
			dbHandler.storeBadgeInfo(eventID, answer.optJSONArray("Badges"), answer.optJSONArray("GameLocations"));
			return true;
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (mActivity.isFinishing() || mActivity.isDestroyed()) {
			return;
		}
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		if (!UtilClass.isNullOrBlank(exceptionMsg)) {
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}
		if (processTask != null) {
			processTask.completeTask();
		}
	}
}
