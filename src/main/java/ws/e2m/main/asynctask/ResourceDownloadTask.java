/*
 * Downloads a single Resource's file into a per-resource directory while a horizontal dialog shows
 * percent progress, then calls ProcessTask.completeTask() with no result. The file name comes from
 * the URL's last segment, spaces are encoded, and a CDN rewrite of the URL is used only if the
 * rewritten file exists remotely. The body is streamed in 1 KB chunks, with progress published to
 * the UI thread. On any exception the partial file is deleted. The callback runs whether or not
 * anything was saved, so callers must check the file to tell success from failure.
 */
package ws.e2m.main.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import ws.e2m.main.models.Resource;
import ws.e2m.main.util.UtilClass;

public class ResourceDownloadTask extends AsyncTask<Void,Integer,Void>{
	Context mActivity;
	Resource resource;
	ProgressDialog progDialog;
	TextView tv_text;
	ProcessTask processTask;

	public ResourceDownloadTask(Context mActivity,Resource resource,ProcessTask processTask) {
		this.resource=resource;
		this.mActivity=mActivity;
		this.processTask=processTask;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		progDialog=new ProgressDialog(mActivity);
		progDialog.setMessage("Downloading please wait...");
		progDialog.setIndeterminate(false);
		progDialog.setMax(100);
		progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.setProgressNumberFormat(null);
		progDialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if(progDialog!=null && progDialog.isShowing()){
			progDialog.setProgress(values[0]);
		}
	}


	@Override
	protected Void doInBackground(Void... arg0) {

		// Nothing to download; onPostExecute still dismisses the dialog and calls back.
		if(resource==null || UtilClass.isNullOrBlank(resource.resourceURL))	{
			return null;
		}
		System.out.println("RESOURCE URL: "+resource.resourceURL);
		String fPath =resource.resourceURL;
		// The directory is keyed by event and resource, e.g. eventID 12 and resourceId 34 give
		// "12_34".
		String csDirPath= UtilClass.getInstance().setCSDirpath(resource.eventID+"_"+resource.resourceId, mActivity);
		// Takes the text after the last '/', e.g. ".../docs/guide.v2.pdf" gives "guide.v2.pdf".
		String fileName = resource.resourceURL.substring(resource.resourceURL.lastIndexOf('/') + 1, resource.resourceURL.length());
		if (fileName.lastIndexOf('.') >= 0) {
			// Rebuilds the name as the part before its last dot plus the trimmed text after the
			// URL's last dot, so "guide.v2.pdf" stays "guide.v2" + "." + "pdf".
			fileName = fileName.substring(0, fileName.lastIndexOf('.')) + "."+resource.resourceURL.substring(resource.resourceURL.lastIndexOf(".")+1).trim();
		}

		URL url = null;
		File file = null;
		HttpURLConnection urlConnection = null;
		BufferedInputStream bufferedInputStream = null;
		FileOutputStream output = null;
		try
		{
			// Only spaces are encoded; every other character of the URL is used as given.
			fPath = fPath.replace(" ", "%20");
			// The rewritten URL replaces the original only after isRemoteFileExist confirms it.
			if (UtilClass.IS_RESOURCE_CDN){
				String newStr = fPath.replace("https://cms.example/",UtilClass.IMAGE_URL_CDN);
				if (UtilClass.getInstance().isRemoteFileExist(newStr)) {
					fPath = newStr;
				}
			}
			url = new URL(fPath);
			file = new File(csDirPath, fileName);
			// The scheme decides the connection type so the HttpsURLConnection cast matches what
			// openConnection returns. instrument wraps the connection for performance monitoring.
			if(fPath.toLowerCase(Locale.US).startsWith("https://"))
			{
				HttpsURLConnection defaultHttpsConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				urlConnection  = defaultHttpsConnection;

			}
			else
			{
				urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			}
			// Asking for identity encoding keeps getContentLength equal to the bytes actually
			// read, so the percentage can reach 100.
			urlConnection.setRequestProperty("Accept-Encoding", "identity");
			urlConnection.setReadTimeout(3 * 60 * 1000);
			urlConnection.setConnectTimeout(1 * 60 * 1000);
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			urlConnection.connect();
				// This is -1 when the server sends no length, and then no progress is published.
				int lenghtOfFile = urlConnection.getContentLength();
				// Non-200 replies write no file and raise no error, so they look the same as
				// success to the callback.
				if(urlConnection.getResponseCode()==HttpURLConnection.HTTP_OK) {

					// download the file
					InputStream input = urlConnection.getInputStream();

					bufferedInputStream = new BufferedInputStream(input);

					long total = 0;
					int bytesRead = 0;
					byte[] buffer = new byte[1024];
					output = new FileOutputStream(file);
					while ((bytesRead = bufferedInputStream.read(buffer)) != -1) {
						total += bytesRead;
						if (lenghtOfFile > 0) {
							// total is a long so 100 * total cannot overflow on large files, e.g.
							// 524288 of 2097152 bytes gives 25.
							publishProgress((int)(100 * total/(long)lenghtOfFile));
							System.out.println((int) (total * 100 / lenghtOfFile) + "");
						}
						output.write(buffer, 0, bytesRead);
					}
					System.out.println("Total:" + total);
					System.out.println("lenghtOfFile:" + lenghtOfFile);
					// writing File to disk
					output.flush();
					// Closed again in finally; closing these streams a second time has no effect.
					output.close();
					bufferedInputStream.close();
				}
				urlConnection.disconnect();
		 }
		catch (Exception e) {
			// Read exception if something went wrong
			Log.d("DownloadFromUrl", "Error: " +e);
			// file is set before connecting, so a failed or interrupted transfer removes any
			// partial output.
			if(file!=null && file.exists()){
				file.delete();
			}
		}
		finally {
			if (output != null) {
				try { output.close(); } catch (Exception ignored) { }
			}
			if (bufferedInputStream != null) {
				try { bufferedInputStream.close(); } catch (Exception ignored) { }
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return null;
	}


	@Override
	protected void onPostExecute(Void result) {
		// Reached after success, failure or the early return alike.
		if(progDialog!=null && progDialog.isShowing()){
			progDialog.dismiss();

		}
		if (processTask != null) {
			processTask.completeTask();
		}
	}
}
