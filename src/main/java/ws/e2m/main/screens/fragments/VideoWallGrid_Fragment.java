/*
 * Shows the current event's videos from the local database as a sectioned grid or a plain list,
 * lets the user filter them by category, and downloads a tapped video before handing it to an
 * external player. initControls is the central rebuild: it reads categories and videos through the
 * activity's databaseHandler, refills the shared lists thisPhGList, mHeaderNames, mHeaderPositions
 * and sections, and makes a fresh ImageAdapter wrapped in a SimpleSectionedGridAdapter for the
 * grid and a VideoListAdapter for the list. The filter dialog, swipe refresh (through init and
 * RefreshTask) and configuration changes all end by rebuilding those same lists and adapters. The
 * grid-or-list choice lives in the static UtilClass.vWall, so every instance of this fragment
 * shares it, and inGrid mirrors it. onAttach must store the host in m_activity before onCreate and
 * onCreateView run, since both cast it to MainHome_Activity.
 */
package ws.e2m.main.screens.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import dev.dworks.libs.astickyheader.SimpleSectionedGridAdapter;
import dev.dworks.libs.astickyheader.SimpleSectionedGridAdapter.Section;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.FilterAdapter;
import ws.e2m.main.adapters.VideoListAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.asynctask.VideoDownloadTask;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.VideoG;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Implements ChangeBrand through branding(View), OnScrollListener through onScroll and
 * onScrollStateChanged, and OnRefreshListener through onRefresh; the same instance is the click
 * listener for every toolbar and header button, dispatched by view id in onClick.
 */
public class VideoWallGrid_Fragment extends Fragment implements View.OnClickListener, ChangeBrand,
        AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Same object as m_activity, typed as MainHome_Activity; assigned in onCreateView and again in
     * populateViewForOrientation, so it stays null until the first view is created.
     */
    MainHome_Activity activity;
    private GridView grid;
    private ListView list;
    /**
     * Replaced on every rebuild; onRequestPermissionsResult uses whichever instance is current to
     * recreate the tapped cell.
     */
    ImageAdapter mAdapter;
    private View layoutview;
    private ImageView btn_right;
    private RelativeLayout bell_rell;
    private GeneralSwipeRefreshLayout swipeLayout;

    HashMap<String, String> filterKeyMap;

    private TextView txt_topHeading;
    private TextView topHeading;
    private TextView txt_filter;
    private ImageView btn_filter1, filterList, filterGrid;
    private ImageView homebtn;
    /**
     * Shared singleton; its currentevents and user supply the event and user ids for the upload
     * privilege check.
     */
    UtilClass util = UtilClass.getInstance();
    public AppPreferences pref;
    LinearLayout ll_photowall_filter, ll_no_result;

    /**
     * Position of the chosen row in the filter dialog's sorted list, not a category key; written
     * when a row is tapped and used to pre-check that row when the dialog opens again. Starts at
     * 0, the first row after sorting.
     */
    int selectedfilterIndex = 0;

    private TextView list_grid_header;

    /**
     * Backing list handed to both ImageAdapter and VideoListAdapter; it is cleared and refilled in
     * place, and new adapters are built over it after each refill.
     */
    private ArrayList<VideoG> thisPhGList;

    private VideoListAdapter listAdapter;

    /**
     * Video categories from the database minus the one whose value equals
     * UtilClass.NO_VIDEO_CATEGORY; used for header titles and to build the filter dialog's rows.
     */
    ArrayList<LayoutChild> videoCatList = new ArrayList<LayoutChild>();

    DisplayImageOptions options;
    ImageLoader imageLoader;
    Activity m_activity;

    /**
     * Local file of the most recently tapped video; overwritten on each tap.
     */
    File file;

    /**
     * Local copy of the grid-or-list choice; set from UtilClass.vWall in onResume and by the
     * toggle buttons, and read by the filter dialog to pick which view to show after a reload.
     */
    private boolean inGrid = true;
    AlertDialog dialog;

    /**
     * Header titles and their start positions are kept index-aligned: entry j of each makes
     * sections[j]. After a rebuild there is always one name but a position only when videos were
     * found, so the section loop adds zero or one section.
     */
    private ArrayList<String> mHeaderNames;
    private ArrayList<Integer> mHeaderPositions;
    private ArrayList<Section> sections = new ArrayList<Section>();

    SimpleSectionedGridAdapter simpleSectionedGridAdapter;
    /**
     * Request code for the storage permission, matched in onRequestPermissionsResult.
     */
    private final int PERMISSION_INT_STORAGE = 3213;
    /**
     * Index of the last tapped video in the adapter's list, so a granted permission can replay
     * that tap.
     */
    private int selectedVideoIndex = 0;

    /**
     * Builds the Universal Image Loader options passed to VideoListAdapter: blank or failed URIs
     * show the noimage drawable, images are cached in memory and on disk, decoded at a
     * power-of-two sample size in RGB_565 and faded in over 300 ms. The global ImageLoader is then
     * initialised with the host activity that onAttach already stored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.noimage)
                .showImageOnFail(R.drawable.noimage).resetViewBeforeLoading(true)
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(300))
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity) m_activity));

    }

    @Override
    public void onAttach(Context context) {
        // Keeps the context only when it is an Activity; later code assumes that activity is a
        // MainHome_Activity.
        super.onAttach(context);
        if (context instanceof Activity)
            m_activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast happens here, so a host that is not a MainHome_Activity fails on this line.
        activity = (MainHome_Activity) m_activity;
        activity.adjustFontScale(activity.getResources().getConfiguration());
        layoutview = inflater.inflate(R.layout.pw_activity_grid, container, false);

        // Home, heading, upload and bell views belong to the activity's toolbar, so they are found
        // through m_activity rather than the inflated layout.
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu)
            homebtn.setVisibility(View.VISIBLE);
        else
            homebtn.setVisibility(View.GONE);

        homebtn.setOnClickListener(this);

        txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        txt_topHeading.setVisibility(View.VISIBLE);
        LinearLayout layout = (LinearLayout) layoutview.findViewById(R.id.ll_main_pw_grid);
        activity.setBackground(layout);

        list_grid_header = (TextView) layoutview.findViewById(R.id.tv_section_title);

        // The database is opened only for the heading lookup and closed right after it.
        activity.databaseHandler.open();

        txt_topHeading.setText(activity.databaseHandler.getHeaderCaptionforList(activity.util.currentevents.eventID, String.valueOf(17)));
        activity.databaseHandler.close();
        btn_right = (ImageView) m_activity.findViewById(R.id.btn_right3);
        btn_right.setImageResource(R.drawable.btn_right_video_camera);
        btn_right.setContentDescription("Upload Video");
        // The upload button starts hidden and is shown only when the user holds the fixed app
        // privilege for the current event; onResume repeats this check because onStop hides the
        // button.
        btn_right.setVisibility(View.GONE);

        if (activity.databaseHandler.hasAppPrivilege("201805222", util.currentevents.eventID, util.user.userID))
            btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);

        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        activity.setNotificationStatus();
        btn_filter1 = (ImageView) layoutview.findViewById(R.id.btn_filter1);

        btn_filter1.setContentDescription("Filter");
        // The filter button belongs to this screen's layout; onStop hides it and onResume shows it
        // again.
        btn_filter1.setVisibility(View.VISIBLE);
        btn_filter1.setOnClickListener(this);

        filterGrid = (ImageView) layoutview.findViewById(R.id.iv_change_grid);
        filterGrid.setContentDescription("Grid view");

        filterList = (ImageView) layoutview.findViewById(R.id.iv_change_list);
        filterList.setContentDescription("List view");
        filterList.setOnClickListener(this);
        filterGrid.setOnClickListener(this);

        ll_no_result = (LinearLayout) layoutview.findViewById(R.id.ll_no_result);

        swipeLayout = (GeneralSwipeRefreshLayout) layoutview.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        grid = (GridView) layoutview.findViewById(R.id.grid);
        // Five columns in landscape, three in portrait.
        grid.setNumColumns(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 3);
        list = (ListView) layoutview.findViewById(R.id.list);

        // Swipe-to-refresh only starts when the visible view is at its top or empty. The mode
        // comes from the static UtilClass.vWall, not from inGrid.
        swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                if (UtilClass.vWall.equalsIgnoreCase("GRID"))
                    return grid.canScrollVertically(-1);
                else
                    return list.canScrollVertically(-1);
            }
        });

        // initControls fills grid and list from the database before branding colours the header
        // views of the same layout.
        initControls(layoutview);
        branding(layoutview);

        MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Video Wall");
        return layoutview;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the layout inside the existing root view on a configuration change, so the
        // grid's column count of 5 or 3 follows the new orientation. On tablets the activity's
        // setListVisibility(false) is called first.
        super.onConfigurationChanged(newConfig);

        if (((MainHome_Activity) m_activity).util.isTablet)
            ((MainHome_Activity) m_activity).setListVisibility(false);
        populateViewForOrientation(LayoutInflater.from(m_activity), (ViewGroup) getView());
    }


    /**
     * Repeats the setup of onCreateView on a freshly inflated layout: the old children of the root
     * are removed, pw_activity_grid is inflated straight into it, and every view field is
     * re-bound, since the old views are no longer attached. It also binds tv_addNew, which
     * onCreateView does not.
     */
    private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {
        viewGroup.removeAllViewsInLayout();

        // Passing viewGroup as root attaches the inflated layout to it, and inflate then returns
        // that root, so subview is the root view itself and later lookups search inside it.
        View subview = inflater.inflate(R.layout.pw_activity_grid, viewGroup);

        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu)
            homebtn.setVisibility(View.VISIBLE);
        else
            homebtn.setVisibility(View.GONE);


        homebtn.setOnClickListener(this);

        tv_addNew = (TextView) subview.findViewById(R.id.tv_addNew);
        tv_addNew.setOnClickListener(this);

        txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        txt_topHeading.setVisibility(View.VISIBLE);
        LinearLayout layout = (LinearLayout) subview.findViewById(R.id.ll_main_pw_grid);
        activity = (MainHome_Activity) m_activity;
        activity.setBackground(layout);

        list_grid_header = (TextView) subview.findViewById(R.id.tv_section_title);

        activity.databaseHandler.open();

        txt_topHeading.setText(activity.databaseHandler.getHeaderCaptionforList(activity.util.currentevents.eventID, String.valueOf(17)));
        activity.databaseHandler.close();
        btn_right = (ImageView) m_activity.findViewById(R.id.btn_right3);
        btn_right.setImageResource(R.drawable.btn_right_video_camera);
        btn_right.setVisibility(View.GONE);
        if (activity.databaseHandler.hasAppPrivilege("201805222", util.currentevents.eventID, util.user.userID))
            btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);

        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        activity.setNotificationStatus();
        btn_filter1 = (ImageView) subview.findViewById(R.id.btn_filter1);
        btn_filter1.setVisibility(View.VISIBLE);
        btn_filter1.setOnClickListener(this);


        filterGrid = (ImageView) subview.findViewById(R.id.iv_change_grid);

        filterList = (ImageView) subview.findViewById(R.id.iv_change_list);
        filterList.setOnClickListener(this);
        filterGrid.setOnClickListener(this);

        ll_no_result = (LinearLayout) subview.findViewById(R.id.ll_no_result);

        swipeLayout = (GeneralSwipeRefreshLayout) subview.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        grid = (GridView) subview.findViewById(R.id.grid);
        grid.setNumColumns(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 3);
        list = (ListView) subview.findViewById(R.id.list);

        swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                if (UtilClass.vWall.equalsIgnoreCase("GRID"))
                    return grid.canScrollVertically(-1);
                else
                    return list.canScrollVertically(-1);
            }
        });

        // rootView here is the re-populated root; the layoutview field set in onCreateView is not
        // reassigned by this method.
        initControls(subview);
        branding(subview);

        MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Video Wall");
    }

    @Override
    public void onPause() {
        // Undoes what onResume sets on the shared activity: the notification layout goes back to 0
        // and the bell is hidden.
        super.onPause();

        activity.setNotificationLayout(0);
        bell_rell.setVisibility(View.GONE);

    }

    /**
     * When online, runs RefreshTask and rebuilds from the database only after it completes;
     * offline, it rebuilds at once from what is already stored. The callback checks isAdded
     * because the task can finish after the fragment has left its activity, and it stops the swipe
     * spinner if it is still running.
     */
    public void init() {
        if (UtilClass.isNetworkAvailable(activity)) {
            RefreshTask task = new RefreshTask(activity, new ProcessTask() {

                @Override
                public void completeTask() {
                    if (isAdded()) {
                        if (swipeLayout.isRefreshing())
                            swipeLayout.setRefreshing(false);
                        initControls(layoutview);
                    }
                }
            }, false, "2");
            task.execute();
        } else {
            initControls(layoutview);
        }
    }

    @Override
    public void onStop() {
        // Hides the upload and filter buttons when the screen stops; onResume shows them again,
        // the upload one only after the privilege check.
        super.onStop();
        btn_right.setVisibility(View.GONE);
        btn_filter1.setVisibility(View.GONE);
    }

    /**
     * Opens UploadVideoConditionFragment: on tablets through startTabletListFragmentAdd, on phones
     * through startFragment with this fragment as the source. Nothing happens when there is no
     * activity or its util is null.
     */
    private void uploadVideo() {
        if (m_activity != null)
            if (activity.util != null) {
                UploadVideoConditionFragment uploadFragment = new UploadVideoConditionFragment();
                if (activity.util.isTablet) {
                    activity.util.startTabletListFragmentAdd(activity, uploadFragment, "RecordVideoFragment", false, null, null);
                } else {
                    activity.util.startFragment(this, uploadFragment, "RecordVideoFragment", true);
                }
            }
    }

    /**
     * One listener for home, upload, filter and the two view toggles. Each toggle shows the
     * opposite toggle icon, swaps which of grid and list is visible, and writes the choice to both
     * inGrid and the static UtilClass.vWall, which onResume, initControls and the swipe scroll
     * check read.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                activity.toggle();
                break;

            case R.id.btn_right3:
                uploadVideo();
                break;

            case R.id.iv_change_grid:
                filterGrid.setVisibility(View.GONE);
                filterList.setVisibility(View.VISIBLE);

                list.setVisibility(View.GONE);
                grid.setVisibility(View.VISIBLE);
                inGrid = true;
                UtilClass.vWall = "GRID";
                break;

            case R.id.iv_change_list:
                filterGrid.setVisibility(View.VISIBLE);
                filterList.setVisibility(View.GONE);

                grid.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
                inGrid = false;
                UtilClass.vWall = "LIST";
                break;
            case R.id.btn_filter1:
                openFilterDialog();
                break;

        }
    }

    /**
     * Colours the header views of the given layout from the event's Branding: top bar colour for
     * include_header, the font colour as background for the title container and title, and the
     * header bar colour for the list and grid header. Called after every inflation, because the
     * views it colours are recreated each time.
     */
    @Override
    public void branding(View view) {

        RelativeLayout include_header = (RelativeLayout) view.findViewById(R.id.include_header);
        include_header.setBackgroundColor(activity.util.currentevents.Branding
                .getTopBar());
        RelativeLayout rl_title_container = (RelativeLayout) view.findViewById(R.id.rl_title_container);
        rl_title_container.setBackgroundColor(activity.util.currentevents.Branding
                .getFont());
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setBackgroundColor(activity.util.currentevents.Branding
                .getFont());
        RelativeLayout include_list_grid_header = (RelativeLayout) view.findViewById(R.id.include_list_grid_header);
        include_list_grid_header.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());


    }

    @Override
    public void onResume() {
        // Reapplies the screen's state on the shared activity each time it returns: notification
        // layout 28, full-screen window flags, footer shown, and grid or list chosen from
        // UtilClass.vWall so a change made by another instance is honoured.
        super.onResume();

        activity.setNotificationStatus();
        activity.setNotificationLayout(28);
        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        m_activity.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.sm.setTouchModeAbove(1);
        activity.include_footer.setVisibility(View.VISIBLE);

        // equalsIgnoreCase means any value other than GRID, in any letter case, selects the list.
        inGrid = UtilClass.vWall.equalsIgnoreCase("GRID");
        if (UtilClass.vWall.equalsIgnoreCase("GRID")) {

            grid.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);

            filterGrid.setVisibility(View.GONE);
            filterList.setVisibility(View.VISIBLE);

        } else {
            grid.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);

            filterGrid.setVisibility(View.VISIBLE);
            filterList.setVisibility(View.GONE);
        }

        btn_right.setVisibility(View.GONE);
        if (activity.databaseHandler.hasAppPrivilege("201805222", util.currentevents.eventID, util.user.userID)) {
            btn_right.setVisibility(View.VISIBLE);
        }

        btn_filter1.setVisibility(View.VISIBLE);
    }

    /**
     * Grid cell adapter over the shared video list; SimpleSectionedGridAdapter wraps it to add the
     * section header. getItem returns null, so the data for a cell is reached through videoGList
     * or the click listener that each cell carries.
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        ArrayList<VideoG> videoGList;

        public ImageAdapter(Context c, ArrayList<VideoG> thisVideoGList) {
            mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            videoGList = thisVideoGList;
        }

        @Override
        public int getCount() {
            // Reads the size live, so clearing and refilling thisPhGList changes the count without
            // a new adapter.
            return videoGList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.vw_grid_item, parent, false);
            }
            ImageView imageView = ViewHolder.get(convertView, R.id.image);
            ImageView iv_play = ViewHolder.get(convertView, R.id.iv_play);
            ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.loading);
            TextView txt_vw_title = (TextView) convertView.findViewById(R.id.txt_vw_title);
            LinearLayout ll_loading = (LinearLayout) convertView.findViewById(R.id.ll_loading);
            VideoG vg = videoGList.get(position);
            // The caption is set before the thumbnail load, so a failure inside the try still
            // leaves the title shown.
            txt_vw_title.setText(vg.caption);

            try {

                String filePath = vg.filepath;

                // Glide is bound to the activity and loads filepath, the thumbnail path,
                // centre-cropped with a placeholder and a cross-fade.
                Glide.with(m_activity)
                        .load(filePath)
                        .centerCrop()
                        .placeholder(R.drawable.image_placeholder).crossFade()
                        .into(imageView);

                final VideoG videoItem = vg;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        boolean isDownloaded = false;
                        String filePath = videoItem.filepath;


                        // Stored before the permission check so onRequestPermissionsResult can
                        // rebuild this cell and click it again once permission is granted.
                        selectedVideoIndex = videoGList.indexOf(videoItem);
                        // Turns the thumbnail path into the video path: for videos/clip_thumb.jpg
                        // the text before _thumb. is videos/clip, and the extension from the last
                        // dot of the original, .jpg, is appended to give videos/clip.jpg. A path
                        // without _thumb. keeps its full text and still gets its extension
                        // appended, so clip.mp4 becomes clip.mp4.mp4.
                        if (filePath.contains("_thumb.")) {
                            int startIndex = 0;
                            int endIndex = 0;

                            startIndex = 0;
                            endIndex = filePath.indexOf("_thumb.");
                            filePath = filePath.substring(startIndex, endIndex);
                        }
                        filePath += videoItem.filepath.substring(videoItem.filepath.lastIndexOf('.'));

                        // Everything below runs only when the storage permission check returns
                        // true; otherwise the tap ends here and onRequestPermissionsResult replays
                        // it once permission is granted.
                        if (UtilClass.checkAndroidRuntimeFragmentPermission(getActivity(), VideoWallGrid_Fragment.this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                PERMISSION_INT_STORAGE, getString(R.string.permission_storage_title), getString(R.string.permission_storage_msg))) {

                            String fileName = videoItem.caption + ".mp4";

                            // look for an already downloaded copy of the video
                            String dirpath = "Video" + videoItem.eventID + "_" + videoItem.ID;
                            String assest = UtilClass.getInstance().setDirpath(dirpath);
                            assest += "/";
                            System.out.println("assest: " + assest + fileName);
                            // file is a field. The download callback reads a final local copy, so
                            // each tap plays the path it resolved, even if another tap follows.
                            file = new File(assest + fileName);
                            final File videoFile = file;

                            // An existing local copy is played straight away; otherwise the video
                            // is downloaded when a network is available, and a no-network toast is
                            // shown when not.
                            if (file.exists()) {
                                isDownloaded = true;
                                fileName = file.getPath();
                            } else
                                fileName = filePath;

                            if (isDownloaded) {

                                playVideo(file.getPath());
                            } else if (UtilClass.isNetworkAvailable(m_activity)) {

                                MyApplication.setGATracking(m_activity, "Video Wall", "Download Video", "", null);
                                // When the download finishes, the callback plays videoFile only
                                // while the fragment is still attached; any exception thrown by
                                // playVideo there is swallowed.
                                VideoDownloadTask task = new VideoDownloadTask(m_activity, videoItem, new ProcessTask() {

                                    @Override
                                    public void completeTask() {
                                        if (isAdded()) {
                                            try {
                                                playVideo(videoFile.getPath());
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                });

                                task.execute();
                            } else {
                                Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                });

            } catch (Exception e) {
                // Catches failures while binding the cell; the cell is still returned, possibly
                // without its click listener.
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Caches child lookups in a SparseArray stored as the row view's tag and keyed by view id, so
     * a recycled row looks each child up once. The tag of any view passed in must be unset or such
     * a SparseArray, or the cast fails.
     */
    public static class ViewHolder {
        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                // Keeping the cache on the row view means it travels with that view through
                // recycling.
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            // A lookup that found nothing stores null, which reads back as a miss, so that id is
            // searched again on the next call.
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }

    /**
     * Rebuilds both adapters from the database for activity.util.selectedVideoCategory, where -1
     * means all videos. It loads the categories, loads the matching videos, labels every video and
     * the single header with All or the category name, and refills the shared lists in place
     * before building new adapters over them. Returns at once when no activity is attached.
     */
    private void initControls(View rootView) {

        if (m_activity == null) {
            return;
        }

        activity.databaseHandler.open();
        // A new list on each call, so categories removed from the database do not linger in
        // headers or the filter dialog.
        videoCatList = new ArrayList<LayoutChild>();
        ArrayList<LayoutChild> videoCat = activity.databaseHandler.getMultipleLayoutChild(activity.util.currentevents.eventID, "35", null);

        if (videoCat != null && !videoCat.isEmpty()) {
            for (LayoutChild layoutChild : videoCat) {
                if (layoutChild != null && !layoutChild.value.equalsIgnoreCase(UtilClass.NO_VIDEO_CATEGORY))
                    videoCatList.add(layoutChild);
            }
        }

        // The three shared lists are created on first use and only cleared afterwards, so the same
        // list objects stay in use.
        if (mHeaderNames == null) {
            if (videoCatList != null && !videoCatList.isEmpty())
                mHeaderNames = new ArrayList<String>(videoCatList.size());
            else
                mHeaderNames = new ArrayList<String>();
        } else
            mHeaderNames.clear();

        if (mHeaderPositions == null)
            mHeaderPositions = new ArrayList<Integer>();
        else
            mHeaderPositions.clear();

        if (thisPhGList == null)
            thisPhGList = new ArrayList<VideoG>();
        else
            thisPhGList.clear();

        String selectedCatag = "";
        // -1 becomes an empty category argument for getAllVideoG, the same query the All branch of
        // the filter dialog makes.
        if (!(activity.util.selectedVideoCategory.equalsIgnoreCase("-1")))
            selectedCatag = activity.util.selectedVideoCategory;
        else
            selectedCatag = "";

        ArrayList<VideoG> thisList = activity.databaseHandler.getAllVideoG(activity.util.currentevents.eventID, null, selectedCatag, "");

        if (activity.util.selectedVideoCategory.equalsIgnoreCase("-1"))
            mHeaderNames.add("All");
        else
            mHeaderNames.add(getPhotoCategoryName(activity.util.selectedVideoCategory));

        if (thisList != null && !thisList.isEmpty()) {

            for (int j = 0; j < thisList.size(); j++) {

                if (activity.util.selectedVideoCategory.equalsIgnoreCase("-1"))
                    thisList.get(j).categoryName = "All";
                else
                    thisList.get(j).categoryName = getPhotoCategoryName(activity.util.selectedVideoCategory);

            }

            if (thisList != null && !thisList.isEmpty()) {
                thisPhGList.addAll(thisList);
                // A single header at position 0, so all videos sit in one section. With 7 videos
                // this gives one section starting at 0 titled All; with none, mHeaderPositions
                // stays empty and no section is made.
                mHeaderPositions.add(0);

                int addValue = thisList.size();
            }

        }

        activity.databaseHandler.close();


        if (sections == null) {
            sections = new ArrayList<Section>();
        } else {
            sections.clear();
        }
        // The sectioned adapter built below wraps this new ImageAdapter with the header layout and
        // the event's header bar colour, and is given the grid before its sections are set.
        mAdapter = new ImageAdapter(m_activity, thisPhGList);
        for (int j = 0; j < mHeaderPositions.size(); j++) {
            sections.add(new Section(mHeaderPositions.get(j), mHeaderNames.get(j)));
        }

        simpleSectionedGridAdapter = new SimpleSectionedGridAdapter(m_activity,
                mAdapter, R.layout.pw_grid_item_header,
                R.id.header_layout, R.id.imgheader, activity.util.currentevents.Branding
                .getHeaderBar());
        simpleSectionedGridAdapter.setGridView(grid);

        simpleSectionedGridAdapter.setSections(sections.toArray(new Section[0]));
        grid.setAdapter(simpleSectionedGridAdapter);

        // mHeaderNames always holds exactly one entry at this point, so get(0) always finds a
        // title.
        list_grid_header.setText(mHeaderNames.get(0));
        listAdapter = new VideoListAdapter(thisPhGList, m_activity, options, imageLoader);

        if (UtilClass.vWall.equalsIgnoreCase("GRID")) {
            grid.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);

            // With no videos, the refresh container and the section header are hidden and the
            // no-result layout shown, in either mode.
            if (thisPhGList.isEmpty()) {
                swipeLayout.setVisibility(View.GONE);
                RelativeLayout include_list_grid_header = (RelativeLayout) rootView.findViewById(R.id.include_list_grid_header);
                include_list_grid_header.setVisibility(View.GONE);
                ll_no_result.setVisibility(View.VISIBLE);
            }

            filterGrid.setVisibility(View.GONE);
            filterList.setVisibility(View.VISIBLE);
        } else {
            grid.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);

            if (thisPhGList.isEmpty()) {
                swipeLayout.setVisibility(View.GONE);
                RelativeLayout include_list_grid_header = (RelativeLayout) rootView.findViewById(R.id.include_list_grid_header);
                include_list_grid_header.setVisibility(View.GONE);
                ll_no_result.setVisibility(View.VISIBLE);
            }

            filterGrid.setVisibility(View.VISIBLE);
            filterList.setVisibility(View.GONE);
        }

        list.setAdapter(listAdapter);
    }

    /**
     * Linear search of videoCatList for a case-insensitive key match, returning that entry's
     * value, or null when the list is empty or no key matches.
     */
    private String getPhotoCategoryName(String key) {

        if (videoCatList != null && !videoCatList.isEmpty()) {
            for (int k = 0; k < videoCatList.size(); k++) {
                LayoutChild photoCategory = videoCatList.get(k);
                if (key.equalsIgnoreCase(photoCategory.key)) {
                    return photoCategory.value;
                }
            }
        }
        return null;
    }

    /**
     * No work per scroll position; only scroll state changes are handled.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // During a fling, work is paused only on releases before Honeycomb; any other state
        // resumes it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                setPauseWork(true);
            }


        } else {
            setPauseWork(false);


        }
    }

    /**
     * mPauseWork is written only under mPauseWorkLock; turning the pause off wakes every thread
     * waiting on that lock.
     */
    protected boolean mPauseWork = false;
    private final Object mPauseWorkLock = new Object();

    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }

    /**
     * Opens the file in an external player: the path becomes a content URI through the app's
     * FileProvider authority, the intent grants read access to that URI, and the type is fixed as
     * video/mp4. If no activity can handle the intent, startActivity throws and a toast says no
     * compatible player was found.
     */
    public void playVideo(String videoPath) {
        System.out.println("Video File : " + videoPath);
        Uri path = FileProvider.getUriForFile(m_activity, "ws.e2m.millenia.provider", new File(videoPath));
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.setDataAndType(path, "video/mp4");

        try {
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(m_activity, R.string.no_compatible_player_found, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * When the storage request is granted, builds the cell at selectedVideoIndex from the current
     * ImageAdapter and clicks it, running the same download-or-play path as the original tap. A
     * denial, an empty result or another request code does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_INT_STORAGE && (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            mAdapter.getView(selectedVideoIndex, null, null).performClick();
        }

    }

    /**
     * Shows a single-choice list of All plus each category that has videos, sorted by name.
     * Picking a row stores its key in activity.util.selectedVideoCategory and rebuilds the shared
     * lists and both adapters here, much as initControls does but without toggling the no-result
     * views. The dialog opens only when there is more than the All row; otherwise a toast reports
     * that there are no categories.
     */
    void openFilterDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
        LayoutInflater inflater1 = m_activity.getLayoutInflater();
        View view = inflater1.inflate(R.layout.filter_dialog, null);

        builder.setView(view);
        final ListView lv = (ListView) view.findViewById(R.id.listView);

        // This and btn_dialog_cancel below find the same view; this reference is used for colours
        // and the height measure.
        final Button btn_cancel = (Button) view.findViewById(R.id.btn_csdialog_cancel);
        btn_cancel.setTextColor(activity.util.currentevents.Branding
                .getFont());
        View view_bottom = view.findViewById(R.id.view_bottom);
        view_bottom.setBackgroundColor(activity.util.currentevents.Branding
                .getFont());

        final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setTextColor(activity.util.currentevents.Branding
                .getFont());

        View sep = (View) view.findViewById(R.id.view_sep);
        sep.setBackgroundColor(activity.util.currentevents.Branding
                .getFont());

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                if (position > -1) {
                    // Closes the dialog first, then reloads the data on the same click.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    LayoutChild o = (LayoutChild) lv.getAdapter().getItem(position);
                    if (o != null) {
                        // Stores the row position in the sorted dialog list; reopening builds that
                        // list the same way, so the same row is checked while the categories are
                        // unchanged.
                        selectedfilterIndex = position;
                        activity.util.selectedVideoCategory = o.key;

                        // All: reloads every video of the event with an empty category argument,
                        // labels each one All, and rebuilds sections and adapters.
                        if (o.key.equalsIgnoreCase("-1")) {

                            activity.databaseHandler.open();
                            if (mHeaderNames != null) {
                                mHeaderNames.clear();
                            }
                            if (thisPhGList != null)
                                thisPhGList.clear();
                            if (mHeaderPositions != null)
                                mHeaderPositions.clear();
                            if (sections != null)
                                sections.clear();

                            ArrayList<VideoG> thisList = activity.databaseHandler.getAllVideoG(activity.util.currentevents.eventID, null, "", "");


                            // selectedVideoCategory was just set to -1, so this branch adds All.
                            if (activity.util.selectedVideoCategory.equalsIgnoreCase("-1"))
                                mHeaderNames.add("All");
                            else
                                mHeaderNames.add(getPhotoCategoryName(activity.util.selectedVideoCategory));


                            if (thisList != null && !thisList.isEmpty()) {

                                for (int j = 0; j < thisList.size(); j++) {
                                    if (activity.util.selectedVideoCategory.equalsIgnoreCase("-1"))
                                        thisList.get(j).categoryName = "All";
                                    else
                                        thisList.get(j).categoryName = getPhotoCategoryName(activity.util.selectedVideoCategory);

                                }

                                if (thisList != null && !thisList.isEmpty()) {
                                    thisPhGList.addAll(thisList);
                                    mHeaderPositions.add(0);
                                    int addValue = thisList.size();
                                }

                            }
                            activity.databaseHandler.close();
                            mAdapter = new ImageAdapter(m_activity, thisPhGList);

                            for (int j = 0; j < mHeaderPositions.size(); j++) {
                                sections.add(new Section(mHeaderPositions.get(j), mHeaderNames.get(j)));
                            }
                            // Keeps the current mode: inGrid decides which view is shown after the
                            // reload.
                            if (inGrid) {
                                grid.setVisibility(View.VISIBLE);
                                list.setVisibility(View.GONE);
                            } else {
                                grid.setVisibility(View.GONE);
                                list.setVisibility(View.VISIBLE);
                            }
                            simpleSectionedGridAdapter = new SimpleSectionedGridAdapter(m_activity,
                                    mAdapter, R.layout.pw_grid_item_header,
                                    R.id.header_layout, R.id.imgheader,
                                    activity.util.currentevents.Branding
                                            .getHeaderBar());
                            simpleSectionedGridAdapter.setGridView(grid);
                            simpleSectionedGridAdapter.setSections(sections.toArray(new Section[0]));
                            grid.setAdapter(simpleSectionedGridAdapter);

                            list_grid_header.setText(mHeaderNames.get(0));
                            listAdapter = new VideoListAdapter(thisPhGList, m_activity, options, imageLoader);

                            list.setAdapter(listAdapter);

                        } else {

                            // A specific category: its videos are loaded by key and labelled with
                            // the row's value, so no lookup in videoCatList is needed for the
                            // header.
                            activity.databaseHandler.open();
                            ArrayList<VideoG> thisList = activity.databaseHandler.getAllVideoG(activity.util.currentevents.eventID, null, o.key, "");
                            activity.databaseHandler.close();
                            // A non-null but empty result still takes this branch: the header
                            // becomes the category name, no section is made, and the adapters are
                            // empty with no toast. A null result goes to the else branch, which
                            // clears everything, gives the grid an empty sectioned adapter, leaves
                            // the list adapter unchanged and shows a toast.
                            if (thisList != null) {

                                if (mHeaderNames != null) mHeaderNames.clear();
                                if (thisPhGList != null) thisPhGList.clear();
                                if (mHeaderPositions != null) mHeaderPositions.clear();
                                if (sections != null) sections.clear();

                                mHeaderNames.add(o.value);

                                if (thisList != null && !thisList.isEmpty()) {

                                    for (int i = 0; i < thisList.size(); i++) {
                                        thisList.get(i).categoryName = o.value;
                                    }

                                    thisPhGList.addAll(thisList);
                                    mHeaderPositions.add(0);
                                    int addValue = thisList.size();
                                }

                                mAdapter = new ImageAdapter(m_activity, thisPhGList);
                                if (inGrid) {
                                    grid.setVisibility(View.VISIBLE);
                                    list.setVisibility(View.GONE);
                                } else {
                                    grid.setVisibility(View.GONE);
                                    list.setVisibility(View.VISIBLE);
                                }
                                for (int j = 0; j < mHeaderPositions.size(); j++) {
                                    sections.add(new Section(mHeaderPositions.get(j), mHeaderNames.get(j)));
                                }

                                simpleSectionedGridAdapter = new SimpleSectionedGridAdapter(m_activity,
                                        mAdapter, R.layout.pw_grid_item_header,
                                        R.id.header_layout, R.id.imgheader, activity.util.currentevents.Branding
                                        .getHeaderBar());
                                simpleSectionedGridAdapter.setGridView(grid);

                                simpleSectionedGridAdapter.setSections(sections.toArray(new Section[0]));
                                grid.setAdapter(simpleSectionedGridAdapter);


                                list_grid_header.setText(mHeaderNames.get(0));
                                listAdapter = new VideoListAdapter(thisPhGList, m_activity, options, imageLoader);

                                list.setAdapter(listAdapter);

                            } else {

                                if (mHeaderNames != null) mHeaderNames.clear();
                                if (thisPhGList != null) thisPhGList.clear();
                                if (mHeaderPositions != null) mHeaderPositions.clear();
                                if (sections != null) sections.clear();

                                mAdapter = new ImageAdapter(m_activity, thisPhGList);


                                simpleSectionedGridAdapter = new SimpleSectionedGridAdapter(m_activity,
                                        mAdapter, R.layout.pw_grid_item_header,
                                        R.id.header_layout, R.id.imgheader, activity.util.currentevents.Branding
                                        .getHeaderBar());
                                simpleSectionedGridAdapter.setGridView(grid);

                                simpleSectionedGridAdapter.setSections(sections.toArray(new Section[0]));
                                grid.setAdapter(simpleSectionedGridAdapter);

                                Toast.makeText(m_activity, R.string.no_record, Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                }
            }
        });

        final Button btn_dialog_cancel = (Button) view.findViewById(R.id.btn_csdialog_cancel);
        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();

                }

            }
        });
        final TextView tv_tag_head = (TextView) view.findViewById(R.id.tv_title);
        tv_tag_head.setText("Filter by Category");

        // The All row is built here, not read from the database; its key -1 matches the checks in
        // the click handler and initControls.
        ArrayList<LayoutChild> videocatList = new ArrayList<LayoutChild>();
        LayoutChild allchild = new LayoutChild();
        allchild.key = "-1";
        allchild.value = "All";
        videocatList.add(allchild);

        // only offer categories that actually contain videos
        if (videoCatList != null && !videoCatList.isEmpty()) {
            for (int i = 0; i < videoCatList.size(); i++) {
                LayoutChild obj = videoCatList.get(i);
                LayoutChild child = new LayoutChild();
                // Each category costs one database open, query and close; a category whose query
                // returns null or an empty list is left out of the dialog.
                activity.databaseHandler.open();
                ArrayList<VideoG> thisList = activity.databaseHandler.getAllVideoG(activity.util.currentevents.eventID, null, videoCatList.get(i).key, "");
                activity.databaseHandler.close();
                if (thisList != null && thisList.size() > 0) {
                    child.key = obj.key;
                    child.value = obj.value;
                    videocatList.add(child);
                }
            }
        }
        // Sorts by lower-cased value, All included, so All is not pinned first: Keynote, All and
        // demos sort to All, demos, Keynote.
        Collections.sort(videocatList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                LayoutChild c1 = (LayoutChild) o1;
                LayoutChild c2 = (LayoutChild) o2;
                return c1.value.toLowerCase().compareTo(c2.value.toLowerCase());
            }
        });

        // FilterAdapter shows the rows as single-choice items and is given this fragment as its
        // first argument.
        lv.setAdapter(new FilterAdapter(this, android.R.layout.simple_list_item_single_choice, videocatList));
        // Re-checks the row chosen last time.
        if (selectedfilterIndex > -1) {
            lv.setItemChecked(selectedfilterIndex, true);
        }

        dialog = builder.create();
        // More than one row means at least one category besides All has videos.
        if (lv.getCount() > 1) {
            dialog.show();
            // Runs on a later pass of the main thread's queue, after show(), and reads the
            // dialog's view heights at that point. The window height becomes list plus cancel
            // button plus twice its top and bottom padding plus title plus 20 px: with a 300 px
            // list, 48 px button, 12 px paddings and 40 px title that is 300+48+24+24+40+20 = 456
            // px.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    int height = lv.getHeight() + btn_cancel.getHeight() + (2 * (btn_cancel.getTotalPaddingTop())) + (2 * (btn_cancel.getTotalPaddingBottom())) + tv_title.getHeight() + 20;
                    dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, height);

                }
            });
        } else
            Toast.makeText(m_activity, R.string.no_cat_record, Toast.LENGTH_LONG).show();

    }

    /**
     * Bound only in populateViewForOrientation.
     */
    private TextView tv_addNew;

    /**
     * Online, stops the spinner at once and calls init, which reloads through RefreshTask and
     * rebuilds when it is done; an exception from init also stops the spinner. Offline, shows the
     * no-network toast and stops the spinner.
     */
    @Override
    public void onRefresh() {

        if (UtilClass.isNetworkAvailable(m_activity)) {
            try {
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                init();
            } catch (Exception e) {
                if (swipeLayout.isRefreshing())
                    swipeLayout.setRefreshing(false);
            }

        } else {
            Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        }
    }

    /**
     * After the normal detach, sets Fragment's private mChildFragmentManager field to null through
     * reflection. If that field does not exist in the Fragment class at runtime, or cannot be
     * written, the detach fails with a RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();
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
