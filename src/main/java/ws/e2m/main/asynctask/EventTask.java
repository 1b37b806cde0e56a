/*
 * Downloads the event data for the user in params[0] on a background thread, stores it in the
 * database through GenericAllEventDataParser, then starts downloads of two stored media entries.
 * doInBackground reads the stored revision and uses it to pick the request body, the headers and
 * the endpoint; when the revision equals LAST_UPDATED_DATE it makes a full InitialData4 request,
 * and any other revision gives an IncrementalData4 request. onPostExecute shares counter with the
 * download callbacks, and processTask.completeTask runs once the last started download finishes,
 * or at once when none start. systemDate, set when the request starts, times both the response and
 * the whole run.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericAllEventDataParser;
import ws.e2m.main.parser.ParseEvent;
import ws.e2m.main.screens.EventListActivity;
import ws.e2m.main.screens.Login_Activity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.RegisterLoginActivity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class EventTask extends AsyncTask<String, Void, ParseEvent> {

	Context mActivity;
	/**
	 * Singleton handle used only in onPostExecute for media lookups, while dataBaseHandler from
	 * the caller is opened and closed around the revision read in doInBackground.
	 */
	DataBaseHandler dbHandler;
	ProgressDialog progDialog;
	TextView tv_text;
	String exceptionMsg = null;
	DataBaseHandler dataBaseHandler;
	ProcessTask processTask;
	boolean isLoaderEnable = false;
	String revisonNo = "";
	HttpManager httpManager = new HttpManager();
	String responseInputStream = "";
	/**
	 * Random 16-character key made once per task and passed to getCustomHeader when the API cache
	 * is disabled.
	 */
	String encKey = "";
	AppPreferences pref;
	String progressText;
	String eventID;
	/**
	 * A stored revision equal to this value marks that no earlier sync exists, so a full
	 * InitialData4 request is made and no revisionNo is sent.
	 */
	String LAST_UPDATED_DATE = "2014-03-07 19:42:40";
	Date systemDate;
	/**
	 * Number of media downloads still pending; it goes up before each download starts and down in
	 * each completion callback.
	 */
	int counter=0;

	public EventTask(Context activity,
			DataBaseHandler dataBaseHandler, ProcessTask processTask,
			boolean isLoadingEnable, String pText) {
		this.mActivity = activity;
		this.dataBaseHandler = dataBaseHandler;
		this.processTask = processTask;
		this.isLoaderEnable = isLoadingEnable;
		this.progressText = pText;

		this.dbHandler = DataBaseHandler.getInstance(mActivity);
		encKey = EncryptionDecryption.RandomString(16);
		pref = new AppPreferences(mActivity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isLoaderEnable) {
			progDialog = new ProgressDialog(mActivity,
					R.style.CustomDialogTheme);
			if (!progDialog.isShowing()) {
				progDialog.show();
			}
			// The custom layout is set after show() because the dialog builds its own content when
			// first shown, which would replace a layout set earlier; tv_text can only be found
			// after this.
			progDialog.setContentView(R.layout.customdialog);
			tv_text = (TextView) progDialog.findViewById(R.id.tv_text);
			// Any non-blank progressText shows "Refreshing...", and the value "false" in any case
			// closes the dialog straight after showing it; a null or blank value shows "Please
			// wait...".
			if(!UtilClass.isNullOrBlank(progressText)){
				tv_text.setText("Refreshing...");
				if (progressText.equalsIgnoreCase("false")) {
					progDialog.dismiss();
				}
			}else{
				tv_text.setText("Please wait...");
			}
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	protected ParseEvent doInBackground(String... params) {

		dataBaseHandler.open();
		// The revision is kept per user under the "ALL_EVENT_DATA" key; the database is open only
		// for these reads.
		revisonNo = dataBaseHandler.getLastUpdateTime(
				"ALL_EVENT_DATA", "0", params[0]);
		dataBaseHandler.getAPIGateWayData("2");
		dataBaseHandler.close();
		try {
			JSONObject parentJson = new JSONObject();
			parentJson.put("userID", params[0]);
			parentJson.put("requestID", "default");
			
			// Only an incremental request carries revisionNo; a JSONException just prints, and no
			// request entity is set.
			if(!revisonNo.equalsIgnoreCase(LAST_UPDATED_DATE)){
				parentJson.put("revisionNo", revisonNo);
			}
			httpManager.setRequestEntity(parentJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		systemDate = (Calendar.getInstance()).getTime();
		
		if (UtilClass.API_CACHE_ENABLED) {
			// Set custom request header for each request
			if (revisonNo.equalsIgnoreCase(LAST_UPDATED_DATE)||revisonNo.equalsIgnoreCase("0")) {
				HashMap<String, String> mapHeader = new HashMap<String, String>();
				mapHeader.put("x-api-key", UtilClass.API_CACHE_XAPI_KEY);
				httpManager.setCustomHeader(mapHeader);
			}
		} else {
			// This reads UtilClass.getInstance().user.email, so a user must already be set when
			// caching is off.
			HashMap<String, String> mapHeader = UtilClass.getInstance()
					.getCustomHeader(
							mActivity,
							encKey,
							pref,
							UtilClass.getInstance().user.email, "",
							"POST_LOGIN_ACCESS_KEY");
			httpManager.setCustomHeader(mapHeader);
		}

		try {
			// Inside this branch the revision already equals the marker, so with caching on the
			// request goes to API_CACHE_BASE_URL plus "InitialData4"; otherwise it goes to the
			// service path.
			if(revisonNo.equalsIgnoreCase(LAST_UPDATED_DATE)){
				if (UtilClass.API_CACHE_ENABLED) {
					if (revisonNo.equalsIgnoreCase(LAST_UPDATED_DATE)||revisonNo.equalsIgnoreCase("0")) {
						responseInputStream = httpManager.sendHttpRequestURL(UtilClass.API_CACHE_BASE_URL+"InitialData4", 1);
					} else {
						responseInputStream = httpManager.sendHttpRequest(
								"/E2MService.svc/InitialData4", 1);
					}
				} else {
					responseInputStream = httpManager.sendHttpRequest(
							"/E2MService.svc/InitialData4", 1);
				}
			}else{
				responseInputStream = httpManager.sendHttpRequest("/E2MService.svc/IncrementalData4", 1);
			}

			
			// A blank response skips token saving and parsing, so nothing is stored.
			if (!UtilClass.isNullOrBlank(responseInputStream)) {
				if(httpManager.getResponseHeader()!=null){
					String refreshToken = (String) httpManager.getResponseHeader().get("RefreshToken");
					if (refreshToken != null && !refreshToken.isEmpty()) {
						// A non-empty RefreshToken response header replaces the saved access token
						// for later requests.
						pref.SavePreferences(
								AppPreferences.Storage.WF_ACCESSTOKEN.name(),
								refreshToken);
					}
				}
				Date systemDate1 = Calendar.getInstance().getTime();
				long diff =   Math.abs(systemDate1.getTime() - systemDate.getTime());
				// Elapsed time as hours:minutes:seconds without zero padding; for example
				// 3,725,000 ms gives 3725 % 60 = 5 s, 62 % 60 = 2 min and 1 h, so "1:2:5".
				int seconds = (int) (diff / 1000) % 60 ;
				int minutes = (int) ((diff / (1000*60)) % 60);
				int hours   = (int) (diff / (1000*60*60));
				String date = hours+":"+minutes+":"+seconds;
				
				System.out.println("Service Response Time:"+date);
				// The parser writes the response into the database; the task returns no parse
				// object.
				new GenericAllEventDataParser().doParse(pref, dataBaseHandler,
						responseInputStream, params[0]);
			}
		} catch (CS_Exception e) {
			// Kept in exceptionMsg; the task still returns null.
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}

		return null;
	}

	protected void onPostExecute(ParseEvent result) {
		if (isLoaderEnable) {
			if (progDialog != null && progDialog.isShowing()) {
				Activity activityCheck = null;
				// The dialog is dismissed only when the context is one of these four activity
				// classes and is not finishing.
				if(mActivity instanceof MainHome_Activity){
					activityCheck = (MainHome_Activity)mActivity;
				}
				else if(mActivity instanceof EventListActivity){
					activityCheck = (EventListActivity)mActivity;
				}
				else if(mActivity instanceof Login_Activity){
					activityCheck = (Login_Activity)mActivity;
				}
				else if(mActivity instanceof RegisterLoginActivity){
					activityCheck = (RegisterLoginActivity)mActivity;
				}
				
				if (activityCheck != null && !(activityCheck).isFinishing()) {
					progDialog.dismiss();
				}
			}
		}
		
		 EventMediaInfo info = dbHandler.getAllEventMediaInfoByType("13", "600px", "300px");
		 if (info != null) {
			 // counter is raised before the download starts, so the final check below cannot call
			 // completeTask while this download is pending.
			 counter++;
			 new DownloadSplashTaskNew(mActivity, info, new ProcessTask() {
	
					@Override
					public void completeTask() 
					{
						// Each callback lowers the shared counter, and only the one that brings it
						// to zero logs the total time and calls processTask.completeTask; with
						// both media found, counter goes 2, 1, 0 and completion runs once.
						counter--;
						System.out.print("Event Logo Downloaded");
						if(counter==0){
							Date systemDate1 = Calendar.getInstance().getTime();
							long diff =   Math.abs(systemDate1.getTime() - systemDate.getTime());
							int seconds = (int) (diff / 1000) % 60 ;
							int minutes = (int) ((diff / (1000*60)) % 60);
							int hours   = (int) (diff / (1000*60*60));
							String date = hours+":"+minutes+":"+seconds;
					
							System.out.println("Total Time "+date);
							processTask.completeTask();
							
						}
					}
				}, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		 
		 // The second lookup asks for sizes taken from the screen pixel values in UtilClass.
		 EventMediaInfo info2 = dbHandler.getAllEventMediaInfoByType("11", UtilClass.SCREEN_X_PIXEL, UtilClass.SCREEN_Y_PIXEL);
		 if (info2 != null) {
			 counter++;
			 new DownloadSplashTaskNew(mActivity, info2, new ProcessTask() {
	
					@Override
					public void completeTask() 
					{
						counter--;
						System.out.print("All Event Background Downloaded");
						if(counter==0){
							Date systemDate1 = Calendar.getInstance().getTime();
							long diff =   Math.abs(systemDate1.getTime() - systemDate.getTime());
							int seconds = (int) (diff / 1000) % 60 ;
							int minutes = (int) ((diff / (1000*60)) % 60);
							int hours   = (int) (diff / (1000*60*60));
							String date = hours+":"+minutes+":"+seconds;
					
							System.out.println("Total Time "+date);
							processTask.completeTask();
							
						}
					}
				}, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		 
		

		// When neither media entry is found, counter is still 0, and completion is reported at
		// once.
		if(counter==0){
			processTask.completeTask();
		}
	}
}
