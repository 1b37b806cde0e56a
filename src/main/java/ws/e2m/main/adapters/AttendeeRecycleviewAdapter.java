/*
 * Binds a list with two row types: a null item inflates row_loading and binds nothing, and any
 * other item fills an AttendeeViewHolder. Every bind sets every view (name, details, photo or
 * initials, online dot and alpha), so a recycled row never keeps another attendee's state.
 * refreshData swaps the list and updateOnlineStatus swaps the status map; each then rebinds every
 * row. The holder is its own click listener, set once when it is created, and reads its position
 * when tapped.
 */
package ws.e2m.main.adapters;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Attendee rows: photo or initials, name, designation and company, online dot. A null item is the
 * loading row shown while the next page is read. In a messaging list (isMessaging) the attendees
 * who don't take messages are dimmed.
 */
public class AttendeeRecycleviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View-type values returned by getItemViewType and tested in onCreateViewHolder.
	 */
	private static final int TYPE_ATTENDEE = 0;
	private static final int TYPE_LOADING = 1;

	MainHome_Activity activity;
	ArrayList<Attendee> objectList;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	boolean isMessaging;
	String displayFormat;
	RecycleViewAdapterItemClickListener clickListener;
	/**
	 * Starts empty, so no dot shows until the first status update.
	 */
	Map<String, Integer> onlineStatus = new HashMap<String, Integer>();

	public AttendeeRecycleviewAdapter(MainHome_Activity activity, ArrayList<Attendee> objectList, ImageLoader imageLoader,
			DisplayImageOptions options, boolean isMessaging, String displayFormat,
			RecycleViewAdapterItemClickListener clickListener) {
		this.activity = activity;
		this.objectList = objectList;
		this.imageLoader = imageLoader;
		this.options = options;
		this.isMessaging = isMessaging;
		this.displayFormat = displayFormat;
		this.clickListener = clickListener;
	}

	@Override
	public int getItemViewType(int position) {
		// Null entries mark the loading row at the end of the loaded page.
		return objectList.get(position) == null ? TYPE_LOADING : TYPE_ATTENDEE;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (viewType == TYPE_LOADING) {
			return new RecyclerView.ViewHolder(inflater.inflate(R.layout.row_loading, parent, false)) {
			};
		}
		return new AttendeeViewHolder(inflater.inflate(R.layout.row_attendee_message, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Loading rows have nothing to bind.
		if (!(holder instanceof AttendeeViewHolder)) {
			return;
		}
		AttendeeViewHolder h = (AttendeeViewHolder) holder;
		Attendee attendee = objectList.get(position);
		h.tv_name.setText(attendee.getFullName(displayFormat));
		String designation = attendee.designation == null ? "" : attendee.designation;
		String company = attendee.company == null ? "" : attendee.company;
		// Null parts become empty strings. Both present gives "designation, company"; only one
		// present gives just that one; neither gives an empty line.
		h.tv_company.setText(designation.length() > 0 && company.length() > 0 ? designation + ", " + company : designation + company);

		GradientDrawable shape = new GradientDrawable();
		// A large corner radius makes the initials background round.
		shape.setCornerRadius(270);
		shape.setColor(activity.util.currentevents.Branding.getIconback());
		h.txt_noimg.setBackground(shape);
		// displayFormat "1" puts the last name first when building the initials.
		h.txt_noimg.setText("1".equals(displayFormat)
				? UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName)
				: UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));
		// The photo shows only when there is a non-blank path and a loader; otherwise the initials
		// are shown.
		if (!UtilClass.isNullOrBlank(attendee.attendeeImage) && imageLoader != null) {
			h.iv_image.setVisibility(View.VISIBLE);
			h.txt_noimg.setVisibility(View.GONE);
			imageLoader.displayImage(attendee.attendeeImage, h.iv_image, options);
		} else {
			h.iv_image.setVisibility(View.GONE);
			h.txt_noimg.setVisibility(View.VISIBLE);
		}
		Integer status = onlineStatus.get(attendee.attendeeID);
		// The dot shows only for the status value 1.
		h.onlineStatus.setVisibility(status != null && status == 1 ? View.VISIBLE : View.GONE);
		// Alpha is set on every bind: a row is dimmed to 0.5 only in a messaging list when
		// isMessageDisabled is "true" in any case.
		h.itemView.setAlpha(isMessaging && "true".equalsIgnoreCase(attendee.isMessageDisabled) ? 0.5f : 1f);
	}

	@Override
	public int getItemCount() {
		return objectList != null ? objectList.size() : 0;
	}

	public void refreshData(ArrayList<Attendee> objectList) {
		// Replaces the list reference, and notifyDataSetChanged rebinds every row from it.
		this.objectList = objectList;
		notifyDataSetChanged();
	}

	/**
	 * The attendees' online status by id (1 online), from the status listener.
	 */
	public void updateOnlineStatus(Map<String, Integer> userOnlineStatus) {
		// The map is copied, so later changes to the caller's map show only after the next update.
		onlineStatus = new HashMap<String, Integer>(userOnlineStatus);
		notifyDataSetChanged();
	}

	class AttendeeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView iv_image;
		TextView txt_noimg, tv_name, tv_company;
		View onlineStatus;

		AttendeeViewHolder(View itemView) {
			super(itemView);
			iv_image = itemView.findViewById(R.id.iv_attendeimage);
			txt_noimg = itemView.findViewById(R.id.txt_noimg);
			tv_name = itemView.findViewById(R.id.tv_attende_name);
			tv_company = itemView.findViewById(R.id.tv_attende_company);
			onlineStatus = itemView.findViewById(R.id.onlineStatus);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// The position is read at tap time and the item is taken from the current list, so a
			// tap after refreshData reports the new list's item.
			int position = getAdapterPosition();
			if (position != RecyclerView.NO_POSITION) {
				clickListener.onItemClick(view, position, objectList.get(position));
			}
		}
	}
}
