/*
 * Downloads a Resource over HTTP or HTTPS and adds Basic authorization and a User-Agent when
 * resource.isSecured is "true", with a horizontal progress dialog. An octet-stream or PDF reply is
 * saved as "<last URL segment>.pdf" under the eventID_resourceId directory. For secured resources
 * that file is then read back into memory and rewritten AES-encoded. Any other 200 reply is read
 * as text and becomes the task result. Saved files, non-200 replies and failures all return null.
 * onPostExecute cancels the dialog and passes that string to the CompleteTask callback, so a null
 * result can mean either a saved file or a failure.
 */
package ws.e2m.main.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.util.ByteArrayBuffer;

import ws.e2m.main.models.Resource;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class SecuredResourceDownloadTask extends AsyncTask<Void, Integer, String> {
	Context mActivity;
	Resource resource;
	ProgressDialog progDialog;
	TextView tv_text;
	CompleteTask processTask;

	public SecuredResourceDownloadTask(Context mActivity, Resource resource, CompleteTask processTask) {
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
	protected String doInBackground(Void... arg0) {

		// Returns null, the same value a successful file download gives.
		if(resource==null || UtilClass.isNullOrBlank(resource.resourceURL)){
			return null;
		}
		String fPath =resource.resourceURL;


		URL url = null;
		File file = null;
		try
		{
			url = new URL(fPath);

			HttpURLConnection urlConnection = null;

				if(fPath.toLowerCase(Locale.US).startsWith("https://"))
				{
					HttpsURLConnection defaultHttpsConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
					urlConnection  = defaultHttpsConnection;

				}
				else
				{
					urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				}
				urlConnection.setReadTimeout(3 * 60 * 1000);
				urlConnection.setConnectTimeout(1 * 60 * 1000);
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoInput(true);

				// isSecured must be non-null; a null value throws here, and the outer catch then
				// reports null.
				boolean isSecured = resource.isSecured.equalsIgnoreCase("true");
				if (isSecured) {
					// Needs a logged-in user in UtilClass; ssoDetails is sent as-is as the Basic
					// credentials.
					urlConnection.setRequestProperty ("Authorization", "Basic " + UtilClass.getInstance().user.ssoDetails);
					String userAgent=UtilClass.getInstance().getUserAgent(mActivity);
					urlConnection.setRequestProperty("User-Agent",userAgent);

					System.out.println("user agent:"+userAgent);
					System.out.println("URL:"+resource.resourceURL);
				}

				urlConnection.connect();
				// This is -1 when the length is unknown, and then no progress is published.
				int lenghtOfFile = urlConnection.getContentLength();
				if(urlConnection.getResponseCode()== HttpURLConnection.HTTP_OK) {

					String contentType = urlConnection.getContentType();
					// Matching is a case-insensitive substring test, so "application/pdf;
					// charset=..." also counts as a file.
					if (contentType != null && (contentType.toLowerCase().indexOf("application/octet-stream") > -1 || contentType.toLowerCase().indexOf("application/pdf") > -1)) {

						// download the file
						String csDirPath= UtilClass.getInstance().setCSDirpath(resource.eventID+"_"+resource.resourceId, mActivity);
						// The whole last segment is kept and ".pdf" appended, e.g. "report.pdf"
						// becomes "report.pdf.pdf" and "doc?id=7" becomes "doc?id=7.pdf".
						String fileName = resource.resourceURL.substring(resource.resourceURL.lastIndexOf('/') + 1);
						fileName = fileName + ".pdf";

						file = new File(csDirPath, fileName);

						InputStream input = urlConnection.getInputStream();
						BufferedInputStream bufferedInputStream = new BufferedInputStream(input);

						long total = 0;
						int bytesRead = 0;
						byte[] buffer = new byte[1024];
						FileOutputStream output = null;
						// The finally block closes the streams and the connection even when a
						// write fails. The exception then reaches the outer catch, which deletes
						// the partial file.
						try {
							output = new FileOutputStream(file);
							while ((bytesRead = bufferedInputStream.read(buffer)) != -1) {
								total += bytesRead;
								if (lenghtOfFile > 0) {
									// The long arithmetic avoids overflow, e.g. 300000 of 1200000
									// bytes gives 25.
									publishProgress((int)(100 * total/(long)lenghtOfFile));
								}
								output.write(buffer, 0, bytesRead);
							}
						} finally {
							// writing File to disk
							if (output != null) {
								output.close();
							}
							bufferedInputStream.close();
							urlConnection.disconnect();
						}

						// The whole file is buffered in memory one byte at a time before it is
						// rewritten.
						if(resource.isSecured.equalsIgnoreCase("true")){
							byte[] encData = new byte[0];

							FileInputStream fis = new FileInputStream(file);
							BufferedInputStream bis = new BufferedInputStream(fis);
							ByteArrayBuffer baf = new ByteArrayBuffer(1024);
							int current = 0;
							while ((current = bis.read()) != -1) {
								baf.append((byte) current);
							}

							// Opening this stream truncates the file, so it must come after baf
							// already holds the full plain content.
							FileOutputStream fos = new FileOutputStream(file);
							try {
								fos.write(EncryptionDecryption.AES_Encode(baf.toByteArray(), encData));
							} finally {
								fos.close();
								bis.close();
							}
						}
					} else {
						// Any other body, such as HTML or error text, is returned with '\n' after
						// every line, including the last. An IOException keeps whatever was read
						// so far.
						StringBuilder sb = new StringBuilder();
						try{
							BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
							String line = "";
							while ((line = rd.readLine()) != null) {
								sb.append(line + '\n');
							}
						}catch (IOException e) {
							e.printStackTrace();
						}
						String text = sb.toString();
						urlConnection.disconnect();
						return text;
					}
				}
				// Reached for non-200 replies and after a saved file.
				urlConnection.disconnect();
		 }
		catch (Exception e) {
			// Read exception if something went wrong
			Log.d("DownloadFromUrl", "Error: " +e);
			// file is assigned only inside the binary branch, so failures before it delete
			// nothing.
			if(file!=null && file.exists()){
				file.delete();
			}
		}
		return null;
	}


	@Override
	protected void onPostExecute(String result) {
		if(progDialog!=null && progDialog.isShowing()){
			progDialog.cancel();
		}
		if(processTask!=null){
			// result is the text body of a non-file reply, or null in every other case.
			processTask.completeTask(result);
		}
	}
}
