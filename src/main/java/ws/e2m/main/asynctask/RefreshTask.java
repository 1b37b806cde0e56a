package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.UtilClass;

/**
 * Refreshes part of the current event's data in the background, by the steps of
 * GenericServiceTask, and then tells processTask. Refresh type "1": the event's data
 * (InitialData5); "2": the event's data and its live data (InitialData5, EVENT_DATA2); "3": the
 * user's own data (InitialData5U, InitialData3).
 */
public class RefreshTask extends AsyncTask<String, Void, Void> {

	protected final Activity activity;
	protected final ProcessTask processTask;
	protected final boolean isDialogShow;
	protected final String refreshType;
	private ProgressDialog progDialog;

	public RefreshTask(Activity activity, ProcessTask processTask, boolean isDialogShow, String refreshType) {
		this.activity = activity;
		this.processTask = processTask;
		this.isDialogShow = isDialogShow;
		this.refreshType = refreshType;
	}

	@Override
	protected void onPreExecute() {
		if (isDialogShow && !activity.isFinishing()) {
			progDialog = new ProgressDialog(activity, R.style.CustomDialogTheme);
			progDialog.show();
			progDialog.setContentView(R.layout.customdialog);
			progDialog.setCancelable(false);
		}
	}

	@Override
	protected Void doInBackground(String... params) {
		UtilClass util = UtilClass.getInstance();
		String[] steps = "1".equals(refreshType) ? new String[]{"2"}
				: "2".equals(refreshType) ? new String[]{"2", "5"} : new String[]{"3", "7"};
		for (String step : steps) {
			new GenericServiceTask(activity, false, null, DataBaseHandler.getInstance(activity), util.currentevents.eventID,
					util.user.userID, null).doInBackground(step);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (progDialog != null && progDialog.isShowing() && !activity.isDestroyed()) {
			progDialog.dismiss();
		}
		if (processTask != null) {
			processTask.completeTask();
		}
	}
}
