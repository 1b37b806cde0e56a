package ws.e2m.main.adapters;

import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ws.e2m.main.models.WayPoints;

/**
 * The named steps of a way finder route, one row each.
 */
public class WayAdapter extends ArrayAdapter<WayPoints> {

	public WayAdapter(Fragment fragment, int resource, ArrayList<WayPoints> steps) {
		super(fragment.getActivity(), resource, steps);
	}
}
