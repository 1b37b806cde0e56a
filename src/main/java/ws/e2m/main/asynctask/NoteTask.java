/*
 * Downloads notes from the Notes service, replaces the matching rows in the local Note table and
 * then signals ProcessTask. doInBackground builds the request, posts it with the custom headers,
 * stores any refreshed token, parses the reply and rewrites the database between open and close.
 * onPreExecute and onPostExecute show and dismiss an optional loader. params[1] and params[2] are
 * sent as parentID and id, and are also passed to the parser as the event ID and user ID.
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

public class NoteTask extends AsyncTask<String, Void, ParseGetNote> {

	Activity mActivity;
	DataBaseHandler dataBaseHandler;
	AppPreferences pref;
	
	String exceptionMsg = null;
	ProgressDialog progDialog;
	ProcessTask processTask;
	boolean isLoaderEnable = false;
	String encKey;
	/**
	 * This value is replaced only by a non-blank constructor argument.
	 */
	String postLoginAccessToken = "<POST_LOGIN_ACCESS_TOKEN>";

	HttpManager httpManager = new HttpManager();

	public NoteTask(Activity mActivity, String postLoginAccessToken,  DataBaseHandler dataBaseHandler,
			ProcessTask processTask, boolean isLoaderEnable) {
		super();
		this.isLoaderEnable = isLoaderEnable;
		this.mActivity = mActivity;
		this.dataBaseHandler = dataBaseHandler;
		this.processTask = processTask;
		if (!UtilClass.isNullOrBlank(postLoginAccessToken)) {
			this.postLoginAccessToken = postLoginAccessToken;
		}
		pref = new AppPreferences(mActivity);
		encKey = EncryptionDecryption.RandomString(16);

	}

	// Before running code in separate thread
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (isLoaderEnable) {
			progDialog = new ProgressDialog(mActivity,
					R.style.CustomDialogTheme);
			progDialog.show();
			progDialog.setContentView(R.layout.customdialog);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);
		}

	}

	@Override
	protected ParseGetNote doInBackground(String... params) {
		try {
			JSONObject object = new JSONObject();
			object.put("parentID", params[1]);
			object.put("id",params[2]);
			object.put("requestID", "default");
			httpManager.setRequestEntity(object);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// A blank email and event ID go into the headers when no user or event is held.
		String userEmail = "";
		if (UtilClass.getInstance().user != null) {
			userEmail = UtilClass.getInstance().user.email;
		}

		String eventid = "";
		if (UtilClass.getInstance().currentevents != null) {
			eventid = UtilClass.getInstance().currentevents.eventID;
		}
		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(
				mActivity, encKey, pref,userEmail, eventid, postLoginAccessToken));
		String response = null;
		ParseGetNote parseEvents = null;
		try {
			response = httpManager
					.sendHttpRequest("/E2MService.svc/Notes",
							1);
			if (!UtilClass.isNullOrBlank(response)) {
				// A refreshed token is stored before parsing, so later requests use it.
				String refreshToken = (String) httpManager.getResponseHeader().get("RefreshToken");
				if(refreshToken != null && !refreshToken.isEmpty()){
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
				}
				parseEvents = new ParseGetNote();
				String eventId = params[1];
				String userId = params[2];
				parseEvents.doParse(response, eventId, userId, "abcd");
				
				dataBaseHandler.open();
				
				// Old notes for the parsed event and user are deleted only when the reply has
				// notes, so an empty list leaves the stored notes untouched.
				if (parseEvents.noteList != null && !parseEvents.noteList.isEmpty()) {
					//Delete All Previous Notes (quotes are doubled so the values stay inside the SQL literals)
					String deleteNoteQuery = "DELETE FROM Note WHERE EventID=\""
							+ String.valueOf(parseEvents.eventID).replace("\"", "\"\"") + "\" AND UserID=\""
							+ String.valueOf(parseEvents.userID).replace("\"", "\"\"") + "\"";
					System.out.println("------DELETED-"+deleteNoteQuery);
					// The delete runs before insertorupdateNote, so notes that the server no
					// longer returns do not stay in the table.
					dataBaseHandler.ExecuteRequest(deleteNoteQuery);
					
					dataBaseHandler.insertorupdateNote(parseEvents.noteList);
				}
				
				UtilClass.isNullOrBlank(parseEvents.lastModifiedDate);
				UtilClass.isNullOrBlank(parseEvents.deleted);
				
				// The database is closed on the success path after the writes.
				dataBaseHandler.close();
				
			}
		} catch (CS_Exception ex) {
			// Kept for onPostExecute, which toasts it only when no result was parsed.
			exceptionMsg = ex.getMessage();
			ex.printStackTrace();
		}
		return parseEvents;
	}

	// after executing the code in the thread
	@Override
	protected void onPostExecute(final ParseGetNote parseEvents) {
		if (mActivity != null && !mActivity.isDestroyed()
				&& !mActivity.isFinishing()) {
			if (progDialog != null && progDialog.isShowing())
				progDialog.dismiss();

			if (parseEvents == null && !UtilClass.isNullOrBlank(exceptionMsg)) {
				Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG)
						.show();
			}
			// The callback runs whenever the activity is alive, whether the request succeeded or
			// failed.
			if(processTask != null)
				processTask.completeTask();
		}
	}

}
