package ws.e2m.main.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import ws.e2m.main.models.DynamicFloorMap;

/**
 * The way finder's floor map spinner. The list ends with a placeholder ("Floormap") that is not
 * offered in the drop-down; selecting position getCount() shows it as the prompt.
 */
public class SpinnerFloormapAdapter extends ArrayAdapter<DynamicFloorMap> {

	public SpinnerFloormapAdapter(Context context, ArrayList<DynamicFloorMap> maps) {
		super(context, android.R.layout.simple_spinner_item, maps);
	}

	@Override
	public int getCount() {
		return super.getCount() - 1;
	}
}
