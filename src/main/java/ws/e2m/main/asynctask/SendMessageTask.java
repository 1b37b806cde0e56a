package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Sends a message from the user to another attendee. params: eventID, senderID, receiverID,
 * message. Completes with the server's answer, or shows its refusal and completes with null.
 */
public class SendMessageTask extends AsyncTask<String, Void, JSONObject> {

	Activity mActivity;
	CompleteTask processTask;
	ProgressDialog progDialog;
	String exceptionMsg;
	AppPreferences pref;

	public SendMessageTask(Activity mActivity, CompleteTask processTask) {
		this.mActivity = mActivity;
		this.processTask = processTask;
		pref = new AppPreferences(mActivity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setCancelable(false);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		try {
			HttpManager httpManager = new HttpManager();
			httpManager.setRequestEntity(new JSONObject().put("eventID", params[0]).put("senderID", params[1])
					.put("receiverID", params[2]).put("message", params[3]));
			String email = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email : "";
			httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, null, pref, email, params[0],
					"YOUR_ACCESS_TOKEN"));
			return new JSONObject(httpManager.sendHttpRequest("/api/E2MEventData/SendMessage", 1));
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (progDialog != null && progDialog.isShowing() && !mActivity.isFinishing()) {
			progDialog.dismiss();
		}
		if (result == null && !UtilClass.isNullOrBlank(exceptionMsg)) {
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}
		if (processTask != null) {
			processTask.completeTask(result);
		}
	}
}
