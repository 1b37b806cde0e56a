package ws.e2m.main.models;

import android.view.View;

/**
 * Told which row of a recycler view list was tapped, with the row's item.
 */
public interface RecycleViewAdapterItemClickListener {

	void onItemClick(View view, int position, Object item);
}
