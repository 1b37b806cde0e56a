package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.APIGateWayData;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * A request of the event API: posts body(params) to path() with the custom header (or to the API
 * gateway given, with its key), then hands parse(answer) to completeTask. A progress dialog shows
 * meanwhile when asked for; a server error is shown as a toast (and with completeOnError the
 * callback still runs, with null).
 */
public abstract class ApiTask extends AsyncTask<String, Void, Object> {

	protected final Activity mActivity;
	protected final CompleteTask completeTask;
	protected final boolean isDialogShow;
	protected final UtilClass util = UtilClass.getInstance();
	protected final AppPreferences pref;
	protected DataBaseHandler dbHandler;
	protected APIGateWayData gateway;
	protected boolean completeOnError = false;
	/** No toast and no callback once the activity is finishing or destroyed. */
	protected boolean quietWhenGone = false;
	/** Whether a server error is shown as a toast. */
	protected boolean showError = true;
	/** Whether the body carries the protocol's requestID. */
	protected boolean withRequestID = true;
	protected String accessToken = "YOUR_ACCESS_TOKEN";
	protected String encKey = EncryptionDecryption.RandomString(16);
	protected HttpManager httpManager = new HttpManager();
	String exceptionMsg;
	ProgressDialog progDialog;

	public ApiTask(Activity activity, boolean isDialogShow, CompleteTask completeTask) {
		this.mActivity = activity;
		this.isDialogShow = isDialogShow;
		this.completeTask = completeTask;
		this.pref = activity == null ? null : new AppPreferences(activity);
	}

	/** A task whose caller only waits for its end: processTask runs whether it worked or not. */
	public ApiTask(Activity activity, boolean isDialogShow, final ProcessTask processTask) {
		this(activity, isDialogShow, processTask == null ? null : new CompleteTask() {
			public void completeTask(Object result) {
				processTask.completeTask();
			}
		});
		completeOnError = true;
	}

	/**
	 * A task of the event's data, stored with dbHandler: sent with the signed-in user's access token,
	 * without requestID; completeTask gets null when it fails, and nothing once the activity is gone.
	 */
	protected ApiTask(Activity activity, DataBaseHandler dbHandler, CompleteTask completeTask) {
		this(activity, false, completeTask);
		this.dbHandler = dbHandler;
		completeOnError = true;
		quietWhenGone = true;
		withRequestID = false;
		useLoginToken();
	}

	protected abstract String path();

	protected abstract JSONObject body(String... params) throws Exception;

	/** What completeTask gets of the answer; accessToken is the answer's AccessToken header. */
	protected abstract Object parse(String response, String accessToken, String... params) throws Exception;

	/** The email that the custom header names. */
	protected String userName(String... params) {
		return util.user != null ? util.user.email : params.length > 0 ? params[0] : "";
	}

	/** A value of the request encrypted with its key. */
	protected String enc(String value) {
		return EncryptionDecryption.encryptString(value == null ? "" : value, encKey);
	}

	/**
	 * The params as the fields named by their positions (a blank name skips one); "Password", or
	 * with encryptAll every field, goes encrypted.
	 */
	protected JSONObject fields(String[] names, boolean encryptAll, String... params) throws JSONException {
		JSONObject body = new JSONObject();
		for (int i = 0; i < params.length && i < names.length; i++) {
			if (names[i].length() > 0) {
				body.put(names[i], encryptAll || names[i].equals("Password") ? enc(params[i]) : params[i]);
			}
		}
		return body;
	}

	/** The request carries the access token given, when there is one. */
	protected void useToken(String token) {
		if (!UtilClass.isNullOrBlank(token)) {
			accessToken = token;
		}
	}

	/** The request carries the signed-in user's access token. */
	protected void useLoginToken() {
		accessToken = pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
	}

	/** Keeps the refresh token the answer's header gives, for the next requests. */
	protected void saveRefreshToken() {
		String refreshToken = httpManager.getResponseHeader().get("RefreshToken");
		if (refreshToken != null && !refreshToken.isEmpty()) {
			pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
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
			if (withRequestID) {
				body.put("requestID", "default");
			}
			httpManager.setRequestEntity(body);
			HashMap<String, String> header = util.getCustomHeader(mActivity, encKey, pref, userName(params),
					util.currentevents == null ? "" : util.currentevents.eventID, accessToken);
			String response;
			if (gateway != null && !UtilClass.isNullOrBlank(gateway.URL)) {
				header.put("x-api-key", gateway.APIKey);
				httpManager.setCustomHeader(header);
				response = httpManager.sendHttpRequestURL(gateway.URL + path(), 1);
			} else {
				httpManager.setCustomHeader(header);
				response = httpManager.sendHttpRequest(path(), 1);
			}
			return UtilClass.isNullOrBlank(response) ? null
					: parse(response, httpManager.getResponseHeader().get("AccessToken"), params);
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (quietWhenGone && (mActivity.isFinishing() || mActivity.isDestroyed())) {
			return;
		}
		if (progDialog != null && progDialog.isShowing() && !mActivity.isDestroyed()) {
			progDialog.dismiss();
		}
		if (showError && result == null && !UtilClass.isNullOrBlank(exceptionMsg) && mActivity != null) {
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}
		if (completeTask != null && (result != null || completeOnError)) {
			completeTask.completeTask(result);
		}
	}
}
