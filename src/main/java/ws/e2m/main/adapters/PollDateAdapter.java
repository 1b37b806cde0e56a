/*
 * Shows a list of dates. Each "yyyy-MM-dd" string is reformatted to day and short month through
 * UtilClass.convertDateformat, and the position held in the public mCurrentPos gets a hollow
 * circle background.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.util.UtilClass;

/**
 * The strip of dates ("yyyy-MM-dd") to pick the sessions of, shown as day and month; the date at
 * mCurrentPos is circled.
 */
public class PollDateAdapter extends RecyclerView.Adapter<PollDateAdapter.DateViewHolder> {

	/**
	 * The caller sets this to the chosen index. The adapter never changes it, so the caller must
	 * notify the adapter for the circle to move.
	 */
	public int mCurrentPos = 0;
	private final Context context;
	private final ArrayList<String> dates;

	public PollDateAdapter(Context context, ArrayList<String> dates) {
		this.context = context;
		this.dates = dates;
	}

	@Override
	public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new DateViewHolder(LayoutInflater.from(context).inflate(R.layout.row_poll_date, parent, false));
	}

	@Override
	public void onBindViewHolder(DateViewHolder holder, int position) {
		holder.tv_date.setText(UtilClass.convertDateformat(dates.get(position), "yyyy-MM-dd", "dd MMM"));
		if (position == mCurrentPos) {
			holder.itemView.setBackgroundResource(R.drawable.bg_circle_hollow);
		} else {
			// Resource 0 clears the background. This matters because a recycled holder may still
			// carry the circle from the selected date.
			holder.itemView.setBackgroundResource(0);
		}
	}

	@Override
	public int getItemCount() {
		return dates.size();
	}

	static class DateViewHolder extends RecyclerView.ViewHolder {
		TextView tv_date;

		DateViewHolder(View itemView) {
			super(itemView);
			tv_date = (TextView) itemView.findViewById(R.id.tv_date);
		}
	}
}
