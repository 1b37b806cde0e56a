package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.RecognitionBadge;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;

/**
 * The badge filter's rows: each badge ticked when checked; a tap hands the badge to the listener.
 */
public class RecognitionBadgeFilterAdapter extends RecyclerView.Adapter<RecognitionBadgeFilterAdapter.ViewHolder> {

	private final Activity activity;
	private final ArrayList<RecognitionBadge> badges;
	private final RecycleViewAdapterItemClickListener listener;

	public RecognitionBadgeFilterAdapter(Activity activity, ArrayList<RecognitionBadge> badges,
			RecycleViewAdapterItemClickListener listener) {
		this.activity = activity;
		this.badges = badges;
		this.listener = listener;
	}

	public RecognitionBadge getBadgeByPosition(int position) {
		return badges.get(position);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder((CheckedTextView) LayoutInflater.from(activity).inflate(R.layout.row_recognition_badge_filter,
				parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		final RecognitionBadge badge = badges.get(position);
		holder.row.setText(badge.badgeName);
		holder.row.setChecked(badge.isChecked);
		holder.row.setOnClickListener(new View.OnClickListener() {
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
		CheckedTextView row;

		ViewHolder(CheckedTextView row) {
			super(row);
			this.row = row;
		}
	}
}
