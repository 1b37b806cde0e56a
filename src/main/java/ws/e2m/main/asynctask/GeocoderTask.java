/*
 * Resolves a place name to at most one Address with Android's Geocoder on a background thread,
 * showing a progress dialog meanwhile. The first match is passed to CompleteTask, and no callback
 * is made when nothing is found.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;

import ws.e2m.main.R;

/**
 * This task looks up a location name and returns its address information.
 */
public class GeocoderTask extends AsyncTask<String, Void, List<Address>> {
	Activity mActivity;
	CompleteTask processTask;

	ProgressDialog progDialog;

	public GeocoderTask(Activity mActivity,CompleteTask processTask) {
		this.mActivity = mActivity;
		this.processTask = processTask;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = new ProgressDialog(mActivity,R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * locationName[0] is required. An IOException leaves the result null, and onPostExecute then
	 * skips the callback, as it does for an empty list.
	 */
	protected List<Address> doInBackground(String... locationName) {
		// Creating an instance of Geocoder class
		Geocoder geocoder = new Geocoder(mActivity);
		List<Address> addresses = null;

		try {
			// Getting at most one Address that matches the input text
			addresses = geocoder.getFromLocationName(locationName[0], 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return addresses;
	}

	protected void onPostExecute(List<Address> result) {

		// The dialog and callback are handled only while the activity is still alive. A missing or
		// empty result leaves the caller without any notification.
		if (null != mActivity && !mActivity.isDestroyed()&& !mActivity.isFinishing()) {
			if (null != progDialog && progDialog.isShowing()) {
				progDialog.dismiss();
			}

			if (null != processTask && null != result && !result.isEmpty()) {

				processTask.completeTask(result.get(0));

			}
		}

	}

}
