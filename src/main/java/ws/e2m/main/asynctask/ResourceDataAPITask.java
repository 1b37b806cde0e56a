/*
 * Fetches one event's resource data from the server on a background thread and hands the outcome
 * to a CompleteTask callback on the UI thread. onPreExecute can show a modal loader.
 * doInBackground posts a JSON body built from an event ID and a user ID, passed as strings, with
 * headers from UtilClass. It feeds the "ResourceMaster" object of the reply to
 * GenericResourceParser, which writes through the supplied DataBaseHandler. onPostExecute
 * dismisses the loader and passes the parser, or null, to the callback.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericResourceParser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class ResourceDataAPITask extends AsyncTask<String, Void, GenericResourceParser> {

	Activity mActivity;
	ProgressDialog progDialog;
	DataBaseHandler dbHandler = null;

	String  exceptionMsg=null;
	CompleteTask processTask;
	/**
	 * When false no dialog is created, and the null check in onPostExecute then skips the dismiss.
	 */
	boolean isLoaderEnable=true;

	AppPreferences pref;

	public ResourceDataAPITask(Activity mActivity,DataBaseHandler dbHandler, boolean isLoaderEnable,CompleteTask processTask) {
		this.dbHandler=dbHandler;
		this.processTask=processTask;
		this.mActivity=mActivity;
		this.isLoaderEnable = isLoaderEnable;
		pref=new AppPreferences(mActivity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isLoaderEnable) {
			if(progDialog!=null && progDialog.isShowing() && !mActivity.isFinishing() && !mActivity.isDestroyed()){
				progDialog.dismiss();
			}
			this.progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
			progDialog.show();
			// Called after show() so the custom layout replaces the view ProgressDialog builds
			// when it is first shown.
			progDialog.setContentView(R.layout.customdialog);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	protected GenericResourceParser doInBackground(String... param) {
		HttpManager httpManager=new HttpManager();
		String res= null;
		JSONObject jobj=new JSONObject();
		try {
			// Both params must be numeric strings; a NumberFormatException is not caught by the
			// JSONException handler below.
			jobj.put("eventID",Integer.parseInt(param[0]));
			jobj.put("UserID", Integer.parseInt(param[1]));
			jobj.put("requestID", "default");
			httpManager.setRequestEntity(jobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stays empty when UtilClass holds no logged-in user.
		String email = "";
		if (UtilClass.getInstance().user!=null){
			email = UtilClass.getInstance().user.email;
		}

		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, "", pref, email, param[0], "ACCESS_KEY_PLACEHOLDER"));
		GenericResourceParser object=null;
		try {
			res = httpManager.sendHttpRequest("/api/E2MEventData/ResourceDataByEventID", 1);

			// A blank reply leaves object null. A reply without ResourceMaster still yields a
			// non-null parser that parsed nothing.
			if(!UtilClass.isNullOrBlank(res)){
				object= new GenericResourceParser();

				JSONObject jObj = new JSONObject(res);
				JSONObject resourceMasterObject = jObj.optJSONObject("ResourceMaster");

				if (resourceMasterObject != null){
					object.doParseResource(dbHandler, resourceMasterObject, param[0], mActivity, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in the request or parsing reports null, even if some parsing already
			// ran.
			object = null;
		}

		return object;
	}

	@Override
	protected void onPostExecute(GenericResourceParser o) {
		// The finishing and destroyed checks keep dismiss from running against an activity whose
		// window is going away.
		if(progDialog!=null && progDialog.isShowing() && !mActivity.isFinishing() && !mActivity.isDestroyed()){
			progDialog.dismiss();
		}
		if (processTask != null) {
			processTask.completeTask(o);
		}
	}
}
