/*
 * Lists forum posts for the current event from the local database and refreshes them when a
 * network is available. populate reads and binds the stored posts straight away, then ForumTask is
 * started, and its completeTask calls populate again so that fetched rows appear. The header
 * caption and the right-hand button are views of the host activity, which other screens also use,
 * so onStop hides the button again. A non-null hashTag both filters the query and hides the
 * new-post button.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.SocialWallAdapter;
import ws.e2m.main.asynctask.ForumTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.models.Forum;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The event's social wall: its posts, newest first, from the local database, brought up to date
 * by ForumTask. With a HASHTAG argument (ForumTagSearch_Fragment) only the posts with that tag.
 * The header's right button writes a new post.
 */
public class SocialWall_Fragment extends Fragment {

	MainHome_Activity activity;
	ListView lv_forum;
	View ll_no_result;
	String hashTag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MainHome_Activity) getActivity();
		View view = inflater.inflate(R.layout.social_wall, container, false);
		activity.setBackground(view);
		lv_forum = (ListView) view.findViewById(R.id.lv_forum);
		ll_no_result = view.findViewById(R.id.ll_no_result);
		if (getArguments() != null) {
			// hashTag stays null when there are no arguments; null means no tag filter and a
			// visible new-post button.
			hashTag = getArguments().getString("HASHTAG");
		}
		// The header shows the tag when there is one. Otherwise it shows the caption stored for
		// this list, or the social_wall string when that caption is null or blank.
		String caption = activity.databaseHandler.getHeaderCaptionforList(activity.util.currentevents.eventID, "10");
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(hashTag != null ? hashTag
				: UtilClass.isNullOrBlank(caption) ? getString(R.string.social_wall) : caption);
		ImageView btn_new = (ImageView) activity.findViewById(R.id.btn_right3);
		btn_new.setImageResource(R.drawable.new_post);
		btn_new.setContentDescription(getString(R.string.new_post));
		btn_new.setVisibility(hashTag == null ? View.VISIBLE : View.GONE);
		btn_new.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.util.startFragment(activity, new PostForumComment_Fragment(), "postForumComment_Fragment");
			}
		});
		populate();
		if (UtilClass.isNetworkAvailable(activity)) {
			new ForumTask(activity, activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()),
					activity.databaseHandler, new ProcessTask() {
				public void completeTask() {
					// isAdded makes sure populate rebinds the list only while the fragment is
					// still attached when the task finishes.
					if (isAdded()) {
						populate();
					}
				}
			}).execute();
		}
		return view;
	}

	@Override
	public void onStop() {
		super.onStop();
		// btn_right3 belongs to the activity, not to this view, so without this line it would stay
		// visible over the next screen.
		activity.findViewById(R.id.btn_right3).setVisibility(View.GONE);
	}

	void populate() {
		ArrayList<Forum> posts = activity.databaseHandler.getAllForum(activity.util.currentevents.eventID, null, false, hashTag);
		ll_no_result.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
		String format = activity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat",
				activity.util.currentevents.eventID);
		// A new adapter is set on each call, so a refresh replaces the whole list instead of
		// appending to it. The setting value is passed through to the adapter unchanged.
		lv_forum.setAdapter(new SocialWallAdapter(activity, R.layout.row_social, posts, format));
	}
}
