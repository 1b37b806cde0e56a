package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.models.APIGateWayData;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * A request of the sign-in and event list screens: posts body(params) to path() with the custom
 * header (or to the API gateway given, with its key), then hands parse(answer) to completeTask.
 * A progress dialog shows meanwhile; an error is shown as a toast (and with completeOnError the
 * callback still runs, with null).
 */
public abstract class ApiTask extends AsyncTask<String, Void, Object> {

	protected final Activity mActivity;
	protected final CompleteTask completeTask;
	protected final boolean isDialogShow;
	protected APIGateWayData gateway;
	protected boolean completeOnError = false;
	protected String encKey = EncryptionDecryption.RandomString(16);
	protected HttpManager httpManager = new HttpManager();
	String exceptionMsg;
	ProgressDialog progDialog;

	public ApiTask(Activity activity, boolean isDialogShow, CompleteTask completeTask) {
		this.mActivity = activity;
		this.isDialogShow = isDialogShow;
		this.completeTask = completeTask;
	}

	protected abstract String path();

	protected abstract JSONObject body(String... params) throws JSONException;

	protected abstract Object parse(String response, String accessToken);

	/** The email that the custom header names. */
	protected String userName(String... params) {
		return UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email : params.length > 0 ? params[0] : "";
	}

	/** A value of the request encrypted with its key. */
	protected String enc(String value) {
		return EncryptionDecryption.encryptString(value == null ? "" : value, encKey);
	}

	@Override
	protected void onPreExecute() {
		if (isDialogShow && mActivity != null && !mActivity.isFinishing()) {
			progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
			progDialog.show();
			progDialog.setContentView(R.layout.customdialog);
			progDialog.setCancelable(false);
		}
	}

	@Override
	protected Object doInBackground(String... params) {
		try {
			JSONObject body = body(params);
			body.put("requestID", "default");
			httpManager.setRequestEntity(body);
			HashMap<String, String> header = UtilClass.getInstance().getCustomHeader(mActivity, encKey,
					mActivity == null ? null : new AppPreferences(mActivity), userName(params), "", "YOUR_ACCESS_TOKEN");
			String response;
			if (gateway != null && !UtilClass.isNullOrBlank(gateway.URL)) {
				header.put("x-api-key", gateway.APIKey);
				httpManager.setCustomHeader(header);
				response = httpManager.sendHttpRequestURL(gateway.URL + path(), 1);
			} else {
				httpManager.setCustomHeader(header);
				response = httpManager.sendHttpRequest(path(), 1);
			}
			return UtilClass.isNullOrBlank(response) ? null : parse(response, httpManager.getResponseHeader().get("AccessToken"));
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
		} catch (JSONException e) {
			exceptionMsg = e.getMessage();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (progDialog != null && progDialog.isShowing() && !mActivity.isDestroyed()) {
			progDialog.dismiss();
		}
		if (result == null && !UtilClass.isNullOrBlank(exceptionMsg) && mActivity != null) {
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}
		if (completeTask != null && (result != null || completeOnError)) {
			completeTask.completeTask(result);
		}
	}
}
