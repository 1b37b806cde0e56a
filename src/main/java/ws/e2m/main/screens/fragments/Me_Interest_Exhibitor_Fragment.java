/*
 * Lists the exhibitors the user bookmarked in the current event. The bookmarks stored for entity
 * type "7" and the user are handed to getExhibitorNames, and each result's value becomes a row.
 * The top heading takes the stored caption for list "38".
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * My bookmarked exhibitors: the exhibitors (bookmark entity type 7) that the user bookmarked, by
 * name.
 */
public class Me_Interest_Exhibitor_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MainHome_Activity activity = (MainHome_Activity) getActivity();
		View view = inflater.inflate(R.layout.resource_list, container, false);
		String eventID = activity.util.currentevents.eventID;
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(activity.databaseHandler.getHeaderCaptionforList(eventID, "38"));
		ArrayList<LayoutChild> exhibitors = activity.databaseHandler.getExhibitorNames(eventID,
				activity.databaseHandler.getBookmarkByEntityID(eventID, "7", activity.util.user.userID));
		// The no-data label shows only when no bookmarked exhibitor is found; the list still gets
		// an adapter, an empty one in that case.
		view.findViewById(R.id.tv_nodata).setVisibility(exhibitors.isEmpty() ? View.VISIBLE : View.GONE);
		ArrayList<String> names = new ArrayList<String>();
		for (LayoutChild exhibitor : exhibitors) {
			names.add(exhibitor.value);
		}
		((ListView) view.findViewById(R.id.lv_resources)).setAdapter(new ArrayAdapter<String>(activity, R.layout.row_exchange_list, names));
		return view;
	}
}
