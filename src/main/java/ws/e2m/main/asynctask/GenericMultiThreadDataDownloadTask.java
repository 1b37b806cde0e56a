/*
 * Downloads event data by starting eleven GenericServiceTask instances on the thread pool from the
 * constructor, so the work begins before execute is called. serviceCount counts the downloads
 * still outstanding. When it reaches zero, the task either finishes or starts one
 * AttendeeDataByIdTask and finishes when that is done. Finishing means closing the dialog, showing
 * any error, setting isTaskCompleted and calling ProcessTask.completeTask. In offline-database
 * mode the constructor finishes at once. doInBackground does nothing, and onPostExecute calls
 * completeTask only if the constructor path has not already done so.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.TextView;
import android.widget.Toast;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class GenericMultiThreadDataDownloadTask extends
		AsyncTask<Void, String, Void> {

	public static String LAST_UPDATED_DATE = "2014-03-07 19:42:40";

	AppPreferences pref;
	Context context;
	DataBaseHandler dbHandler;
	ProcessTask processTask;
	String exceptionMsg = null;
	ProgressDialog progDialog;
	String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
	boolean isLoaderEnable = false;
	TextView tv_text;
	/**
	 * The number of started downloads that have not yet reported completion. Every finish check
	 * treats zero or below as done.
	 */
	int serviceCount = 0;
	String encKey;
	UtilClass util;
	String eventID;
	String userID;

	public GenericMultiThreadDataDownloadTask(Context context,
			Boolean isLoader, String accessToken, DataBaseHandler dbHandler,
			String eventId, String userId, ProcessTask processTask) {
		this.context = context;
		this.dbHandler = dbHandler;
		this.eventID = eventId;
		this.userID = userId;
		this.processTask = processTask;
		this.isLoaderEnable = isLoader;

		util = UtilClass.getInstance();
		pref = new AppPreferences(context);
		encKey = EncryptionDecryption.RandomString(16);

		if (accessToken != null && accessToken.trim().length() > 0) {

			postLoginAccessToken = accessToken;
		}

		// Start times for the elapsed-time log printed when the task completes.
		threadTimeMillis = SystemClock.currentThreadTimeMillis();
		timeMillis = SystemClock.elapsedRealtime();

		// Offline mode starts no downloads. serviceCount is still 0, so completeTask runs at once
		// from the constructor.
		if (UtilClass.IS_OFFLINEDB_USED) {
			

			try {

				// onPreExecute has not run yet, so progDialog is null here and this block is
				// skipped. onPostExecute dismisses the dialog later.
				if (progDialog != null && progDialog.isShowing()) {
					if (context instanceof Activity) {
						if (!((Activity) context).isFinishing()
								&& !((Activity) context).isDestroyed()) {
							if (serviceCount == 0 || serviceCount < 0) {
								progDialog.dismiss();
							}
						}
					} else {
						if (serviceCount == 0 || serviceCount < 0) {
							progDialog.dismiss();
						}
					}

					progDialog = null;

				}

				if (!UtilClass.isNullOrBlank(exceptionMsg)) {
					Toast.makeText(context, exceptionMsg, Toast.LENGTH_LONG)
							.show();
				}

				if (processTask != null) {
					if (serviceCount == 0 || serviceCount < 0) {
						String strTimer = "Time: " + (SystemClock.elapsedRealtime() - timeMillis)
								+ " ms " + "(thread: " + (SystemClock.currentThreadTimeMillis() - threadTimeMillis)
								+ " ms)";
						System.out.println("--------------completeTask112------------"
								+ strTimer);
						// Set before the callback so onPostExecute does not call completeTask a
						// second time.
						isTaskCompleted = true;
						processTask.completeTask();
					}
				}
			} catch (Exception e) {

			}

		} else {

			// Start the service downloads in parallel; the last one to finish
			// starts the attendee download (or completes the task directly).
			for (int i = 1; i < 12; i++) {
				serviceCount++;
				System.out
						.println("--------------serviceCount------------"
								+ serviceCount);
				// Each service task gets its index ("1" to "11") as its parameter and runs on the
				// shared thread pool, so the downloads overlap. The user id comes from the
				// singleton, not from the constructor argument.
				new GenericServiceTask(context, true, accessToken,
						dbHandler, eventID, UtilClass.getInstance().user.userID,new ProcessTask() {
					
					@Override
					public void completeTask() {
						
						// Each finished download lowers the count. Only the callback that brings
						// it to zero or below does the finishing work.
						serviceCount--;
						System.out.println("--------------completeTask------------"
								+ serviceCount);
						{
						if(serviceCount == 0 || serviceCount < 0)
						{
							// When API_JSON_FILE_USED is set, the task finishes right away.
							// Otherwise the attendee download runs first.
							if(UtilClass.API_JSON_FILE_USED)
							{
								System.out.println("--------------completeTask11------------"
										+ serviceCount);
								
								

				try {

					if (progDialog != null && progDialog.isShowing()) {
						if (context instanceof Activity) {
							if (!((Activity) context).isFinishing()
									&& !((Activity) context).isDestroyed()) {
								if(serviceCount == 0 || serviceCount < 0){
									progDialog.dismiss();
								}
							}
						} else {
							if(serviceCount == 0 || serviceCount < 0){
								progDialog.dismiss();

							}
						}

						progDialog = null;

					}

					if (!UtilClass.isNullOrBlank(exceptionMsg)) {
						Toast.makeText(context, exceptionMsg,
								Toast.LENGTH_LONG).show();
					}

					if (processTask != null) {
						if(serviceCount == 0 || serviceCount < 0){

							String strTimer = "Time: " + (SystemClock.elapsedRealtime() - timeMillis) + " ms " + "(thread: " + (SystemClock.currentThreadTimeMillis() - threadTimeMillis) + " ms)";
							System.out.println("--------------completeTask112------------"+strTimer);
							isTaskCompleted = true;
							processTask.completeTask();
							
						}
					}
				} catch (Exception e) {

				}
							}
				
							else
							{
							// Raised to 1 before the attendee task starts, so the task is held
							// open until that download reports back.
							serviceCount++;
			// Started with plain execute and an empty access token, unlike the service tasks.
			new AttendeeDataByIdTask(context, true,
					"", dbHandler, eventID,  UtilClass.getInstance().user.userID,new ProcessTask() {
						
			@Override
						public void completeTask() {
							serviceCount--;
							System.out.println("--------------completeTask11------------"
									+ serviceCount);
							
							
					
					try {

						if (progDialog != null && progDialog.isShowing()) {
							if (context instanceof Activity) {
								if (!((Activity) context).isFinishing()
										&& !((Activity) context).isDestroyed()) {
									if(serviceCount == 0 || serviceCount < 0){
										progDialog.dismiss();
									}
								}
							} else {
								if(serviceCount == 0 || serviceCount < 0){
									progDialog.dismiss();

								}
							}

							progDialog = null;

						}

						if (!UtilClass.isNullOrBlank(exceptionMsg)) {
							Toast.makeText(context, exceptionMsg,
									Toast.LENGTH_LONG).show();
						}

						if (processTask != null) {
							if(serviceCount == 0 || serviceCount < 0){

								String strTimer = "Time: " + (SystemClock.elapsedRealtime() - timeMillis) + " ms " + "(thread: " + (SystemClock.currentThreadTimeMillis() - threadTimeMillis) + " ms)";
								System.out.println("--------------completeTask112------------"+strTimer);
								// Marks completion so the later onPostExecute skips its own
								// completeTask call.
								isTaskCompleted = true;
								processTask.completeTask();
								
							}
						}
					} catch (Exception e) {

					}
						}
					}).execute();
			}
				
									}}
									

					
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "" + i);

			}
		}

	}

	/**
	 * The dialog appears only when the caller enabled the loader. tv_text is set only on this
	 * path, which is why onProgressUpdate first checks the dialog.
	 */
	protected void onPreExecute() {
		super.onPreExecute();
		if (isLoaderEnable) {

			progDialog = new ProgressDialog(context, R.style.CustomDialogTheme);
			if (!progDialog.isShowing()) {
				progDialog.show();
			}
			progDialog.setContentView(R.layout.customdialog);
			tv_text = (TextView) progDialog.findViewById(R.id.tv_text);
			tv_text.setText("Downloading...\nEvent Data");
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);
		}

	}

	/**
	 * Replaces the dialog text with the first progress string while the dialog is visible.
	 */
	protected void onProgressUpdate(String... text) {
		if (progDialog != null && progDialog.isShowing()) {
			tv_text.setText(text[0]);
		}
	}

	/**
	 * All work happens in the constructor and the callbacks, so this returns immediately and
	 * onPostExecute follows soon after.
	 */
	protected Void doInBackground(Void... arg0) {

		System.out.println("--------------doInBackground------------");
		return null;

	}

	/**
	 * If downloads are still running, serviceCount is above zero, so the dialog stays open and
	 * completion is left to the last callback.
	 */
	protected void onPostExecute(Void result) {


		try {

			if (progDialog != null && progDialog.isShowing()) {
				if (context instanceof Activity) {
					if (!((Activity) context).isFinishing()
							&& !((Activity) context).isDestroyed()) {
						if(serviceCount == 0 || serviceCount < 0){
							progDialog.dismiss();
						}
					}
				} else {
					if(serviceCount == 0 || serviceCount < 0){
						progDialog.dismiss();

					}
				}

				
			}

			if (isLoaderEnable) {
				if (!UtilClass.isNullOrBlank(exceptionMsg)) {
					Toast.makeText(context, exceptionMsg, Toast.LENGTH_LONG)
							.show();
				}
			}

			if (processTask != null) {
				// Completes here only when no earlier path has already called completeTask and
				// nothing is outstanding, so completeTask runs at most once between these paths.
				if(!isTaskCompleted && (serviceCount == 0 || serviceCount < 0)){

					String strTimer = "Time: " + (SystemClock.elapsedRealtime() - timeMillis) + " ms "
							+ "(thread: " + (SystemClock.currentThreadTimeMillis() - threadTimeMillis) + " ms)";
					System.out
							.println("--------------completeTask112------------"
									+ strTimer);
					processTask.completeTask();
				}
			}
		} catch (Exception e) {

		}
	}

	private long threadTimeMillis;
	private long timeMillis;
	/**
	 * Shared between the constructor, the download callbacks and onPostExecute to guard against a
	 * repeated completion call.
	 */
	private boolean isTaskCompleted = false;
}
