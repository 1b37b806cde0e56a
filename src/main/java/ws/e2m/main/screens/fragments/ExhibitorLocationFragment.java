/*
 * Shows a "Location" screen whose body is a DisplayMapFragment placed in this fragment's own child
 * fragment manager. onCreateView inflates the layout, sets the header and home button, hides the
 * weather row, then commits the map transaction and applies branding. The map fragment receives
 * this fragment's arguments unchanged. onDetach clears the private child manager field by
 * reflection.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import java.lang.reflect.Field;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.EventBranding;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class ExhibitorLocationFragment extends Fragment implements ChangeBrand {

    Bundle savedInstnc;
    UtilClass util = UtilClass.getInstance();
    View view;
    RelativeLayout rl_imageView;
    TextView event_name, event_date, event_venue;
    MapView mapview;
    TextView txt_topHeading;
    Activity m_activity;
    LinearLayout lay_wheather;
    private String dateTimeStr = "";
    private String comingFrom = "";
    private ImageView homebtn;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof Activity) {
            this.m_activity = (Activity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the saved state passed to onCreate.
        this.savedInstnc = savedInstanceState;
    }

    private FragmentManager fragmentManager;
    private GoogleMap myMap;
    private DisplayMapFragment mapFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());

        view = inflater.inflate(R.layout.mapxml, container, false);
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity,view);
        ((MainHome_Activity) getActivity()).sm.setTouchModeAbove(2);
        mapFragment = new DisplayMapFragment();

        homebtn = (ImageView) view.findViewById(R.id.btn_home);
        // The home button appears only when the global flag enables the sliding side menu; its
        // click handler is set in branding.
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }

        txt_topHeading = (TextView) view.findViewById(R.id.txt_topHeading);
        txt_topHeading.setText("Location");

        getArguments();

        lay_wheather = (LinearLayout) view.findViewById(R.id.lay_wheather);
        lay_wheather.setVisibility(View.GONE);

        // Must be fetched before initialize, which begins its transaction on this manager.
        fragmentManager = getChildFragmentManager();

        initialize();
        branding(view);
        MyApplication.setScreenNameGa((MainHome_Activity) getActivity(), "Venue & Timing details");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initialize() {

            // Uses this fragment's child manager, so the map lives and is restored with this
            // view. The "mapFragment" tag lets the map be found again; replace swaps out
            // whatever is in rl_imageView.
            FragmentTransaction t = fragmentManager.beginTransaction();
            // Passes this fragment's own argument bundle to the map fragment, so both see the same
            // values.
            mapFragment.setArguments(getArguments());
            t.replace(R.id.rl_imageView, mapFragment, "mapFragment");
            t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            t.commit();

    }

    @Override
    public void branding(View view) {
        // Reads branding from the shared UtilClass instance, so an event must already be selected
        // before this screen opens.
        EventBranding eventBranding = util.currentevents.Branding;
        View header = view.findViewById(R.id.include_header);
        header.setBackgroundColor(eventBranding.getTopBar());
        // homebtn must already be found in onCreateView; tapping it toggles the activity's side
        // menu.
        homebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainHome_Activity) m_activity).toggle();
            }
        });
    }

    // Clears the child fragment manager through reflection once detached.
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Looks up the private field on the androidx Fragment class; if it is missing or
            // cannot be set, the checked exception is rethrown unchecked, so detach fails loudly.
            Field mChildFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            mChildFragmentManager.setAccessible(true);
            mChildFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
