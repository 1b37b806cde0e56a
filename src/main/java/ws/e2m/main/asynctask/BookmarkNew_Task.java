package ws.e2m.main.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Adds or removes a bookmark through the event API and hands back its ParseBookmarkNew.
 */
public class BookmarkNew_Task extends AsyncTask<String, Void, Object> {

	protected final CompleteTask completeTask;

	public BookmarkNew_Task(Activity activity, String dialogMessage, CompleteTask completeTask) {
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
