/*
 * Fills list or grid cells with Resource items, showing a category's caption or a video's name. It
 * is the base of the list and grid adapters, which only pass their layout through.
 */
package ws.e2m.main.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Resource;

/**
 * The video library's rows: a category with its count, or a video by name.
 */
public class VideoLibraryAdapter extends ArrayAdapter<Resource> {

	private final int resource;

	public VideoLibraryAdapter(Fragment fragment, int resource, ArrayList<Resource> items) {
		super(fragment.getActivity(), resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
		TextView name = (TextView) view.findViewById(R.id.tv_name);
		// The layouts name their text view differently: tv_name is tried first and txt_vw_title
		// second, so the layout must hold one of the two or setText throws NullPointerException.
		if (name == null) {
			name = (TextView) view.findViewById(R.id.txt_vw_title);
		}
		Resource item = getItem(position);
		// isCategory picks the field: categories show categoryCaption and videos show
		// resourceName.
		name.setText(item.isCategory ? item.categoryCaption : item.resourceName);
		return view;
	}
}
