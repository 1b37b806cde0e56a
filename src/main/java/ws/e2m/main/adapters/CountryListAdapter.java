/*
 * Shows a list of CountryList entries by name in row_country_list rows and reports the tapped
 * row's position and entry to the listener given at construction.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.CountryList;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;

/**
 * Rows of a picker dialog: the countries of the registration form, or other choices held as
 * CountryList rows (salutations, register-as types), by name.
 */
public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.ViewHolder> {

	private final Activity activity;
	private final ArrayList<CountryList> countries;
	private final RecycleViewAdapterItemClickListener listener;

	public CountryListAdapter(Activity activity, ArrayList<CountryList> countries, RecycleViewAdapterItemClickListener listener) {
		this.activity = activity;
		// A null list is replaced by an empty one, so getItemCount and binding need no null check;
		// a non-null list is kept as the same object, so the caller's later changes show after a
		// notify.
		this.countries = countries == null ? new ArrayList<CountryList>() : countries;
		this.listener = listener;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView tv_country_name;

		ViewHolder(View view) {
			super(view);
			tv_country_name = (TextView) view.findViewById(R.id.tv_country_name);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_country_list, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final CountryList country = countries.get(position);
		holder.tv_country_name.setText(country.CountryName);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reports the position captured when the row was bound, together with the entry
				// that row shows.
				listener.onItemClick(v, position, country);
			}
		});
	}

	@Override
	public int getItemCount() {
		return countries.size();
	}
}
