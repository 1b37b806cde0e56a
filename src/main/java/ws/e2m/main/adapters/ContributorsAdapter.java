/*
 * Turns a list of Contributor records into row_contributor rows for a RecyclerView. Each bind
 * picks the name order from displayFormat, builds the initials badge in that same order, and
 * paints the badge as an oval in the current event's branding icon colour, read from the activity
 * at bind time. A tap reports the row's current adapter position and its contributor to the
 * caller's click listener.
 */
package ws.e2m.main.adapters;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Contributor;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Rows of the contributor list: initials on the event's icon colour, the name in the event's name
 * display format ("1": last name first, otherwise first name first) and the designation.
 */
public class ContributorsAdapter extends RecyclerView.Adapter<ContributorsAdapter.ContributorViewHolder> {

	private final MainHome_Activity activity;
	private final ArrayList<Contributor> contributors;
	private final String displayFormat;
	private final RecycleViewAdapterItemClickListener clickListener;

	public ContributorsAdapter(MainHome_Activity activity, ArrayList<Contributor> contributors, String displayFormat,
			RecycleViewAdapterItemClickListener clickListener) {
		this.activity = activity;
		this.contributors = contributors;
		this.displayFormat = displayFormat;
		this.clickListener = clickListener;
	}

	@Override
	public ContributorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ContributorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contributor, parent, false));
	}

	@Override
	public void onBindViewHolder(final ContributorViewHolder holder, int position) {
		final Contributor contributor = contributors.get(position);
		// Name order and initials order always match: with displayFormat "1", Ada Lovelace shows
		// as "Lovelace, Ada" and manipulateStringNoImage receives the last name first.
		if ("1".equals(displayFormat)) {
			holder.tv_name.setText(contributor.lastName + ", " + contributor.firstName);
			holder.tv_noimg.setText(UtilClass.manipulateStringNoImage(contributor.lastName, contributor.firstName));
		} else {
			holder.tv_name.setText(contributor.firstName + " " + contributor.lastName);
			holder.tv_noimg.setText(UtilClass.manipulateStringNoImage(contributor.firstName, contributor.lastName));
		}
		holder.tv_designation.setText(contributor.designation);
		// A fresh oval drawable is built on every bind, and its colour is read from the event's
		// branding each time.
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.OVAL);
		shape.setColor(activity.util.currentevents.Branding.getIconback());
		holder.tv_noimg.setBackground(shape);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getAdapterPosition is read when the tap happens rather than when the row was
				// bound, so the index follows later insertions or removals.
				clickListener.onItemClick(v, holder.getAdapterPosition(), contributor);
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty rather than failing.
		return contributors == null ? 0 : contributors.size();
	}

	static class ContributorViewHolder extends RecyclerView.ViewHolder {
		final TextView tv_noimg;
		final TextView tv_name;
		final TextView tv_designation;

		ContributorViewHolder(View view) {
			super(view);
			tv_noimg = (TextView) view.findViewById(R.id.tv_noimg);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_designation = (TextView) view.findViewById(R.id.tv_designation);
		}
	}
}
