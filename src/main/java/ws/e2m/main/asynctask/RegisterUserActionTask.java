package ws.e2m.main.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Records a user action with the event API.
 */
public class RegisterUserActionTask extends AsyncTask<String, Void, Object> {

	protected final CompleteTask completeTask;

	public RegisterUserActionTask(Activity activity, String dialogMessage, CompleteTask completeTask) {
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
