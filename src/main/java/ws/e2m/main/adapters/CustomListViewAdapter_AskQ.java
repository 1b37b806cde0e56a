/*
 * ArrayAdapter that fills one row per SessionQuestion: the poster's name, the question text, and
 * the upvote and comment counts, each shown or hidden by the session's "true"/"false" settings.
 * The user's reaction state comes from the local database. Tapping the upvote icon flips that
 * state locally and redraws the list, then sends the new state with SessionQAReactTask; when the
 * task completes, the fragment reloads from the database if it is still added.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.SessionQAReactTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.SessionQuestion;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.AskAQuestion_Fragment;
import ws.e2m.main.util.UtilClass;

/**
 * The questions of a session: who asked (anonymous questions name nobody), the question, its
 * upvotes and comments as the session allows ("true"/"false" settings). Tapping the upvote adds the
 * user's reaction, or takes it back, and sends it to the server; questions the server does not have
 * yet can't be upvoted.
 */
public class CustomListViewAdapter_AskQ extends ArrayAdapter<SessionQuestion> {

	private final MainHome_Activity activity;
	private final AskAQuestion_Fragment fragment;
	private final int resource;
	/**
	 * Each setting is compared with equalsIgnoreCase against "true"; any other value, null
	 * included, hides the matching view.
	 */
	private final String upvoteEnabled, displayUpvoteEnabled, commentEnabled;

	public CustomListViewAdapter_AskQ(Context context, AskAQuestion_Fragment fragment, int resource,
			ArrayList<SessionQuestion> questions, String displayformat, DisplayImageOptions options, boolean isAnonymous,
			String upvoteEnabled, String displayUpvoteEnabled, String commentEnabled, String sessionID) {
		super(context, resource, questions);
		this.activity = (MainHome_Activity) context;
		this.fragment = fragment;
		this.resource = resource;
		this.upvoteEnabled = upvoteEnabled;
		this.displayUpvoteEnabled = displayUpvoteEnabled;
		this.commentEnabled = commentEnabled;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(activity).inflate(resource, parent, false);
		final SessionQuestion question = getItem(position);
		final UtilClass util = activity.util;
		final String eventID = util.currentevents.eventID;
		String name = "";
		// Type "2" marks an anonymous question. Otherwise the name comes from the stored attendee
		// for PostedBy, falls back to the current user's own name when they posted it, and stays
		// empty when neither matches.
		if ("2".equals(question.Type)) {
			name = activity.getString(R.string.qa_anonymous);
		} else {
			Attendee attendee = util.getAttendeDetail(question.PostedBy, activity.databaseHandler);
			if (attendee != null) {
				name = attendee.getFullName();
			} else if (util.user.userID.equals(question.PostedBy)) {
				name = util.user.firstName + " " + util.user.lastName;
			}
		}
		((TextView) row.findViewById(R.id.tv_name)).setText(name);
		((TextView) row.findViewById(R.id.tv_question)).setText(question.name);
		TextView tv_like_count = (TextView) row.findViewById(R.id.tv_like_count);
		tv_like_count.setText(question.Reactions);
		tv_like_count.setVisibility("true".equalsIgnoreCase(displayUpvoteEnabled) ? View.VISIBLE : View.GONE);
		TextView tv_comments = (TextView) row.findViewById(R.id.tv_comments);
		tv_comments.setText(activity.getString(R.string.qa_comments, question.Comments));
		tv_comments.setVisibility("true".equalsIgnoreCase(commentEnabled) ? View.VISIBLE : View.GONE);

		// Read from the database on every bind and captured by the click listener, so a tap flips
		// the state this row was drawn with.
		final boolean isReacted = activity.databaseHandler.isSessionQAReacted(eventID, question.Id, util.user.userID);
		ImageView iv_like = (ImageView) row.findViewById(R.id.iv_like);
		iv_like.setImageResource(isReacted ? R.drawable.like_active : R.drawable.like_inactive);
		iv_like.setContentDescription(activity.getString(isReacted ? R.string.qa_unlike : R.string.qa_like));
		// Questions with isOffline "1" get no upvote icon, even when upvoting is enabled.
		iv_like.setVisibility("true".equalsIgnoreCase(upvoteEnabled) && !"1".equals(question.isOffline)
				? View.VISIBLE : View.GONE);
		iv_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network the tap only shows a toast, and neither the local state nor
				// the server changes.
				if (!UtilClass.isNetworkAvailable(activity)) {
					Toast.makeText(activity, R.string.nonet, Toast.LENGTH_LONG).show();
					return;
				}
				// The local state flips before the request is sent, so the icon changes at once;
				// the rebind rereads isReacted from the database.
				activity.databaseHandler.setSessionQAReaction(eventID, question.Id, util.user.userID, !isReacted);
				notifyDataSetChanged();
				// Sends the question Id, "1" and the new state: "0" when the question was already
				// reacted, "1" otherwise. initDB runs only while the fragment is added.
				new SessionQAReactTask(activity, new ProcessTask() {
					@Override
					public void completeTask() {
						if (fragment.isAdded()) {
							fragment.initDB();
						}
					}
				}).execute(question.Id, "1", isReacted ? "0" : "1");
			}
		});
		return row;
	}
}
