package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Fetches the event's recognitions changed since the stored revision (params: event id, and
 * "0" for all of them) and stores them with the new revision (RECOGNITION).
 */
public class RecognitionGetTask extends AsyncTask<String, Void, Object> {

	Activity mActivity;
	DataBaseHandler dbHandler;
	boolean isLoaderEnable;
	String accessToken;
	CompleteTask processTask;
	ProgressDialog progDialog;

	public RecognitionGetTask(Activity mActivity, DataBaseHandler dbHandler, boolean isLoaderEnable, String accessToken,
			CompleteTask processTask) {
		this.mActivity = mActivity;
		this.dbHandler = dbHandler;
		this.isLoaderEnable = isLoaderEnable;
		this.accessToken = accessToken;
		this.processTask = processTask;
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
	protected Object doInBackground(String... params) {
		UtilClass util = UtilClass.getInstance();
		String eventID = params[0];
		try {
			String revision = "0".equals(params[1]) ? "0" : dbHandler.getLastUpdateTime("RECOGNITION", eventID, "0");
			HttpManager manager = new HttpManager();
			manager.setRequestEntity(new JSONObject().put("EventID", Integer.parseInt(eventID))
					.put("RevisionNo", Double.parseDouble(revision)));
			manager.setCustomHeader(util.getCustomHeader(mActivity, EncryptionDecryption.RandomString(16),
					new AppPreferences(mActivity), util.user.email, eventID, accessToken));
			JSONObject answer = new JSONObject(manager.sendHttpRequest("/api/Recognition/AllRecognition", 1));
			String deleted = UtilClass.removeCommaAtEnd(UtilClass.getJsonValue(answer, "Deleted"));
			if (!UtilClass.isNullOrBlank(deleted)) {
				dbHandler.deleteSyncRows("Recognition", "RecognitionID", eventID, deleted.split(","));
			}
			dbHandler.storeSyncRows("Recognition", eventID, answer.optJSONArray("Recognitions"));
			dbHandler.insertLastUpdateTime("RECOGNITION", UtilClass.getJsonValue(answer, "RevisionNo"), eventID, "0");
			return answer;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (progDialog != null && progDialog.isShowing() && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
			progDialog.dismiss();
		}
		if (processTask != null) {
			processTask.completeTask(result);
		}
	}
}
