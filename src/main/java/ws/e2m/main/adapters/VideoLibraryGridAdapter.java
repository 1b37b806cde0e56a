package ws.e2m.main.adapters;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ws.e2m.main.models.Resource;

/**
 * The videos of a library category as grid cells.
 */
public class VideoLibraryGridAdapter extends VideoLibraryAdapter {

	public VideoLibraryGridAdapter(Fragment fragment, int resource, ArrayList<Resource> items) {
		super(fragment, resource, items);
	}
}
