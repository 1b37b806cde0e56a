/*
 * Shows one event floor map full screen, with its booths, in a zoomable image view. The floor
 * name, floor map id and location id come from the fragment arguments. The map record is read from
 * the database, and its image is decoded from a file in the app's local directory and placed in a
 * FloorMapTouchImageView. While the fragment is resumed it hides the host activity's footer,
 * banner and home button and allows rotation; onPause restores them and locks portrait again.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Field;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.FloorMapTouchImageView;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class FullScreen_Floormap_Fragment extends Fragment implements ChangeBrand {

    /**
     * Obtained as a singleton in onCreateView; createView opens it only around the floor map
     * lookup.
     */
    DataBaseHandler dbHandler;
    /**
     * Each is set only when its argument key holds a non-empty string, otherwise it stays null.
     */
    String floorName, floorMapID, locationID;
    String assetPath = "";
    Bitmap bmp = null;
    DynamicFloorMap thisDFloormap;
    Activity m_activity;
    ImageView homebtn;
    ImageView ivFullScreenExit;
    public RelativeLayout rl_imageView;
    private FloorMapTouchImageView imageView;
    /**
     * When true, the next setImageBitmap call re-adds the existing imageView instead of building a
     * new one, and clears the flag.
     */
    public boolean isDetailClick = false;
    public AppPreferences pref;
    private String eventID;

    ImageLoader imageLoader;
    DisplayImageOptions options;
    ImageView rightbtn;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

/*
   * This property is set to the activity the fragment is attached
   */
        if (context instanceof Activity) {
            m_activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both an empty URI and a failed load fall back to the no_img drawable. RGB_565 uses 2
        // bytes per pixel instead of 4, and IN_SAMPLE_POWER_OF_2 downsamples by factors of 2, 4, 8
        // and so on.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_img)
                .showImageOnFail(R.drawable.no_img)
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so this sets the default configuration on that
        // shared instance, using the host activity as context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(((MainHome_Activity) getActivity())));
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
        View view = inflater.inflate(R.layout.dynamic_xchangemap, container, false);

        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, view);
        // The home button belongs to the activity layout, not this fragment's view; a tap toggles
        // the activity's sliding menu.
        homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_main_xchng_map);

        homebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainHome_Activity) m_activity).toggle();

            }
        });

        // A missing or empty key leaves its field null. A null floorName then sets the header text
        // to null, and a null floorMapID is passed on to the database lookup.
        Bundle args = getArguments();
        if (args != null) {

            if ((args.containsKey("FLOOR_NAME")) &&
                    (args.getString("FLOOR_NAME") != null) &&
                    (args.getString("FLOOR_NAME").length() > 0)) {
                floorName = args.getString("FLOOR_NAME");
            }

            if ((args.containsKey("DFLOORMAPID")) &&
                    (args.getString("DFLOORMAPID") != null) &&
                    (args.getString("DFLOORMAPID").length() > 0)) {
                floorMapID = args.getString("DFLOORMAPID");
            }

            if ((args.containsKey("LOCATION_ID")) &&
                    (args.getString("LOCATION_ID") != null) &&
                    (args.getString("LOCATION_ID").length() > 0)) {
                locationID = args.getString("LOCATION_ID");
            }
        }

        ((TextView) getActivity().findViewById(R.id.txt_topHeading)).setText(floorName);


        rightbtn = (ImageView) getActivity().findViewById(R.id.btn_right);
        rightbtn.setVisibility(View.GONE);

        // On tablets the header inside this fragment's own layout is hidden.
        if (((MainHome_Activity) getActivity()).util.isTablet) {
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.include_header);
            relativeLayout.setVisibility(View.GONE);
        }
        rl_imageView = (RelativeLayout) view.findViewById(R.id.rl_imageView);

        dbHandler = DataBaseHandler.getInstance(getActivity());

        ivFullScreenExit = (ImageView) view.findViewById(R.id.iv_full_screen_exit);
        ivFullScreenExit.setVisibility(View.VISIBLE);
        // The exit icon leaves full screen through the activity's normal back handling.
        ivFullScreenExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // eventID has to be set here, before createView, because the floor map query uses it.
        eventID = ((MainHome_Activity) getActivity()).util.currentevents.eventID;
        createView(view);

        // Runs after createView, so the colours are applied to views that are already inflated.
        branding(view);
        MyApplication.setScreenNameGa(((MainHome_Activity) getActivity()), "Viewed Full Screen Floor Map");
        return view;
    }

    void createView(View view) {
        // Returns early if the fragment is no longer attached, before any database access.
        if (getActivity() == null) return;

        dbHandler.open();
        // Looks up the map by event id and floor map id, with an empty name.
        thisDFloormap = dbHandler.getDynamicFloorMapByName(eventID, "", floorMapID);
        dbHandler.close();
        if (thisDFloormap != null) {
            // The file name is built as EventId_FloorMapID/FloorMapName plus the extension of
            // ImageFilePath. For example, event 12, map 5, name Hall and path maps/a.png give
            // "12_5/Hall.png". If the path has no dot, lastIndexOf returns -1 and the whole path
            // becomes the extension.
            assetPath = UtilClass.getInstance().getCSDirpath("", m_activity) + thisDFloormap.EventId + "_" + thisDFloormap.FloorMapID + "/" + thisDFloormap.FloorMapName + "." + thisDFloormap.ImageFilePath.substring(thisDFloormap.ImageFilePath.lastIndexOf(".") + 1).trim();

            System.out.println("assetPath: " + assetPath.toString());
            {
                if (assetPath != null && assetPath.length() > 0) {
                    // decodeFile returns null when the file is missing or cannot be decoded; in
                    // that case nothing is shown and only an error is logged.
                    Bitmap bmp1 = BitmapFactory.decodeFile(assetPath);
                    bmp = bmp1;
                    if (bmp != null) {
                        setImageBitmap(bmp);
                    } else {
                        Log.e("", "floormap bitmap is null");
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 2: sliding menu touch mode "none"
        ((MainHome_Activity) getActivity()).sm.setTouchModeAbove(2);
        // Lets the device rotate while the map is on screen; onPause sets the orientation back to
        // portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // The footer, home button and banner are hidden while this screen is resumed, and onPause
        // brings them back.
        LinearLayout ll = (LinearLayout) getActivity().findViewById(R.id.include_footer);
        ll.setVisibility(View.GONE);
        homebtn.setVisibility(View.GONE);
        RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.include_banner);
        rl.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();

        // 1: sliding menu touch mode "fullscreen"
        ((MainHome_Activity) getActivity()).sm.setTouchModeAbove(1);

        rightbtn.setVisibility(View.GONE);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        LinearLayout ll = (LinearLayout) getActivity().findViewById(R.id.include_footer);
        ll.setVisibility(View.VISIBLE);


        // The home button returns only when the sliding side menu is enabled for the app.
        if (UtilClass.isShowSlidingSideMenu)
            homebtn.setVisibility(View.VISIBLE);
        else
            homebtn.setVisibility(View.GONE);

        // The banner is shown again only if UtilClass.isShowBanner is set; otherwise it stays
        // hidden.
        if (UtilClass.isShowBanner) {
            RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.include_banner);
            rl.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.include_banner);
            rl.setVisibility(View.GONE);
        }
    }

    private void setImageBitmap(Bitmap imgBitmap) {
        if (isDetailClick) {
            isDetailClick = false;
            rl_imageView.addView(imageView);
        } else {
            // The view takes this fragment as its constructor argument and fills the rl_imageView
            // container. MATRIX scale type lets the view position the bitmap with its own
            // transform.
            imageView = new FloorMapTouchImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));


            imageView.setImageBitmap(imgBitmap);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);

            imageView.setFloorId(thisDFloormap.FloorMapID);

            // The view gets the booths for the current location on this floor map.
            imageView.setLocationBoothList(dbHandler.getBoothsbyLocationID(locationID,floorMapID));
            rl_imageView.addView(imageView);
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 2000);
        }
    }

    @Override
    public void branding(View view) {

        RelativeLayout rl_includeHeader = (RelativeLayout) view.findViewById(R.id.include_header);
        rl_includeHeader.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());

        RelativeLayout relativeLayout = (RelativeLayout) getActivity().findViewById(R.id.include_header);
        relativeLayout.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());


        RelativeLayout rl_llFullScreenView = (RelativeLayout) view.findViewById(R.id.rl_title_container);
        rl_llFullScreenView.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

        ImageView ivFullScreenExit = (ImageView) view.findViewById(R.id.iv_full_screen_exit);
        ivFullScreenExit.getDrawable().setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar(), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Sets the support Fragment's private mChildFragmentManager field to null through
            // reflection after detaching. If the field is missing or cannot be written, a
            // RuntimeException is thrown.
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
