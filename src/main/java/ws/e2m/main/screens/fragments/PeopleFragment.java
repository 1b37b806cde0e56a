/*
 * Looks up the post given by the nodeID argument, lists the attendees found for that node's UserID
 * in the event's name display format, and shows the no-result text when nobody matches. The search
 * bar is hidden and row taps do nothing.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.AttendeeRecycleviewAdapter;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Nodes;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The members of a post (node, argument nodeID): the people its messages go to.
 */
public class PeopleFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.selection_person, container, false);
		// The shared selection layout's search bar is hidden because this list is not filtered.
		view.findViewById(R.id.search_xml).setVisibility(View.GONE);
		MainHome_Activity activity = (MainHome_Activity) getActivity();
		String eventID = activity.util.currentevents.eventID;
		// With no arguments or no matching node, the list stays empty and only the no-result text
		// shows.
		Nodes node = getArguments() == null ? null : activity.databaseHandler.getNodesByID(eventID, getArguments().getString("nodeID"));
		ArrayList<Attendee> members = node == null ? new ArrayList<Attendee>()
				: activity.databaseHandler.getAllAttendeeWithSort(eventID, node.UserID);
		RecyclerView rv_people = view.findViewById(R.id.rv_people);
		rv_people.setLayoutManager(new LinearLayoutManager(activity));
		// The nulls and false are passed to the adapter as given; the last setting chooses how
		// names are displayed.
		rv_people.setAdapter(new AttendeeRecycleviewAdapter(activity, members, null, null, false,
				activity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", eventID),
				new RecycleViewAdapterItemClickListener() {
					// Intentionally empty, so tapping a member does nothing.
					@Override
					public void onItemClick(View v, int position, Object item) {
					}
				}));
		((TextView) view.findViewById(R.id.tv_no_result)).setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
		return view;
	}
}
