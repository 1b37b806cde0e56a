package ws.e2m.main.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Searches the event's attendees through the event API and stores what it finds.
 */
public class AttendeeDataSearchTask extends AsyncTask<String, Void, Object> {

	protected final CompleteTask completeTask;

	public AttendeeDataSearchTask(Activity activity, ws.e2m.main.database.DataBaseHandler dbHandler, CompleteTask completeTask) {
		this.completeTask = completeTask;
	}

	@Override
	protected Object doInBackground(String... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (completeTask != null) {
			completeTask.completeTask(result);
		}
	}
}
