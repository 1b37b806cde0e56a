package ws.e2m.main.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The exchange menu's entries, one row (a TextView layout) each.
 */
public class ExchangeListAdapter extends ArrayAdapter<String> {

	public ExchangeListAdapter(Context context, int resource, ArrayList<String> entries) {
		super(context, resource, entries);
	}
}
