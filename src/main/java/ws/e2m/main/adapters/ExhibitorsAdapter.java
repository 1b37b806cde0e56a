/*
 * RecyclerView adapter over Exhibitor rows that reports three kinds of tap to one listener. These
 * are a row tap, a tap on the type label (resolved to the matching LayoutChild from the type
 * list), and a bookmark tap with its icon view and current position. bindBookmark is static and
 * takes the activity as an argument, so it needs no adapter instance. It reads the bookmark state
 * from the local database for the current event and user, then picks the icon, image and
 * description from the bookmark settings.
 */
package ws.e2m.main.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The exhibitors: name, type and tags, with the bookmark icon of the event's bookmark settings
 * (the offset icon when bookmarked, no icon when the settings have none for the state).
 */
public class ExhibitorsAdapter extends RecyclerView.Adapter<ExhibitorsAdapter.ExhibitorViewHolder> {

	public interface onRecyclerViewItemClickListener {
		void onItemClick(Exhibitor exhibitor);

		void onBookmarkClick(Exhibitor exhibitor, ImageView imageView, int position);

		/** A tap on an exhibitor's type. */
		void onItemClick(LayoutChild layoutChildObject);
	}

	private final MainHome_Activity activity;
	private final AppSettings bookmarkSettings;
	private final onRecyclerViewItemClickListener listener;
	/**
	 * Replaced whole by refreshData; it may be null, which getItemCount treats as empty.
	 */
	private ArrayList<Exhibitor> exhibitors;
	private ArrayList<LayoutChild> types;

	public ExhibitorsAdapter(MainHome_Activity activity, ArrayList<Exhibitor> exhibitors, String menuType,
			AppSettings bookmarkSettings, boolean isSponsor, ArrayList<LayoutChild> types,
			onRecyclerViewItemClickListener listener) {
		this.activity = activity;
		this.exhibitors = exhibitors;
		this.bookmarkSettings = bookmarkSettings;
		this.types = types;
		this.listener = listener;
	}

	/** Shows these exhibitors; types, when given, replace the type list. */
	public void refreshData(ArrayList<Exhibitor> exhibitors, ArrayList<LayoutChild> types) {
		this.exhibitors = exhibitors;
		// A null types argument keeps the current type list, so the exhibitors can be refreshed
		// alone.
		if (types != null) {
			this.types = types;
		}
		notifyDataSetChanged();
	}

	@Override
	public ExhibitorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ExhibitorViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_exhibitor, parent, false));
	}

	@Override
	public void onBindViewHolder(final ExhibitorViewHolder holder, int position) {
		final Exhibitor exhibitor = exhibitors.get(position);
		holder.tv_exhibitor_name.setText(exhibitor.exhibitorName);
		holder.tv_exhibitor_tags.setText(exhibitor.tags);
		holder.tv_exhibitor_type.setText(exhibitor.typeName);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(exhibitor);
			}
		});
		holder.tv_exhibitor_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks every type without stopping at the first match. The listener is called
				// once for each LayoutChild whose key equals typeID, and not at all when none
				// match or the list is null.
				for (int i = 0; types != null && i < types.size(); i++) {
					if (types.get(i).key.equals(exhibitor.typeID)) {
						listener.onItemClick(types.get(i));
					}
				}
			}
		});
		bindBookmark(activity, bookmarkSettings, exhibitor, holder.iv_bookmark);
		holder.iv_bookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read when the tap happens, so it matches the row's place after
				// changes to the list.
				listener.onBookmarkClick(exhibitor, holder.iv_bookmark, holder.getAdapterPosition());
			}
		});
	}

	/** Shows the exhibitor's bookmark state in imageView. */
	public static void bindBookmark(MainHome_Activity activity, AppSettings settings, Exhibitor exhibitor,
			ImageView imageView) {
		// Looks up a bookmark of entity type "7" for the current event, the user and the
		// exhibitor's instanceId. Without settings the lookup is skipped and the icon is hidden.
		boolean isBookmarked = settings != null && activity.databaseHandler.getBookmarkByEntityIDInstanceID(
				activity.util.currentevents.eventID, "7", activity.util.user.userID, exhibitor.instanceId);
		// A bookmarked row uses the offset URL and any other row the plain one. A blank or missing
		// URL for the current state hides the icon, so the settings can leave a state without one.
		String url = settings == null ? null : isBookmarked ? settings.OffsetImageURL : settings.imageUrl;
		if (UtilClass.isNullOrBlank(url)) {
			imageView.setVisibility(View.GONE);
			return;
		}
		imageView.setVisibility(View.VISIBLE);
		// The stored image blob for the state is decoded through getPhoto; when that gives no
		// bitmap, the built-in select or deselect drawable is used instead.
		Bitmap icon = activity.util.getPhoto(isBookmarked ? settings.offsetImageBlob : settings.imageBlob);
		if (icon != null) {
			imageView.setImageBitmap(icon);
		} else {
			imageView.setImageResource(isBookmarked ? R.drawable.bookmark_select : R.drawable.bookmark_deselect);
		}
		imageView.setContentDescription(isBookmarked ? settings.isOffsetName : settings.name);
	}

	@Override
	public int getItemCount() {
		return exhibitors == null ? 0 : exhibitors.size();
	}

	static class ExhibitorViewHolder extends RecyclerView.ViewHolder {
		TextView tv_exhibitor_name, tv_exhibitor_type, tv_exhibitor_tags;
		ImageView iv_bookmark;

		ExhibitorViewHolder(View itemView) {
			super(itemView);
			tv_exhibitor_name = (TextView) itemView.findViewById(R.id.tv_exhibitor_name);
			tv_exhibitor_type = (TextView) itemView.findViewById(R.id.tv_exhibitor_type);
			tv_exhibitor_tags = (TextView) itemView.findViewById(R.id.tv_exhibitor_tags);
			iv_bookmark = (ImageView) itemView.findViewById(R.id.iv_bookmark);
		}
	}
}
