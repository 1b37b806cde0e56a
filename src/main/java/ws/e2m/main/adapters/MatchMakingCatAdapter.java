/*
 * Flattens the category and keyword pairs into one row list, where each category name is a header
 * followed by its keywords. Headers render as plain text and keywords as checkable rows. Every
 * keyword row reads its checked state from the shared UtilClass.UserKeyWords list. When the class
 * is used directly, the constructor seeds that list from attendeesByKeyword. Taps go through
 * toggle, which a subclass can override along with label.
 */
package ws.e2m.main.adapters;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.util.UtilClass;

/**
 * The event's matchmaking keywords under their categories, each checked when the user has chosen
 * it. The choice is kept in UtilClass.UserKeyWords (keyword ids), which MatchUserKeysCollectionTask
 * saves.
 */
public class MatchMakingCatAdapter extends BaseAdapter {

	protected final Fragment fragment;
	/** Category names (String) and keywords (MatchCategoryCollection), in list order. */
	protected final List<Object> rows = new ArrayList<Object>();
	/**
	 * Maps a keyword id to a comma-separated list of the ids of users who chose it. A missing
	 * entry reads as null and counts as no users.
	 */
	protected final HashMap<String, String> attendeesByKeyword;

	public MatchMakingCatAdapter(Fragment fragment, List<Pair<String, List<MatchCategoryCollection>>> categories,
			HashMap<String, String> attendeesByKeyword) {
		this.fragment = fragment;
		this.attendeesByKeyword = attendeesByKeyword;
		for (Pair<String, List<MatchCategoryCollection>> category : categories) {
			rows.add(category.first);
			rows.addAll(category.second);
		}
		// Only a plain MatchMakingCatAdapter rebuilds UserKeyWords, so a subclass such as
		// FilterMatchMakingCatAdapter leaves the user's saved choice untouched.
		if (getClass() == MatchMakingCatAdapter.class) {
			UtilClass.UserKeyWords = new ArrayList<String>();
			String me = "," + UtilClass.getInstance().user.userID + ",";
			for (Object row : rows) {
				String ids = row instanceof MatchCategoryCollection ? attendeesByKeyword.get(((MatchCategoryCollection) row).ID) : null;
				// Wrapping both sides in commas matches whole ids only. With ids "12,345" and user
				// id "34", ",12,345," does not contain ",34,", so the keyword is not added.
				if (ids != null && ("," + ids + ",").contains(me)) {
					UtilClass.UserKeyWords.add(((MatchCategoryCollection) row).ID);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// There are two view types, 0 for headers and 1 for keywords. This lets the list hand
		// getView only a convertView of the matching kind, which the casts there depend on.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return rows.get(position) instanceof String ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows can't be selected or clicked.
		return getItemViewType(position) == 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object row = rows.get(position);
		LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
		if (row instanceof String) {
			TextView header = (TextView) (convertView != null ? convertView
					: inflater.inflate(R.layout.item_composer_header, parent, false));
			header.setText((String) row);
			return header;
		}
		final MatchCategoryCollection keyword = (MatchCategoryCollection) row;
		final CheckedTextView ctv = (CheckedTextView) (convertView != null ? convertView
				: inflater.inflate(R.layout.custom_simple_list_multiple_choice, parent, false));
		ctv.setText(label(keyword));
		// The tick comes from UtilClass.UserKeyWords on every bind, so a recycled row never keeps
		// the previous keyword's state.
		ctv.setChecked(UtilClass.UserKeyWords.contains(keyword.ID));
		ctv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// toggle receives the new state, the opposite of what the row shows now, before
				// the row itself is flipped to match.
				toggle(keyword.ID, !ctv.isChecked());
				ctv.setChecked(!ctv.isChecked());
			}
		});
		return ctv;
	}

	protected String label(MatchCategoryCollection keyword) {
		return keyword.Keyword;
	}

	protected void toggle(String keywordID, boolean checked) {
		if (checked) {
			UtilClass.UserKeyWords.add(keywordID);
		} else {
			UtilClass.UserKeyWords.remove(keywordID);
		}
	}
}
