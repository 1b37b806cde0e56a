/*
 * Loads the exhibitors linked to one product id from the local database and lists them in a
 * RecyclerView with live name search, pull-to-refresh and a bookmark toggle on each row.
 * onCreateView runs a fixed sequence: it finds the views, reads the "ID" argument, runs the
 * database queries, builds the adapter and empty state, sets the header, search box and layout
 * manager, wires the refresh gesture and applies the background. Scroll position is kept in
 * scrollindex and top: onPause and tablet item clicks save it, and onResume and
 * doUpdateBookmarkList restore it. On tablets, details open in a side pane and the first row is
 * clicked automatically until the user picks one.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.ExhibitorsAdapter;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.ExhibitorTags;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.DividerItemDecoration;
import ws.e2m.main.util.UtilClass;

public class ExhibitorByProductFragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onAttach and cast to MainHome_Activity throughout, so the fragment only works when
     * hosted by that activity.
     */
    Activity m_activity;
    private MainHome_Activity mActivity;
    /**
     * Becomes true once any row's click handler runs, including the automatic tablet click, and
     * stops later automatic clicks on the first row until populateView resets it.
     */
    boolean isDetailClick = false;
    private Dialog mFilterDialog;
    private View blank_view;
    /**
     * Adapter position of the first visible row, saved so the list can return to where the user
     * was.
     */
    int scrollindex = 0;
    /**
     * Pixel offset of that first row from the list's top padding, used together with scrollindex.
     */
    int top = 0;
    private String productId;
    private RecyclerView recycler_view;
    private SearchView vw_search;
    private ExhibitorsAdapter mAdapter;
    private ArrayList<Exhibitor> mExhibitors;
    private GeneralSwipeRefreshLayout swipe_refresh;
    private RelativeLayout rl_no_record;
    private TextView tv_header;
    private ArrayList<ExhibitorTags> exhibitorTags;
    private String mHeader_text;
    private LinearLayout ll_main;
    private LinearLayoutManager layoutManager;
    private AppSettings mBookmarkAppSettings;
    private ArrayList<LayoutChild> exhibitorTypes;
    private View vw_root;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof Activity) {
            this.m_activity = (Activity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
        vw_root = inflater.inflate(R.layout.fragment_exhibitorbyproduct, container, false);
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, vw_root);
        mActivity = ((MainHome_Activity) m_activity);
        initUiElements();
        getBundleValue();
        initDataBase();
        populateView();
        initValueOfUiElements();
        refreshingData();
        branding(vw_root);
        if (((MainHome_Activity) m_activity).util.isTablet) {
            ((MainHome_Activity) m_activity).setListVisibility(true);
        }
        return vw_root;
    }

    /**
     * Rebuilds the header, search box and layout manager, then scrolls back to the saved position
     * because the new layout manager starts at the top.
     */
    public void doUpdateBookmarkList() {
        initValueOfUiElements();
        layoutManager.scrollToPositionWithOffset(scrollindex, top);
    }

    private void initUiElements() {
        vw_search = (SearchView) vw_root.findViewById(R.id.vw_search);
        vw_search.setVisibility(View.VISIBLE);
        recycler_view = (RecyclerView) vw_root.findViewById(R.id.recycler_view);
        tv_header = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        rl_no_record = (RelativeLayout) vw_root.findViewById(R.id.rl_no_record);
        swipe_refresh = (GeneralSwipeRefreshLayout) vw_root.findViewById(R.id.swipe_refresh);
        ll_main = (LinearLayout) vw_root.findViewById(R.id.ll_main);
        blank_view = (View) vw_root.findViewById(R.id.blank_view);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the scroll position before the fragment leaves the screen. For example, if row 5
        // is first visible, its top edge is at -30 px and padding is 0, this stores 5 and -30, and
        // onResume restores exactly that view.
        scrollindex = layoutManager.findFirstVisibleItemPosition();
        View startView = layoutManager.getChildAt(0);
        top = (startView == null) ? 0 : (startView.getTop() - layoutManager.getPaddingTop());
    }

    private void initValueOfUiElements() {

        if (!UtilClass.isNullOrBlank(mHeader_text)) {
            tv_header.setText(mHeader_text);
        }
        initSearchView();
        initRecyclerView(recycler_view);
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.setNotificationStatus();
        // Applies the position saved in onPause or on a tablet item click; on first display both
        // values are 0, so the list starts at the top.
        layoutManager.scrollToPositionWithOffset(scrollindex, top);

    }

    @Override
    public void onClick(View arg0) {
    }

    private void initSearchView() {
        SearchView searchView = vw_search;
        // Finds the platform's inner text field of the SearchView through its framework resource
        // identifier, because SearchView does not expose that field directly.
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView
                .findViewById(searchView.getContext().getResources()
                        .getIdentifier("android:id/search_src_text", null, null));
        // Uses a pixel unit because getDimensionPixelSize already converts the dimension to
        // pixels.
        searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_12));
        try {
            // Sets the private TextView cursor resource field by reflection; if the field is not
            // present, the exception is printed and ignored, and the text size above still
            // applies.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRecyclerView(RecyclerView recycler_view) {
        recycler_view.setLayoutManager(new LinearLayoutManager(mActivity));
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration_product =
                new DividerItemDecoration(ContextCompat.getDrawable(m_activity, R.drawable.myagendadivider));
        // This method runs again from doUpdateBookmarkList, so the divider is added only once
        // instead of stacking a new one on each call.
        if (recycler_view.getItemDecorationCount() == 0) {
            recycler_view.addItemDecoration(dividerItemDecoration_product);
        }
        // The list keeps this layout manager in the field, so onPause, onResume and item clicks
        // read and restore positions on the manager that is actually attached.
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);

    }

    /**
     * Opens the database, runs every query and closes it again, so no connection is left open
     * between calls; onRefresh calls this again to reload the lists.
     */
    private void initDataBase() {
        mActivity.databaseHandler.open();
        mHeader_text = ((MainHome_Activity) getActivity()).databaseHandler.getHeaderCaptionforDetails(((MainHome_Activity) getActivity()).util.currentevents.eventID, String.valueOf(115));
        mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID, "7", "1", "20", "1");
        mBookmarkAppSettings = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID, "7", "2", "21", "1");
        exhibitorTags = mActivity.databaseHandler.getAllExhibitorTags(mActivity.util.currentevents.eventID);
        exhibitorTypes = mActivity.databaseHandler.getAllExhibitorTypes(mActivity.util.currentevents.eventID);
        // Tags and types loaded just above are passed into the exhibitor query, so they must be
        // read first; productId is passed as is, including null when no id was given.
        mExhibitors = mActivity.databaseHandler.getAllExhibitorByProduct(mActivity.util.currentevents.eventID, productId, exhibitorTags, exhibitorTypes);
        mActivity.databaseHandler.close();
    }

    /**
     * productId is assigned only when the arguments contain a non-blank "ID"; otherwise it keeps
     * its earlier value, which is null on first use.
     */
    private void getBundleValue() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("ID")) {
                if (!UtilClass.isNullOrBlank(bundle.getString("ID"))) {
                    productId = bundle.getString("ID");
                }
            }
        }
    }

    /**
     * Registers this fragment as the listener, so a pull gesture ends up in onRefresh.
     */
    private void refreshingData() {
        swipe_refresh.setOnRefreshListener(this);
        swipe_refresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // A true result means the list can still scroll up, so the pull-to-refresh gesture does
        // not start. It is false when no row is laid out.
        swipe_refresh.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                return recycler_view.canScrollVertically(-1);
            }
        });

    }

    /**
     * Creates a new adapter on every call, including each refresh, so the list always shows the
     * latest mExhibitors; a null or empty list shows the no-record view instead.
     */
    private void populateView() {
        if (mExhibitors != null && !mExhibitors.isEmpty()) {
            isDetailClick = false;
            mAdapter = new ExhibitorsAdapter(mActivity, mExhibitors, "19", mBookmarkAppSettings, false, exhibitorTypes, new ExhibitorsAdapter.onRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(Exhibitor exhibitor) {
                    // Marks that a row was clicked so the automatic first-row click does not open
                    // a detail again.
                    isDetailClick = true;
                    if (((MainHome_Activity) m_activity).util.isTablet) {
                        // On tablets the list stays visible next to the detail pane, so the
                        // position is saved here as well as in onPause.
                        scrollindex = layoutManager.findFirstVisibleItemPosition();
                        View startView = layoutManager.getChildAt(0);
                        top = (startView == null) ? 0 : (startView.getTop() - layoutManager.getPaddingTop());
                    }
                    callExhibitorDetailView(exhibitor);

                }

                @Override
                public void onBookmarkClick(Exhibitor feedSummaryObject, ImageView imageView, int position) {
                    // Bookmarking needs the icon settings loaded in initDataBase, so rows do
                    // nothing while those settings are missing.
                    if (mBookmarkAppSettings != null) {
                        bookmarking(feedSummaryObject, imageView);
                        // Redraws only the tapped row so its bookmark icon reflects the new state.
                        mAdapter.notifyItemChanged(position);
                    }
                }

                @Override
                public void onItemClick(LayoutChild layoutChildObject) {

                }
            });
            recycler_view.setAdapter(mAdapter);
            swipe_refresh.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.VISIBLE);
            rl_no_record.setVisibility(View.GONE);
            // Tablet mode only: open the details of the first item when the list is shown.
            if (mActivity.util.isTablet && !isDetailClick) {
                // The post waits 10 ms so the RecyclerView can lay out its rows first; if row 0
                // still has no view holder, nothing is clicked.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (recycler_view.findViewHolderForAdapterPosition(0) != null) {
                            recycler_view.findViewHolderForAdapterPosition(0).itemView.performClick();
                        }
                    }
                }, 10);
            }

        } else {
            swipe_refresh.setVisibility(View.GONE);
            recycler_view.setVisibility(View.GONE);
            rl_no_record.setVisibility(View.VISIBLE);
        }
        // Attaches the search listener in both branches, so typing works even when the initial
        // list was empty.
        searching();
    }

    private void callExhibitorDetailView(Exhibitor exhibitor) {
        // Takes focus away from the search box before the detail screen opens.
        vw_search.clearFocus();
        MyApplication.setGATracking(m_activity, "Exhibitors", exhibitor.exhibitorName,
                "Exhibitors viewed", null);
        if (exhibitor != null) {
            Bundle mBundle = new Bundle();
            mBundle.putString("EXHIBITORID", exhibitor.instanceId);
            if (mActivity.util.isTablet) {
                ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                Exhibitor_Sponsor_Details_Fragment_new mDetailFragment = new Exhibitor_Sponsor_Details_Fragment_new();
                mDetailFragment.setArguments(mBundle);
                mActivity.util.startTabletDetailsFragment((MainHome_Activity) m_activity, mDetailFragment, "exhibitor_Sponsor_Details_Fragment", true, true);
            } else {
                // On phones the detail replaces this list; the same bundle with "EXHIBITORID"
                // carries the exhibitor's instance id.
                mActivity.util.startFragment(this, new Exhibitor_Sponsor_Details_Fragment_new(), "exhibitor_Sponsor_Details_Fragment", mBundle);
            }
        }
    }

    private void searching() {
        vw_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(final String search) {
                // Filters again on every keystroke, always starting from the full mExhibitors
                // list, not from the previous result.
                exhibitorSearch(search, mExhibitors);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {

                return false;
            }
        });
    }

    /**
     * Matches a case-insensitive substring of exhibitorName. For example, the query " Tech "
     * becomes "tech" and matches "BioTech Labs", while a blank query restores the whole list.
     */
    private void exhibitorSearch(String search, ArrayList<Exhibitor> exhibitors) {
        ArrayList<Exhibitor> mSearchExhibitor = new ArrayList<>();
        if (!UtilClass.isNullOrBlank(search)) {
            search = search.toLowerCase().trim();
            if (exhibitors != null) {
                recycler_view.setVisibility(View.VISIBLE);
                for (int i = 0; i < exhibitors.size(); i++) {
                    Exhibitor mExhibitorData = exhibitors.get(i);
                    if ((mExhibitorData.exhibitorName.toLowerCase().indexOf(search)) > -1) {
                        mSearchExhibitor.add(mExhibitorData);
                    }
                }
            }
        } else {
            if (exhibitors != null) {
                mSearchExhibitor.addAll(exhibitors);
            }
        }
        if (!mSearchExhibitor.isEmpty()) {
            // Existing rows are replaced through refreshData on the current adapter rather than by
            // building a new one.
            mAdapter.refreshData(mSearchExhibitor, null);
            swipe_refresh.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.VISIBLE);
            rl_no_record.setVisibility(View.GONE);
            // Tablet mode only: open the details of the first result unless a detail was already clicked.
            if (!isDetailClick && mActivity.util.isTablet) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (recycler_view.findViewHolderForAdapterPosition(0) != null) {
                            recycler_view.findViewHolderForAdapterPosition(0).itemView.performClick();
                        }
                    }
                }, 10);
            }
        } else {
            // No match shows the no-record view and hides the list and the refresh layout.
            swipe_refresh.setVisibility(View.GONE);
            recycler_view.setVisibility(View.GONE);
            rl_no_record.setVisibility(View.VISIBLE);
        }
    }

    private void bookmarking(final Exhibitor exhibitor, final ImageView imageView) {
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.zoomout);
        // The whole toggle needs a network connection; offline, neither the local table nor the
        // server is touched and only a toast is shown.
        if (UtilClass.isNetworkAvailable(mActivity)) {

            // update local DB
            boolean isExist = mActivity.databaseHandler.getBookmarkByEntityIDInstanceID(
                    mActivity.util.currentevents.eventID, "7",
                    mActivity.util.user.userID, exhibitor.instanceId);
            if (isExist) {
                // Removing a bookmark shows the normal icon; it is hidden when no image URL is
                // configured, and it is tinted with the event's icon color.
                if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.imageUrl)) {
                    imageView.setVisibility(View.VISIBLE);
                    Bitmap normalIcon = UtilClass.getInstance().getPhoto(
                            mBookmarkAppSettings.imageBlob);
                    if (normalIcon != null) {
                        imageView.setImageBitmap(normalIcon);

                    }
                    imageView.setColorFilter(mActivity.util.currentevents.Branding
                            .getIconback());
                } else {
                    imageView.setVisibility(View.GONE);
                }
                imageView.startAnimation(animation);

                // The local row is deleted right away, before the server reply, so the icon and
                // the table change together.
                mActivity.databaseHandler.deleteBookmark(
                        mActivity.util.currentevents.eventID, "7",
                        mActivity.util.user.userID, exhibitor.instanceId);
                mActivity.getResources().getString(
                        R.string.bookmark_message_removed);

            } else {
                // Adding a bookmark shows the offset icon under the same rules: hidden when its
                // URL is blank, tinted otherwise.
                if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.OffsetImageURL)) {
                    imageView.setVisibility(View.VISIBLE);
                    Bitmap offsetIcon = UtilClass.getInstance().getPhoto(
                            mBookmarkAppSettings.offsetImageBlob);
                    if (offsetIcon != null) {
                        imageView.setImageBitmap(offsetIcon);
                    }
                    imageView.setColorFilter(mActivity.util.currentevents.Branding
                            .getIconback());
                } else {
                    imageView.setVisibility(View.GONE);
                }

                imageView.startAnimation(animation);

                // The local row is inserted right away, before the server reply.
                mActivity.databaseHandler.insertBookmark(
                        mActivity.util.currentevents.eventID, "7",
                        exhibitor.instanceId, mActivity.util.user.userID);
                mActivity.getResources().getString(
                        R.string.bookmark_message_added);

            }

            // update server

            BookmarkNew_Task bookmarkNew_Task = new BookmarkNew_Task(mActivity, "", new CompleteTask() {

                @Override
                public void completeTask(Object result) {
                    if (result instanceof ParseBookmarkNew) {
                        ParseBookmarkNew parseBookmark = (ParseBookmarkNew) result;
                        if (!UtilClass.isNullOrBlank(parseBookmark.statusCode)) {
                            // Only a positive status counts: 1 logs a bookmark event, 2 logs a
                            // removal, and any other positive value only triggers the tablet
                            // update.
                            int mStatusCode = Integer.parseInt(parseBookmark.statusCode);
                            if (mStatusCode > 0) {
                                try {
                                    if (mStatusCode == 1) {
                                        MyApplication.setGATracking(mActivity, "Exhibitor", exhibitor.exhibitorName, "BookMark", null);
                                    } else if (mStatusCode == 2) {
                                        MyApplication.setGATracking(mActivity, "Exhibitor", exhibitor.exhibitorName, "Remove Bookmark", null);
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Runs in finally, so on tablets the on-screen fragment is
                                    // notified even when the analytics call throws a SQLException.
                                    if (mActivity.util.isTablet)
                                        mActivity.newUpdateListener.onDataUpdated(mActivity.onScreenFrag);
                                }


                            }
                        }
                    }
                }
            });
            bookmarkNew_Task.execute(mActivity.util.currentevents.eventID, mActivity.util.user.userID, exhibitor.instanceId, "7");

        } else {
            Toast.makeText(mActivity, R.string.nonet, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRefresh() {
        // The list is rebuilt from the local database, but only while a network connection is
        // available; otherwise a toast explains why.
        if (UtilClass.isNetworkAvailable(mActivity)) {
            initDataBase();
            populateView();
            // Stops the spinner in both branches so it never keeps spinning after a pull.
            if (swipe_refresh.isRefreshing()) {
                swipe_refresh.setRefreshing(false);
            }
        } else {
            Toast.makeText(mActivity, R.string.nonet, Toast.LENGTH_SHORT).show();
            if (swipe_refresh.isRefreshing()) {
                swipe_refresh.setRefreshing(false);
            }
        }
    }

    @Override
    public void branding(View view) {
        mActivity.setBackground(ll_main);
    }
}
