package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.RecognitionBadge;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;

/**
 * A strip of badges, each with how many were received, on the given colour.
 */
public class RecognitionBadgeRecycleViewAdapter extends RecyclerView.Adapter<RecognitionBadgeRecycleViewAdapter.ViewHolder> {

	private final Activity activity;
	private final ArrayList<RecognitionBadge> badges;
	private final int color;
	private final RecycleViewAdapterItemClickListener listener;

	public RecognitionBadgeRecycleViewAdapter(Activity activity, ArrayList<RecognitionBadge> badges, int color,
			RecycleViewAdapterItemClickListener listener) {
		this.activity = activity;
		this.badges = badges;
		this.color = color;
		this.listener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_recognition_badge, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		final RecognitionBadge badge = badges.get(position);
		holder.name.setText(badge.badgeName + " \u00d7" + badge.count);
		holder.name.setBackgroundColor(color);
		holder.name.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onItemClick(v, position, badge);
			}
		});
	}

	@Override
	public int getItemCount() {
		return badges.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView name;

		ViewHolder(View view) {
			super(view);
			name = (TextView) view.findViewById(R.id.tv_badge_name);
		}
	}
}
