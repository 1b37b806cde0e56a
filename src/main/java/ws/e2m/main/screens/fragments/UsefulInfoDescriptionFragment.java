/*
 * Fills the event home's header and a text view from the arguments, rendering the description's
 * HTML markup as styled text.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ws.e2m.main.R;

/**
 * Shows one useful-info entry: its title ("TITLE") in the header and its HTML description
 * ("DESCRIPTION").
 */
public class UsefulInfoDescriptionFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.usefulinfo_description, container, false);
		Bundle bundle = getArguments();
		// Without arguments neither the heading nor the text is set, and the layout shows as
		// inflated.
		if (bundle != null) {
			TextView heading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
			// The heading belongs to the host activity, not to this layout, so it is looked up
			// there and skipped when the activity has no such view.
			if (heading != null) {
				heading.setText(bundle.getString("TITLE"));
			}
			// A missing description becomes an empty string, so fromHtml never receives null and
			// the view is simply left blank.
			String description = bundle.getString("DESCRIPTION");
			((TextView) view.findViewById(R.id.tv_description)).setText(Html.fromHtml(description == null ? "" : description));
		}
		return view;
	}
}
