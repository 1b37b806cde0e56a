/*
 * Shows a floor map with a route drawn between two booths, plus a list of the route's named
 * waypoints that can be stepped through. onCreateView reads the floor map ID, the from/to labels
 * and booth IDs from the arguments, then wires up the shared header buttons and the route popup.
 * createView then loads the floor map, its booths and the first matching WayFinder from the
 * database. It decodes the map image from app storage, shrinks very large images together with the
 * booth coordinates, and hands everything to a FloorMapTouchImageView. The list, the Next/Prev
 * arrows and the shared selectListIndex pick one displayed waypoint, whose position in the full
 * listWayPoints is highlighted on the map. onResume and onPause switch the host activity's chrome
 * for this screen and back.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.WayAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.models.WayFinder;
import ws.e2m.main.models.WayPoints;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.FloorMapTouchImageView;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Implements ChangeBrand for its colour scheme and OnClickListener for its own toggle, popup,
 * arrow and close views, all handled in onClick below.
 */
public class ExchangeMap_WayFinder_Fragment extends Fragment implements ChangeBrand, OnClickListener {


    /**
     * Built in createView as the storage directory plus "EventId_FloorMapID/FloorMapName.ext".
     */
    String assetPath = "";
    /**
     * Holds the decoded map image, which is replaced by a resized copy when both sides exceed 3600
     * pixels.
     */
    Bitmap bmp = null;
    /**
     * When true, setImageBitmap re-adds the existing imageView instead of building a new one, then
     * resets this flag to false.
     */
    public boolean isDetailClick = false;
    /**
     * Order of the displayed waypoint list: false follows listWayPoints, true is reversed. The
     * toggle button flips it.
     */
    boolean isReverse=false;
    /**
     * Position in the adapter list (displayRouteNames), not in listWayPoints. -1 means nothing is
     * selected, so a first Next moves to 0.
     */
    int selectListIndex=-1;


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Stored only when the context is an Activity. Later code casts it to MainHome_Activity,
        // so the fragment depends on that host.
        if (activity instanceof Activity)
            m_activity = (Activity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((MainHome_Activity) m_activity).adjustFontScale(
                ((MainHome_Activity) m_activity).getResources().getConfiguration());


        View rootView = null;


        rootView = inflater.inflate(R.layout.dynamic_xchangemap,
                container, false);
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity,rootView);
        // homebtn and rightbtn come from the activity's layout, not rootView, so this fragment
        // changes header views shared with other screens.
        homebtn = (ImageView) getActivity().findViewById(
                R.id.btn_home);

        if (UtilClass.isShowSlidingSideMenu)
        {
            homebtn.setVisibility(View.VISIBLE);
        }
        else
        {
            homebtn.setVisibility(View.GONE);
        }

        RelativeLayout rl_main_xchng_map = (RelativeLayout) rootView
                .findViewById(R.id.rl_main_xchng_map);

        homebtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((MainHome_Activity) m_activity).toggle();
            }
        });

        // Each string argument is copied only when present and non-empty. Otherwise the field
        // keeps its current value, null on a fresh fragment, and a null floorName leaves the
        // heading blank.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("FLOOR_NAME")
                    && bundle.getString("FLOOR_NAME") != null
                    && bundle.getString("FLOOR_NAME").length() > 0) {
                floorName = bundle.getString("FLOOR_NAME");

            }
            if (bundle.containsKey("DFLOORMAPID")
                    && bundle.getString("DFLOORMAPID") != null
                    && bundle.getString("DFLOORMAPID").length() > 0) {
                floorMapID = bundle.getString("DFLOORMAPID");
            }
            if (bundle.containsKey("From")
                    && bundle.getString("From") != null
                    && bundle.getString("From").length() > 0) {
                fromLocation = bundle.getString("From");
            }
            if (bundle.containsKey("To")
                    && bundle.getString("To") != null
                    && bundle.getString("To").length() > 0) {
                toLocation = bundle.getString("To");
            }
            if (bundle.containsKey("FromBoothID")
                    && bundle.getString("FromBoothID") != null
                    && bundle.getString("FromBoothID").length() > 0) {
                fromBoothID = bundle.getString("FromBoothID");
            }
            if (bundle.containsKey("ToBoothID")
                    && bundle.getString("ToBoothID") != null
                    && bundle.getString("ToBoothID").length() > 0) {
                toBoothID = bundle.getString("ToBoothID");
            }
            if (bundle.containsKey("IS_COMING_FROM_EXHIBITOR")) {
                isComingFromExhibitor = bundle.getBoolean("IS_COMING_FROM_EXHIBITOR");
            }
        }
        ((TextView) getActivity().findViewById(R.id.txt_topHeading))
                .setText(floorName);

        // The way-finder panel is shown, while the toggle button and ll_btn start hidden.
        rl_wayFinder = (RelativeLayout) rootView
                .findViewById(R.id.rl_wayFinder);
        btn_toggle = (ImageView) rootView.findViewById(R.id.btn_toggle);
        btn_toggle.setContentDescription("Toggle");
		
		rl_wayFinder.setVisibility(View.VISIBLE);
		btn_toggle.setOnClickListener(this);
        btn_toggle.setVisibility(View.GONE);
        ll_btn = (LinearLayout) rootView.findViewById(R.id.ll_btn);
        ll_btn.setVisibility(View.GONE);
        rightbtn = (ImageView) getActivity().findViewById(
                R.id.btn_right);
        rightbtn.setVisibility(View.VISIBLE);
        rightbtn.setImageResource(R.drawable.wayfinder);
        rightbtn.setContentDescription("Wayfinder");
        // The right header button leaves this screen by delegating to the activity's back
        // handling.
        rightbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((MainHome_Activity) getActivity()).onBackPressed();
            }
        });

        tv_to = (TextView) rootView.findViewById(R.id.tv_to);
        if (toLocation != null) {
            tv_to.setText(toLocation);
        }
        tv_from = (TextView) rootView.findViewById(R.id.tv_from);
        if (fromLocation != null) {
            tv_from.setText(fromLocation);
        }
        tvDetailRoute=(TextView)rootView.findViewById(R.id.tvDetailRoute);
        tvRouteName=(TextView)rootView.findViewById(R.id.tvRouteName);
        iv_Next=(ImageView)rootView.findViewById(R.id.iv_Next);
        iv_Next.setContentDescription("Next");
        iv_Next.setOnClickListener(this);
        iv_Prev=(ImageView)rootView.findViewById(R.id.iv_Prev);
        iv_Prev.setContentDescription("Previous");
        iv_Prev.setOnClickListener(this);
        ll_popup=(RelativeLayout)rootView.findViewById(R.id.rl_popup);
        ll_popup.setOnClickListener(this);
        iv_routeUP=(ImageView)rootView.findViewById(R.id.iv_routeUP);
        ll_popdown=(LinearLayout)rootView.findViewById(R.id.ll_popdown);
        // Consume clicks so they do not reach the views below
        ll_popdown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rl_closeRoute=(RelativeLayout)rootView.findViewById(R.id.rl_closeRoute);
        rl_closeRoute.setOnClickListener(this);
        lv_route_list=(ListView)rootView.findViewById(R.id.lv_route_list);
        // Tapping a list row selects that waypoint, collapses the list back to the popup bar,
        // shows the map and highlights the matching path point.
        lv_route_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                rl_imageView.setVisibility(View.VISIBLE);
                 selectListIndex=position;
                // Adapter items are the WayPoints objects in displayRouteNames, so the cast holds.
                WayPoints selectedWayPoint=(WayPoints)lv_route_list.getAdapter().getItem(position);
                iv_Prev.setVisibility(View.INVISIBLE);
                iv_Next.setVisibility(View.INVISIBLE);
                ll_popdown.setVisibility(View.GONE);
                ll_popup.setVisibility(View.VISIBLE);
                if (imageView != null) {
                    // The list may skip unnamed points or be reversed, so the row position is
                    // mapped back to listWayPoints. With A (named), B (unnamed), C (named), the
                    // list shows A and C, and tapping row 1 (C) gives path index 2.
                    int routePathIndex = findRoutePathIndex(listWayPoints, selectedWayPoint);
                    imageView.setSelectedRoutePathIndex(routePathIndex);
                }
                tvDetailRoute.setVisibility(View.GONE);
                tvRouteName.setText(selectedWayPoint.routeName);
                tvRouteName.setVisibility(View.VISIBLE);
                // Next is shown only when the selection is not the last row, and Prev only when it
                // is not the first. With 3 rows, index 0 shows only Next and index 2 shows only
                // Prev.
                int size = lv_route_list.getAdapter().getCount();
                if(selectListIndex<size-1)
                {
                    iv_Next.setVisibility(View.VISIBLE);
                }
                else
                {
                    iv_Next.setVisibility(View.INVISIBLE);
                }
                if(selectListIndex>0)
                {
                    iv_Prev.setVisibility(View.VISIBLE);
                }
                else
                {
                    iv_Prev.setVisibility(View.INVISIBLE);
                }

            }
        });

        // On tablets the fragment's own header is hidden.
        if (((MainHome_Activity) getActivity()).util.isTablet) {
            RelativeLayout headerLayout = (RelativeLayout) rootView.findViewById(R.id.include_header);
            headerLayout.setVisibility(View.GONE);
        }

        rl_imageView = (RelativeLayout) rootView.findViewById(R.id.rl_imageView);
        // dbHandler and eventID must be set before createView, which uses both.
        dbHandler = DataBaseHandler.getInstance(getActivity());
        eventID = ((MainHome_Activity) getActivity()).util.currentevents.eventID;
        createView(rootView);
        // branding runs after all views are found, because it tints iv_Prev, iv_Next and
        // iv_routeUP.
        branding(rootView);


        return rootView;

    }

    /**
     * floorMapID selects the map in the database, and floorName is only shown as the heading.
     */
    String floorName, floorMapID;
    /**
     * Returns at once when the fragment is detached. Otherwise it loads data between open and
     * close, then decodes and shows the map from the loaded objects.
     */
    void createView(View rootView) {
        if (getActivity() == null) return;

        dbHandler.open();
        // Everything below depends on this map: with no match, no booths, route or image are
        // loaded.
        thisDFloormap = dbHandler.getDynamicFloorMapByName(eventID, "", floorMapID);
        if (thisDFloormap != null) {
            thisDBooth = dbHandler.getDynamicBooth(
                    thisDFloormap.EventId, "", thisDFloormap.FloorMapID);
            // A route is looked up only when both booth IDs are non-empty, and only the first
            // WayFinder returned is used.
            if(fromBoothID!=null && fromBoothID.length()>0 && toBoothID!=null && toBoothID.length()>0) {
                ArrayList<WayFinder> wayFinderList = dbHandler.getAllWayFinderList(thisDFloormap.EventId, thisDFloormap.FloorMapID, fromBoothID, toBoothID);
                if (wayFinderList != null && !wayFinderList.isEmpty()) {
                    WayFinder selectedFinder = wayFinderList.get(0);
                    listWayPoints=selectedFinder.listWayPoints;
                    // The list is built in the current isReverse order, which is forward on a
                    // fresh fragment.
                    displayRouteNames =populateRouteNameList(listWayPoints,isReverse);
                    if(displayRouteNames!=null) {
                        WayAdapter adapter = new WayAdapter(this, android.R.layout.simple_list_item_1,
                                displayRouteNames);
                        lv_route_list.setAdapter(adapter);
                        iv_Prev.setVisibility(View.INVISIBLE);
                        iv_Next.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
        dbHandler.close();
        if(listWayPoints!=null){
            // When exactly one waypoint is unnamed (displayed count + 1 equals the full count,
            // e.g. 4 of 5), the list starts collapsed to the popup bar. Otherwise the layout's own
            // visibility stays.
            if(displayRouteNames!=null && !displayRouteNames.isEmpty() && displayRouteNames.size()+1==listWayPoints.size()){
                ll_popdown.setVisibility(View.GONE);
                ll_popup.setVisibility(View.VISIBLE);
            }
        }
        if (thisDFloormap != null) {

            assetPath = UtilClass.getInstance().getCSDirpath("", m_activity);
            // The extension is the text after the last dot in ImageFilePath, trimmed. EventId "7",
            // FloorMapID "3", FloorMapName "Hall" and ImageFilePath "x.png" give dir +
            // "7_3/Hall.png".
            assetPath = assetPath + thisDFloormap.EventId + "_" + thisDFloormap.FloorMapID +
                    "/" + thisDFloormap.FloorMapName + "." + thisDFloormap.ImageFilePath.substring(
                    thisDFloormap.ImageFilePath.lastIndexOf(".") + 1).trim();
            System.out.println("assetPath: " + assetPath.toString());
            if (assetPath != null && assetPath.length() > 0) {
                // decodeFile gives null when the file is missing or cannot be decoded, which leads
                // to the log branch below.
                bmp = BitmapFactory.decodeFile(assetPath);

                if (bmp != null) {
                    // Resizing happens only when width and height both exceed 3600. The scale is
                    // then taken from the bitmap's actual new size.
                    if (bmp.getWidth() > 3600 && bmp.getHeight() > 3600)
                    {
                        int maxWidth=bmp.getWidth();
                        int maxHeight=bmp.getHeight();
                        bmp=UtilClass.getInstance().getResizedBitmap(bmp,3600);
                        // Scale booth coordinates to match the resized bitmap
                        if(thisDBooth!=null && !thisDBooth.isEmpty()){
                            // The smaller of the two ratios is used. A 7200x5400 image resized to
                            // 3600x2700 gives 0.5, so a booth Left of 1000 becomes 500.
                            float scale = Math.min(((float)bmp.getWidth()/(float)maxWidth),
                                    ((float)bmp.getHeight()/(float)maxHeight));
                            // Booths are changed in place, so thisDBooth is in the resized image's
                            // pixel space before it reaches the image view.
                            for(DynamicBooth dBooth : thisDBooth){
                                try{
                                    // All four values are parsed before any is assigned. If one
                                    // fails to parse, that booth keeps all four original values.
                                    int left = (int)(Integer.parseInt(dBooth.Left) * scale);
                                    int top = (int)(Integer.parseInt(dBooth.Top) * scale);
                                    int right = (int)(Integer.parseInt(dBooth.Right) * scale);
                                    int bottom = (int)(Integer.parseInt(dBooth.Bottom) * scale);
                                    dBooth.Left = String.valueOf(left);
                                    dBooth.Top = String.valueOf(top);
                                    dBooth.Right = String.valueOf(right);
                                    dBooth.Bottom = String.valueOf(bottom);
                                }catch (NumberFormatException nfe){
                                    nfe.printStackTrace();
                                }

                            }
                        }
                    }
                    setImageBitmap(bmp);
                } else {
                    Log.e("", "floormap bitmap is null");
                }
            }
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();
        ((MainHome_Activity)getActivity()).setNotificationLayout(0);
        ((MainHome_Activity) getActivity()).sm.setTouchModeAbove(2);
        // The route button is shown only when the event setting "floormap_route_enabled" equals
        // "true", ignoring case.
        if(((MainHome_Activity)getActivity()).databaseHandler.getSettingValuebyName("floormap_route_enabled",eventID).
            equalsIgnoreCase("true"))
        {
            rightbtn.setVisibility(View.VISIBLE);

        }
        else
        {
            rightbtn.setVisibility(View.GONE);
        }
        ((MainHome_Activity)getActivity()).include_banner.setVisibility(View.GONE);

    }

    @Override
    public void onPause()
    {
        // Undoes onResume: the route button is hidden and the banner is restored according to
        // UtilClass.isShowBanner.
        super.onPause();
        ((MainHome_Activity)getActivity()).setNotificationLayout(28);
        ((MainHome_Activity)getActivity()).sm.setTouchModeAbove(1);

        rightbtn.setVisibility(View.GONE);
        if(UtilClass.isShowBanner)
        {
            ((MainHome_Activity)getActivity()).include_banner.setVisibility(View.VISIBLE);
        }
        else
        {
            ((MainHome_Activity)getActivity()).include_banner.setVisibility(View.GONE);
        }

    }

    ImageView rightbtn, btn_toggle, homebtn,iv_Next,iv_Prev,iv_routeUP;
    TextView tv_to, tv_from,tvDetailRoute,tvRouteName;
    RelativeLayout rl_wayFinder,ll_popup;
    ListView lv_route_list;
    RelativeLayout rl_closeRoute;
    /**
     * Waypoints with a non-blank routeName, in display order. These are the adapter's items.
     */
    ArrayList<WayPoints> displayRouteNames;
    LinearLayout ll_popdown,ll_btn;
    private String eventID;
    DataBaseHandler dbHandler;
    DynamicFloorMap thisDFloormap;
    ArrayList<DynamicBooth> thisDBooth;
    String fromBoothID, toBoothID,fromLocation,toLocation;
    /**
     * The full route from the WayFinder, unnamed points included. It supplies the drawn path and
     * the indices passed to setSelectedRoutePathIndex.
     */
    ArrayList<WayPoints> listWayPoints;

    /**
     * Returns null for a null list. Otherwise returns a new list of the same WayPoints objects
     * whose routeName is not blank after trimming, forward or reversed. A, "", C reversed gives C,
     * A. Each routeName is dereferenced, so it must not be null.
     */
    ArrayList<WayPoints> populateRouteNameList( ArrayList<WayPoints> wayPointsList,boolean isReverse)
    {
        // This local shadows the field, so callers must assign the result themselves.
        ArrayList<WayPoints> displayRouteNames = null;
        if(wayPointsList!=null) {
            displayRouteNames = new ArrayList<WayPoints>();
            int listSize=wayPointsList.size();
            if(isReverse)
            {
                for(int index=listSize-1;index>-1;index--)
                {
                    WayPoints wayPoint=wayPointsList.get(index);
                    if (wayPoint.routeName.trim().length() > 0) {
                        displayRouteNames.add(wayPoint);
                    }

                }

            }
            else{
                for (int index = 0; index <listSize; index++) {
                    WayPoints wayPoint=wayPointsList.get(index);
                    if (wayPoint.routeName.trim().length() > 0) {
                        displayRouteNames.add(wayPoint);
                    }
                }
            }


        }
        return displayRouteNames;
    }

    public AppPreferences pref;

    /**
     * Applies the event's branding colours: top bar colour to both headers, font colour to the
     * title container, header-bar colour to the panel, and the top bar colour as a tint on the
     * arrows and the route-up icon.
     */
    @Override
    public void branding(View rootView) {
        ((RelativeLayout) rootView.findViewById(R.id.include_header))
                .setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        ((RelativeLayout) getActivity().findViewById(R.id.include_header))
                .setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        ((RelativeLayout) rootView
                .findViewById(R.id.rl_title_container))
                .setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        rl_wayFinder.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
        iv_Prev.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        iv_Next.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        iv_routeUP.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());

    }

    DisplayImageOptions options;

    Activity m_activity;
    private FloorMapTouchImageView imageView;
    public RelativeLayout rl_imageView;
    private boolean isComingFromExhibitor = false;

    private void setImageBitmap(Bitmap bmp1) {
        // Reuse path: the existing imageView is re-added as it is, and bmp1 is not applied to it.
        if (isDetailClick) {
            isDetailClick = false;
            rl_imageView.addView(imageView);
        } else {
            imageView = new FloorMapTouchImageView(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setdBoothList(thisDBooth);
            imageView.setImageBitmap(bmp1);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            // thisDFloormap is non-null here, because createView calls this only inside its
            // non-null check.
            imageView.setFloorId(thisDFloormap.FloorMapID);
            // Booths are matched by RoomID, ignoring case. Because of the else-if, a booth
            // matching fromBoothID is not also tested against toBoothID. A later match replaces an
            // earlier one, and an unmatched end stays null.
            if(thisDBooth!=null && fromBoothID!=null &&  toBoothID!=null) {
                DynamicBooth fromBooth = null, toBooth=null;
                for (DynamicBooth booth: thisDBooth) {
                    if(booth.RoomID.equalsIgnoreCase(fromBoothID)){
                        fromBooth = booth;
                    }else if(booth.RoomID.equalsIgnoreCase(toBoothID)){
                        toBooth = booth;
                    }
                }
                ArrayList<PointF> pointFs = null;
                if(listWayPoints != null){
                    // One point per waypoint, unnamed ones included, in listWayPoints order, so
                    // path indices line up with findRoutePathIndex.
                    pointFs = new ArrayList<PointF>(listWayPoints.size());
                    for(WayPoints way : listWayPoints){
                        pointFs.add(way.coordinatePointF);
                    }
                }
                imageView.setSourceDestinationBooth(fromBooth, toBooth, pointFs);
            }
            rl_imageView.addView(imageView);
            // After 2000 ms the map zooms to the source booth, but only when opened from an
            // exhibitor screen.
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isComingFromExhibitor){
                        imageView.zoomSourceBoothPoint();
                    }
                }
            }, 2000);

        }

    }

    /**
     * Linear search for the first waypoint with the same routeName (ignoring case) and exactly
     * equal x and y. Returns -1 when the list is null or nothing matches. Duplicate points resolve
     * to the first one.
     */
    int findRoutePathIndex(ArrayList<WayPoints> wayPointsList, WayPoints routePoint){
        if(wayPointsList != null){
            for(int i = 0, size = wayPointsList.size(); i<size; i++){
                WayPoints routePt = wayPointsList.get(i);
                if(routePt.routeName.equalsIgnoreCase(routePoint.routeName) &&
                        routePt.coordinatePointF.x == routePoint.coordinatePointF.x &&
                        routePt.coordinatePointF.y == routePoint.coordinatePointF.y){
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_toggle:
                // Swaps the from/to labels, flips the order, rebuilds the adapter, hides both
                // arrows and clears the map highlight with -1.
                String toText = tv_to.getText().toString();
                String fromText = tv_from.getText().toString();
                tv_to.setText(fromText);
                tv_from.setText(toText);
                isReverse = !(isReverse);

                displayRouteNames = populateRouteNameList(listWayPoints, isReverse);
                if (displayRouteNames != null) {
                    WayAdapter adapter = new WayAdapter(this, android.R.layout.simple_list_item_1,
                            displayRouteNames);
                    lv_route_list.setAdapter(adapter);
                    tvDetailRoute.setVisibility(View.VISIBLE);
                }
                iv_Prev.setVisibility(View.INVISIBLE);
                iv_Next.setVisibility(View.INVISIBLE);
                if(imageView != null){
                    imageView.setSelectedRoutePathIndex(-1);
                    tvRouteName.setText("");
                    tvRouteName.setVisibility(View.GONE);
                }
                break;
            // Tapping the collapsed bar expands the route list and hides the map behind it.
            case R.id.rl_popup:
                if(displayRouteNames!=null){
                    // Scrolls the list back to its top before it is expanded.
                    lv_route_list.setScrollY(0);
                }

                 ll_popup.setVisibility(View.GONE);
                ll_popdown.setVisibility(View.VISIBLE);
                rl_imageView.setVisibility(View.GONE);
                break;
            // Steps one row forward if not already at the last row, then refreshes both arrows.
            // With 4 rows, index 2 moves to 3 and Next is hidden.
            case R.id.iv_Next:

                if (displayRouteNames != null) {
                    int size = lv_route_list.getAdapter().getCount();
                    if (selectListIndex < size-1) {
                        selectListIndex++;
                        WayPoints selectedWayPoint = (WayPoints) lv_route_list.getAdapter().getItem(selectListIndex);
                        tvRouteName.setText(selectedWayPoint.routeName);
                        if (imageView != null) {
                            int routePathIndex = findRoutePathIndex(listWayPoints, selectedWayPoint);
                            imageView.setSelectedRoutePathIndex(routePathIndex);
                        }

                    }
                    if(selectListIndex<size-1)
                    {
                        iv_Next.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        iv_Next.setVisibility(View.INVISIBLE);
                    }
                    if(selectListIndex>0)
                    {
                        iv_Prev.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        iv_Prev.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            // Mirror of Next: steps back if above row 0, then applies the same arrow rules.
            case R.id.iv_Prev:
                if (displayRouteNames != null) {
                    int size = lv_route_list.getAdapter().getCount();
                    if (selectListIndex > 0) {
                        selectListIndex--;
                        WayPoints selectedWayPoint = (WayPoints) lv_route_list.getAdapter().getItem(selectListIndex);
                        tvRouteName.setText(selectedWayPoint.routeName);
                        if (imageView != null) {
                            int routePathIndex = findRoutePathIndex(listWayPoints, selectedWayPoint);
                            imageView.setSelectedRoutePathIndex(routePathIndex);
                        }

                    }
                    if(selectListIndex<size-1)
                    {
                        iv_Next.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        iv_Next.setVisibility(View.INVISIBLE);
                    }
                    if(selectListIndex>0)
                    {
                        iv_Prev.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        iv_Prev.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            // Closes the expanded list, showing the collapsed bar and the map again.
            case R.id.rl_closeRoute:
                ll_popdown.setVisibility(View.GONE);
                ll_popup.setVisibility(View.VISIBLE);
                rl_imageView.setVisibility(View.VISIBLE);

                break;

        }

    }
    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the fragment's child fragment manager via reflection
        try {
            // Clears Fragment's private mChildFragmentManager by reflection. If the field is
            // absent or inaccessible, the checked exception is rethrown unchecked, so detaching
            // fails.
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
