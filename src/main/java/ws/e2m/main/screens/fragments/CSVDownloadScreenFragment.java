/*
 * onCreateView prepares a per-event folder, starts DownloadCVSFileFromURL on the thread pool and
 * returns at once. The task's callback runs later: it checks for the file, records it in file and
 * hands it to a viewer. The URL and file name are read from static UtilClass fields, so those
 * fields must hold the chosen export when onCreateView runs.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.DownloadCVSFileFromURL;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Downloads the chosen attendee export (UtilClass.downloadCSVURLPath, saved as
 * UtilClass.CSVFileType in the event's folder) and opens it in an app that views its type.
 */
public class CSVDownloadScreenFragment extends Fragment {

	/**
	 * Protected so the banner subclass can load its image with the same activity.
	 */
	protected MainHome_Activity activity;
	protected TextView tv_status;
	/** The downloaded file, once it is there. */
	public File file;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainHome_Activity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.csv_download_fragment, container, false);
		tv_status = (TextView) view.findViewById(R.id.tv_status);
		tv_status.setText("Downloading " + UtilClass.CSVFileType + "…");
		// The path is the base returned by getCSDirpath, then the event ID, then "/5". For event
		// "12" that is the base followed by "12/5".
		String dir = activity.util.getCSDirpath("", activity) + activity.util.currentevents.eventID + "/5";
		activity.util.createDir(dir);
		// The file name is the type string itself, so a later export of the same type for the same
		// event replaces this file.
		final File target = new File(dir, UtilClass.CSVFileType);
		new DownloadCVSFileFromURL(activity, UtilClass.downloadCSVURLPath, dir, UtilClass.CSVFileType, new ProcessTask() {
			public void completeTask() {
				// completeTask receives no result, so success is judged by whether the file
				// exists. If the user has left the screen, nothing is shown or launched.
				if (!target.exists() || !isAdded()) {
					return;
				}
				file = target;
				tv_status.setText("Saved " + target.getName());
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// FileProvider.getUriForFile throws IllegalArgumentException unless this authority
				// matches a declared provider whose paths cover the folder.
				intent.setDataAndType(FileProvider.getUriForFile(activity, "ws.e2m.millenia.provider", target), UtilClass.getMimeType(target.getPath()));
				// Without this grant, the viewer app could not read the content URI.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// Checking for a handler first avoids the ActivityNotFoundException that
				// startActivity would throw.
				if (intent.resolveActivity(activity.getPackageManager()) != null) {
					activity.startActivity(intent);
				} else {
					Toast.makeText(activity, "There's no compatible app in your device to open the file.", Toast.LENGTH_LONG).show();
				}
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return view;
	}
}
