/*
 * Binds each Department into a row_group row. The row shows the name with a member count taken
 * from the comma-separated UserIDs, and a check box whose state is written back to the Department
 * object. A tap on the name opens GroupedAttendeeRecycleFragment for that group, and resetData
 * swaps in a new list through RowAdapter.refreshData.
 */
package ws.e2m.main.adapters;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Department;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.GroupedAttendeeRecycleFragment;

/**
 * The groups with a check box each (the checked ones make GroupCheckedFragment's user list) and
 * their member count; tapping a group's name shows its members.
 */
public class DepartmentCheckedAdapter extends RowAdapter<Department> {

	private final Fragment fragment;

	public DepartmentCheckedAdapter(ArrayList<Department> items, MainHome_Activity activity, Fragment fragment) {
		super(activity, items, R.layout.row_group);
		this.fragment = fragment;
	}

	public void resetData(ArrayList<Department> items) {
		refreshData(items);
	}

	@Override
	protected void bindRow(RecyclerView.ViewHolder holder, final Department group, int position) {
		TextView name = (TextView) holder.itemView.findViewById(R.id.tv_group_name);
		// An empty UserIDs string counts as zero members, because splitting "" on commas still
		// yields one element; "a,b,c" gives 3.
		int members = group.UserIDs.length() == 0 ? 0 : group.UserIDs.split(",").length;
		name.setText(group.DepartmentName + " (" + members + ")");
		CheckBox cb = (CheckBox) holder.itemView.findViewById(R.id.cb_group);
		cb.setVisibility(View.VISIBLE);
		// The old listener is removed before setChecked, so a recycled row does not write this
		// group's state into the group it showed before.
		cb.setOnCheckedChangeListener(null);
		cb.setChecked(group.isChecked);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				group.isChecked = checked;
			}
		});
		name.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("GRPID", group.DepartmentID);
				bundle.putString("GRPNAME", group.DepartmentName);
				((MainHome_Activity) activity).util.startFragment(fragment, new GroupedAttendeeRecycleFragment(),
						"GroupedAttendeeRecycleFragment", bundle);
			}
		});
	}
}
