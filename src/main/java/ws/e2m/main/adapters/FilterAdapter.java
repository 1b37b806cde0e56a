/*
 * Feeds a filter dialog's choice list. The base ArrayAdapter inflates and recycles each row, and
 * getView then replaces the row's text with the choice's value.
 */
package ws.e2m.main.adapters;

import androidx.fragment.app.Fragment;

import android.widget.ArrayAdapter;

import java.util.ArrayList;

import ws.e2m.main.models.LayoutChild;

/**
 * The choices of a filter dialog; each row shows the choice's value.
 */
public class FilterAdapter extends ArrayAdapter<LayoutChild> {

	/**
	 * The fragment must be attached, because its activity becomes the adapter's context.
	 */
	public FilterAdapter(Fragment fragment, int resource, ArrayList<LayoutChild> choices) {
		super(fragment.getActivity(), resource, choices);
	}

	@Override
	public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
		// This cast holds only if the resource layout is itself a TextView. The base class first
		// fills it with the item's toString, which the next line overwrites.
		android.widget.TextView view = (android.widget.TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).value);
		return view;
	}
}
