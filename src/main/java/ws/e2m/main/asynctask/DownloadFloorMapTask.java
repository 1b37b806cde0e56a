package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

/**
 * Downloads one floor map image (params: image address, floor map name, floor map id, event id)
 * to the file the floor map screens read: <app files>/<event id>_<floor map id>/<name>.<extension>.
 * A relative address is on the API's host, or on the CDN when the remote settings say so.
 */
public class DownloadFloorMapTask extends AsyncTask<String, Void, String> {

	Activity mActivity;
	ProcessTask processTask;
	boolean isLoaderEnable;
	ProgressDialog progDialog;

	public DownloadFloorMapTask(Activity mActivity, ProcessTask processTask, boolean isLoaderEnable) {
		this.mActivity = mActivity;
		this.processTask = processTask;
		this.isLoaderEnable = isLoaderEnable;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isLoaderEnable) {
			progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
			progDialog.show();
			progDialog.setContentView(R.layout.customdialog);
			progDialog.setCancelable(false);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		if (UtilClass.isNullOrBlank(params[0])) {
			return null;
		}
		String path = UtilClass.getInstance().getfullImagePath(params[0]);
		String dir = UtilClass.getInstance().setCSDirpath(params[3] + "_" + params[2], mActivity);
		String fileName = params[1] + "." + params[0].substring(params[0].lastIndexOf(".") + 1).trim();
		return new HttpManager().downloadFromUrl(path.replace(" ", "%20"), dir, fileName);
	}

	@Override
	protected void onPostExecute(String result) {
		if (mActivity.isFinishing() || mActivity.isDestroyed()) {
			return;
		}
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		if (processTask != null) {
			processTask.completeTask();
		}
	}
}
