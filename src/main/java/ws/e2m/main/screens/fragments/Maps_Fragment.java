/*
 * Lists the current event's floor maps in a pull-to-refresh list and opens the chosen map's detail
 * screen. onCreateView, and on tablets populateViewForOrientation after a configuration change,
 * build the same views. Both read the header caption and the map rows from the database through
 * populateListView, then wire taps either to the detail screen or to the wayfinder form. The host
 * must be a MainHome_Activity, since every method casts m_activity to it, and onAttach must store
 * that activity before any view work. onResume and onPause show and hide header views owned by the
 * activity, so those shared views follow this screen.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import ws.e2m.main.adapters.MapsAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Acts as click listener for the home button, right button and click-here text, as the ChangeBrand
 * target through branding, and as the swipe layout's refresh listener.
 */
public class Maps_Fragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Footer layout inflated with no parent; tv_taplink and tv_webview are looked up inside it.
     */
    private View v;

    private ImageView homebtn, rightbtn;
    /**
     * Rows returned by getDynamicFloorMap for eventID, replaced on every populateListView; the
     * item click indexes into it by list position, so it must hold the same data as the current
     * adapter.
     */
    private ArrayList<DynamicFloorMap> maps_list;
    private ListView lv_maps_list;
    DataBaseHandler dbHandler;
    private RelativeLayout bell_rell;
    /**
     * Last tapped map; kept as a field, so a click with a negative position reuses the previous
     * value.
     */
    DynamicFloorMap dfMap;
    String eventID;
    private TextView tv_nodata;
    private TextView tv_title;
    private TextView tv_clickhere;
    private TextView tv_taplink;
    private TextView tv_webview;
    private LayoutInflater li;
    private SwipeRefreshLayout swipeLayout;
    public AppPreferences pref;
    private TextView tv_topheading;


    Activity m_activity;
    boolean isDetail;
    /**
     * Set once the single-map auto-open has fired, so later reloads from refresh or rotation do
     * not open the detail again.
     */
    private boolean isSingleItemDetailsView = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every other method reaches the host through this field, so it must be set before
        // onCreateView runs.
        m_activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
        // Phones stay in portrait; tablets may rotate, and onConfigurationChanged then rebuilds
        // the layout in place.
        if (!((MainHome_Activity) m_activity).util.isTablet) {
            m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        View rootView = inflater.inflate(R.layout.maps_list, container, false);
        // The home, heading, click-here and right views are looked up in the activity, not in
        // rootView, because they belong to the shared header of the host.
        homebtn = ((ImageView) m_activity.findViewById(R.id.btn_home));
        // The static isShowSlidingSideMenu flag decides whether the home button, which toggles the
        // side menu in onClick, is shown.
        if (UtilClass.isShowSlidingSideMenu)
        homebtn.setVisibility(View.VISIBLE); else homebtn.setVisibility(View.GONE);
        homebtn.setOnClickListener(this);
        tv_topheading = ((TextView) m_activity.findViewById(R.id.txt_topHeading));
        tv_topheading.setVisibility(View.VISIBLE);
        tv_clickhere = ((TextView) m_activity.findViewById(R.id.tv_clickhere));

        RelativeLayout rl_main = (RelativeLayout) rootView.findViewById(R.id.rl_main_maps_list);
        ((MainHome_Activity) m_activity).setBackground(rl_main);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_title.setVisibility(View.GONE);
        tv_nodata = (TextView) rootView.findViewById(R.id.tv_nodata);
        lv_maps_list = (ListView) rootView.findViewById(R.id.lv_maps_list);
        tv_nodata.setVisibility(View.GONE);
        lv_maps_list.setVisibility(View.VISIBLE);

        rightbtn = (ImageView) m_activity.findViewById(R.id.btn_right);
        rightbtn.setVisibility(View.VISIBLE);
        rightbtn.setContentDescription("Wayfinder");
        rightbtn.setImageResource(R.drawable.wayfinder);
        rightbtn.setOnClickListener(this);
        tv_clickhere.setOnClickListener(this);

        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        ((MainHome_Activity) m_activity).setNotificationStatus();
        dbHandler = DataBaseHandler.getInstance(m_activity);
        // The handler is opened only around this one caption query and closed at once;
        // populateListView follows the same open, query, close order.
        dbHandler.open();
        tv_topheading.setText(dbHandler.getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(30)));
        dbHandler.close();

        // On tablets the fragment's own header is hidden, while branding still colours it and the
        // activity's header.
        if (((MainHome_Activity) m_activity).util.isTablet) {
            RelativeLayout rl_main_child = (RelativeLayout) rootView.findViewById(R.id.include_header);
            rl_main_child.setVisibility(View.GONE);
        }

        li = LayoutInflater.from(m_activity);
        v = li.inflate(R.layout.footer, null);

        tv_taplink = (TextView) v.findViewById(R.id.tv_taplink);
        tv_webview = (TextView) v.findViewById(R.id.tv_webview);

        // eventID must be set before populateListView, which queries by it; onResume also reads it
        // for the route setting.
        eventID = ((MainHome_Activity) m_activity).util.currentevents.eventID;
        populateListView();

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        //branding
        branding(rootView);
        MyApplication.setScreenNameGa(((MainHome_Activity) m_activity), "Floor Map");

        lv_maps_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // A negative position leaves dfMap at its previous value instead of indexing
                // maps_list.
                if (pos > -1) {
                    dfMap = maps_list.get(pos);
                }
                Bundle b = new Bundle();
                b.putString("DFLOORMAPID", dfMap.FloorMapID);
                b.putString("FLOOR_NAME", dfMap.FloorMapName);

                isDetail = true;
                // Tablets show the detail through startTabletListFragmentAdd, and phones through
                // startFragment with this fragment and the bundle of map ID and name.
                if (((MainHome_Activity) m_activity).util.isTablet) {
                    ExchangeMap_Fragment slidefragment = new ExchangeMap_Fragment();
                    slidefragment.setArguments(b);
                    String tag = "ExchangeMap_Fragment";
                    ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity, slidefragment, tag, false, null, null);
                } else {
                    ((MainHome_Activity) m_activity).util.startFragment(Maps_Fragment.this, new ExchangeMap_Fragment(), "ExchangeMap_Fragment", b);
                }

            }
        });

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (!((MainHome_Activity) m_activity).util.isTablet) {
            m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            // Only tablets rebuild, reusing the fragment's existing root from getView() as the
            // container.
            populateViewForOrientation(LayoutInflater.from((MainHome_Activity) m_activity), (ViewGroup) getView());

        }
    }

    private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {
        // Clears the old children so that the inflate below, which attaches to viewGroup because a
        // root is passed, leaves just one copy of the layout.
        viewGroup.removeAllViewsInLayout();


        View view = inflater.inflate(R.layout.maps_list, viewGroup);

        // Repeats the wiring from onCreateView against the new view, because the old references
        // pointed into the views just removed.
        homebtn = ((ImageView) m_activity.findViewById(R.id.btn_home));
        if (UtilClass.isShowSlidingSideMenu)
        homebtn.setVisibility(View.VISIBLE); else  homebtn.setVisibility(View.GONE);
        homebtn.setOnClickListener(this);
        tv_topheading = ((TextView) m_activity.findViewById(R.id.txt_topHeading));
        tv_topheading.setVisibility(View.VISIBLE);

        RelativeLayout rl_main = (RelativeLayout) view.findViewById(R.id.rl_main_maps_list);
        ((MainHome_Activity) m_activity).setBackground(rl_main);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setVisibility(View.GONE);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        lv_maps_list = (ListView) view.findViewById(R.id.lv_maps_list);
        tv_nodata.setVisibility(View.GONE);
        lv_maps_list.setVisibility(View.VISIBLE);

        rightbtn = (ImageView) m_activity.findViewById(R.id.btn_right);
        rightbtn.setVisibility(View.VISIBLE);
        rightbtn.setImageResource(R.drawable.wayfinder);
        rightbtn.setOnClickListener(this);

        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        ((MainHome_Activity) m_activity).setNotificationStatus();
        dbHandler = DataBaseHandler.getInstance(m_activity);
        dbHandler.open();
        tv_topheading.setText(dbHandler.getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(30)));
        dbHandler.close();

        if (((MainHome_Activity) m_activity).util.isTablet) {
            RelativeLayout rl_main_child = (RelativeLayout) view.findViewById(R.id.include_header);
            rl_main_child.setVisibility(View.GONE);
        }

        li = LayoutInflater.from(m_activity);
        v = li.inflate(R.layout.footer, null);

        tv_taplink = (TextView) v.findViewById(R.id.tv_taplink);
        tv_webview = (TextView) v.findViewById(R.id.tv_webview);

        eventID = ((MainHome_Activity) m_activity).util.currentevents.eventID;
        populateListView();

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        branding(view);
        MyApplication.setScreenNameGa(((MainHome_Activity) m_activity), "Floor Map");

    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) m_activity).setNotificationStatus();
        ((MainHome_Activity) m_activity).setNotificationLayout(28);
        // The setting is read through the activity's databaseHandler; only a case-insensitive
        // "true" shows the wayfinder button, and any other value hides both route entry points.
        String wbool = ((MainHome_Activity) m_activity).databaseHandler.getSettingValuebyName("floormap_route_enabled", eventID);
        if (wbool.equalsIgnoreCase("true")) {
            rightbtn.setVisibility(View.VISIBLE);

        } else {
            rightbtn.setVisibility(View.GONE);
            tv_clickhere.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainHome_Activity) m_activity).setNotificationLayout(0);
        // These header views are shared with other screens, so they are hidden when this one
        // pauses; onResume shows the right button again only when routing is enabled.
        rightbtn.setVisibility(View.GONE);
        bell_rell.setVisibility(View.GONE);
        tv_clickhere.setVisibility(View.GONE);
    }

    private void populateListView() {
        dbHandler.open();
        maps_list = dbHandler.getDynamicFloorMap(eventID);
        dbHandler.close();
        // An empty result swaps the list for the no-data text; a non-empty one builds a new
        // MapsAdapter on each reload.
        if (!maps_list.isEmpty()) {
            tv_nodata.setVisibility(View.GONE);
            lv_maps_list.setVisibility(View.VISIBLE);
            MapsAdapter adapter = new MapsAdapter(Maps_Fragment.this, R.layout.row_maps, maps_list);
            lv_maps_list.setAdapter(adapter);
        } else {
            tv_nodata.setVisibility(View.VISIBLE);
            lv_maps_list.setVisibility(View.GONE);
        }

        // A single map opens its details directly
        if (maps_list != null && maps_list.size() == 1 && !isSingleItemDetailsView) {
            // The click is posted 500 ms later on a Handler so the list can lay out its adapter
            // first; the flag is set inside the runnable, so a refresh that again returns exactly
            // one map after the first auto-open does nothing.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isSingleItemDetailsView = true;
                    // performItemClick with a row built for position 0 goes through the same
                    // OnItemClickListener, so the single map opens exactly as a user tap would.
                    lv_maps_list.performItemClick(lv_maps_list.getAdapter().getView(0, null, null), 0, lv_maps_list.getItemIdAtPosition(0));


                }
            }, 500);

        }
    }

    @Override
    public void onClick(View v) {
        // The right button and the click-here text share one case, both opening the wayfinder form
        // under the tag WayFinderForm_Fragment1.
        switch (v.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;
            case R.id.btn_right:
            case R.id.tv_clickhere:
                WayFinderForm_Fragment wayfrag = new WayFinderForm_Fragment();
                if (((MainHome_Activity) m_activity).util.isTablet) {
                    ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd(((MainHome_Activity) m_activity), wayfrag, "WayFinderForm_Fragment1", false, null, null);
                } else {
                    ((MainHome_Activity) m_activity).util.startFragment(m_activity, wayfrag, "WayFinderForm_Fragment1", true);
                }
                break;

        }
    }

    @Override
    public void branding(View v) {
        // Applies the event's top bar colour to three views: this layout's header, the activity's
        // header and this layout's title.
        RelativeLayout rl_main_child = (RelativeLayout) v.findViewById(R.id.include_header);
        rl_main_child.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
        ((RelativeLayout) m_activity.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());

        ((TextView) v.findViewById(R.id.tv_title)).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());

    }
	/**
	 * Online, RefreshTask runs and its completeTask callback stops the spinner and reloads the
	 * list; offline, the spinner stops, the list reloads from the local database, and a toast
	 * reports no network.
	 */
	private void onPageRefresh() {
        if (UtilClass.isNetworkAvailable(m_activity)) {
            try {
                new RefreshTask((MainHome_Activity) m_activity, new ProcessTask() {
                    @Override
                    public void completeTask() {
                        // The task can finish after the fragment has left its activity, so the
                        // views are touched only while isAdded is true.
                        if (isAdded()) {
                            if (swipeLayout.isRefreshing()) {
                                swipeLayout.setRefreshing(false);
                            }
                            populateListView();
                        }
                    }
                }, false, "1").execute();
            } catch (Exception ex) {
                // If starting the task throws, only the spinner is stopped and the list keeps its
                // current rows.
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
            }
        } else {
            swipeLayout.setRefreshing(false);
            populateListView();
            Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh refreshes from the server when online, otherwise from the local database.
        onPageRefresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Sets the private mChildFragmentManager field of Fragment to null by reflection after
            // detach; if the field name is not found or cannot be written, the checked exception
            // is rethrown as a RuntimeException from onDetach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
