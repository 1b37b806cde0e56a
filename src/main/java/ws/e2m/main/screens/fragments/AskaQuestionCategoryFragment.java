/*
 * Loads the session and its Q&A categories for SESSIONID from the database and lists the
 * categories. Choosing one opens AskAQuestion_Fragment with that category's key and value. The
 * activity's header right button is reused as "Check in"; onResume shows it and onPause hides it.
 * The scanner's result comes back through onActivityResult and is sent with SessionQRCheckInTask.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.SessionQRCheckInTask;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Session;
import ws.e2m.main.parser.ParseSessionQRCheckIn;
import ws.e2m.main.screens.BarcodesScannerActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * A session's Q&A: its question categories, each opening the questions asked in it. The header's
 * "Check in" scans a session QR code and checks the user in to the session it names (this session
 * when it names none).
 */
public class AskaQuestionCategoryFragment extends Fragment implements ChangeBrand {

	/**
	 * Request code that identifies the scanner result as this fragment's check-in.
	 */
	private static final int REQUEST_QR_CHECKIN = 57;
	private MainHome_Activity activity;
	private String sessionID;
	/**
	 * Kept as a field so the click listener maps a row position onto the same list the adapter
	 * shows.
	 */
	private ArrayList<LayoutChild> categories;
	private TextView tv_rightButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MainHome_Activity) getActivity();
		View view = inflater.inflate(R.layout.fragment_askquestion_category, container, false);
		// Without arguments, sessionID is null and the database lookups run with null.
		sessionID = getArguments() != null ? getArguments().getString("SESSIONID") : null;
		String eventID = activity.util.currentevents.eventID;
		Session session = activity.databaseHandler.getSessionByID(eventID, sessionID);
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(R.string.qa_ask_a_question);
		((TextView) view.findViewById(R.id.tv_session_title)).setText(session != null ? session.title : "");

		categories = activity.databaseHandler.getSessionQACategories(eventID, sessionID);
		ListView lv_category = (ListView) view.findViewById(R.id.lv_category);
		lv_category.setAdapter(new ArrayAdapter<LayoutChild>(activity, R.layout.row_qa_category, R.id.tv_category_name,
				categories) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				((TextView) row.findViewById(R.id.tv_category_name)).setText(getItem(position).value);
				return row;
			}
		});
		lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("SESSIONID", sessionID);
				bundle.putString("CATID", categories.get(position).key);
				bundle.putString("CATNAME", categories.get(position).value);
				activity.util.startFragment(AskaQuestionCategoryFragment.this, new AskAQuestion_Fragment(),
						"AskAQuestion_Fragment", bundle);
			}
		});
		// The empty-state text shows when the session has no categories.
		view.findViewById(R.id.tv_no_category).setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);

		// The right button belongs to the activity's layout and is shared with other screens. The
		// listener set here stays until another screen replaces it.
		tv_rightButton = (TextView) activity.findViewById(R.id.tv_rightButton);
		tv_rightButton.setText(R.string.qa_check_in);
		tv_rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, BarcodesScannerActivity.class);
				intent.putExtra("QRCOMINGFROM", "SessionCheckIn");
				startActivityForResult(intent, REQUEST_QR_CHECKIN);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		tv_rightButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
		tv_rightButton.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_FIRST_USER result carrying data counts as a scan; a cancel or any other
		// result does nothing.
		if (requestCode != REQUEST_QR_CHECKIN || resultCode != Activity.RESULT_FIRST_USER || data == null) {
			return;
		}
		String scannedSession = data.getStringExtra("SESSIONID");
		String scannedEvent = data.getStringExtra("EVENTID");
		// Each blank scanned id falls back to this screen's own: the current event, or this
		// session. For example, a code holding only a session id checks the user in to that
		// session of the current event.
		new SessionQRCheckInTask(activity, null, new CompleteTask() {
			@Override
			public void completeTask(Object result) {
				Toast.makeText(activity, ((ParseSessionQRCheckIn) result).message, Toast.LENGTH_LONG).show();
			}
		}, true).execute(UtilClass.isNullOrBlank(scannedEvent) ? activity.util.currentevents.eventID : scannedEvent,
				UtilClass.isNullOrBlank(scannedSession) ? sessionID : scannedSession, activity.util.user.userID, "1");
	}

	@Override
	public void branding(View view) {
		// Colours the session title strip with the event's header bar colour.
		view.findViewById(R.id.tv_session_title).setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
	}
}
