/*
 * Lists the resources for the RESOURCENAME argument from the local database, with category rows
 * shown bold and not clickable. Pulling down runs ResourceDataAPITask and then rereads the
 * database. Tapping a document calls open(). Files that are neither PDFs nor secured go to an
 * external viewer by their URL. The rest are looked up in a per-resource folder and downloaded
 * with SecuredResourceDownloadTask or ResourceDownloadTask when missing. downloaded() judges the
 * result by whether the expected file now exists, and showPDF() starts PDFViewActivity with the
 * folder and file name.
 */
package ws.e2m.main.screens.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.ResourceDataAPITask;
import ws.e2m.main.asynctask.ResourceDownloadTask;
import ws.e2m.main.asynctask.SecuredResourceDownloadTask;
import ws.e2m.main.models.Resource;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.PDFViewActivity;
import ws.e2m.main.util.UtilClass;

/**
 * The documents of a resource list (the RESOURCENAME argument; all the event's without it), under
 * their categories. A document is downloaded once (a secured one with the user's token, kept
 * encrypted) and opened in the PDF viewer; pulling down reloads the list from the API.
 */
public class ResourceList_Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	private MainHome_Activity activity;
	/**
	 * Empty means no name was given. It is passed to getResourceList as is, and the header then
	 * falls back to the stored caption.
	 */
	private String resourceName = "";
	private ListView lv_resources;
	private TextView tv_nodata;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Replaced by populateList; the same list object goes to the adapter, so a clicked position
	 * always indexes the rows shown.
	 */
	private ArrayList<Resource> resources = new ArrayList<Resource>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MainHome_Activity) getActivity();
		View view = inflater.inflate(R.layout.resource_list, container, false);
		if (getArguments() != null && getArguments().getString("RESOURCENAME") != null) {
			resourceName = getArguments().getString("RESOURCENAME");
		}
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(UtilClass.isNullOrBlank(resourceName)
				? activity.databaseHandler.getHeaderCaptionforList(activity.util.currentevents.eventID, "27") : resourceName);
		lv_resources = (ListView) view.findViewById(R.id.lv_resources);
		tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		lv_resources.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				Resource resource = resources.get(position);
				// Category rows are headings only and ignore taps.
				if (!resource.isCategory) {
					open(resource);
				}
			}
		});
		populateList();
		return view;
	}

	private void populateList() {
		resources = activity.databaseHandler.getResourceList(activity.util.currentevents.eventID, resourceName);
		tv_nodata.setVisibility(resources.isEmpty() ? View.VISIBLE : View.GONE);
		lv_resources.setAdapter(new ArrayAdapter<Resource>(activity, R.layout.row_exchange_list, resources) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				Resource resource = getItem(position);
				row.setText(resource.isCategory ? resource.categoryName : resource.resourceName);
				// Rows are recycled, so the typeface and the icon are set on every bind; a 0
				// drawable clears a lock icon left by an earlier secured row.
				row.setTypeface(null, resource.isCategory ? Typeface.BOLD : Typeface.NORMAL);
				row.setCompoundDrawablesWithIntrinsicBounds(0, 0, "true".equalsIgnoreCase(resource.isSecured)
						? R.drawable.secured_resource : 0, 0);
				return row;
			}
		});
	}

	@Override
	public void onRefresh() {
		new ResourceDataAPITask(activity, activity.databaseHandler, false, new CompleteTask() {
			@Override
			public void completeTask(Object result) {
				// Once the fragment is detached the list is not touched, and the refresh indicator
				// is left as it is.
				if (isAdded()) {
					swipeLayout.setRefreshing(false);
					populateList();
				}
			}
		}).execute(activity.util.currentevents.eventID, activity.util.user.userID);
	}

	/**
	 * Opens the document from the device, downloading it first when it is not there yet. PDFs open
	 * in the PDF viewer, other files in the app that views them.
	 */
	void open(final Resource resource) {
		// The extension check ignores case, so "Guide.PDF" counts as a PDF. A secured file is
		// always downloaded, whatever its type.
		if (!resource.resourceURL.toLowerCase().endsWith(".pdf") && !"true".equalsIgnoreCase(resource.isSecured)) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(resource.resourceURL)));
			return;
		}
		// One folder per resource, for example eventID 7 and resourceId 12 give "<app dir>7_12/".
		final String dir = UtilClass.getInstance().getCSDirpath("", activity) + resource.eventID + "_" + resource.resourceId + "/";
		final boolean secured = "true".equalsIgnoreCase(resource.isSecured);
		// The last path segment: a URL ending "/files/guide.pdf" gives "guide.pdf". A URL without
		// '/' gives the whole string, because lastIndexOf returns -1.
		String last = resource.resourceURL.substring(resource.resourceURL.lastIndexOf('/') + 1);
		// The file names the download tasks give.
		final String fileName = secured ? last + ".pdf" : last;
		// An existing file opens without a network connection or a new download.
		if (new File(dir, fileName).exists()) {
			showPDF(resource, dir, fileName, secured);
		} else if (!UtilClass.isNetworkAvailable(activity)) {
			Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
		} else if (secured) {
			// The secured task's result is passed on, so its text can be shown if no file was
			// written.
			new SecuredResourceDownloadTask(activity, resource, new CompleteTask() {
				@Override
				public void completeTask(Object result) {
					downloaded(resource, dir, fileName, true, result);
				}
			}).execute();
		} else {
			// The plain task reports no result, so a failed download shows the generic message.
			new ResourceDownloadTask(activity, resource, new ProcessTask() {
				@Override
				public void completeTask() {
					downloaded(resource, dir, fileName, false, null);
				}
			}).execute();
		}
	}

	/** After a download: the document opens, or the host's answer (or a failure) is shown. */
	private void downloaded(Resource resource, String dir, String fileName, boolean secured, Object answer) {
		if (!isAdded()) {
			return;
		}
		// Success is judged by the file being there, not by what the task returned.
		if (new File(dir, fileName).exists()) {
			showPDF(resource, dir, fileName, secured);
		} else {
			Toast.makeText(activity, answer instanceof String ? (String) answer : getString(R.string.download_failed),
					Toast.LENGTH_LONG).show();
		}
	}

	private void showPDF(Resource resource, String dir, String fileName, boolean secured) {
		Bundle bnd = new Bundle();
		bnd.putString("PDFNAME", resource.resourceName);
		bnd.putString("PDFPATH", dir);
		// PDFURL carries the local file name, not the URL; PDFPATH carries the folder.
		bnd.putString("PDFURL", fileName);
		// Tells the viewer the file came from the secured download.
		bnd.putBoolean("ISSECURED", secured);
		startActivity(new Intent(activity, PDFViewActivity.class).putExtra("bnd", bnd));
	}
}
