/*
 * Shows one event floor map with its booths in a zoomable view, downloading the map image first
 * when no local copy exists. onCreateView reads the floor name and map ID from the arguments,
 * loads the map record, and calls createView either at once or from the download task's completion
 * callback. createView loads the booths, decodes the image, shrinks maps wider or taller than 3600
 * px and rescales the booth rectangles to match, then hands the bitmap to setImageBitmap. onResume
 * and onPause switch the host activity's header button, footer, banner, orientation and slide-menu
 * touch mode one way and then back. isDetailClick links the route-button handlers to
 * setImageBitmap, so that after a trip to the wayfinder form the detached image view is re-added
 * rather than rebuilt.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.DownloadFloorMapTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.FloorMapTouchImageView;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class ExchangeMap_Fragment extends Fragment implements ChangeBrand
{
    /**
     * Full image path built in createView from the map record.
     */
    String assetPath = "";
    /**
     * Decoded map; replaced by the resized copy when the source exceeds the 3600 px cap.
     */
    Bitmap bmp = null;
    DataBaseHandler dbHandler;
    private FloorMapTouchImageView imageView;
    DynamicFloorMap thisDFloormap;
    /**
     * Booth records for the shown map; createView rewrites their Left/Top/Right/Bottom strings in
     * place when the map is downscaled.
     */
    ArrayList<DynamicBooth> thisDBooth;

    ImageView homebtn, rightbtn;

    public RelativeLayout rl_imageView;
    public AppPreferences pref;
    TextView tv_clickhere;

    ImageLoader imageLoader; 
    DisplayImageOptions options;

    /**
     * Set by both route handlers just before they detach imageView; setImageBitmap reads it to
     * re-add that view and then clears it.
     */
    public boolean isDetailClick = false;

    /**
     * Taken from the arguments only when non-null and non-empty; otherwise it keeps its previous
     * value, which is null on a first creation.
     */
    String floorName;
    String floorMapID;

    private String eventID;

    /**
     * Captured in onAttach only when the context is an Activity; it is cast to MainHome_Activity
     * throughout.
     */
    Activity m_activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            m_activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
   

        // Shared display options: a placeholder for empty URIs and failed loads, disk and memory
        // caching, power-of-two subsampling, RGB_565 bitmaps and a 300 ms fade-in.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_img)
                .showImageOnFail(R.drawable.no_img).cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(((MainHome_Activity) getActivity())));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((MainHome_Activity) m_activity).adjustFontScale((((MainHome_Activity) m_activity).getResources()
                .getConfiguration()));

        View v = inflater.inflate(R.layout.dynamic_xchangemap, container, false);

        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, v);
        
        // These controls belong to the activity's layout, not this fragment's, so the visibility
        // changes in onResume and onPause alter views other screens share.
        homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
        tv_clickhere = (TextView) getActivity().findViewById(R.id.tv_clickhere);
        RelativeLayout bgLayout = (RelativeLayout) v.findViewById(R.id.rl_main_xchng_map);
        homebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((MainHome_Activity) m_activity).toggle();
            }
        });

        // Each key is accepted only when present and holding a non-empty string.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("FLOOR_NAME")) {
                if (bundle.getString("FLOOR_NAME") != null && bundle.getString("FLOOR_NAME").length() > 0)
                    floorName = bundle.getString("FLOOR_NAME");
            }

            if (bundle.containsKey("DFLOORMAPID")) {
                if (bundle.getString("DFLOORMAPID") != null && bundle.getString("DFLOORMAPID").length() > 0)
                    floorMapID = bundle.getString("DFLOORMAPID");
            }
        }
        TextView txt_topheading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        txt_topheading.setText(floorName);

        rightbtn = (ImageView) getActivity().findViewById(R.id.btn_right);
        rightbtn.setVisibility(View.VISIBLE);
        rightbtn.setImageResource(R.drawable.wayfinder);
        rightbtn.setContentDescription("Wayfinder");
        // This handler and the tv_clickhere one are identical. Each forwards the non-empty name
        // and ID, sets isDetailClick, and removes imageView from rl_imageView before opening the
        // wayfinder form. The removal is needed because a view that still has a parent cannot be
        // added to another layout, which setImageBitmap does on its reuse path.
        rightbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();

                if (floorName != null && floorName.length() > 0)
                    bundle.putString("FLOOR_NAME", floorName);

                if (floorMapID != null && floorMapID.length() > 0)
                    bundle.putString("DFLOORMAPID", floorMapID);

                isDetailClick = true;
                rl_imageView.removeView(imageView);

                WayFinderForm_Fragment fragment = new WayFinderForm_Fragment();
                fragment.setArguments(bundle);

                // Tablets and phones open the form through different helpers but use the same tag.
                if (((MainHome_Activity) getActivity()).util.isTablet) {
                    ((MainHome_Activity) getActivity()).util.startTabletListFragmentAdd(
                            (MainHome_Activity) getActivity(), fragment, "WayFinderForm_Fragment1", false, null, null);
                } else {
                    ((MainHome_Activity) getActivity()).util
                            .startFragment((MainHome_Activity) getActivity(), fragment, "WayFinderForm_Fragment1", true);
                }

            }
        });

        tv_clickhere.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();

                if (floorName != null && floorName.length() > 0)
                    bundle.putString("FLOOR_NAME", floorName);

                if (floorMapID != null && floorMapID.length() > 0)
                    bundle.putString("DFLOORMAPID", floorMapID);

                isDetailClick = true;
                rl_imageView.removeView(imageView);

                WayFinderForm_Fragment fragment = new WayFinderForm_Fragment();
                fragment.setArguments(bundle);

                if (((MainHome_Activity) getActivity()).util.isTablet) {
                    ((MainHome_Activity) getActivity()).util.startTabletListFragmentAdd(
                            (MainHome_Activity) getActivity(), fragment, "WayFinderForm_Fragment1", false, null, null);
                } else {
                    ((MainHome_Activity) getActivity()).util
                            .startFragment((MainHome_Activity) getActivity(), fragment, "WayFinderForm_Fragment1", true);
                }
            }
        });

        // On tablets the fragment's own header is hidden.
        if (((MainHome_Activity) getActivity()).util.isTablet) {
            RelativeLayout includeHeader = (RelativeLayout) v.findViewById(R.id.include_header);
            includeHeader.setVisibility(View.GONE);
        }

        rl_imageView = (RelativeLayout) v.findViewById(R.id.rl_imageView);

        
        dbHandler = DataBaseHandler.getInstance(getActivity());

        final View view = v;

        eventID = ((MainHome_Activity) getActivity()).util.currentevents.eventID;

        // The floor map is looked up by event and map ID with an empty name. The path code below
        // reads FloorMapID, FloorMapName and ImageFilePath from the result.
        thisDFloormap = dbHandler.getDynamicFloorMapByName(eventID, "", floorMapID);

        String path_root = UtilClass.getInstance().setCSDirpath(eventID + "_" + thisDFloormap.FloorMapID, m_activity);
        // The local file name is FloorMapName plus the trimmed text after the last dot of
        // ImageFilePath. For example, "Hall A" and ".../plan.PNG " give "Hall A.PNG". With no dot,
        // lastIndexOf returns -1, so the whole path is used as the extension.
        String img_name = thisDFloormap.FloorMapName + "."
                + thisDFloormap.ImageFilePath.substring(thisDFloormap.ImageFilePath.lastIndexOf(".") + 1).trim();
        File file = new File(path_root, img_name);

        // A cached file builds the view now. Otherwise the view is built in the download's
        // completeTask callback. When offline, only a toast is shown and no map view is created.
        if (file.exists()) {
            createView(view);
        } else {
            if (UtilClass.isNetworkAvailable((MainHome_Activity) m_activity)) {
                new DownloadFloorMapTask((MainHome_Activity) m_activity, new ProcessTask() {
                    @Override
                    public void completeTask() {
                        createView(view);
                    }
                }, true).execute(thisDFloormap.ImageFilePath, thisDFloormap.FloorMapName, thisDFloormap.FloorMapID,
                        eventID);
            } else {
                Toast.makeText((MainHome_Activity) m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
            }
        }

        // Branding is applied whether or not the map has loaded.
        branding(v);
        MyApplication.setScreenNameGa((MainHome_Activity) getActivity(), "Viewed Floor Map");
        return v;
    }

	void createView(View view)
    {
        // The download callback can run after the fragment has left its activity; building then
        // would fail on the activity casts.
        if (getActivity() == null)
            return;

        // The connection is opened only for the booth query and closed straight after.
        dbHandler.open();
        if (thisDFloormap != null) {
            thisDBooth = dbHandler.getDynamicBooth(thisDFloormap.EventId, "", thisDFloormap.FloorMapID);
        }
        dbHandler.close();

        if (thisDFloormap != null) {
            // Uses the same naming rule as onCreateView, under the directory from getCSDirpath
            // with an empty name, followed by "eventId_floorMapId/".
            assetPath = UtilClass.getInstance().getCSDirpath("", m_activity) + thisDFloormap.EventId + "_"
                    + thisDFloormap.FloorMapID + "/" + thisDFloormap.FloorMapName + "."
                    + thisDFloormap.ImageFilePath.substring(thisDFloormap.ImageFilePath.lastIndexOf(".") + 1).trim();
            System.out.println("assetPath: " + assetPath.toString());
            if (assetPath != null && assetPath.length() > 0) {

                // decodeFile returns null for a missing or undecodable file, which leads to the
                // error log below.
                bmp = BitmapFactory.decodeFile(assetPath);

                if (bmp != null) {
                    // Cap for either side; a map over it on width or height is resized to a 3600
                    // target.
                    int mScreenWidth = 3600;
                    int mScreenHeight = 3600;

                    // Downscale very large maps and scale the booth coordinates to match
                    if (bmp.getWidth() > mScreenWidth || bmp.getHeight() > mScreenHeight) {
                        int sourceWidth = bmp.getWidth();
                        int sourceHeight = bmp.getHeight();

                        bmp = UtilClass.getInstance().getResizedBitmap(bmp, mScreenWidth);

                        if (thisDBooth != null && !thisDBooth.isEmpty()) {
                            // The scale comes from the resized bitmap's actual size, and the
                            // smaller axis ratio is used. For example, 7200x5400 resized to
                            // 3600x2700 gives 0.5, so a booth Left of 1000 becomes 500.
                            float scale = Math.min((float) bmp.getWidth() / sourceWidth, (float) bmp.getHeight()
                                    / sourceHeight);

                            for (DynamicBooth localDBooth : thisDBooth) {
                                try {
                                    // All four values are parsed before any is written, so one bad
                                    // number leaves that booth entirely unscaled. The int casts
                                    // truncate, so 333 * 0.5 = 166.5 becomes 166.
                                    int left = (int) (Integer.parseInt(localDBooth.Left) * scale);
                                    int top = (int) (Integer.parseInt(localDBooth.Top) * scale);
                                    int right = (int) (Integer.parseInt(localDBooth.Right) * scale);
                                    int botton = (int) (Integer.parseInt(localDBooth.Bottom) * scale);

                                    localDBooth.Left = String.valueOf(left);
                                    localDBooth.Top = String.valueOf(top);
                                    localDBooth.Right = String.valueOf(right);
                                    localDBooth.Bottom = String.valueOf(botton);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Booths are already in the bitmap's coordinates when the view receives them.
                    setImageBitmap(bmp);
                } else {
                    Log.e("", "floormap bitmap is null");
                }

            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        ((MainHome_Activity) getActivity()).setNotificationLayout(0);

        ((MainHome_Activity) getActivity()).sm.setTouchModeAbove(2);

        // The route button shows only when this event's setting equals "true", ignoring case. In
        // that case tv_clickhere's visibility is left as it was.
        String pref_route_enable = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(
                "floormap_route_enabled", eventID);

        if (pref_route_enable.equalsIgnoreCase("true")) {
            rightbtn.setVisibility(View.VISIBLE);
        } else {
            rightbtn.setVisibility(View.GONE);
            tv_clickhere.setVisibility(View.GONE);
        }

        // Rotation is freed while the map is visible; onPause locks the screen back to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        LinearLayout include_footer = (LinearLayout) getActivity().findViewById(R.id.include_footer);
        include_footer.setVisibility(View.GONE);

        homebtn.setVisibility(View.GONE);

        ((RelativeLayout) getActivity().findViewById(R.id.include_banner)).setVisibility(View.GONE);
    }

    /**
     * Reverses onResume. The notification layout is set to 28 and slide-menu touch mode to 1, both
     * route controls are hidden, and the footer is shown. The home button and banner follow
     * UtilClass's static flags.
     */
    @Override
    public void onPause() {

        super.onPause();
        ((MainHome_Activity) getActivity()).setNotificationLayout(28);
        ((MainHome_Activity) getActivity()).sm.setTouchModeAbove(1);

        rightbtn.setVisibility(View.GONE);
        tv_clickhere.setVisibility(View.GONE);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        LinearLayout include_footer = (LinearLayout) getActivity().findViewById(R.id.include_footer);
        include_footer.setVisibility(View.VISIBLE);

        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }

        if (UtilClass.isShowBanner) {
            ((RelativeLayout) getActivity().findViewById(R.id.include_banner)).setVisibility(View.VISIBLE);
        } else {
            ((RelativeLayout) getActivity().findViewById(R.id.include_banner)).setVisibility(View.GONE);
        }
    }

	/**
	 * On the reuse path the bitmap argument is ignored, and the previously built view keeps its
	 * own image and booth list. The new-view path attaches the booths, bitmap, MATRIX scaling and
	 * floor ID before adding it to the container. Both paths clear isDetailClick, so only the
	 * first build after a route click reuses the view.
	 */
	private void setImageBitmap(Bitmap bitmap) {
        if (isDetailClick && imageView != null) {

            isDetailClick = false;
            rl_imageView.addView(imageView);

        } else {
            isDetailClick = false;
            // The touch view is constructed with this fragment rather than a Context.
            imageView = new FloorMapTouchImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setdBoothList(thisDBooth);
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setFloorId(thisDFloormap.FloorMapID);
            rl_imageView.addView(imageView);

            final View view = imageView;
            view.postDelayed(new Runnable() {

                @Override
                public void run() {
                }
            }, 2000);

        }
    }


    /**
     * Colours both the fragment's header and the activity's header with the event's top-bar
     * colour, and the title container with its font colour.
     */
    @Override
    public void branding(View v) {
        ((RelativeLayout) v.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        ((RelativeLayout) getActivity().findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        ((RelativeLayout) v.findViewById(R.id.rl_title_container)).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clears the Fragment superclass's private mChildFragmentManager by reflection. This
        // depends on that exact field name, and a missing field or denied access is rethrown as a
        // RuntimeException.
        try {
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
