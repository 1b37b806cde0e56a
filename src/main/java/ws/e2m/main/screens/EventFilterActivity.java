/*
 * Builds one check box per stored event filter type, each ticked from the saved preference for
 * that type's Name. Apply writes every box's state back under the same names and returns
 * RESULT_OK. Cancel returns RESULT_CANCELED and writes nothing.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.EventFilter;
import ws.e2m.main.util.AppPreferences;

/**
 * Picks the event types the event list shows, one check box per type; Apply keeps the choice and
 * returns RESULT_OK, Cancel leaves it as it was.
 */
public class EventFilterActivity extends Activity implements View.OnClickListener {

	/**
	 * Kept in the same order as filters, since both come from one loop. The index of a box is the
	 * index of its filter.
	 */
	private final ArrayList<CheckBox> boxes = new ArrayList<CheckBox>();
	private ArrayList<EventFilter> filters;
	private AppPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_filter);
		pref = new AppPreferences(this);
		filters = DataBaseHandler.getInstance(this).getAllEventFilterTypes();
		LinearLayout list = (LinearLayout) findViewById(R.id.ll_filter_list);
		for (EventFilter filter : filters) {
			CheckBox box = new CheckBox(this);
			box.setText(filter.Name);
			box.setChecked(pref.getBooleanPrefForFilters(filter.Name));
			list.addView(box);
			boxes.add(box);
		}
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			// Relies on that shared order. Two types with the same Name share one preference, and
			// the later box's state is the one kept.
			for (int i = 0; i < filters.size(); i++) {
				pref.setBooleanPrefForFilters(filters.get(i).Name, boxes.get(i).isChecked());
			}
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
