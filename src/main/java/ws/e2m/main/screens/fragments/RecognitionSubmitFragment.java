/*
 * Gives a recognition to the attendee named by the AttendeeID argument. onCreateView shows the
 * receiver's name and fills a spinner with the event's badge names in the same order as the badges
 * list, so a spinner position is also an index into that list. onClick checks for badges, a
 * comment and a network connection, in that order, then starts SaveRecognition with the chosen
 * badge ID and the trimmed comment. The task posts a JSON body to the recognition endpoint. Its
 * onPostExecute shows the resulting message and goes back only when the save succeeded.
 */
package ws.e2m.main.screens.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.RecognitionBadge;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Gives the attendee (AttendeeID) a recognition: a badge and a comment, sent to the API; once it
 * is saved the screen goes back to the attendee's recognitions.
 */
public class RecognitionSubmitFragment extends Fragment implements View.OnClickListener {

	private MainHome_Activity activity;
	private String attendeeID;
	/**
	 * Same order as the spinner's names, so getSelectedItemPosition indexes this list directly.
	 */
	private ArrayList<RecognitionBadge> badges;
	private Spinner sp_badge;
	private EditText et_comment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MainHome_Activity) getActivity();
		View view = inflater.inflate(R.layout.recognition_submit, container, false);
		// The arguments must hold AttendeeID; without any arguments this line throws.
		attendeeID = getArguments().getString("AttendeeID");
		String eventID = activity.util.currentevents.eventID;
		// An unknown attendee leaves the receiver label empty.
		Attendee receiver = activity.databaseHandler.getAttendeeByID(eventID, attendeeID);
		((TextView) view.findViewById(R.id.tv_receiver)).setText(receiver == null ? "" : receiver.getFullName(
				activity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", eventID)));
		badges = activity.databaseHandler.getAllRecognitionBadge(eventID);
		ArrayList<String> names = new ArrayList<String>();
		for (RecognitionBadge badge : badges) {
			names.add(badge.badgeName);
		}
		sp_badge = (Spinner) view.findViewById(R.id.sp_badge);
		sp_badge.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, names));
		et_comment = (EditText) view.findViewById(R.id.et_comment);
		view.findViewById(R.id.btn_submit).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The empty-badge check runs first because, with no badges, the position lookup below
		// would have nothing to index.
		if (badges.isEmpty()) {
			Toast.makeText(activity, R.string.no_record, Toast.LENGTH_SHORT).show();
		} else if (UtilClass.isNullOrBlank(et_comment.getText().toString())) {
			Toast.makeText(activity, R.string.pls_enter_comment, Toast.LENGTH_SHORT).show();
		} else if (!UtilClass.isNetworkAvailable(activity)) {
			Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
		} else {
			// A spinner with items selects position 0 by default, so a badge is always chosen
			// here.
			new SaveRecognition().execute(badges.get(sp_badge.getSelectedItemPosition()).badgeID, et_comment.getText().toString().trim());
		}
	}

	/** Sends the recognition; answers the API's message, and whether it was saved. */
	class SaveRecognition extends AsyncTask<String, Void, String> {
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the
		 * background work has finished.
		 */
		boolean saved;

		@Override
		protected String doInBackground(String... params) {
			UtilClass util = activity.util;
			try {
				HttpManager manager = new HttpManager();
				manager.setRequestEntity(new JSONObject().put("EventID", util.currentevents.eventID)
						.put("RecognizerID", util.user.userID).put("ReceiverID", attendeeID).put("BadgeID", params[0])
						.put("Comment", params[1]));
				// The header is built by util.getCustomHeader from a fresh 16-character random
				// string, the user's email and the event ID.
				manager.setCustomHeader(util.getCustomHeader(activity, EncryptionDecryption.RandomString(16), activity.pref,
						util.user.email, util.currentevents.eventID, ""));
				// Counts as saved only when the request returns and its body parses as JSON.
				// optString gives "" when there is no Message key, so the toast can be empty.
				String message = new JSONObject(manager.sendHttpRequest("/api/Recognition/SaveRecognition", 1)).optString("Message");
				saved = true;
				return message;
			} catch (CS_Exception e) {
				// A CS_Exception shows its own message; any other failure, such as a non-JSON
				// reply, shows the generic failure text.
				return e.getMessage();
			} catch (Exception e) {
				return activity.getString(R.string.recognition_failed);
			}
		}

		@Override
		protected void onPostExecute(String message) {
			// The task can outlive the screen, so a detached fragment neither shows the message
			// nor touches the back stack.
			if (!isAdded()) {
				return;
			}
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			if (saved) {
				activity.getSupportFragmentManager().popBackStack();
			}
		}
	}
}
