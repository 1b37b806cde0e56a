package ws.e2m.main.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import ws.e2m.main.models.DynamicBooth;

/**
 * The way finder's source and destination spinners. The list ends with a placeholder ("Source"
 * or "Destination") that is not offered in the drop-down; selecting position getCount() shows it
 * as the prompt.
 */
public class SpinnerWayAdapter extends ArrayAdapter<DynamicBooth> {

	public SpinnerWayAdapter(Context context, ArrayList<DynamicBooth> booths) {
		super(context, android.R.layout.simple_spinner_item, booths);
	}

	@Override
	public int getCount() {
		return super.getCount() - 1;
	}
}
