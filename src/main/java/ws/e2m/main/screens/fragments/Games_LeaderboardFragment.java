/*
 * Shows the event's games leaderboard from the local database. The top heading uses the stored
 * caption for list "18", or the leaderboard string when that is blank. With a network,
 * GamesLeaderBoardTask runs first with the stored login access token and populate runs in its
 * callback; offline, populate reads whatever is already stored. populate turns each leader into a
 * "rank. name  points" row and picks out the signed-in user's points.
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
import ws.e2m.main.asynctask.GamesLeaderBoardTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.models.GameLeader;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The games leaderboard: the players by rank with their points, and the user's own points.
 * Fetched fresh each time it opens (offline, the stored board shows).
 */
public class Games_LeaderboardFragment extends Fragment {

	private MainHome_Activity activity;
	private ListView lv_leaders;
	private TextView tv_my_points;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MainHome_Activity) getActivity();
		View view = inflater.inflate(R.layout.game_leaderboard, container, false);
		lv_leaders = (ListView) view.findViewById(R.id.lv_leaders);
		tv_my_points = (TextView) view.findViewById(R.id.tv_my_points);
		String caption = activity.databaseHandler.getHeaderCaptionforList(activity.util.currentevents.eventID, "18");
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(UtilClass.isNullOrBlank(caption)
				? getString(R.string.leaderboard) : caption);
		if (UtilClass.isNetworkAvailable(activity)) {
			new GamesLeaderBoardTask(activity, activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()),
					true, activity.databaseHandler, new ProcessTask() {
				@Override
				public void completeTask() {
					// The callback can arrive after the user has left; populating a detached
					// fragment would call getString without a context.
					if (isAdded()) {
						populate();
					}
				}
			}).execute();
		} else {
			populate();
		}
		return view;
	}

	private void populate() {
		ArrayList<String> rows = new ArrayList<String>();
		// Stays "0" when the user is not on the board; for example, a leader with ID "15" matching
		// userID "15" and Points "40" shows 40.
		String myPoints = "0";
		for (GameLeader leader : activity.databaseHandler.getGameLeaders(activity.util.currentevents.eventID)) {
			rows.add(leader.Rank + ". " + leader.Name + "  " + leader.Points);
			if (leader.ID.equals(activity.util.user.userID)) {
				myPoints = leader.Points;
			}
		}
		tv_my_points.setText(getString(R.string.my_points, myPoints));
		lv_leaders.setAdapter(new ArrayAdapter<String>(activity, R.layout.row_exchange_list, rows));
	}
}
