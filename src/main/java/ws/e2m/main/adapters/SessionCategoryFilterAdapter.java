/*
 * Holds a private copy of the items, each either a Session or a SessionCategory, and renders them
 * with one of two layouts chosen once by isChip. In list mode, each row shows its title with a
 * tinted check icon that appears only when isChecked. In chip mode, only the title is shown, in
 * the given colour. refreshData replaces the copy's contents, and clicks read the item at the
 * holder's position at click time.
 */
package ws.e2m.main.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.SessionCategory;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The categories or tracks of the agenda filter: as a list with a check mark on the chosen ones,
 * or (isChip) as chips of the chosen ones. A tap reports the row's item.
 */
public class SessionCategoryFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final boolean isChip;
	private final List<Object> items = new ArrayList<Object>();
	private final int color;
	private final RecycleViewAdapterItemClickListener listener;

	public SessionCategoryFilterAdapter(MainHome_Activity activity, boolean isChip, List<Object> items, int color,
			RecycleViewAdapterItemClickListener listener) {
		this.isChip = isChip;
		// Copying means later changes to the caller's list don't reach the adapter until
		// refreshData.
		this.items.addAll(items);
		this.color = color;
		this.listener = listener;
	}

	public Object getItemByPosition(int position) {
		// Returns null for positions at or past the end instead of throwing. A negative position
		// still throws.
		return position < items.size() ? items.get(position) : null;
	}

	public void refreshData(List<Object> newItems) {
		items.clear();
		items.addAll(newItems);
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				isChip ? R.layout.row_session_category_chip : R.layout.row_filter_dialog, parent, false);
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		Object item = items.get(position);
		// Any item that is not a Session is cast to SessionCategory, so an item of another type
		// throws ClassCastException here.
		String title = item instanceof Session ? ((Session) item).title : ((SessionCategory) item).title;
		boolean checked = item instanceof Session ? ((Session) item).isChecked : ((SessionCategory) item).isChecked;
		// The two layouts use different ids for the title, tv_name in a chip and tv_select in a
		// list row.
		TextView tv = (TextView) holder.itemView.findViewById(isChip ? R.id.tv_name : R.id.tv_select);
		tv.setText(title);
		if (isChip) {
			tv.setTextColor(color);
		} else {
			ImageView iv_select = (ImageView) holder.itemView.findViewById(R.id.iv_select);
			iv_select.setVisibility(checked ? View.VISIBLE : View.GONE);
			iv_select.setColorFilter(color);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				// NO_POSITION means the holder was removed or the data changed before the next
				// layout. In that case the tap is dropped rather than reading a stale index.
				if (position == RecyclerView.NO_POSITION) {
					return;
				}
				listener.onItemClick(v, position, items.get(position));
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
