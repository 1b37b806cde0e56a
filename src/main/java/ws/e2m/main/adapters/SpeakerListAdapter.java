/*
 * Adapts a speaker list to a ListView and fills each row with
 * SpeakerRecycleListAdapter.bindSpeaker. A tap starts SpeakerDetail_Fragment through the
 * activity's util, passing the speaker's instanceId under the "SpeakerId" key.
 */
package ws.e2m.main.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.SpeakerDetail_Fragment;

/**
 * The speakers of a list view; a tap opens the speaker's details from the fragment.
 */
public class SpeakerListAdapter extends BaseAdapter {

	private final Fragment fragment;
	private final ArrayList<Speaker> speakers;

	public SpeakerListAdapter(Fragment fragment, ArrayList<Speaker> speakers, String displayFormat, String sortBy,
			AppSettings bookmarkSettings) {
		this.fragment = fragment;
		this.speakers = speakers;
	}

	@Override
	public int getCount() {
		// A null speaker list is shown as empty.
		return speakers == null ? 0 : speakers.size();
	}

	@Override
	public Speaker getItem(int position) {
		return speakers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The fragment's activity is cast to MainHome_Activity, so this adapter works only while
		// the fragment is attached to that activity.
		final MainHome_Activity activity = (MainHome_Activity) fragment.getActivity();
		// row_speaker is inflated only when no view can be reused.
		View row = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.row_speaker, parent, false);
		final Speaker speaker = getItem(position);
		SpeakerRecycleListAdapter.bindSpeaker(activity, row, speaker);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new Bundle that carries only the speaker's id.
				Bundle bundle = new Bundle();
				bundle.putString("SpeakerId", speaker.instanceId);
				activity.util.startFragment(fragment, new SpeakerDetail_Fragment(), "SpeakerDetail_Fragment", bundle);
			}
		});
		return row;
	}
}
