package ws.e2m.main.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

/**
 * Downloads a media file of an event (or of the event list) into its folder; processTask runs
 * when done.
 */
public class DownloadSplashTaskNew extends AsyncTask<Void, Void, String> {

	Context context;
	EventMediaInfo info;
	ProcessTask processTask;

	public DownloadSplashTaskNew(Context context, EventMediaInfo info, ProcessTask processTask, boolean isDialogShow) {
		this.context = context;
		this.info = info;
		this.processTask = processTask;
	}

	/**
	 * Saves the file of info under UtilClass.setMckSplashDirpath with the name its address ends
	 * in; the name, or null when the download fails.
	 */
	public static String download(Context context, EventMediaInfo info) {
		if (UtilClass.isNullOrBlank(info.URI) || info.URI.startsWith("#")) {
			return null;
		}
		UtilClass util = UtilClass.getInstance();
		String dir = util.setMckSplashDirpath("", info.folderName, info.EventID, context);
		return new HttpManager().downloadFromUrl(util.getfullImagePath(info.URI), dir,
				info.URI.substring(info.URI.lastIndexOf('/') + 1));
	}

	@Override
	protected String doInBackground(Void... params) {
		return download(context, info);
	}

	@Override
	protected void onPostExecute(String result) {
		if (processTask != null) {
			processTask.completeTask();
		}
	}
}
