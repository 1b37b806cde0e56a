/*
 * Builds a speaker's detail screen from the local database for the current event. The speaker is
 * looked up by the id argument, and the shared fields are bound by
 * SpeakerRecycleListAdapter.bindSpeaker. The remaining fields go through setText, which hides each
 * empty field. Session titles are resolved one at a time from the speaker's comma-separated
 * session ids. branding, from ChangeBrand, recolours the name with the event's icon background
 * colour.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ws.e2m.main.R;
import ws.e2m.main.adapters.SpeakerRecycleListAdapter;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * A speaker's details ("SpeakerId"): photo, name, designation and company, profile, contacts (the
 * email only when the speaker shows it) and the titles of the speaker's sessions.
 */
public class SpeakerDetail_Fragment extends Fragment implements ChangeBrand {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MainHome_Activity activity = (MainHome_Activity) getActivity();
		View view = inflater.inflate(R.layout.fragment_speaker_detail, container, false);
		String eventID = activity.util.currentevents.eventID;
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(
				activity.databaseHandler.getHeaderCaptionforDetails(eventID, "6"));
		Speaker speaker = activity.databaseHandler.getSpeakerByID(eventID,
				getArguments() != null ? getArguments().getString("SpeakerId") : null);
		if (speaker == null) {
			view.findViewById(R.id.ll_speaker).setVisibility(View.GONE);
			view.findViewById(R.id.tv_no_record).setVisibility(View.VISIBLE);
			return view;
		}
		SpeakerRecycleListAdapter.bindSpeaker(activity, view, speaker);
		setText(view, R.id.tv_profile, speaker.speakerProfile);
		// Only an explicit "false" in showEmail hides the email, in any letter case; null or any
		// other value shows it.
		setText(view, R.id.tv_email, "false".equalsIgnoreCase(speaker.showEmail) ? null : speaker.email);
		setText(view, R.id.tv_phone, speaker.phone);
		setText(view, R.id.tv_website, speaker.website);
		StringBuilder titles = new StringBuilder();
		// String.valueOf keeps a null sessions field from throwing, because it becomes the single
		// id "null". Ids are trimmed, so "12, 15" looks up "12" and "15". Ids that match no
		// session are skipped.
		for (String id : String.valueOf(speaker.sessions).split(",")) {
			Session session = activity.databaseHandler.getSessionByID(eventID, id.trim());
			if (session != null) {
				// A newline goes only between titles, so two found sessions give "A\nB" with no
				// trailing break.
				titles.append(titles.length() > 0 ? "\n" : "").append(session.title);
			}
		}
		setText(view, R.id.tv_sessions, titles.toString());
		return view;
	}

	/** Shows text in the view, or hides the view when there is none. */
	private static void setText(View root, int id, String text) {
		TextView view = (TextView) root.findViewById(id);
		view.setText(text);
		view.setVisibility(UtilClass.isNullOrBlank(text) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void branding(View view) {
		((TextView) view.findViewById(R.id.tv_speaker_name)).setTextColor(
				((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
	}
}
