/*
 * Renders speakers in a RecyclerView, with each row filled by the static bindSpeaker that
 * SpeakerListAdapter also calls. bindSpeaker sets the name, joins designation and company, and
 * loads the photo with Glide after resetting the image view. Taps report the speaker and its
 * bind-time position to the click listener.
 */
package ws.e2m.main.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The speakers: photo, name, and designation with company. A tap hands the speaker to the click
 * listener.
 */
public class SpeakerRecycleListAdapter extends RecyclerView.Adapter<SpeakerRecycleListAdapter.SpeakerViewHolder> {

	private final MainHome_Activity activity;
	private final RecycleViewAdapterItemClickListener clickListener;
	/**
	 * Replaced by refreshData. A null list shows no rows.
	 */
	private ArrayList<Speaker> speakers;

	public SpeakerRecycleListAdapter(MainHome_Activity activity, String listType, ArrayList<Speaker> speakers,
			RecycleViewAdapterItemClickListener clickListener) {
		this.activity = activity;
		this.speakers = speakers;
		this.clickListener = clickListener;
	}

	/** Shows this list (kept, not copied). */
	public void refreshData(ArrayList<Speaker> speakers) {
		this.speakers = speakers;
		notifyDataSetChanged();
	}

	@Override
	public SpeakerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new SpeakerViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_speaker, parent, false));
	}

	@Override
	public void onBindViewHolder(SpeakerViewHolder holder, final int position) {
		final Speaker speaker = speakers.get(position);
		bindSpeaker(activity, holder.itemView, speaker);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the value captured at bind time, passed with the speaker bound to
				// this row.
				clickListener.onItemClick(v, position, speaker);
			}
		});
	}

	/** Fills a speaker's photo, name, designation and company (ids of row_speaker) in view. */
	public static void bindSpeaker(MainHome_Activity activity, View row, Speaker speaker) {
		((TextView) row.findViewById(R.id.tv_speaker_name)).setText(speaker.speakerName);
		// Blank parts are skipped. Designation "Lead" with company "Labs" gives "Lead, Labs",
		// company alone gives "Labs", and neither gives an empty line.
		String desig = UtilClass.isNullOrBlank(speaker.designation) ? "" : speaker.designation;
		if (!UtilClass.isNullOrBlank(speaker.company)) {
			desig += (desig.length() > 0 ? ", " : "") + speaker.company;
		}
		((TextView) row.findViewById(R.id.tv_speaker_desig)).setText(desig);
		ImageView iv_speakerimage = (ImageView) row.findViewById(R.id.iv_speakerimage);
		// Clearing cancels any Glide load still pending for a recycled view, so an earlier
		// speaker's photo can't land on this row. The default drawable then shows until the new
		// load finishes.
		Glide.clear(iv_speakerimage);
		iv_speakerimage.setImageResource(R.drawable.no_speaker_attende);
		// Speakers without an image keep the default drawable, and no load is started.
		if (!UtilClass.isNullOrBlank(speaker.speakerImage)) {
			// The image address goes through activity.util.getGlideUrl before loading, and the
			// placeholder covers the wait.
			Glide.with(activity).load(activity.util.getGlideUrl(activity, speaker.speakerImage))
					.placeholder(R.drawable.no_speaker_attende).into(iv_speakerimage);
		}
	}

	@Override
	public int getItemCount() {
		return speakers == null ? 0 : speakers.size();
	}

	static class SpeakerViewHolder extends RecyclerView.ViewHolder {
		SpeakerViewHolder(View itemView) {
			super(itemView);
		}
	}
}
