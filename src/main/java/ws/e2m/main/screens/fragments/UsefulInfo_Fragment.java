/*
 * Shows the current event's useful-info entries in a pull-to-refresh list, loaded from the local
 * database either by a set of linked item IDs or for the whole event. onCreateView sets up the
 * activity's shared header views and reads the optional menu and item-ID arguments, then calls
 * populateListView and branding. Pulling to refresh runs a RefreshTask and reloads from the
 * database when it completes. populateListView opens the detail screen by itself when exactly one
 * entry is found, and the isDetail flag stops that from repeating on later reloads. Every method
 * casts the stored activity to MainHome_Activity, so the fragment only works inside that activity.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.UsefulInfoAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Menu;
import ws.e2m.main.models.UsefulInfo;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class UsefulInfo_Fragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {

    private ImageView homebtn;
    private TextView tv_topheading;
    private ListView lv_usefulinfo_list;
    /**
     * Entries last loaded by populateListView; the delayed auto-open reads element 0 of this list.
     */
    private ArrayList<UsefulInfo> maps_list;
    private TextView tv_nodata;
    DataBaseHandler dbHandler;
    private TextView tv_title, tv_webview, tv_taplink;
    private RelativeLayout bell_rell;
    private LayoutInflater layoutInflater;
    private View footerView;
    String eventID;
    /**
     * Set once the single-entry auto-open has been scheduled and never cleared in this class, so a
     * refresh does not open the detail screen again.
     */
    boolean isDetail = false;
    private SwipeRefreshLayout swipeLayout;
    Activity m_activity;
    /**
     * Item IDs that select which entries to load: "EMPTY" forces an empty list, blank means all
     * entries of the event, and a menu's non-blank ItemIDs overwrite it in populateListView.
     */
    private String linkedusefulinfo = "";
    /**
     * Menu whose caption becomes the heading and whose ItemIDs can replace linkedusefulinfo; stays
     * blank when no MENUID argument is given.
     */
    String menuId = "";
    public AppPreferences pref;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for all later callbacks, which cast it to MainHome_Activity instead of calling
        // getActivity().
        m_activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());// disable font sizing
        View rootView = inflater.inflate(R.layout.usefulinfo_list, container, false);
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
        // The home button belongs to the activity layout, so its visibility and click listener are
        // set again each time this view is created.
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);
        tv_topheading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        tv_topheading.setVisibility(View.VISIBLE);
        RelativeLayout usefulinfo = (RelativeLayout) rootView.findViewById(R.id.rl_main_usefulinfo_list);
        ((MainHome_Activity) m_activity).setBackground(usefulinfo);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_title.setVisibility(View.GONE);
        tv_nodata = (TextView) rootView.findViewById(R.id.tv_nodata);
        lv_usefulinfo_list = (ListView) rootView.findViewById(R.id.lv_usefulinfo_list);
        tv_nodata.setVisibility(View.GONE);
        lv_usefulinfo_list.setVisibility(View.VISIBLE);
        dbHandler = DataBaseHandler.getInstance(m_activity);
        dbHandler.open();
        // The default heading is looked up with the fixed key "29"; a MENUID argument below
        // replaces it.
        tv_topheading.setText(dbHandler.getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(29)));
        dbHandler.close();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Each argument counts only when present and non-empty, so an empty string keeps the
            // field's default.
            if (bundle.containsKey("LINKEDUSEFULINFFO") && bundle.getString("LINKEDUSEFULINFFO") != null && bundle.getString("LINKEDUSEFULINFFO").length() > 0) {
                linkedusefulinfo = bundle.getString("LINKEDUSEFULINFFO");
            }
            if (bundle.containsKey("MENUID") && bundle.getString("MENUID") != null && bundle.getString("MENUID").length() > 0) {
                menuId = bundle.getString("MENUID");
                dbHandler.open();
                tv_topheading.setText(dbHandler.getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID, menuId));
                dbHandler.close();
            }
        }

        // On tablets the fragment's own header is hidden, although branding still colours it.
        if (((MainHome_Activity) m_activity).util.isTablet) {
            // Hide TopHeader Section
            RelativeLayout include_header = (RelativeLayout) rootView.findViewById(R.id.include_header);
            include_header.setVisibility(View.GONE);
        }
        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        ((MainHome_Activity) m_activity).setNotificationStatus();
        layoutInflater = LayoutInflater.from(m_activity);
        footerView = layoutInflater.inflate(R.layout.footer, null);
        tv_taplink = (TextView) footerView.findViewById(R.id.tv_taplink);
        tv_webview = (TextView) footerView.findViewById(R.id.tv_webview);
        // Cached before populateListView, which queries entries by this event ID.
        eventID = ((MainHome_Activity) m_activity).util.currentevents.eventID;
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "UsefulInfo");
        // The list must load after eventID, menuId and linkedusefulinfo are set above, because
        // populateListView reads all three.
        populateListView();
        branding(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) m_activity).setNotificationStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The bell is an activity view, so it is hidden when this screen leaves the foreground;
        // onResume asks the activity to set its state again.
        bell_rell.setVisibility(View.GONE);
    }

    private void init() {
        // When a user with a non-blank ID is signed in, loads the stored access-token preference,
        // then reloads the list.
        if (((MainHome_Activity) m_activity).util.user != null && !UtilClass.isNullOrBlank(((MainHome_Activity) m_activity).util.user.userID)) {
            ((MainHome_Activity) m_activity).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
        }
        populateListView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Passes the entry's description and title to UsefulInfoDescriptionFragment and logs the
     * click; tablets show it in the detail pane, phones open it through startFragment.
     */
    private void callDetail(UsefulInfo u) {
        Bundle bundle = new Bundle();
        bundle.putString("DESCRIPTION", u.description);
        bundle.putString("TITLE", u.title);
        MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Useful Info");
        MyApplication.setGATracking((MainHome_Activity) m_activity, "UsefulInfo", u.title, "Click", null);
        if (((MainHome_Activity) m_activity).util.isTablet) {
            UsefulInfoDescriptionFragment newfragment = new UsefulInfoDescriptionFragment();
            newfragment.setArguments(bundle);
            ((MainHome_Activity) m_activity).util.startTabletDetailsFragment((MainHome_Activity) m_activity, newfragment, "UsefulInfoDescriptionFragment", true, true);

        } else {
            ((MainHome_Activity) m_activity).util.startFragment(this, new UsefulInfoDescriptionFragment(), "UsefulInfoDescriptionFragment", bundle);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    private void populateListView() {
        dbHandler.open();
        // The comparison ignores case, so "empty" also yields an empty list without any query.
        if (linkedusefulinfo.equalsIgnoreCase("EMPTY")) {
            maps_list = new ArrayList<UsefulInfo>();
        } else {
            // A menu with non-blank ItemIDs overrides the IDs given as an argument; otherwise the
            // argument stays.
            Menu menu = dbHandler.getMenubyID(((MainHome_Activity) m_activity).util.currentevents.eventID, menuId);
            if (menu != null && !UtilClass.isNullOrBlank(menu.ItemIDs)) {
                linkedusefulinfo = menu.ItemIDs;
            }
            // IDs known, from the menu or the argument → getAllUsefulInfo(ids, eventID); no IDs →
            // getUsefulInfo(eventID) for the whole event.
            if (!UtilClass.isNullOrBlank(linkedusefulinfo)) {
                maps_list = dbHandler.getAllUsefulInfo(linkedusefulinfo, eventID);
            } else {
                maps_list = dbHandler.getUsefulInfo(eventID);
            }
        }
        dbHandler.close();
        // Expects both queries to return a list, not null; an empty list shows the no-data text in
        // place of the ListView.
        if (!maps_list.isEmpty()) {
            tv_nodata.setVisibility(View.GONE);
            lv_usefulinfo_list.setVisibility(View.VISIBLE);
            UsefulInfoAdapter adapter = new UsefulInfoAdapter(this, R.layout.row_useful_info, maps_list);
            lv_usefulinfo_list.setAdapter(adapter);
        } else {
            tv_nodata.setVisibility(View.VISIBLE);
            lv_usefulinfo_list.setVisibility(View.GONE);
        }
        if (!isDetail) {
            // A single entry opens its detail screen directly
            if (maps_list != null && !maps_list.isEmpty() && maps_list.size() == 1) {
                isDetail = true;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        callDetail(maps_list.get(0));
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the home button is handled; it calls the activity's toggle().
        switch (view.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;

            default:
                break;
        }
    }

    @Override
    public void branding(View ltView) {

        // The event's top-bar colour goes to the fragment header, the activity header and the
        // title, so both headers match the branding.
        RelativeLayout view = (RelativeLayout) ltView.findViewById(R.id.include_header);
        view.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
        RelativeLayout main_view = (RelativeLayout) m_activity.findViewById(R.id.include_header);
        main_view.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
        TextView title = (TextView) ltView.findViewById(R.id.tv_title);
        title.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());


    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the Fragment's private child fragment manager by reflection after detaching;
            // if that field does not exist or cannot be set, detaching throws a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void onPageRefresh() {
        // With a network, a RefreshTask runs and the list reloads in its completion callback;
        // without one, the spinner stops, local data is reloaded and a no-network message is
        // shown.
        if (UtilClass.isNetworkAvailable(m_activity)) {
            try {
                new RefreshTask((MainHome_Activity) m_activity, new ProcessTask() {
                    @Override
                    public void completeTask() {
                        // The callback can arrive after the fragment is gone; isAdded keeps it
                        // from touching views of a detached fragment.
                        if (UsefulInfo_Fragment.this.isAdded()) {
                            if (swipeLayout.isRefreshing()) {
                                swipeLayout.setRefreshing(false);
                            }
                            if (!UtilClass.isNullOrBlank(menuId)) {
                                Menu menu = dbHandler.getMenubyID(((MainHome_Activity) m_activity).util.currentevents.eventID, menuId);
                                if (menu != null && !UtilClass.isNullOrBlank(menu.ItemIDs)) {
                                    linkedusefulinfo = menu.ItemIDs;
                                }
                            }
                            populateListView();
                        }
                    }
                }, false, "1").execute(new String[0]);
            } catch (Exception e) {
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
            }
        } else {
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
            populateListView();
            Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRefresh() {
        // Called by SwipeRefreshLayout when the user pulls down on the list.
        onPageRefresh();
    }


}
