/*
 * Shows one session location: the location name, the floor map image with the location's booth
 * pinned and zoomed, and a collapsible list of upcoming sessions held there. onCreateView reads
 * the identifiers from the arguments, loads the session list, wires the views, then builds the map
 * and applies event colors, in that order. The hide button toggles the list block through
 * isupcomingListBlockShown. The other click targets open the full-screen map, the way finder or a
 * session's details. Tablets add or replace a panel through the util helpers, and phones start a
 * new fragment.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.UpcomingSessionsAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.models.Session;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.FloorMapTouchImageView;
import ws.e2m.main.uielements.RecyclerViewTouchListener;
import ws.e2m.main.util.UtilClass;

/**
 * This class will handle the Floor Location Details Screen
 *
 */
public class LocationDetails_Fragment extends Fragment implements View.OnClickListener,
        ChangeBrand {

    /**
     * Shared helper taken from the host activity. It supplies the current event, the tablet flag
     * and the fragment navigation methods.
     */
    private UtilClass util;
    private DataBaseHandler dbHandler;


    private TextView tv_topheading;
    private RecyclerView rvUpcomingSessionList;

    private ImageView homebtn;
    private UpcomingSessionsAdapter mUpcomingSessionAdapter;
    private ArrayList<Session> upcomingSessionList;

    private String assetPath = "";
    private DynamicFloorMap thisDFloormap;
    private ArrayList<DynamicBooth> thisDBooth;
    private Bitmap bmp = null;

    private Activity activity;
    private String sessionID = "";
    private String eventID = "";
    /**
     * Starts true and is changed only by the hide button. It lives on the fragment instance, so a
     * view rebuilt by onCreateView on the same instance reopens in the last toggled state.
     */
    private boolean isupcomingListBlockShown = true;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String floorName = "";
    private String floorMapID = "";
    private TextView tvLocationName;
    private RelativeLayout rlImageView;
    private TextView tvButtonFindYourWay;
    private ImageView ivPopupButtonUp;
    private ImageView ivFullScreen;
    private String locationID = "";
    private View viewUpcomingSessionSupportBlock;
    private FrameLayout fr_popup;
    private FrameLayout fr_hide_button;
    private FrameLayout frUpcomingSessionHeaderBlock;

    private String startDate = "";
    private FloorMapTouchImageView imageView;

    private static String DATE_FORMAT = "yyyy-MM-dd";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built with a no_img placeholder for empty or failed loads, disk and memory caching,
        // power-of-two downsampling and RGB_565 bitmaps.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_img)
                .showImageOnFail(R.drawable.no_img).cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        imageLoader = ImageLoader.getInstance();
        // Initializes the shared ImageLoader singleton with its default configuration; this cast
        // needs the host to be MainHome_Activity.
        imageLoader.init(ImageLoaderConfiguration
                .createDefault((MainHome_Activity) getActivity()));
        System.out.println(("Location Details Fragment"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainHome_Activity) activity).adjustFontScale((
                (MainHome_Activity) activity).getResources()
                .getConfiguration());
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.locationdetails_screen,
                container, false);
        dbHandler = DataBaseHandler.getInstance(getActivity());
        util = ((MainHome_Activity) getActivity()).util;
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(activity,
                rootView);

        ((MainHome_Activity) getActivity()).sm
                .setTouchModeAbove(2);

        // The home button lives in the activity layout. Its visibility follows the global
        // sliding-menu flag, and its clicks come back to onClick here.
        homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
        if(UtilClass.isShowSlidingSideMenu)
        {
            homebtn.setVisibility(View.VISIBLE);
        }else
        {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(LocationDetails_Fragment.this);

        tv_topheading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        tv_topheading.setVisibility(View.VISIBLE);
        tv_topheading.setText("Location Details");
        // The current event is read from the activity's util before the arguments are read, and it
        // scopes the session list, the settings and the map queries below.
        eventID  =  util.currentevents.eventID;
        Bundle args = getArguments();

        // Each argument is copied only when present and non-empty, so a missing key leaves its
        // field at the empty-string default it was declared with.
        if (args != null) {
            if (args.containsKey("SESSIONID") && args.getString("SESSIONID") != null && args.getString("SESSIONID").length() > 0) {
                sessionID = args.getString("SESSIONID");
            }
            if (args.containsKey("FLOOR_NAME") && args.getString("FLOOR_NAME") != null && args.getString("FLOOR_NAME").length() > 0) {
                floorName = args.getString("FLOOR_NAME");
            }
            if (args.containsKey("DFLOORMAPID") && args.getString("DFLOORMAPID") != null && args.getString("DFLOORMAPID").length() > 0) {
                floorMapID = args.getString("DFLOORMAPID");
            }
            if(args.containsKey("STARTDATE") && args.getString("STARTDATE") != null && args.getString("STARTDATE").length() > 0){
                startDate = args.getString("STARTDATE");
            }
            if (args.containsKey("LOCATION_ID") && args.getString("LOCATION_ID") != null && args.getString("LOCATION_ID").length() > 0) {
                locationID = args.getString("LOCATION_ID");
            }
        }
        // Queried once, before any view is bound. The same list backs the adapter and the click
        // handler, so a position from onClick indexes straight into it.
        upcomingSessionList = dbHandler.getUpcomingSessionsByLocation(sessionID,eventID,locationID);
        tvLocationName = (TextView) rootView.findViewById(R.id.tv_location_name);
        rlImageView = (RelativeLayout) rootView.findViewById(R.id.rl_imageView);

        tvButtonFindYourWay = (TextView)rootView.findViewById(R.id.tv_button_find_your_way);
        tvButtonFindYourWay.setOnClickListener(this);

        // The route button shows only when the floormap_route_enabled setting for this event
        // equals "true", ignoring case. Any other value hides it.
        if(((MainHome_Activity) activity).databaseHandler.getSettingValuebyName("floormap_route_enabled",eventID).equalsIgnoreCase("true")){
            tvButtonFindYourWay.setVisibility(View.VISIBLE);
        }else {
            tvButtonFindYourWay.setVisibility(View.GONE);
        }

        ivFullScreen = (ImageView)rootView.findViewById(R.id.iv_full_screen);
        ivFullScreen.setOnClickListener(this);
        fr_popup = (FrameLayout)rootView.findViewById(R.id.fr_popup);
        fr_hide_button = (FrameLayout)rootView.findViewById(R.id.fr_hide_button);
        fr_hide_button.setOnClickListener(this);
        ivPopupButtonUp = (ImageView)rootView.findViewById(R.id.iv_popup_button_up);

        frUpcomingSessionHeaderBlock = (FrameLayout)rootView.findViewById(R.id.fr_upcoming_session_header_block);
        viewUpcomingSessionSupportBlock = (View)rootView.findViewById(R.id.view_upcoming_session_support_block);

        rvUpcomingSessionList = (RecyclerView)rootView.findViewById(R.id.rv_upcoming_session_list);

        // Applies the stored toggle state to the list block. It repeats the same setting check and
        // arrow icon choice that onClick makes when the user toggles.
        if(isupcomingListBlockShown){
            rvUpcomingSessionList.setVisibility(View.VISIBLE);
            if(((MainHome_Activity) activity).databaseHandler.getSettingValuebyName("floormap_route_enabled",eventID).equalsIgnoreCase("true")){
                tvButtonFindYourWay.setVisibility(View.VISIBLE);
            }else {
                tvButtonFindYourWay.setVisibility(View.GONE);
            }
            viewUpcomingSessionSupportBlock.setVisibility(View.VISIBLE);
            ivPopupButtonUp.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.arrow_map_down));
            ivPopupButtonUp.setContentDescription("Popup button down");
        }else {
            rvUpcomingSessionList.setVisibility(View.GONE);
            tvButtonFindYourWay.setVisibility(View.GONE);
            viewUpcomingSessionSupportBlock.setVisibility(View.GONE);
            ivPopupButtonUp.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.arrow_map_up));
            ivPopupButtonUp.setContentDescription("Popup button up");
        }

        mUpcomingSessionAdapter = new UpcomingSessionsAdapter(getActivity(), upcomingSessionList);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity.getApplicationContext());
        rvUpcomingSessionList.setLayoutManager(mLayoutManager);
        rvUpcomingSessionList.setItemAnimator(new DefaultItemAnimator());
        rvUpcomingSessionList.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
        rvUpcomingSessionList.setAdapter(mUpcomingSessionAdapter);


        // A tap resolves the Session at that adapter position and opens its details; long presses
        // do nothing.
        rvUpcomingSessionList.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(),
                rvUpcomingSessionList, new RecyclerViewTouchListener.ClickListener() {


            @Override
            public void onClick(View view, int position) {

                Session session =   upcomingSessionList.get(position);
                callDetailsPage(session);

            }
            @Override
            public void onLongClick(View view, int position) {}

        }));
        // Runs after the toggle block and takes precedence. An empty or null list hides the list,
        // its header and the support block whatever the toggle says; a non-empty list shows the
        // header and follows the toggle for the other two. The route button is not touched here.
        if(upcomingSessionList!=null &&  !upcomingSessionList.isEmpty())
        {
            rvUpcomingSessionList.setVisibility(isupcomingListBlockShown ? View.VISIBLE : View.GONE);
            frUpcomingSessionHeaderBlock.setVisibility(View.VISIBLE);
            viewUpcomingSessionSupportBlock.setVisibility(isupcomingListBlockShown ? View.VISIBLE : View.GONE);
        }
        else
        {
            rvUpcomingSessionList.setVisibility(View.GONE);
            frUpcomingSessionHeaderBlock.setVisibility(View.GONE);
            viewUpcomingSessionSupportBlock.setVisibility(View.GONE);
        }
        if(floorName != null)
        tvLocationName.setText(floorName);

        // Must come after rlImageView is found, because the map view is added to it.
        createFloorMapView();

        // Must come last, because branding colors views that are looked up above: ivFullScreen,
        // tvLocationName, tvButtonFindYourWay and ivPopupButtonUp.
        branding(rootView);

        MyApplication.setScreenNameGa((MainHome_Activity) getActivity(),"Location Details Viewed");
        return rootView;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Handles the home button, the list hide toggle, the full-screen map icon and the route
        // button.
        switch (v.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) activity).toggle();
                break;

            case R.id.fr_hide_button:
                // Collapsing hides the list, the route button and the support block and shows the
                // up arrow. Expanding shows the list and support block, re-reads the route setting
                // for the button, and shows the down arrow.
                if(isupcomingListBlockShown){
                    isupcomingListBlockShown = false;
                    rvUpcomingSessionList.setVisibility(View.GONE);
                    tvButtonFindYourWay.setVisibility(View.GONE);
                    viewUpcomingSessionSupportBlock.setVisibility(View.GONE);
                    ivPopupButtonUp.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.arrow_map_up));
                    ivPopupButtonUp.setContentDescription("Popup button up");
                }else {
                    isupcomingListBlockShown = true;
                    rvUpcomingSessionList.setVisibility(View.VISIBLE);
                    if(((MainHome_Activity) activity).databaseHandler.getSettingValuebyName("floormap_route_enabled",eventID).equalsIgnoreCase("true")){
                        tvButtonFindYourWay.setVisibility(View.VISIBLE);
                    }else {
                        tvButtonFindYourWay.setVisibility(View.GONE);
                    }
                    viewUpcomingSessionSupportBlock.setVisibility(View.VISIBLE);
                    ivPopupButtonUp.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.arrow_map_down));
                    ivPopupButtonUp.setContentDescription("Popup button down");

                }
                break;
            case R.id.iv_full_screen:
                // The full-screen map gets the same location, floor map and floor name this screen
                // was opened with.
                Bundle bundle = new Bundle();
                bundle.putString("LOCATION_ID",locationID);
                bundle.putString("DFLOORMAPID",floorMapID);
                bundle.putString("FLOOR_NAME",floorName);
                // On tablets the arguments are set on the fragment before it is added as a panel.
                // On phones the bundle is passed to startFragment along with the fragment.
                if(util.isTablet){
                    FullScreen_Floormap_Fragment fullScreenFloormapFragment = new FullScreen_Floormap_Fragment();
                    fullScreenFloormapFragment.setArguments(bundle);
                    util.startTabletListFragmentAdd((MainHome_Activity) activity,fullScreenFloormapFragment,"FullScreenFloorMap_Fragment",false,null,null);

                }else {
                    util.startFragment(this,new FullScreen_Floormap_Fragment(),"FullScreenFloorMap_Fragment",bundle);

                }
                break;
            case R.id.tv_button_find_your_way:
                bundle = new Bundle();
                // Same identifiers as the full-screen map, plus IS_NAV_FROM_LOC_DETAILS set to
                // true.
                bundle.putBoolean("IS_NAV_FROM_LOC_DETAILS",true);
                bundle.putString("LOCATION_ID",locationID);
                bundle.putString("DFLOORMAPID",floorMapID);
                bundle.putString("FLOOR_NAME",floorName);
                WayFinderForm_Fragment wayFinderFragment = new WayFinderForm_Fragment();
                if(util.isTablet){
                    wayFinderFragment.setArguments(bundle);
                    util.startTabletListFragmentAdd((MainHome_Activity) activity,wayFinderFragment,"WayFinderForm_Fragment1",false,null,null);
                }else {
                    util.startFragment(this,wayFinderFragment,"WayFinderForm_Fragment1",bundle);
                }
                break;
        }

    }

    /**
     * Loads the floor map record and its booths between open and close on the database helper,
     * then builds the image file path and decodes the bitmap. Nothing is drawn if the record or
     * the decode is missing.
     */
    private void createFloorMapView(){

        // Returns early when the fragment has no host activity, because the path building below
        // needs an activity context.
        if(getActivity() == null){
            // Not attached to an activity
            return;
        }

        dbHandler.open();
        // The floor map is matched by event and floorMapID, with an empty string in the middle
        // parameter.
        thisDFloormap = dbHandler.getDynamicFloorMapByName(eventID, "", floorMapID);
        if(thisDFloormap != null )
        {
            //Get Floor list info
            thisDBooth = dbHandler.getDynamicBooth(thisDFloormap.EventId, "",
                    thisDFloormap.FloorMapID);
        }

        dbHandler.close();
        if(thisDFloormap !=null){
            // The path is the event data directory, then "EventId_FloorMapID/FloorMapName.", then
            // the extension taken from ImageFilePath after its last dot and trimmed. For example,
            // EventId 12, FloorMapID 3, FloorMapName Hall and ImageFilePath maps/h.png give dir +
            // 12_3/Hall.png. With no dot, lastIndexOf returns -1 and the whole ImageFilePath
            // becomes the extension.
            assetPath = UtilClass.getInstance().getCSDirpath("",activity)
                    + thisDFloormap.EventId + "_" + thisDFloormap.FloorMapID + "/" + thisDFloormap.FloorMapName + "." +
                    thisDFloormap.ImageFilePath.substring(
                            thisDFloormap.ImageFilePath.lastIndexOf(".") + 1).trim();

            System.out.println("assetPath: " + assetPath.toString());
            if (assetPath != null && assetPath.length() > 0) {
                bmp = BitmapFactory.decodeFile(assetPath);
                // A file that is missing or cannot be decoded gives null. The error is logged, and
                // rl_imageView stays empty.
                if (bmp != null) {
                    setImageBitmap(bmp);
                }else {
                    Log.e("","floormap bitmap is null");
                }
            }
        }


    }

    /**
     * @param image : FloorMap Bitmap for respective event and respective floor map
     */
    private void setImageBitmap(Bitmap image){
        // Booths matching this location on this floor map. Only the first one's RoomID and
        // coordinates are used; an empty list gives an empty roomID and no zoom.
        final ArrayList<DynamicBooth> bList = dbHandler.getBoothsbyLocationID(locationID,floorMapID);
        String roomID = "";

        if(bList.size()>0){
            roomID = bList.get(0).RoomID;
        }
        // The touch image view is built in code, filling its parent. It uses matrix scaling so
        // that zoomExhibitor can transform it, and it is given the floor, room and booth list to
        // draw the pin.
        imageView = new FloorMapTouchImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        imageView.setImageBitmap(image);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setFloorId(floorMapID);
        imageView.setRoomID(roomID);
        imageView.setDrawPinReq(true);
        imageView.setLocationBoothList(bList);
        rlImageView.addView(imageView);

        // This is for zooming the imageview to Exhibitors

        imageView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if(getActivity() == null){
                    return;
                }
                if(bList.size()>0){
                    // Zoom is on unless the event_floormap_IsEnableLocationZoom setting equals
                    // "False", ignoring case. Any other value, including "true", zooms to the
                    // first booth's Left and Top at a fixed scale of 4. Those values must parse as
                    // integers, or parseInt throws NumberFormatException.
                    if(!((MainHome_Activity)getActivity()).databaseHandler.getSettingValuebyName("event_floormap_IsEnableLocationZoom",((MainHome_Activity)getActivity()).util.currentevents.eventID).equalsIgnoreCase("False")){
                        float scale = 4.0f;
                        int bLeft = Integer.parseInt(bList.get(0).Left);
                        int bTop = Integer.parseInt(bList.get(0).Top);
                        imageView.zoomExhibitor(bLeft, bTop, scale);
                    }
                }




            }
        },500);
    }


    /**
     * A null session is ignored. Otherwise the details screen gets the session's instanceId and
     * the title of the track found through its parentID, or an empty track name when there is no
     * track.
     */
    private void callDetailsPage(Session session){

        if(session != null){

            Bundle bundle = new Bundle();
            bundle.putString("SESSIONID",session.instanceId);
            Session sessiontrack = dbHandler.getSessionTrack(session.parentID,util.currentevents.eventID);
            bundle.putString("SESSIONTRACKNAME",sessiontrack != null?sessiontrack.title:"");

            MyApplication.setScreenNameGa((MainHome_Activity) getActivity(), "Session Info");
            // Tablets set the arguments on the fragment and show it through
            // startTabletDetailsFragment. Phones pass the bundle to startFragment.
            if(util.isTablet){
                SessionInfo_Fragment sessionInfoFragment = new SessionInfo_Fragment();
                sessionInfoFragment.setArguments(bundle);
                util.startTabletDetailsFragment((MainHome_Activity) getActivity(),sessionInfoFragment,"SessionInfo_Fragment",true,true);
            }else {
                SessionInfo_Fragment sessionInfoFragment = new SessionInfo_Fragment();
                util.startFragment(this,sessionInfoFragment,"SessionInfo_Fragment",bundle);
            }
        }

    }

    /**
     * Colors come from the current event's Branding. The top bar color goes on the
     * upcoming-sessions heading and the route button background, and tints the full-screen icon
     * (MULTIPLY) and the arrow. The font color goes on the location name.
     */
    @Override
    public void branding(View view) {


        TextView tvUpcomingSession = (TextView)view.findViewById(R.id.tv_upcoming_sessions);
        tvUpcomingSession.setBackgroundColor(util.currentevents.Branding.getTopBar());
        ivFullScreen.setColorFilter(util.currentevents.Branding.getTopBar(), PorterDuff.Mode.MULTIPLY);
        tvLocationName.setTextColor(util.currentevents.Branding.getFont());
        tvButtonFindYourWay.setBackgroundColor(util.currentevents.Branding.getTopBar());
        ivPopupButtonUp.setColorFilter(util.currentevents.Branding.getTopBar());
    }


}
