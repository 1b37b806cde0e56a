/*
 * Builds a read-only list for one location badge. The title goes into the activity's top heading
 * and the description into this view. Each location stored for the current event and the
 * instanceId badge becomes a text row of name and points, prefixed with a check mark when
 * IsCompleted is "true" in any letter case.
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
import ws.e2m.main.models.GameLocation;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * A location game badge: its description and the places to visit, each with its points, the
 * visited ones ticked.
 */
public class GameLocationFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MainHome_Activity activity = (MainHome_Activity) getActivity();
		View view = inflater.inflate(R.layout.game_badge, container, false);
		Bundle args = getArguments();
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(args.getString("badgeTitle"));
		((TextView) view.findViewById(R.id.tv_badge_description)).setText(args.getString("badgeDescription"));
		ArrayList<String> rows = new ArrayList<String>();
		for (GameLocation location : activity.databaseHandler.getAllGameLocationScoreByBadgeId(
				activity.util.currentevents.eventID, args.getString("instanceId"), "")) {
			// Example: a completed location "Hall A" worth 10 gives "✓ Hall A  10"; any other
			// IsCompleted value, null included, gives no mark.
			rows.add(("true".equalsIgnoreCase(location.IsCompleted) ? "\u2713 " : "") + location.Name + "  " + location.Points);
		}
		((ListView) view.findViewById(R.id.lv_items)).setAdapter(new ArrayAdapter<String>(activity, R.layout.row_exchange_list, rows));
		return view;
	}
}
