package ws.e2m.main.adapters;

import android.util.Pair;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.util.UtilClass;

/**
 * The keywords of the attendee filter, each with the number of attendees who chose it. Checking
 * one adds it to the filter's working selection (UtilClass.filterMatchObject and the selected
 * keyword list given); the filter's Done saves it.
 */
public class FilterMatchMakingCatAdapter extends MatchMakingCatAdapter {

	private final ArrayList<String> selected;

	public FilterMatchMakingCatAdapter(Fragment fragment, List<Pair<String, List<MatchCategoryCollection>>> categories,
			HashMap<String, String> attendeesByKeyword, ArrayList<String> selected) {
		super(fragment, categories, attendeesByKeyword);
		this.selected = selected;
		UtilClass util = UtilClass.getInstance();
		util.allfilterMatchObject = new ArrayList<String>();
		for (Object row : rows) {
			if (row instanceof MatchCategoryCollection) {
				util.allfilterMatchObject.add(((MatchCategoryCollection) row).ID);
			}
		}
	}

	@Override
	protected String label(MatchCategoryCollection keyword) {
		String ids = attendeesByKeyword.get(keyword.ID);
		return keyword.Keyword + " (" + (ids == null ? 0 : ids.split(",").length) + ")";
	}

	@Override
	protected void toggle(String keywordID, boolean checked) {
		UtilClass util = UtilClass.getInstance();
		if (checked) {
			selected.add(keywordID);
			util.filterMatchObject.add(keywordID);
		} else {
			selected.remove(keywordID);
			util.filterMatchObject.remove(keywordID);
		}
	}
}
