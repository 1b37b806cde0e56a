package ws.e2m.main.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

/**
 * Downloads the attendee export (a CSV file) from url into dirPath/fileName, then tells
 * processTask. Files of the event service (https://service.example/...) are served by the event
 * API's host, UtilClass.API_BASE_URL.
 */
public class DownloadCVSFileFromURL extends AsyncTask<String, Void, String> {

	public static final String SERVICE_HOST = "https://service.example";

	private final Activity activity;
	private final String url, dirPath, fileName;
	private final ProcessTask processTask;

	public DownloadCVSFileFromURL(Activity activity, String url, String dirPath, String fileName, ProcessTask processTask) {
		this.activity = activity;
		this.url = url;
		this.dirPath = dirPath;
		this.fileName = fileName;
		this.processTask = processTask;
	}

	@Override
	protected String doInBackground(String... params) {
		return new HttpManager().downloadFromUrl(resolve(url), dirPath, fileName);
	}

	/** The address of a file of the event service. */
	public static String resolve(String url) {
		return url != null && url.startsWith(SERVICE_HOST) ? UtilClass.API_BASE_URL + url.substring(SERVICE_HOST.length()) : url;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			Toast.makeText(activity, "The file could not be downloaded.", Toast.LENGTH_LONG).show();
		}
		if (processTask != null) {
			processTask.completeTask();
		}
	}
}
