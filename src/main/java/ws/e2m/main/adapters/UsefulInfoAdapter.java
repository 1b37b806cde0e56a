/*
 * Fills a ListView with UsefulInfo titles and opens a UsefulInfoDescriptionFragment from the given
 * fragment when a row is tapped, passing the item's title and description in a Bundle. The layout
 * resource is kept because getView inflates it itself, so that layout must contain
 * tv_usefulinfo_title.
 */
package ws.e2m.main.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.UsefulInfo;
import ws.e2m.main.screens.fragments.UsefulInfoDescriptionFragment;
import ws.e2m.main.util.UtilClass;

/**
 * Rows of the useful-info list: each shows its title and opens its description when tapped.
 */
public class UsefulInfoAdapter extends ArrayAdapter<UsefulInfo> {

	private final Fragment fragment;
	private final int resource;

	public UsefulInfoAdapter(Fragment fragment, int resource, ArrayList<UsefulInfo> objects) {
		super(fragment.getActivity(), resource, objects);
		this.fragment = fragment;
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; only a null convertView inflates a new row.
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(resource, parent, false);
		// info is final so the click listener captures this bind's item; the listener is set again
		// on every getView, so a recycled row opens its current item.
		final UsefulInfo info = getItem(position);
		((TextView) row.findViewById(R.id.tv_usefulinfo_title)).setText(info.title);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Bundle carries the item's text to startFragment under the keys DESCRIPTION
				// and TITLE.
				Bundle bundle = new Bundle();
				bundle.putString("DESCRIPTION", info.description);
				bundle.putString("TITLE", info.title);
				UtilClass.getInstance().startFragment(fragment, new UsefulInfoDescriptionFragment(),
						"UsefulInfoDescriptionFragment", bundle);
			}
		});
		return row;
	}
}
