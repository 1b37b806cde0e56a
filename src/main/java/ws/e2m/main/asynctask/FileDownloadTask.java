/*
 * Downloads the files for a list of Resource and NodeDetails items into folders under the
 * directory from getCSDirpath, one item at a time and in list order; other item types are skipped.
 * Resource files go to base/eventID/12/resourceId/name plus the URL's extension, and NodeDetails
 * images go to base/eventID/14/NodeID/ with the last URL segment as the name. resolveInside checks
 * every folder and the final file path, and nothing is created or downloaded unless all of them
 * stay under the base directory. The optional dialog is dismissed and processTask is called in
 * onPostExecute while the activity is still alive.
 */
package ws.e2m.main.asynctask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.NodeDetails;
import ws.e2m.main.models.Resource;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class FileDownloadTask extends AsyncTask<ArrayList<?>, Void, String> {

	ProgressDialog progDialog;
	boolean isLoaderEnable = false;
	ProcessTask processTask;
	Context context;
	TextView tv_text;

	public FileDownloadTask(Context context, Boolean isLoadingEnable,
			ProcessTask processTask) {
		this.context = context;
		this.isLoaderEnable = isLoadingEnable;
		this.processTask = processTask;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isLoaderEnable) {
			progDialog = new ProgressDialog(context, R.style.CustomDialogTheme);
			progDialog.show();
			progDialog.setContentView(R.layout.customdialog);
			tv_text = (TextView) progDialog.findViewById(R.id.tv_text);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);
		}
	}

	protected void onProgressUpdate(String... progress) {
		if (progDialog != null && progDialog.isShowing()) {
			tv_text.setText("Downloading...\nPlease wait");
		}
	}

	@Override
	protected String doInBackground(ArrayList<?>... fileToDownload) {
		if (fileToDownload != null && fileToDownload.length > 0) {
			ArrayList<?> res = fileToDownload[0];
			if (res != null) {
				int total = res.size();
				for (int i = 0; i < total; i++) {
					Object obj = res.get(i);
					if (obj instanceof Resource) {
						Resource resource = (Resource) obj;
						if (!UtilClass.isNullOrBlank(resource.resourceURL)) {
							// The extension keeps its dot, e.g. ".../file.pdf" gives ".pdf". A last
							// path segment without "." gives no extension.
							String ext =  resource.resourceURL.substring(resource.resourceURL.lastIndexOf('/') + 1);
							ext = ext.lastIndexOf('.') >= 0 ? ext.substring(ext.lastIndexOf('.')) : "";
							// The resource name is trimmed and the extension added, for example "
							// Guide " with ".../docs/b.pdf" gives "Guide.pdf"; resourceName must
							// not be null.
							String fileName = resource.resourceName.trim()+ext;

							String baseDir = UtilClass.getInstance().getCSDirpath("",context);
							// eventID is appended to baseDir as is, with no separator added; a
							// null at any level makes the later checks null too and skips the
							// item.
							String eventDir = resolveInside(baseDir, baseDir + resource.eventID);
							String typeDir = eventDir == null ? null : resolveInside(baseDir, eventDir + "/" + "12");
							String filePathWithFolderName = typeDir == null ? null : resolveInside(baseDir, typeDir + "/" + resource.resourceId);
							if (filePathWithFolderName != null
									&& resolveInside(baseDir, filePathWithFolderName + "/" + fileName) != null) {
								// Folders are created from the outside in, only after every level
								// and the file path have passed the check.
								UtilClass.getInstance().createDir(eventDir);
								UtilClass.getInstance().createDir(typeDir);
								UtilClass.getInstance().createDir(filePathWithFolderName);

								HttpManager mHttpManager = new HttpManager();
								mHttpManager.downloadFromUrl(resource.resourceURL,
										filePathWithFolderName, fileName);
							}
						}
					}else if (obj instanceof NodeDetails) {
						NodeDetails node = (NodeDetails) obj;

						if (!UtilClass.isNullOrBlank(node.CFile)) {
							String imgUrl = UtilClass.getInstance().getE1ImageUrl(node.CFile);
							// The file name is the text after the last "/" of the image URL.
							String fileName = imgUrl.substring(imgUrl.trim().lastIndexOf("/")+1);

							String baseDir = UtilClass.getInstance().getCSDirpath("",context);
							String eventDir = resolveInside(baseDir, baseDir + node.EventID);
							String typeDir = eventDir == null ? null : resolveInside(baseDir, eventDir + "/" + "14");
							String filePathWithFolderName = typeDir == null ? null : resolveInside(baseDir, typeDir + "/" + node.NodeID);
							if (filePathWithFolderName != null
									&& resolveInside(baseDir, filePathWithFolderName + "/" + fileName) != null) {
								UtilClass.getInstance().createDir(eventDir);
								UtilClass.getInstance().createDir(typeDir);
								UtilClass.getInstance().createDir(filePathWithFolderName);

								HttpManager mHttpManager = new HttpManager();
								mHttpManager.downloadFromUrl(imgUrl,
										filePathWithFolderName, fileName);
							}
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Returns the canonical form of path when it is the base or lies below it, or null otherwise
	 * and on IOException. The prefix ends with a separator, so a base of "/data/app" accepts
	 * "/data/app/x" but rejects "/data/app2"; canonical forms also resolve ".." segments before
	 * the comparison.
	 */
	private static String resolveInside(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return (target.equals(base) || target.startsWith(prefix)) ? target : null;
		} catch (IOException e) {
			return null;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPostExecute(String result) {

		// The context must be an Activity for these casts; when it is destroyed or finishing,
		// neither the dialog nor processTask is touched.
		if (context != null && !((Activity)context).isDestroyed() && !((Activity)context).isFinishing()) {
			if (progDialog != null && progDialog.isShowing()) {
				progDialog.dismiss();
			}
			if (processTask != null) {
				processTask.completeTask();
			}
		}
	}
}
