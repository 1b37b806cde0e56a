/*
 * Fetches the signed-in user's initial data for the current event, records the revision number,
 * syncs push topic subscriptions and hands the response to GenericParser along with the database
 * handler. It must run on a MainHome_Activity, whose util object supplies the user and event IDs
 * used throughout. An optional loader dialog is shown before the request and dismissed afterwards,
 * when ProcessTask.completeTask is called. doInBackground returns null on every path, so
 * completion carries no parsed result.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericNodesParser;
import ws.e2m.main.parser.GenericParser;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class NodesListTask extends AsyncTask<String, Void, GenericNodesParser> {

	Context mActivity;
	DataBaseHandler dbHandler;
	AppPreferences pref;
	
	
	String exceptionMsg = null;
	ProgressDialog progDialog;
	ProcessTask processTask;
	/**
	 * A random 16-character key is created once per task instance and passed to the custom header
	 * builder.
	 */
	String encKey;
	boolean isLoaderEnable = false;

	HttpManager httpManager = new HttpManager();

	public NodesListTask(Context mActivity, DataBaseHandler dbHandler,
			boolean isLoaderEnable, ProcessTask processTask) {
		super();
		this.mActivity = mActivity;
		this.dbHandler = dbHandler;
		this.processTask = processTask;
		this.isLoaderEnable = isLoaderEnable;
		encKey = EncryptionDecryption.RandomString(16);
		pref = new AppPreferences(mActivity);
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
	protected GenericNodesParser doInBackground(String... params) {
		GenericParser genericParser = new GenericParser();
		try {
			// The cast requires a MainHome_Activity; any other context throws here, and the outer
			// catch ends the run with nothing parsed.
			String response = dbHandler.getLastUpdateTime("EVENT_DATA_USER_ONLY",((MainHome_Activity)mActivity).util.currentevents.eventID, ((MainHome_Activity)mActivity).util.user.userID);
			// This local manager shadows the field, so the body and headers are set on a fresh
			// instance.
			HttpManager httpManager = new HttpManager();
			// Build the JSON request body
			try {
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("userID", ((MainHome_Activity)mActivity).util.user.userID);
				jsonParam.put("eventID",((MainHome_Activity)mActivity).util.currentevents.eventID);
				jsonParam.put("requestID", "default");
				httpManager.setRequestEntity(jsonParam);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			httpManager
					.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref,((MainHome_Activity)mActivity).util.user.email,((MainHome_Activity)mActivity).util.currentevents.eventID,  "<POST_LOGIN_ACCESS_TOKEN>"));
			try {
				response = httpManager
						.sendHttpRequest(
								"/E2MService.svc/InitialData3",
								1);
				if (response != null && response.length() > 0) {
						// The server may rotate the access token, so a non-empty RefreshToken
						// header replaces the stored one.
						String refreshToken = (String) httpManager.getResponseHeader().get("RefreshToken");
						if(refreshToken != null && !refreshToken.isEmpty()){
							pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
						}
						JSONObject mainObj = new JSONObject(
								response);
						// If EventData is missing this is null, and the next call throws into the
						// outer catch, so no parsing happens.
						JSONObject eventData = mainObj.optJSONObject("EventData");
						String refresh = eventData.optString("RevisionNo");
						
						// A blank or "0" revision is not stored, so the previous last-update time
						// stays.
						if(!UtilClass.isNullOrBlank(refresh) && !refresh.equalsIgnoreCase("0")){
							dbHandler.insertLastUpdateTime("EVENT_DATA_USER_ONLY", refresh, ((MainHome_Activity)mActivity).util.currentevents.eventID, ((MainHome_Activity)mActivity).util.user.userID);
						}
					
					try {
						
						// For example, with stored groups "3,7" and new groups "7,12", the loops
						// below unsubscribe topic eventID_G3, subscribe eventID_G7 and
						// eventID_G12, and save "7,12".
						String currenctUserPushGroupSub = eventData.optString("UserGroupIDForPush");
						
						String dbuserPushGroupSub = dbHandler.getUserPushGroupSubscribe(((MainHome_Activity)mActivity).util.currentevents.eventID, ((MainHome_Activity)mActivity).util.user.userID);
						
						//Unsubscribe previous groups if server updated
						
						if(!UtilClass.isNullOrBlank(dbuserPushGroupSub)){
							
							String[] previousGroups = dbuserPushGroupSub.split(",");
							if(previousGroups!=null){
								for(String group:previousGroups){
									if(group.length() > 0){
										if(currenctUserPushGroupSub != null && currenctUserPushGroupSub.trim().length() > 0){
											// A previous group is kept when it occurs as a whole
											// ID in the new list. Only groups that do not occur
											// are unsubscribed.
											if(("," + currenctUserPushGroupSub + ",").indexOf("," + group + ",") == -1){
												UtilClass.getInstance().firebaseTopicUnsubscribe(((MainHome_Activity)mActivity).util.currentevents.eventID+"_G"+group);
											}
										}else{
											// When the server sends no groups, every stored group
											// is unsubscribed.
											UtilClass.getInstance().firebaseTopicUnsubscribe(((MainHome_Activity)mActivity).util.currentevents.eventID+"_G"+group);
										}
									}
								}
							}
						}
						
						if(!UtilClass.isNullOrBlank(currenctUserPushGroupSub)){
							String[] currentGroups = currenctUserPushGroupSub.split(",");
							if(currentGroups!= null){
								for(String group:currentGroups){
									if(group.length() > 0){
										// Topics are named from the event ID, "_G" and the group
										// ID, and this naming must match the unsubscribe calls
										// above.
										UtilClass.getInstance().firebaseTopicSubscribe(((MainHome_Activity)mActivity).util.currentevents.eventID+"_G"+group);
									}
								}
							}
							// The list is saved only when the server lists groups, so after a
							// blank list the stored groups remain and are unsubscribed again on
							// the next run.
							dbHandler.insertOrUpdateUserPushGroupSubscribe(currenctUserPushGroupSub, ((MainHome_Activity)mActivity).util.currentevents.eventID, ((MainHome_Activity)mActivity).util.user.userID);
						}
						
						
					} catch (Exception e) {
						// Subscription errors are caught here, so parsing of the response still
						// goes ahead.
						e.printStackTrace();
					}
				
					// This runs only for a non-empty response, after the token, revision and topic
					// steps.
					genericParser.doParse(dbHandler, response, ((MainHome_Activity)mActivity).util.currentevents.eventID, ((MainHome_Activity)mActivity).util.user.userID, "", mActivity);
				}
			} catch (CS_Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// after executing the code in the thread
	@Override
	protected void onPostExecute(GenericNodesParser parsedObject) {
		// Nothing runs here, not even the callback, if the activity is finishing or destroyed.
		if (mActivity != null && !((Activity) mActivity).isDestroyed()
				&& !((Activity) mActivity).isFinishing()) {
			if (progDialog != null && progDialog.isShowing())
				progDialog.dismiss();

			if (parsedObject == null) {

				if (exceptionMsg != null && exceptionMsg.length() > 0) {
					Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG)
							.show();
				}

			}
			if(processTask != null)
				processTask.completeTask();
		}
	}
	
	

}
