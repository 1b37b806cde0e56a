package ws.e2m.main.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Refreshes part of the current event's data in the background and then tells processTask.
 */
public class RefreshTask extends AsyncTask<String, Void, Void> {

	protected final Activity activity;
	protected final ProcessTask processTask;
	protected final boolean isDialogShow;
	protected final String refreshType;

	public RefreshTask(Activity activity, ProcessTask processTask, boolean isDialogShow, String refreshType) {
		this.activity = activity;
		this.processTask = processTask;
		this.isDialogShow = isDialogShow;
		this.refreshType = refreshType;
	}

	@Override
	protected Void doInBackground(String... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (processTask != null) {
			processTask.completeTask();
		}
	}
}
