/*
 * Shows a blank screen whose heading is the title given at construction. The title is read back
 * from the fragment arguments each time the view is built.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.EventBranding;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class Blank_Fragment extends Fragment implements ChangeBrand{

	private String title = "";
	private TextView topHeading;
	UtilClass util = UtilClass.getInstance();

	/**
	 * Used when the system re-creates the page; the title then comes only from the arguments.
	 */
	public Blank_Fragment(){
	}

	public Blank_Fragment(String title){
		this.title = title;
		// Kept in the arguments, so a page that the system makes again keeps its title.
		Bundle arguments = new Bundle();
		arguments.putString("title", title);
		setArguments(arguments);
	}
	
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		((MainHome_Activity)getActivity()).adjustFontScale(((MainHome_Activity)getActivity()).getResources().getConfiguration());
		View view = inflater.inflate(R.layout.blank_screen, container, false);
		if (getArguments() != null) {
			// Falls back to an empty title when the "title" key is absent.
			title = getArguments().getString("title", "");
		}
		topHeading = (TextView) view.findViewById(R.id.txt_topHeading);
		// The heading is set only if the inflated layout contains txt_topHeading.
		if(topHeading != null){
			topHeading.setText(title);
		}		
		branding(view);
		return view;
	}

    public void branding(View view) {
        EventBranding eventBranding = util.currentevents.Branding;
    }
}
