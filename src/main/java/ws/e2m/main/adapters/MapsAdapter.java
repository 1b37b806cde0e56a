package ws.e2m.main.adapters;

import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ws.e2m.main.models.DynamicFloorMap;

/**
 * The floor map list: one row (a TextView layout) per floor map, showing its name.
 */
public class MapsAdapter extends ArrayAdapter<DynamicFloorMap> {

	public MapsAdapter(Fragment fragment, int resource, ArrayList<DynamicFloorMap> maps) {
		super(fragment.getActivity(), resource, maps);
	}
}
