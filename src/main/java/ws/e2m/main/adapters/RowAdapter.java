package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ws.e2m.main.R;

/**
 * Rows of one layout, each filled by bindRow; a null item is the loading row shown while the next
 * page is read.
 */
public abstract class RowAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int LOADING = 1;
	protected final Activity activity;
	private final int rowLayout;
	protected ArrayList<T> items;
	/** User id to online status (1 online), as the status listener last saw them. */
	protected Map<String, Integer> onlineStatus = new HashMap<String, Integer>();

	protected RowAdapter(Activity activity, ArrayList<T> items, int rowLayout) {
		this.activity = activity;
		this.items = items;
		this.rowLayout = rowLayout;
	}

	protected abstract void bindRow(RecyclerView.ViewHolder holder, T item, int position);

	public void refreshData(ArrayList<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void updateOnlineStatus(Map<String, Integer> status) {
		onlineStatus = new HashMap<String, Integer>(status);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position) == null ? LOADING : 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(
				viewType == LOADING ? R.layout.row_loading : rowLayout, parent, false)) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		T item = items.get(position);
		if (item != null) {
			bindRow(holder, item, position);
		}
	}
}
