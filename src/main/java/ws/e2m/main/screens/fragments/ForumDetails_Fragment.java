/*
 * onCreateView binds the views and calls populate, which rebuilds the post and comment rows from
 * the database and can be called again. Tapping edit on one of the user's own comments stores it
 * in editing and opens the edit box. update sends the change with Forum_comment_EditTask. On
 * completion it closes the box, clears editing, refreshes with ForumTask and then calls populate
 * again. editing is the state shared between the row listeners and update.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import org.json.JSONObject;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.SocialWallAdapter;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.ForumTask;
import ws.e2m.main.asynctask.Forum_comment_EditTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Forum;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * A social wall post (TOPICID argument) with its comments (and their photos), oldest first. The
 * user's own comments can be edited.
 */
public class ForumDetails_Fragment extends Fragment {

	MainHome_Activity activity;
	String topicID;
	FrameLayout fl_post;
	LinearLayout ll_comments, ll_edit;
	EditText ed_comment;
	/**
	 * The comment being edited; null while the edit box is closed.
	 */
	Forum editing;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MainHome_Activity) getActivity();
		View view = inflater.inflate(R.layout.forum_details, container, false);
		activity.setBackground(view);
		// The arguments must be present, or getArguments() is null and this line throws.
		topicID = getArguments().getString("TOPICID");
		fl_post = (FrameLayout) view.findViewById(R.id.fl_post);
		ll_comments = (LinearLayout) view.findViewById(R.id.ll_comments);
		ll_edit = (LinearLayout) view.findViewById(R.id.ll_edit);
		ed_comment = (EditText) view.findViewById(R.id.ed_comment);
		view.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				update();
			}
		});
		populate();
		return view;
	}

	void populate() {
		String eventID = activity.util.currentevents.eventID;
		// With false, getAllForum gives the post list and only its first item is drawn; with true,
		// it gives the comments.
		ArrayList<Forum> post = activity.databaseHandler.getAllForum(eventID, topicID, false, null);
		String format = activity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", eventID);
		fl_post.removeAllViews();
		if (!post.isEmpty()) {
			// The adapter's row view at position 0 is reused, so the post looks as it does on the
			// wall.
			fl_post.addView(new SocialWallAdapter(activity, R.layout.row_social, post, format).getView(0, null, fl_post));
		}
		ll_comments.removeAllViews();
		for (final Forum comment : activity.databaseHandler.getAllForum(eventID, topicID, true, null)) {
			View row = LayoutInflater.from(activity).inflate(R.layout.row_comment, ll_comments, false);
			// A comment whose owner is not stored shows an empty name.
			Attendee owner = activity.databaseHandler.getAttendeeByID(eventID, comment.ownerID);
			((TextView) row.findViewById(R.id.tv_name)).setText(owner == null ? "" : owner.getFullName(format));
			((TextView) row.findViewById(R.id.tv_date)).setText(
					UtilClass.timeDifferent(UtilClass.convertToLocal(comment.CreatedDate), activity.util.currentevents.dateFormat));
			((TextView) row.findViewById(R.id.tv_description)).setText(comment.comment);
			// The description field holds an image path, and the photo view stays hidden when it
			// is blank.
			if (!UtilClass.isNullOrBlank(comment.description)) {
				ImageView photo = (ImageView) row.findViewById(R.id.iv_des_image);
				photo.setVisibility(View.VISIBLE);
				Glide.with(activity).load(activity.util.getGlideUrl(activity, comment.description)).into(photo);
			}
			// User IDs are compared ignoring case; only matching comments get an edit link.
			if (activity.util.user.userID.equalsIgnoreCase(comment.ownerID)) {
				View edit = row.findViewById(R.id.tv_edit);
				edit.setVisibility(View.VISIBLE);
				edit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						editing = comment;
						ed_comment.setText(comment.comment);
						ll_edit.setVisibility(View.VISIBLE);
					}
				});
			}
			ll_comments.addView(row);
		}
	}

	void update() {
		String text = ed_comment.getText().toString().trim();
		// Nothing is sent unless a comment was chosen and the trimmed text is non-empty.
		if (editing == null || text.length() == 0) {
			return;
		}
		String tags = UtilClass.getHashTags(text);
		String blog;
		// JSONObject.put throws the checked JSONException, and in that case nothing is sent.
		try {
			blog = new JSONObject().put("ID", editing.forumID).put("ParentID", topicID).put("Comment", text)
					.put("OwnerID", activity.util.user.userID).toString();
		} catch (Exception e) {
			return;
		}
		final String token = activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
		// The arguments, including editing.revisionNo, are evaluated here while editing is still
		// set; the callback clears it later. A blank revision is sent as "0". The callback ignores
		// the result and closes the box in every case.
		new Forum_comment_EditTask(activity, null, token, new CompleteTask() {
			public void completeTask(Object result) {
				ll_edit.setVisibility(View.GONE);
				editing = null;
				new ForumTask(activity, token, activity.databaseHandler, new ProcessTask() {
					public void completeTask() {
						// The refresh can end after the user has left the screen, so populate runs
						// only while the fragment is attached.
						if (isAdded()) {
							populate();
						}
					}
				}).execute();
			}
		}).execute(blog, "0", "0", activity.util.currentevents.eventID, tags, "",
				UtilClass.isNullOrBlank(editing.revisionNo) ? "0" : editing.revisionNo);
	}
}
