/*
 * Fills attendee rows through the static bind helper, then sets up the bookmark icon. The icon is
 * hidden when there are no bookmark settings or no signed-in user; otherwise its image and content
 * description follow whether the local database holds a bookmark. Taps go to the listener: a row
 * tap sends the attendee, and a bookmark tap also sends the icon and row position so the caller
 * can update them. bind and bindPlain are package-level so that the match adapter can reuse the
 * same row filling.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caverock.androidsvg.SVGImageView;

import java.util.ArrayList;
import java.util.Map;

import ws.e2m.main.R;
import ws.e2m.main.imageloader.ImageLoader;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.util.UtilClass;

/**
 * The attendee list, page by page: a null entry is the loading row of the next page. Each row
 * shows the photo (or initials), name, designation and company, whether the attendee is online,
 * and, when the event has bookmark settings, the bookmark toggle.
 */
public class AttendeePaginationAdapter extends RowAdapter<Attendee> {

	public interface onRecyclerViewItemClickListener {
		void onItemClick(Attendee attendee);

		void onBookmarkClick(Attendee attendee, SVGImageView iv_bookmark, int position);
	}

	private final String displayFormat;
	/**
	 * Only whether it is null is read here; null hides the bookmark icon on every row.
	 */
	private final AppSettings bookmarkSettings;
	private final onRecyclerViewItemClickListener listener;

	public AttendeePaginationAdapter(Activity activity, ArrayList<Attendee> items, String displayFormat,
			AppSettings bookmarkSettings, onRecyclerViewItemClickListener listener) {
		super(activity, items, R.layout.row_attendee);
		this.displayFormat = displayFormat;
		this.bookmarkSettings = bookmarkSettings;
		this.listener = listener;
	}

	@Override
	protected void bindRow(final RecyclerView.ViewHolder holder, final Attendee attendee, int position) {
		bind(activity, holder.itemView, attendee, displayFormat, onlineStatus);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onItemClick(attendee);
			}
		});
		final SVGImageView iv_bookmark = (SVGImageView) holder.itemView.findViewById(R.id.iv_bookmark);
		// Returns before the database lookup, so rows without bookmarks cost no query.
		if (bookmarkSettings == null || UtilClass.getInstance().user == null) {
			iv_bookmark.setVisibility(View.GONE);
			return;
		}
		// Checks whether the database holds a bookmark by the signed-in user for this attendee in
		// the attendee's event.
		boolean isBookmark = ws.e2m.main.database.DataBaseHandler.getInstance(activity).getBookmarkByEntityIDInstanceID(
				attendee.eventID, "5", UtilClass.getInstance().user.userID, attendee.attendeeID);
		iv_bookmark.setVisibility(View.VISIBLE);
		iv_bookmark.setImageResource(isBookmark ? R.drawable.bookmark_select : R.drawable.bookmark_deselect);
		// The content description switches with the same state as the icon.
		iv_bookmark.setContentDescription(activity.getString(isBookmark ? R.string.talkback_bookmark_message_removed
				: R.string.talkback_bookmark_message_added));
		iv_bookmark.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The position is read at tap time, since the row may have moved after it was
				// bound.
				listener.onBookmarkClick(attendee, iv_bookmark, holder.getAdapterPosition());
			}
		});
	}

	/**
	 * Fills an attendee row without its bookmark, with the match percentage text when given; a tap
	 * runs onClick.
	 */
	static void bindPlain(Activity activity, View row, Attendee attendee, String displayFormat,
			Map<String, Integer> onlineStatus, String percentage, View.OnClickListener onClick) {
		bind(activity, row, attendee, displayFormat, onlineStatus);
		row.findViewById(R.id.iv_bookmark).setVisibility(View.GONE);
		// A null percentage leaves the percentage view as it is.
		if (percentage != null) {
			TextView tv_percentage = (TextView) row.findViewById(R.id.tv_percentage);
			tv_percentage.setVisibility(View.VISIBLE);
			tv_percentage.setText(percentage);
		}
		row.setOnClickListener(onClick);
	}

	/** Fills an attendee row. */
	static void bind(Activity activity, View row, Attendee attendee, String displayFormat, Map<String, Integer> onlineStatus) {
		UtilClass util = UtilClass.getInstance();
		((TextView) row.findViewById(R.id.tv_name)).setText(attendee.getFullName(displayFormat));
		// Joins the non-blank parts with ", ": a blank designation and a company of "X" give just
		// "X".
		StringBuilder detail = new StringBuilder();
		for (String part : new String[]{attendee.designation, attendee.company}) {
			if (!UtilClass.isNullOrBlank(part)) {
				detail.append(detail.length() > 0 ? ", " : "").append(part);
			}
		}
		((TextView) row.findViewById(R.id.tv_detail)).setText(detail);
		ImageView iv_image = (ImageView) row.findViewById(R.id.iv_image);
		TextView txt_initials = (TextView) row.findViewById(R.id.txt_initials);
		// A non-blank image path shows the photo and hides the initials; otherwise only the
		// initials show. The initials text is set in both cases.
		boolean hasImage = !UtilClass.isNullOrBlank(attendee.attendeeImage);
		iv_image.setVisibility(hasImage ? View.VISIBLE : View.GONE);
		txt_initials.setVisibility(hasImage ? View.GONE : View.VISIBLE);
		txt_initials.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));
		if (hasImage) {
			new ImageLoader(activity).DisplayImage(util.getfullImagePath(attendee.attendeeImage), iv_image);
		}
		// With no map, or no entry for this attendee, the dot is hidden; only the value 1 shows
		// it.
		Integer status = onlineStatus == null ? null : onlineStatus.get(attendee.attendeeID);
		View iv_online = row.findViewById(R.id.iv_online);
		iv_online.setVisibility(status != null && status == 1 ? View.VISIBLE : View.GONE);
	}
}
