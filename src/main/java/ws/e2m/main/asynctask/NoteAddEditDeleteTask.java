/*
 * Sends a create, edit or delete request for a note to the CrudNote service, with every body field
 * encrypted, while a non-cancelable loader is shown. The constructor fixes the mode and the access
 * token. doInBackground builds the encrypted body and headers, posts them and parses the reply
 * into a ParseGetNote. onPostExecute dismisses the loader and either hands the result to
 * CompleteTask or shows a toast.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseGetNote;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class NoteAddEditDeleteTask extends AsyncTask<String, Void, ParseGetNote> {

	Activity mActivity;
	DataBaseHandler dataBaseHandler;
	
	String exceptionMsg = null;
	ProgressDialog progDialog;
	CompleteTask processTask;
	boolean isDelete = false;
	String encKey;
	/**
	 * This value is kept unless the constructor receives a non-blank token.
	 */
	String postLoginAccessToken = "<POST_LOGIN_ACCESS_TOKEN>";
	AppPreferences pref;
	HttpManager httpManager = new HttpManager();

	public NoteAddEditDeleteTask(Activity mActivity,String postLogin, DataBaseHandler dataBaseHandler,boolean isDelete,CompleteTask processTask) {
		super();
		this.mActivity = mActivity;
		this.dataBaseHandler = dataBaseHandler;
		this.processTask = processTask;
		this.isDelete = isDelete;
		if(!UtilClass.isNullOrBlank(postLogin)){
			postLoginAccessToken = postLogin;
		}
		// One random key per task encrypts every body field and is also passed to getCustomHeader.
		encKey = EncryptionDecryption.RandomString(16);
		pref = new AppPreferences(mActivity);

	}

	// Before running code in separate thread
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (progDialog != null && progDialog.isShowing()) {
			if (!mActivity.isDestroyed() && !mActivity.isFinishing()) {
				progDialog.dismiss();
			}
		}
		progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);

	}

	@Override
	protected ParseGetNote doInBackground(String... params) {
		try {
			JSONObject object = new JSONObject();
			// Delete mode needs only params[0] as the instance ID; the other mode needs five
			// arguments: event, user, session, instance ID and note text.
			if(isDelete){
				object.put("instanceID",
						EncryptionDecryption.encryptString(params[0], encKey));
				object.put("isDeleted",
						EncryptionDecryption.encryptString("1", encKey));
				object.put("requestID", "default");
			}else{
				object.put("eventID",
						EncryptionDecryption.encryptString(params[0], encKey));
				object.put("userID",
						EncryptionDecryption.encryptString(params[1], encKey));
				object.put("sessionID",
						EncryptionDecryption.encryptString(params[2], encKey));
				object.put("instanceID",
						EncryptionDecryption.encryptString(params[3], encKey));
				object.put("note",
						EncryptionDecryption.encryptString(params[4], encKey));
				object.put("requestID", "default");
			}
			
			httpManager.setRequestEntity(object);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// A blank email and event ID are sent when no user or event is held.
		String userEmail = "";
		if (UtilClass.getInstance().user != null) {
			userEmail = UtilClass.getInstance().user.email;
		}

		String eventid = "";
		if (UtilClass.getInstance().currentevents != null) {
			eventid = UtilClass.getInstance().currentevents.eventID;
		}

		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(
				mActivity, encKey,pref, userEmail, eventid, postLoginAccessToken));

		String response = null;
		ParseGetNote parseEvents = null;
		try {
			if(isDelete){
				response = httpManager
						.sendHttpRequest(
								"/E2MService.svc/CrudNote",
								1);
			}else{
				response = httpManager
						.sendHttpRequest(
								"/E2MService.svc/CrudNote",
								1);
			}
			// A blank reply leaves parseEvents null, so onPostExecute shows exceptionMsg if there
			// is one.
			if (!UtilClass.isNullOrBlank(response)) {
				String refreshToken = (String) httpManager.getResponseHeader().get("RefreshToken");
				if(refreshToken != null && !refreshToken.isEmpty()){
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
				}
				parseEvents = new ParseGetNote();
				parseEvents.doParseAddEditNote(response, "abcd");
			}
		} catch (CS_Exception ex) {
			// The message is stored so onPostExecute can show the error on the UI thread.
			exceptionMsg = ex.getMessage();
			ex.printStackTrace();
		}
		return parseEvents;
	}

	// after executing the code in the thread
	@Override
	protected void onPostExecute(ParseGetNote parseEvents) {
		// The callback and toasts happen only while the loader is showing and the activity is
		// alive.
		if (progDialog != null && progDialog.isShowing()) {
			if (!mActivity.isDestroyed() && !mActivity.isFinishing()) {
				progDialog.dismiss();

				if (parseEvents != null) {
					// A non-blank status code counts as success and goes to the callback;
					// otherwise the server message, if any, is toasted.
					if (!UtilClass.isNullOrBlank(parseEvents.statusCode)) {
						if(processTask != null)
							processTask.completeTask(parseEvents);
					} else if (!UtilClass.isNullOrBlank(parseEvents.message)) {
						Toast.makeText(mActivity, parseEvents.message,
								Toast.LENGTH_LONG).show();
					}
				} else if (!UtilClass.isNullOrBlank(exceptionMsg)) {
					Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG)
							.show();
				}
				
				
			}
		}
	}

}
