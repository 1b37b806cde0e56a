/*
 * Lists the names of the users who liked an item. The likedUsers argument is split on "|", each
 * trimmed id is looked up among the attendees of the EventID event, and the full names fill a
 * simple list.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Who liked a post, photo or video: the attendees of the event (EventID argument) whose ids are
 * in the "|"-separated likedUsers argument.
 */
public class LikeDialog_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MainHome_Activity activity = (MainHome_Activity) getActivity();
		View view = inflater.inflate(R.layout.like_dialog, container, false);
		ArrayList<String> names = new ArrayList<String>();
		String likedUsers = getArguments().getString("likedUsers");
		if (!UtilClass.isNullOrBlank(likedUsers)) {
			// Example: "12|15 |99" gives ids "12", "15" and "99"; an id with no stored attendee is
			// skipped, and a null or blank argument leaves the list empty.
			for (String id : likedUsers.split("\\|")) {
				Attendee attendee = activity.databaseHandler.getAttendeeByID(getArguments().getString("EventID"), id.trim());
				if (attendee != null) {
					names.add(attendee.getFullName());
				}
			}
		}
		((ListView) view.findViewById(R.id.lv_likes)).setAdapter(
				new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		return view;
	}
}
