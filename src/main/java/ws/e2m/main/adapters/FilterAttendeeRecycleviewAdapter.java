package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ws.e2m.main.R;
import ws.e2m.main.models.FilteredAttendee;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;

/**
 * The filtered attendee list, page by page (a null entry is the loading row).
 */
public class FilterAttendeeRecycleviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final Activity activity;
	private final String displayFormat;
	private final RecycleViewAdapterItemClickListener listener;
	private ArrayList<FilteredAttendee> items;
	private Map<String, Integer> onlineStatus = new HashMap<String, Integer>();

	public FilterAttendeeRecycleviewAdapter(Activity activity, ArrayList<FilteredAttendee> items, String displayFormat,
			RecycleViewAdapterItemClickListener listener) {
		this.activity = activity;
		this.items = items;
		this.displayFormat = displayFormat;
		this.listener = listener;
	}

	public void refreshData(ArrayList<FilteredAttendee> items) {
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
	public int getItemViewType(int position) {
		return items.get(position) == null ? 1 : 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(
				viewType == 1 ? R.layout.row_loading : R.layout.row_attendee, parent, false)) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final FilteredAttendee attendee = items.get(position);
		if (attendee == null) {
			return;
		}
		AttendeePaginationAdapter.bind(activity, holder.itemView, attendee, displayFormat, onlineStatus);
		holder.itemView.findViewById(R.id.iv_bookmark).setVisibility(View.GONE);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onItemClick(v, position, attendee);
			}
		});
	}
}
