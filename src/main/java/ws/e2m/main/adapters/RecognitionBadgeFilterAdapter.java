/*
 * Shows the badge filter as checkable rows through RowAdapter. The whole row layout is a
 * CheckedTextView whose tick mirrors each badge's isChecked, and the listener decides what a tap
 * changes.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.RecognitionBadge;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;

/**
 * The badge filter's rows: each badge ticked when checked; a tap hands the badge to the listener.
 */
public class RecognitionBadgeFilterAdapter extends RowAdapter<RecognitionBadge> {

	private final RecycleViewAdapterItemClickListener listener;

	public RecognitionBadgeFilterAdapter(Activity activity, ArrayList<RecognitionBadge> badges,
			RecycleViewAdapterItemClickListener listener) {
		super(activity, badges, R.layout.row_recognition_badge_filter);
		this.listener = listener;
	}

	public RecognitionBadge getBadgeByPosition(int position) {
		// There is no bounds check. On a paged list, a position holding the loading row returns
		// null.
		return items.get(position);
	}

	@Override
	protected void bindRow(RecyclerView.ViewHolder holder, final RecognitionBadge badge, final int position) {
		CheckedTextView row = (CheckedTextView) holder.itemView;
		row.setText(badge.badgeName);
		// The tick is set from the model on every bind, so recycled rows can't keep a stale state.
		row.setChecked(badge.isChecked);
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The row is not toggled here. Its tick changes only when the listener updates
				// isChecked and the adapter is refreshed.
				listener.onItemClick(v, position, badge);
			}
		});
	}
}
