/*
 * Lists "Myself" followed by every other attendee from the local database; on the board each row
 * also shows a safe status. On the board, a Firestore snapshot listener on the event's attendee
 * documents writes each added or modified document into the database and rebuilds the list from
 * there. The listener is removed in onDestroyView. In picker mode no listener is attached; a tap
 * hands the chosen attendee to NeedAssistanceFragment and pops back. The two broadcast texts open
 * NeedAssistanceFragment as admin.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.MarkSafeSettings;
import ws.e2m.main.parser.firebase.ParseAttendee;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The mark-as-safe board: "Myself" and the event's attendees, each with whether they are marked
 * safe, kept live from the event's attendee documents in Firestore (the server writes an
 * attendee's document when their state changes). An admin also gets the counts and the two
 * broadcasts (to the attendees marked safe and to those who have not acted yet).
 * With IS_APPUSER it picks the attendee a need-assistance message is for instead.
 */
public class AttendeeMarkSafeFragment extends Fragment implements View.OnClickListener {

	/** The Firestore collection of the attendee documents, filtered by "EventID". */
	public static final String ATTENDEE_COLLECTION = "BT_E2mlive|attendee_list";

	private MainHome_Activity activity;
	private boolean isPicker;
	private ListView lv_attendees;
	/**
	 * Holds the attendees in row order after "Myself", so list position p maps to attendees.get(p
	 * - 1). refresh rebuilds it together with the rows.
	 */
	private final ArrayList<Attendee> attendees = new ArrayList<Attendee>();
	private ListenerRegistration listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set in onAttach so it is available to onCreateView and to the snapshot listener.
		this.activity = (MainHome_Activity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.attendee_mark_safe_fragment, container, false);
		isPicker = getArguments() != null && getArguments().getBoolean("IS_APPUSER", false);
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(isPicker ? "Select attendee" : "Mark as safe");
		lv_attendees = (ListView) view.findViewById(R.id.lv_attendees);
		lv_attendees.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				if (isPicker) {
					NeedAssistanceFragment needAssistance = (NeedAssistanceFragment) activity.getSupportFragmentManager()
							.findFragmentByTag("NeedAssistanceFragment");
					if (needAssistance != null) {
						// Row 0 is "Myself" and sends "0" instead of the user's id; row 3, for
						// example, sends attendees.get(2).attendeeID.
						needAssistance.setAttendeeAssistance(position == 0 ? "0" : attendees.get(position - 1).attendeeID);
					}
					activity.getSupportFragmentManager().popBackStack();
				}
			}
		});
		view.findViewById(R.id.tv_broadcast_safe).setOnClickListener(this);
		view.findViewById(R.id.tv_broadcast_unsafe).setOnClickListener(this);
		Attendee me = activity.util.getAttendeDetail(activity.util.user.userID, activity.databaseHandler);
		// The admin panel shows only on the board, and only when the current user's attendee
		// record has UserType "Admin" in any letter case.
		view.findViewById(R.id.ll_admin).setVisibility(!isPicker && me != null && "Admin".equalsIgnoreCase(me.UserType)
				? View.VISIBLE : View.GONE);
		if (!isPicker) {
			// EventID is compared as a number, so the event id must parse as an int; a non-numeric
			// id throws NumberFormatException here.
			listener = activity.dbFireStore.collection(ATTENDEE_COLLECTION)
					.whereEqualTo("EventID", Integer.parseInt(activity.util.currentevents.eventID))
					.addSnapshotListener(new EventListener<QuerySnapshot>() {
						public void onEvent(QuerySnapshot snapshots, FirebaseFirestoreException e) {
							// Snapshot errors, and snapshots arriving after the fragment is
							// detached, are dropped. Firestore's first snapshot reports every
							// matching document as ADDED, which fills the database.
							if (e != null || !isAdded()) {
								return;
							}
							for (DocumentChange change : snapshots.getDocumentChanges()) {
								// Removed documents are skipped, so an attendee deleted in
								// Firestore stays in the local list.
								if (change.getType() != DocumentChange.Type.REMOVED) {
									activity.databaseHandler.insertAttendee(
											new ParseAttendee().doParse(change.getDocument(), activity.util.user.userID));
								}
							}
							// The list is rebuilt once per snapshot, after all of its changes are
							// stored.
							refresh(getView());
						}
					});
		}
		refresh(view);
		return view;
	}

	private void refresh(View view) {
		String eventID = activity.util.currentevents.eventID;
		attendees.clear();
		ArrayList<String> rows = new ArrayList<String>();
		Attendee me = activity.util.getAttendeDetail(activity.util.user.userID, activity.databaseHandler);
		rows.add("Myself" + (isPicker ? "" : status(me)));
		// Loads every attendee in one call, passing 0 and Integer.MAX_VALUE as the range and the
		// event's attendee sort setting. The current user is skipped here because they already
		// appear as "Myself".
		for (Attendee attendee : activity.databaseHandler.getAllOffline50Attendee(eventID, 0, Integer.MAX_VALUE,
				activity.databaseHandler.getSettingValuebyName("settings_sortinggrouping_attendees_sortby", eventID), null)) {
			if (!attendee.attendeeID.equals(activity.util.user.userID)) {
				attendees.add(attendee);
				rows.add(attendee.getFullName() + (isPicker ? "" : status(attendee)));
			}
		}
		lv_attendees.setAdapter(new ArrayAdapter<String>(activity, R.layout.row_text, rows));
		// Each broadcast text falls back to a built-in one when the settings record or its field
		// is missing.
		MarkSafeSettings settings = activity.databaseHandler.getMarkSafeSettingsByID(eventID);
		((TextView) view.findViewById(R.id.tv_broadcast_safe)).setText(count(
				settings == null || settings.actionTakenCntMsg == null ? "$$$ Attendees have marked them as safe"
						: settings.actionTakenCntMsg, 1));
		((TextView) view.findViewById(R.id.tv_broadcast_unsafe)).setText(count(
				settings == null || settings.yetToTakenCntMsg == null ? "$$$ Attendees who didn't take action"
						: settings.yetToTakenCntMsg, 0));
	}

	/**
	 * Replaces every "$$$" in text with the count for isSafe. For example, with 12 attendees
	 * marked safe, "$$$ Attendees have marked them as safe" becomes "12 Attendees have marked them
	 * as safe".
	 */
	private String count(String text, int isSafe) {
		return text.replace("$$$", String.valueOf(activity.databaseHandler.fetchAttendeesCountByMarkSafe(
				activity.util.currentevents.eventID, isSafe, null)));
	}

	private static String status(Attendee attendee) {
		// Only a case-insensitive "true" counts as safe; a null attendee or any other value shows
		// as yet to take action.
		return attendee != null && "true".equalsIgnoreCase(attendee.isMarkSafe) ? " - Safe" : " - Yet to take action";
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("ISADMIN", true);
		// IS_SAFE_USER is true when the safe-count text was tapped and false for the other text.
		bundle.putBoolean("IS_SAFE_USER", v.getId() == R.id.tv_broadcast_safe);
		activity.util.startFragment(this, new NeedAssistanceFragment(), "NeedAssistanceFragmentAdmin", bundle);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (listener != null) {
			// Stops snapshot callbacks once the view is gone; picker mode never registered a
			// listener, so listener stays null there.
			listener.remove();
		}
	}
}
