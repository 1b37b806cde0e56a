/*
 * Runs a QR code badge. The badge's stored score sets the attempts text and whether the scan
 * button works. A tap starts the scanner activity for a result, and a returned code is posted to
 * the gamification API on a background task. The API's message, or the exception's message, is
 * shown. BadgeInfoTask then runs, and in its completion callback the attempts are read from the
 * database again, so the button disables once "0" retries are left.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.BadgeInfoTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.models.GameLocation;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * A QR code game badge: the user scans game codes (with the QR scanner screen) while attempts are
 * left; the API checks each code and answers the points it earned, and the badge's score is
 * fetched again.
 */
public class Game_QRScan_Fragment extends Fragment implements View.OnClickListener {

	/**
	 * Request code that ties the scanner's result back to onActivityResult.
	 */
	static final int SCAN_REQUEST = 42;

	private MainHome_Activity activity;
	private String badgeID;
	private TextView tv_attempts, tv_result;
	private View btn_scan;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MainHome_Activity) getActivity();
		View view = inflater.inflate(R.layout.game_badge, container, false);
		Bundle args = getArguments();
		badgeID = args.getString("instanceId");
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(args.getString("badgeTitle"));
		((TextView) view.findViewById(R.id.tv_badge_description)).setText(args.getString("badgeDescription"));
		tv_attempts = (TextView) view.findViewById(R.id.tv_attempts);
		tv_result = (TextView) view.findViewById(R.id.tv_result);
		btn_scan = view.findViewById(R.id.btn_scan);
		btn_scan.setVisibility(View.VISIBLE);
		btn_scan.setOnClickListener(this);
		showAttempts();
		return view;
	}

	/** Attempts left of all; scanning stops when none is left. */
	private void showAttempts() {
		GameLocation score = activity.databaseHandler.getGameLocationScoreById(activity.util.currentevents.eventID, badgeID, "");
		// A missing score row or a blank retriesLeft counts as "0" left, which disables the scan
		// button.
		String left = score == null || UtilClass.isNullOrBlank(score.retriesLeft) ? "0" : score.retriesLeft;
		// The attempts_left string gets two values, for example "2" left of a gameAttempt of "3".
		tv_attempts.setText(getString(R.string.attempts_left, left, score == null ? "0" : score.gameAttempt));
		btn_scan.setEnabled(!left.equals("0"));
	}

	@Override
	public void onClick(View v) {
		// The QR scanner screen answers a plain text code as "ID".
		Intent scan = new Intent().setClassName(activity, "ws.e2m.main.screens.BarcodesScannerActivity");
		startActivityForResult(scan.putExtra("BADGEID", badgeID), SCAN_REQUEST);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the scanner's RESULT_FIRST_USER result with a non-blank ID extra submits a code; a
		// cancel or any other result is ignored.
		if (requestCode == SCAN_REQUEST && resultCode == Activity.RESULT_FIRST_USER && data != null
				&& !UtilClass.isNullOrBlank(data.getStringExtra("ID"))) {
			new SubmitCode().execute(data.getStringExtra("ID"));
		}
	}

	/** Sends a scanned code; answers the API's message, or the error. */
	class SubmitCode extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			UtilClass util = activity.util;
			try {
				HttpManager manager = new HttpManager();
				manager.setRequestEntity(new JSONObject().put("EventID", util.currentevents.eventID).put("UserID", util.user.userID)
						.put("BadgeID", badgeID).put("Code", params[0]));
				manager.setCustomHeader(util.getCustomHeader(activity, EncryptionDecryption.RandomString(16), activity.pref,
						util.user.email, util.currentevents.eventID, ""));
				// Posts the JSON body with a header built from a fresh 16-character random key.
				// The answer's Message field is returned, or an empty string when org.json's
				// optString finds no such field.
				return new JSONObject(manager.sendHttpRequest("/api/Gamification/SubmitGameCode", 1)).optString("Message");
			} catch (Exception e) {
				// Any failure in building, sending or parsing returns the exception's message,
				// which onPostExecute shows like an API answer.
				return e.getMessage();
			}
		}

		@Override
		protected void onPostExecute(String message) {
			// The task can finish after the fragment has left its activity; stopping here keeps it
			// from touching detached views.
			if (!isAdded()) {
				return;
			}
			tv_result.setText(message);
			new BadgeInfoTask(activity, "", activity.databaseHandler, new ProcessTask() {
				@Override
				public void completeTask() {
					if (isAdded()) {
						showAttempts();
					}
				}
			}, false).execute();
		}
	}
}
