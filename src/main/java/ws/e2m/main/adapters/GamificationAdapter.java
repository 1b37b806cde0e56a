/*
 * Backs a badge grid with the user's badges. getView inflates row_gamification only when no view
 * can be reused, then fills the title, the progress and a lock or open image from the badge at
 * that position. Item ids are just positions.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.BadgeUserSpecific;

/**
 * The badge grid: each badge's title, the user's progress ("done/total") and an open badge once
 * all is done.
 */
public class GamificationAdapter extends BaseAdapter {

	private final ArrayList<BadgeUserSpecific> badges;
	private final Activity activity;

	public GamificationAdapter(ArrayList<BadgeUserSpecific> badges, Activity activity) {
		this.badges = badges;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return badges.size();
	}

	@Override
	public Object getItem(int position) {
		return badges.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView already has the row layout, so only a null one needs inflating.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.row_gamification, parent, false);
		}
		// The badge opens only when badgeTotalItem is positive and every item is done. For
		// example, 3/3 or 4/3 opens, while 2/3 and 0/0 stay locked.
		BadgeUserSpecific badge = badges.get(position);
		((TextView) convertView.findViewById(R.id.tv_badge_title)).setText(badge.BadgeTitle);
		((TextView) convertView.findViewById(R.id.tv_badge_progress)).setText(badge.badgeCompleteItem + "/" + badge.badgeTotalItem);
		((ImageView) convertView.findViewById(R.id.iv_badge)).setImageResource(
				badge.badgeTotalItem > 0 && badge.badgeCompleteItem >= badge.badgeTotalItem ? R.drawable.badge_open : R.drawable.badge_lock);
		return convertView;
	}
}
