/*
 * Renders badges through RowAdapter into row_recognition_badge. Each badge shows as its name and
 * count on a background of the colour given at construction, and taps on the name go to the
 * listener.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.RecognitionBadge;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;

/**
 * A strip of badges, each with how many were received, on the given colour.
 */
public class RecognitionBadgeRecycleViewAdapter extends RowAdapter<RecognitionBadge> {

	private final int color;
	private final RecycleViewAdapterItemClickListener listener;

	public RecognitionBadgeRecycleViewAdapter(Activity activity, ArrayList<RecognitionBadge> badges, int color,
			RecycleViewAdapterItemClickListener listener) {
		super(activity, badges, R.layout.row_recognition_badge);
		this.color = color;
		this.listener = listener;
	}

	@Override
	protected void bindRow(RecyclerView.ViewHolder holder, final RecognitionBadge badge, final int position) {
		TextView name = (TextView) holder.itemView.findViewById(R.id.tv_badge_name);
		name.setText(badge.badgeName + " \u00d7" + badge.count);
		name.setBackgroundColor(color);
		name.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener gets the position captured when the row was bound.
				listener.onItemClick(v, position, badge);
			}
		});
	}
}
