/*
 * RecyclerView adapter over a private copy of the events, sorted once in the constructor. When the
 * header is shown it takes position 0, so getItem shifts positions by one and returns null for the
 * header. onBindViewHolder uses that null to write the event count into the header instead of an
 * event row. Event rows show the name, dates, venue and the names of the filter types whose IDs
 * appear in the event's comma-separated types.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.EventFilter;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.util.UtilClass;

/**
 * The event list: a header row (view type 0, when shown) and one row per event (type 1), sorted by
 * the sort code: 1 newest first, 2 oldest first, 3 A to Z, 4 Z to A. A row names the event's
 * filter types.
 */
public class EventAdapterForRecyclerView extends RecyclerView.Adapter<EventAdapterForRecyclerView.ViewHolder> {

	private final Activity activity;
	private final boolean showHeader;
	private final String titleColor;
	private final ArrayList<Event> events;
	private final List<EventFilter> filterTypes;
	private final RecycleViewAdapterItemClickListener listener;

	public EventAdapterForRecyclerView(Activity activity, int layoutType, boolean showHeader, String titleColor,
			ArrayList<Event> events, List<EventFilter> filterTypes, final int sortCode,
			RecycleViewAdapterItemClickListener listener) {
		this.activity = activity;
		this.showHeader = showHeader;
		this.titleColor = titleColor;
		// Copied, so sorting leaves the caller's list in its order, and later changes to the
		// caller's list do not show here.
		this.events = new ArrayList<Event>(events);
		this.filterTypes = filterTypes;
		this.listener = listener;
		Collections.sort(this.events, new Comparator<Event>() {
			public int compare(Event a, Event b) {
				if (sortCode == 3 || sortCode == 4) {
					int order = a.eventName.compareToIgnoreCase(b.eventName);
					return sortCode == 3 ? order : -order;
				}
				// Start dates are parsed to milliseconds and reduced to their sign, so large
				// differences cannot overflow an int. Any code other than 2, 3 or 4 sorts like 1,
				// newest first.
				long order = UtilClass.convertDateIntoMiliSec(a.startDate, UtilClass.inputDateFormat)
						- UtilClass.convertDateIntoMiliSec(b.startDate, UtilClass.inputDateFormat);
				return sortCode == 2 ? Long.signum(order) : -Long.signum(order);
			}
		});
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView tv_event_name, tv_event_duration, tv_event_venue, tv_event_types;

		ViewHolder(View view) {
			super(view);
			tv_event_name = (TextView) view.findViewById(R.id.tv_event_name);
			tv_event_duration = (TextView) view.findViewById(R.id.tv_event_duration);
			tv_event_venue = (TextView) view.findViewById(R.id.tv_event_venue);
			tv_event_types = (TextView) view.findViewById(R.id.tv_event_types);
		}
	}

	/** The event of the row, or null for the header. */
	public Event getItem(int position) {
		// With the header shown, position 3 maps to index 2, and position 0 maps to -1, which
		// returns null.
		int index = showHeader ? position - 1 : position;
		return index < 0 ? null : events.get(index);
	}

	@Override
	public int getItemViewType(int position) {
		return showHeader && position == 0 ? 0 : 1;
	}

	@Override
	public int getItemCount() {
		return events.size() + (showHeader ? 1 : 0);
	}

	/**
	 * Does the same as notifyDataSetChanged, since RecyclerView adapters have no separate
	 * invalidate call.
	 */
	public void notifyDataSetInvalidated() {
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(activity)
				.inflate(viewType == 0 ? R.layout.list_item_header_footer : R.layout.row_event_list, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final Event event = getItem(position);
		if (event == null) {
			holder.tv_event_name.setText(activity.getString(R.string.my_events, events.size()));
			return;
		}
		holder.tv_event_name.setText(event.eventName);
		// Only colours written with a leading "#" are applied; any other value leaves the row's
		// current colour.
		if (titleColor != null && titleColor.startsWith("#")) {
			holder.tv_event_name.setTextColor(Color.parseColor(titleColor));
		}
		holder.tv_event_duration.setText(UtilClass.TimeStampConverter(UtilClass.inputDateFormat, event.startDate, event.dateFormat)
				+ " - " + UtilClass.TimeStampConverter(UtilClass.inputDateFormat, event.endDate, event.dateFormat));
		holder.tv_event_venue.setText(event.shortAddress);
		StringBuilder types = new StringBuilder();
		for (EventFilter filter : filterTypes) {
			// Wrapping both sides in commas matches whole IDs only. With types "2,13", filter ID
			// "1" does not match but "13" does. Names are joined with ", " in filterTypes order.
			if (("," + event.types + ",").contains("," + filter.ID + ",")) {
				types.append(types.length() > 0 ? ", " : "").append(filter.Name);
			}
		}
		holder.tv_event_types.setText(types);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The position includes the header offset, so a listener that indexes its own
				// event list must subtract one when the header is shown.
				listener.onItemClick(v, position, event);
			}
		});
	}
}
