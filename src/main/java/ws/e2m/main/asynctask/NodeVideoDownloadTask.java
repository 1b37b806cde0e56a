/*
 * Downloads a URL to a local file on a background thread while a horizontal progress dialog shows
 * the percentage, then dismisses the dialog and notifies the caller. onPreExecute builds the
 * dialog on the UI thread. doInBackground streams the bytes and publishes percentages, which
 * onProgressUpdate applies to the bar. onPostExecute closes the dialog and calls
 * ProcessTask.completeTask. The first string argument is the source URL and the second is the
 * target file path.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import java.net.HttpURLConnection;

import ws.e2m.main.util.UtilClass;

public class NodeVideoDownloadTask extends AsyncTask<String, Integer, Void> {

	/**
	 * Must be an Activity, because onPostExecute casts it to check whether the screen is still
	 * alive.
	 */
	Context mActivity;

	ProgressDialog progDialog;

	TextView tv_text;
	
	ProcessTask processTask;

	public NodeVideoDownloadTask(Context mActivity,ProcessTask processTask) {
		this.mActivity = mActivity;
		this.processTask = processTask;
	}

	// Before running code in separate thread
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Create a new progress dialog
		progDialog = new ProgressDialog(mActivity);
		progDialog.setMessage("Downloading please wait...");
		progDialog.setIndeterminate(false);
		progDialog.setMax(100);
		progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progDialog.setCanceledOnTouchOutside(false);
		// A null format hides the current/max numbers, so the dialog shows only the bar and the
		// percentage.
		progDialog.setProgressNumberFormat(null);
		progDialog.show();
	}

	// Update the progress
	@Override
	protected void onProgressUpdate(Integer... values) {
		// Progress arrives on the UI thread, and this check skips updates once the dialog is gone.
		if (progDialog != null && progDialog.isShowing())
			progDialog.setProgress(values[0]);

	}

	// Code to run in separate thread
	@Override
	protected Void doInBackground(String... f_url) {
		File target = null;
		// With no URL the download is skipped, but onPostExecute still runs, so the dialog is
		// closed and the callback fires.
		if(f_url != null && !UtilClass.isNullOrBlank(f_url[0])){
			System.out.println("File Path: "+f_url[0]);
		int count;
		InputStream input = null;
		FileOutputStream output = null;
		try {
			URL url = new URL(f_url[0]);
			target = new File(f_url[1]);
			
			HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			
			// This is -1 when the server sends no length, and that disables the progress updates
			// below.
			int lenghtOfFile = connection.getContentLength();
			// An HTTP error status throws IOException when the input stream is opened, before the
			// target file is created.
			
			// download the file
			input = new BufferedInputStream(connection.getInputStream(), 
                    8192);
			long total = 0;
			byte data[] = new byte[1024];

			output = new FileOutputStream(target);

			while ((count = input.read(data)) != -1) {
				total += count;
				
				if (lenghtOfFile > 0) {
					// Because total is a long, total * 100 cannot overflow for large files; for
					// example, 512000 of 1024000 bytes gives 50.
					publishProgress((int) (total * 100 / lenghtOfFile));
					System.out.println((int) (total * 100 / lenghtOfFile)+"");
				}

				output.write(data, 0, count);
			}
			System.out.println("Total:"+total);
			System.out.println("lenghtOfFile:"+lenghtOfFile);

			// closing streams
			output.close();
		} catch (IOException e) {
			// A failed open, read or write removes the partial file, so no truncated video is left
			// at the target path.
			Log.d("DownloadFromUrl", "Error: " + e);
			if(target != null && target.exists())
				target.delete();
		} finally {
			// Each stream is closed in its own try, so a failure closing the output still lets the
			// input close.
			try {
				if (output != null)
					output.close();
			} catch (IOException e) {
				Log.d("DownloadFromUrl", "Error: " + e);
			}
			try {
				if (input != null)
					input.close();
			} catch (IOException e) {
				Log.d("DownloadFromUrl", "Error: " + e);
			}
		}
		}
		return null;

	}

	// after executing the code in the thread
	@Override
	protected void onPostExecute(Void result) {
		// dismiss the dialog after the file was downloaded
		if (!((Activity) mActivity).isDestroyed() && !((Activity) mActivity).isFinishing()) {
			if (progDialog != null && progDialog.isShowing())
				progDialog.dismiss();
		}
		if(processTask != null){
			processTask.completeTask();
		}

	}
	

}
