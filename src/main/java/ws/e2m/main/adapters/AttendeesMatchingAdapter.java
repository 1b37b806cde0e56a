package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;

/**
 * The user's matches, each with its match percentage.
 */
public class AttendeesMatchingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public interface onRecyclerViewItemClickListener {
		void onItemClick(Attendee attendee);
	}

	private final Activity activity;
	private final HashMap<String, String> percentages;
	private final String displayFormat;
	private final onRecyclerViewItemClickListener listener;
	private ArrayList<Attendee> items;
	private Map<String, Integer> onlineStatus = new HashMap<String, Integer>();

	public AttendeesMatchingAdapter(Activity activity, ArrayList<Attendee> items, HashMap<String, String> percentages,
			String displayFormat, onRecyclerViewItemClickListener listener) {
		this.activity = activity;
		this.items = items;
		this.percentages = percentages;
		this.displayFormat = displayFormat;
		this.listener = listener;
	}

	public void refreshData(ArrayList<Attendee> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void updateOnlineStatus(Map<String, Integer> status) {
		onlineStatus = new HashMap<String, Integer>(status);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_attendee, parent, false)) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final Attendee attendee = items.get(position);
		AttendeePaginationAdapter.bind(activity, holder.itemView, attendee, displayFormat, onlineStatus);
		holder.itemView.findViewById(R.id.iv_bookmark).setVisibility(View.GONE);
		TextView tv_percentage = (TextView) holder.itemView.findViewById(R.id.tv_percentage);
		tv_percentage.setVisibility(View.VISIBLE);
		tv_percentage.setText(percentages.get(attendee.attendeeID) + "%");
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onItemClick(attendee);
			}
		});
	}
}
