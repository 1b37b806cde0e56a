/*
 * Renders recognition rows in a RecyclerView hosted by MainHome_Activity. From that activity it
 * reads the current event's icon background colour and, for the receiver, looks up the attendee
 * through databaseHandler. Each row shows the recognizer's initials and name, the badge name and
 * the comment. It adds the receiver's initials and name when showReceiver is set. Clicks on either
 * person's initials or name report that person's id with the holder's current adapter position.
 * refreshData replaces the whole list.
 */
package ws.e2m.main.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Recognition;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Recognitions: who gave each (initials and name, in the event's name format), with its badge and
 * comment; with showReceiver also whom it was given to. Tapping a person hands their id to the
 * listener.
 */
public class RecognitionAdapter extends RecyclerView.Adapter<RecognitionAdapter.ViewHolder> {

	private final MainHome_Activity activity;
	/**
	 * Not final because refreshData swaps in a new list. A null list shows no rows.
	 */
	private ArrayList<Recognition> recognitions;
	private final String displayFormat;
	private final boolean showReceiver;
	private final RecycleViewAdapterItemClickListener listener;

	public RecognitionAdapter(MainHome_Activity activity, ArrayList<Recognition> recognitions, String displayFormat,
			boolean showReceiver, RecycleViewAdapterItemClickListener listener) {
		this.activity = activity;
		this.recognitions = recognitions;
		this.displayFormat = displayFormat;
		this.showReceiver = showReceiver;
		this.listener = listener;
	}

	public void refreshData(ArrayList<Recognition> recognitions) {
		this.recognitions = recognitions;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_recognition, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final Recognition recognition = recognitions.get(position);
		// The initials are built from the first and last name and drawn on the event's icon colour
		// in place of a photo.
		holder.image1.setText(UtilClass.manipulateStringNoImage(recognition.recognizerFirstName, recognition.recognizerLastName));
		holder.image1.setBackgroundColor(activity.util.currentevents.Branding.getIconback());
		holder.name.setText(recognition.getRecognizerName(displayFormat));
		holder.badge.setText(recognition.badgeName);
		holder.comment.setText(recognition.comment);
		// Receiver views are GONE when showReceiver is off, so the listeners still set on them
		// below cannot be reached.
		holder.name2.setVisibility(showReceiver ? View.VISIBLE : View.GONE);
		holder.image2.setVisibility(showReceiver ? View.VISIBLE : View.GONE);
		if (showReceiver) {
			// The receiver is read from the local database for the current event on every bind. If
			// no attendee is found, both receiver fields are left empty instead of failing.
			Attendee receiver = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID, recognition.receiverID);
			holder.image2.setText(receiver == null ? "" : UtilClass.manipulateStringNoImage(receiver.firstName, receiver.lastName));
			holder.image2.setBackgroundColor(activity.util.currentevents.Branding.getIconback());
			holder.name2.setText(receiver == null ? "" : receiver.getFullName(displayFormat));
		}
		View.OnClickListener recognizer = new View.OnClickListener() {
			public void onClick(View v) {
				// getAdapterPosition is read at click time, so it reflects moves after binding. It
				// can be RecyclerView.NO_POSITION while the list is changing, and it is passed on
				// as is.
				listener.onItemClick(v, holder.getAdapterPosition(), recognition.recognizerID);
			}
		};
		View.OnClickListener receiver = new View.OnClickListener() {
			public void onClick(View v) {
				// The receiver's id is reported even when its attendee record was not found in the
				// database.
				listener.onItemClick(v, holder.getAdapterPosition(), recognition.receiverID);
			}
		};
		holder.image1.setOnClickListener(recognizer);
		holder.name.setOnClickListener(recognizer);
		holder.image2.setOnClickListener(receiver);
		holder.name2.setOnClickListener(receiver);
	}

	@Override
	public int getItemCount() {
		return recognitions == null ? 0 : recognitions.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		/**
		 * image1 and image2 are TextViews that hold initials on a coloured background, not images.
		 */
		TextView image1, name, badge, comment, image2, name2;

		ViewHolder(View view) {
			super(view);
			image1 = (TextView) view.findViewById(R.id.id_image1);
			name = (TextView) view.findViewById(R.id.tv_name);
			badge = (TextView) view.findViewById(R.id.tv_badge);
			comment = (TextView) view.findViewById(R.id.tv_comment);
			image2 = (TextView) view.findViewById(R.id.id_image2);
			name2 = (TextView) view.findViewById(R.id.tv_name2);
		}
	}
}
