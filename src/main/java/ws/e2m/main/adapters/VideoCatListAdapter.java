package ws.e2m.main.adapters;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ws.e2m.main.models.Resource;

/**
 * The videos of a library category as a list.
 */
public class VideoCatListAdapter extends VideoLibraryAdapter {

	public VideoCatListAdapter(Fragment fragment, int resource, ArrayList<Resource> items) {
		super(fragment, resource, items);
	}
}
