/*
 * Shows the attendees of one group in the current event, read in slices from the local database,
 * which AttendeeDataByGroupIDTask fills page by page from the server. onCreateView reads the group
 * arguments, binds views, and loads settings and any stored rows. initService then clears the
 * group's stored rows and downloads page one, or, when returning from a detail view or offline,
 * shows what is already stored. Scrolling to the end fetches the next page and appends it, typing
 * filters locally with a web fallback, and pull-to-refresh starts again from page one. The flags
 * isRunningAttendeeDownloadUpdate and isLoadMore and the offset and limit fields keep these paths
 * from overlapping and track how many rows are shown.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGImageView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.AttendeePaginationAdapter;
import ws.e2m.main.asynctask.AttendeeDataByGroupIDTask;
import ws.e2m.main.asynctask.AttendeeDataSearchTask;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.DividerItemDecoration;
import ws.e2m.main.util.UtilClass;

/**
 * Handles the home button through onClick, pull-to-refresh through onRefresh and host branding
 * through branding.
 */
public class GroupedAttendeeRecycleFragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {
    private ImageView iv_toggle;
    private View vw_root;
    /**
     * Host activity captured in onAttach. Every later step casts it to MainHome_Activity, so
     * another host fails at the first such cast.
     */
    Activity m_activity;
    private RecyclerView recycler_view;
    private RelativeLayout rl_no_record, rl_progressBar;
    private TabLayout tab_layout;
    private MainHome_Activity mActivity;
    private ArrayList<Attendee> mAttendees;
    private AttendeePaginationAdapter mAttendeesAdapter;
    private AppSettings mBookmarkAppSettings;
    private String mDisplayFormat;
    private TextView tv_header;
    private TextView tv_abc;
    private GeneralSwipeRefreshLayout swipe_refresh;
    private LinearLayout ll_main;
    private SearchView vw_search;
    private Bundle bundle;
    private String mSortBy;
    /**
     * Set when a row is tapped and read when the view is rebuilt. When true, initDataBase restores
     * every row loaded so far and initService skips the download.
     */
    boolean isDetailClick = false;
    boolean isSingleItemDetailsView = false;
    /**
     * Position of the first visible row and its pixel offset, saved on tablet row taps.
     */
    int scrollindex = 0;
    int top = 0;
    /**
     * offset is where the last appended slice started; limit is the slice size, replaced by the
     * pagination RecordCount once a download reads it.
     */
    int offset = 0;
    int limit = 100;
    boolean isSearchClick = false;
    /**
     * True while a group download started here is running. getAttendeeApi and initService will not
     * start another until a completion clears it.
     */
    public boolean isRunningAttendeeDownloadUpdate = false;
    /**
     * Adapter index where the loading placeholder was inserted, so the completion can remove the
     * same slot.
     */
    int itemcount = 0;
    HashMap<String, Object> map = null;
    private String mHeader_text;
    /**
     * Allows the scroll listener to request the next page. It is true again once a request
     * finishes or is not made.
     */
    boolean isLoadMore = true;
    /**
     * Group id and name from the arguments, empty when absent. The id scopes every query and
     * download here.
     */
    String groupId = "";
    String groupName = "";
    boolean to_meeting = false;
    private LinearLayoutManager layoutManager;

    /**
     * Keeps the context only when it is an Activity, so m_activity stays null for any other
     * context.
     */
    @Override
    public void onAttach(Context act) {
        super.onAttach(act);
        if (act instanceof Activity) {
            m_activity = (Activity) act;
        }
    }

    /**
     * Steps run in a fixed order: arguments before database reads (they need groupId), initData
     * before initValueOfUiElements (initRecyclerView uses mActivity), and initService after the
     * views exist, since its completion writes into them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = m_activity;
        ((MainHome_Activity) m_activity).adjustFontScale(activity.getResources().getConfiguration());
        vw_root = inflater.inflate(R.layout.fragment_list, container, false);
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, vw_root);
        getBundleData();
        initUiElements();
        initData();
        initValueOfUiElements();
        setClickListner();
        refreshingData();
        initService();
        branding(vw_root);
        // On tablets the activity is told to show its list pane alongside this fragment.
        if (mActivity.util.isTablet) {
            ((MainHome_Activity) m_activity).setListVisibility(true);
        }
        return vw_root;
    }

    /**
     * Reads the arguments only while bundle is still null, so a rebuilt view reuses the first
     * bundle. A missing, null or empty GRPID or GRPNAME keeps the empty default.
     */
    private void getBundleData() {
        if (bundle == null) {
            bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("GRPID") && bundle.getString("GRPID") != null && bundle.getString("GRPID").length() > 0) {
                    groupId = bundle.getString("GRPID");
                }
                if (bundle != null) {
                    if (bundle.containsKey("GRPNAME") && bundle.getString("GRPNAME") != null && bundle.getString("GRPNAME").length() > 0) {
                        groupName = bundle.getString("GRPNAME");
                    }
                }
                if (bundle != null) {
                    if (bundle.containsKey("NAVIGATE_MEETING")) {
                        to_meeting = bundle.getBoolean("NAVIGATE_MEETING");
                    }
                }
            }
        }
    }

    /**
     * Binds views from the fragment layout, plus the header, home button and right button that
     * belong to the activity layout and are shared with other screens.
     */
    private void initUiElements() {
        tab_layout = (TabLayout) vw_root.findViewById(R.id.tab_layout);
        tab_layout.setVisibility(View.GONE);
        vw_search = (SearchView) vw_root.findViewById(R.id.vw_search);
        // The search close button is looked up by its platform id. If that lookup finds no view,
        // the content description step is skipped.
        int searchCloseId = getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView searchCloseBtn = (ImageView) vw_search.findViewById(searchCloseId);
        if (searchCloseBtn != null)
            searchCloseBtn.setContentDescription("Cancel");
        recycler_view = (RecyclerView) vw_root.findViewById(R.id.recycler_view);
        // The header lives in the activity, so setting groupName later changes the title shown for
        // the whole screen.
        tv_header = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        tv_abc = (TextView) vw_root.findViewById(R.id.tv_abc);
        tv_abc.setVisibility(View.GONE);
        iv_toggle = (ImageView) m_activity.findViewById(R.id.btn_home);
        rl_no_record = (RelativeLayout) vw_root.findViewById(R.id.rl_no_record);
        rl_progressBar = (RelativeLayout) vw_root.findViewById(R.id.rl_progressBar);
        swipe_refresh = (GeneralSwipeRefreshLayout) vw_root.findViewById(R.id.swipe_refresh);
        ll_main = (LinearLayout) vw_root.findViewById(R.id.ll_main);
        ((ImageView) m_activity.findViewById(R.id.btn_right)).setVisibility(View.GONE);
    }

    private void initData() {
        mActivity = ((MainHome_Activity) m_activity);
        initDataBase();
    }

    /**
     * Opens the database, reads the sort order, bookmark settings, attendee rows and name format,
     * then closes it again. All reads here depend on the current event from mActivity.util.
     */
    private void initDataBase() {
        mActivity.databaseHandler.open();
        mSortBy = mActivity.databaseHandler.getSettingValuebyName(
                "settings_sortinggrouping_attendees_sortby",
                mActivity.util.currentevents.eventID);
        // Bookmark icon settings. When null, onBookmarkClick ignores taps.
        mBookmarkAppSettings = mActivity.databaseHandler.getSettingsByType(
                mActivity.util.currentevents.eventID, "5", "2", "42", "1");

        // On return from a detail view, reloads from row 0 through offset + limit so every slice
        // loaded before is back. Example: offset 200 and limit 100 give 300 rows.
        if (isDetailClick) {
            mAttendees = mActivity.databaseHandler.getAttendeeByGroupIDPageData(mActivity.util.currentevents.eventID,
                    0, offset + limit, mSortBy, null, groupId);
        } else {
            // Otherwise the count from fetchAttendeDataByGroupCount, plus one, is used as the row
            // limit from the start. A result of zero leaves mAttendees as it was, which is null on
            // first creation.
            long currentNoOfPage = mActivity.databaseHandler.fetchAttendeDataByGroupCount(mActivity.util.currentevents.eventID,
                    mActivity.util.user.userID, groupId);
            if (currentNoOfPage > 0) {
                mAttendees = mActivity.databaseHandler.getAttendeeByGroupIDPageData(mActivity.util.currentevents.eventID,
                        0, new Long(currentNoOfPage).intValue() + 1, mSortBy, null, groupId);
            }
        }
        mDisplayFormat = mActivity.databaseHandler.getSettingValuebyName(
                "Settings_SortingGrouping_Attendees_NameDisplayFormat",
                mActivity.util.currentevents.eventID);
        mActivity.databaseHandler.close();
    }

    private void initValueOfUiElements() {
        // Only a non-blank group name replaces the header text, so a missing name keeps whatever
        // title the activity already shows.
        if (!UtilClass.isNullOrBlank(groupName))
            tv_header.setText(groupName);
        initSearchView();
        initRecyclerView(recycler_view);
    }

    /**
     * Sets up the vertical list, the divider and the scroll listener that triggers paging. The
     * layoutManager field is the manager that stays on the list, and the scroll and tap handlers
     * read positions from it.
     */
    private void initRecyclerView(RecyclerView mRecyclerView) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getResources().getDrawable(R.drawable.myagendadivider));
        recycler_view.addItemDecoration(dividerItemDecoration);

        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load more fires when the last fully visible index plus one equals the item
                // count. Example: 100 items with index 99 fully visible gives 100 == 100. An index
                // of -1 (none visible) never fires, and typing in the search box turns paging off.
                int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int count = layoutManager.getItemCount();

                if (vw_search.getQuery().length() == 0) {
                    if (lastVisiblePosition > -1 && count == ++lastVisiblePosition) {
                        if (isLoadMore) {
                            // Cleared before the call so further scroll events cannot queue
                            // another load. It is set back to true when a load-more download
                            // completes, or when no download of its own is started.
                            isLoadMore = false;
                            doLoadMore();
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts the check to a Handler created on the calling thread, so it runs after the current
     * scroll callback returns.
     */
    void doLoadMore() {
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Compares the pagination RecordCount with the number of grouped attendees stored
                // for this group. Example: 250 against 100 stored requests the next page, while
                // 100 against 100 requests nothing.
                long totalMatchedRecord = (Integer) mActivity.databaseHandler.getEntityPagination(
                        "2",
                        mActivity.util.currentevents.eventID,
                        mActivity.util.user.userID).get(
                        "RecordCount");
                long currentNoOfPage = mActivity.databaseHandler.fetchGroupedAttendeesCount(mActivity.util.currentevents.eventID,
                        groupId);
                // Remembers whether a download was already running before getAttendeeApi. Example:
                // not running before, a download starts, so isLoadMore stays false until that
                // download completes. If one was already running, getAttendeeApi returned early,
                // so paging is re-enabled at once.
                boolean wasRunning = isRunningAttendeeDownloadUpdate;
                if (totalMatchedRecord > new Long(currentNoOfPage).intValue()) {
                    getAttendeeApi(true);
                }
                if (wasRunning || !isRunningAttendeeDownloadUpdate) {
                    isLoadMore = true;
                }
            }
        };
        handler.post(r);
    }

    /**
     * Downloads the next page only when the network is up, the app is in the foreground and no
     * download is running. moreRecord chooses between appending a slice with a placeholder row and
     * reloading the first slice.
     */
    private void getAttendeeApi(final boolean moreRecord) {
        if (UtilClass.isNetworkAvailable(mActivity) && !MainHome_Activity.isApplicationSentToBackground(mActivity) && !isRunningAttendeeDownloadUpdate) {
            HashMap<String, Object> map = null;
            String revisionNo = "0";
            String sortType = "0";
            int totalPage = 0, currentPage = 1, nextPage = 1;
            if (mActivity.util.currentevents != null && mActivity.util.user != null) {
                mActivity.databaseHandler.open();
                map = mActivity.databaseHandler.getEntityPagination("2", mActivity.util.currentevents.eventID, mActivity.util.user.userID);
                mActivity.databaseHandler.close();
            }
            // With no pagination record, the progress view replaces the list. The defaults
            // totalPage 0 and currentPage 1 differ, so page 1 is requested with revision and sort
            // type "0".
            if (map == null) {
                rl_progressBar.setVisibility(View.VISIBLE);
                rl_no_record.setVisibility(View.GONE);
                swipe_refresh.setVisibility(View.GONE);
            } else {
                totalPage = (int) map.get("TotalPage");
                currentPage = (int) map.get("CurrentPage");
                nextPage = (int) map.get("NextPage");
                revisionNo = (String) map.get("RevisionNo");
                sortType = (String) map.get("SortType");
                // The page size for later slices becomes the stored RecordCount, so offset
                // advances by that amount.
                limit = (int) map.get("RecordCount");
            }

            // Nothing is requested when the current page already equals the total page. Example:
            // page 3 of 3 stops here, but page 2 of 3 requests NextPage.
            if (currentPage != totalPage) {
                if (mActivity.util.currentevents != null && mActivity.util.user != null) {
                    // start the service
                    isRunningAttendeeDownloadUpdate = true;
                    System.out.print("+++++++++++++++++++++PAGE " + nextPage + "-----------------------");
                    if (moreRecord) {
                        int currentNoOfPage = new Long(mActivity.databaseHandler.fetchGroupedAttendeesCount(mActivity.util.currentevents.eventID,
                                groupId)).intValue();
                        // placeholder row shown while the next page loads
                        itemcount = mAttendeesAdapter.getItemCount();
                        // A null entry at the end of the list acts as the loading row. The list is
                        // then scrolled just past it so it comes into view.
                        mAttendees.add(itemcount, null);
                        mAttendeesAdapter.notifyItemInserted(itemcount);

                        recycler_view.smoothScrollToPosition(itemcount + 1);
                    }
                    System.out.println("-------------MORE-----------------");
                    // Task arguments, in order: event id, page to fetch, revision number, sort
                    // type and group id.
                    new AttendeeDataByGroupIDTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
                        @Override
                        public void completeTask(Object result) {
                            isRunningAttendeeDownloadUpdate = false;
                            System.out.println("-------------MORE-----------------");
                            // A first-page load rereads the first limit rows and rebuilds the
                            // adapter through populateView. An append keeps the existing list and
                            // adapter.
                            if (!moreRecord)
                                mAttendees = mActivity.databaseHandler.getAttendeeByGroupIDPageData(mActivity.util.currentevents.eventID,
                                        0, limit, mSortBy, null, groupId);
                            rl_progressBar.setVisibility(View.GONE);
                            if (!mAttendees.isEmpty()) {
                                rl_no_record.setVisibility(View.GONE);
                                swipe_refresh.setVisibility(View.VISIBLE);
                            }
                            if (moreRecord) {
                                // Moves to the next slice before reading it. Example: limit 100
                                // and offset 0 read rows 100 to 199, then the placeholder at
                                // itemcount is removed and those rows are appended.
                                offset += limit;
                                ArrayList<Attendee> mNewAttendees = mActivity.databaseHandler.getAttendeeByGroupIDPageData(mActivity.util.currentevents.eventID,
                                        offset, limit, mSortBy, null, groupId);
                                mAttendees.remove(itemcount);
                                if (mNewAttendees != null)
                                    mAttendees.addAll(mNewAttendees);
                                mAttendeesAdapter.refreshData(mAttendees);
                                isLoadMore = true;
                            } else {
                                populateView();
                            }
                        } // end of api completion method
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{mActivity.util.currentevents.eventID, String.valueOf(nextPage), revisionNo, sortType, groupId});
                }
            }
        }

    }

    /**
     * Styles the platform search text field inside the SearchView: pixel text size from the
     * dimension resource and a cursor set through a private TextView field.
     */
    private void initSearchView() {
        int searchPlateId = vw_search.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        AutoCompleteTextView searchPlate = (AutoCompleteTextView) vw_search.findViewById(searchPlateId);
        searchPlate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_12));
        //using reflection to change the cursor drawable of the searchview
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.setAccessible(true);
            int drawableResId = 0; // we set 0 to set default native cursor
            field.set(searchPlate, drawableResId);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    private void setClickListner() {
        iv_toggle.setOnClickListener(this);
        tv_abc.setOnClickListener(this);
    }

    private void refreshingData() {
        swipe_refresh.setOnRefreshListener(this);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipe_refresh.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                // Reports that the list can scroll up when it has no first child or that child
                // starts above the top edge. The refresh gesture is therefore accepted only with a
                // first row fully at the top.
                return recycler_view.getChildAt(0) == null || recycler_view.getChildAt(0).getTop() < 0;
            }
        });
    }

    /**
     * Starts the first download only on a fresh load with network, foreground and no running
     * download. Every other path shows the rows initDataBase already loaded.
     */
    private void initService() {
        if (!isDetailClick) {
            if (UtilClass.isNetworkAvailable(mActivity) && !MainHome_Activity.isApplicationSentToBackground(mActivity) && !isRunningAttendeeDownloadUpdate) {
                if (mActivity.util.currentevents != null && mActivity.util.user != null) {
                    isRunningAttendeeDownloadUpdate = true;
                    rl_progressBar.setVisibility(View.VISIBLE);
                    rl_no_record.setVisibility(View.GONE);
                    swipe_refresh.setVisibility(View.GONE);
                    // Stored rows for this group and the pagination records are deleted before
                    // page 1 is requested, so the list is rebuilt only from the new download.
                    resetData();
                    new AttendeeDataByGroupIDTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
                        @Override
                        public void completeTask(Object result) {
                            isRunningAttendeeDownloadUpdate = false;
                            System.out.println("-------------MORE-----------------");
                            // After the download, the first limit rows are read back from the
                            // database and shown through populateView, which also handles an empty
                            // result.
                            mAttendees = mActivity.databaseHandler.getAttendeeByGroupIDPageData(mActivity.util.currentevents.eventID,
                                    0, limit, mSortBy, null, groupId);
                            rl_progressBar.setVisibility(View.GONE);
                            if (mAttendees != null && !mAttendees.isEmpty()) {
                                rl_no_record.setVisibility(View.GONE);
                                swipe_refresh.setVisibility(View.VISIBLE);
                            }
                            populateView();
                        } // end of api completion method
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{mActivity.util.currentevents.eventID, String.valueOf(1),
                            "0", "0", groupId});
                }
            } else {
                populateView();
            }
        } else {
            populateView();
        }
    }

    /**
     * Lists search results. With no paged rows the adapter does not exist yet, so it is built
     * around the results while the paged list stays as it was.
     */
    private void showSearchResults(ArrayList<Attendee> results) {
        if (mAttendeesAdapter == null) {
            ArrayList<Attendee> pagedAttendees = mAttendees;
            mAttendees = results;
            populateView();
            // Restoring the paged list keeps mAttendees as the paged rows, so clearing the query
            // later brings them back.
            mAttendees = pagedAttendees;
        } else {
            mAttendeesAdapter.refreshData(results);
        }
    }

    /**
     * With no rows, shows the empty view. Otherwise it builds a new adapter over mAttendees with
     * tap and bookmark handlers. In both cases it then registers the search listener.
     */
    private void populateView() {
        if (mAttendees == null || mAttendees.isEmpty()) {
            rl_no_record.setVisibility(View.VISIBLE);
            swipe_refresh.setVisibility(View.GONE);
            recycler_view.setVisibility(View.GONE);
        } else {
            isDetailClick = false;
            mAttendeesAdapter = new AttendeePaginationAdapter(mActivity, mAttendees, mDisplayFormat,
                    mBookmarkAppSettings, new AttendeePaginationAdapter.onRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(Attendee attendee) {
                    // Marks a detail visit so the rebuilt view restores rows instead of
                    // downloading. On tablets it first saves the first visible position and its
                    // top offset, less padding.
                    isDetailClick = true;
                    if (((MainHome_Activity) m_activity).util.isTablet) {
                        scrollindex = layoutManager.findFirstVisibleItemPosition();
                        View v = (View) layoutManager.getChildAt(0);
                        top = (v == null) ? 0 : v.getTop() - layoutManager.getPaddingTop();
                    }
                    callAttendeeDetailView(attendee);
                }

                @Override
                public void onBookmarkClick(Attendee item, SVGImageView iv_bookmark, int pos) {
                    if (mBookmarkAppSettings != null) {
                        bookmarking(item, iv_bookmark);
                        // Rebinds the tapped row after the bookmark changes so the adapter redraws
                        // it.
                        mAttendeesAdapter.notifyItemChanged(pos);
                    }
                }
            });
            recycler_view.setAdapter(mAttendeesAdapter);
            swipe_refresh.setVisibility(View.VISIBLE);

            recycler_view.setVisibility(View.VISIBLE);
            rl_no_record.setVisibility(View.GONE);

            // On tablets the first row is tapped 10 ms later, once it has a view holder, so the
            // detail pane shows the first attendee. That delayed tap sets isDetailClick true again
            // after the reset at the end of this method.
            if (!isDetailClick && mActivity.util.isTablet) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (recycler_view.findViewHolderForAdapterPosition(0) != null)
                            recycler_view.findViewHolderForAdapterPosition(0).itemView.performClick();
                    }
                }, 10);

            }
        }
        searching();
        isDetailClick = false;
    }

    /**
     * Submitting and typing both run the same search. Returning false leaves the SearchView's own
     * handling in place.
     */
    private void searching() {
        vw_search.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        attendeeSearchOnDB(query);
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String query) {
                        attendeeSearchOnDB(query);
                        return false;
                    }
                });
    }

    /**
     * A blank or one-character query shows a copy of the paged rows. Longer queries search the
     * whole event locally. If nothing is found, it searches the web when online and otherwise
     * shows the empty view.
     */
    void attendeeSearchOnDB(String query) {
        if (!UtilClass.isNullOrBlank(query)) {
            if (query.length() > 1) {
                // This local search takes only the event id and the query, not groupId.
                ArrayList<Attendee> results = mActivity.databaseHandler.getAllOfflineSearchAttendee(mActivity.util.currentevents.eventID, query);
                if (results == null || results.isEmpty()) {
                    if (UtilClass.isNetworkAvailable(getActivity())) {
                        attendeeSearchWeb(query);
                        return;
                    } else {
                        swipe_refresh.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.GONE);
                        rl_no_record.setVisibility(View.VISIBLE);
                    }
                } else {
                    showSearchResults(results);
                    swipe_refresh.setVisibility(View.VISIBLE);
                    recycler_view.setVisibility(View.VISIBLE);
                    rl_no_record.setVisibility(View.GONE);
                    isSearchClick = true;
                }
            } else {
                // The adapter gets a new list holding the same attendees, not mAttendees itself.
                final ArrayList<Attendee> resultsCopy = new ArrayList<>();
                if (mAttendees != null)
                    resultsCopy.addAll(mAttendees);
                if (!resultsCopy.isEmpty()) {
                    mAttendeesAdapter.refreshData(resultsCopy);
                    swipe_refresh.setVisibility(View.VISIBLE);
                    recycler_view.setVisibility(View.VISIBLE);
                    rl_no_record.setVisibility(View.GONE);
                } else {
                    swipe_refresh.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.GONE);
                    rl_no_record.setVisibility(View.VISIBLE);
                }
            }
        } else {
            final ArrayList<Attendee> resultsCopy = new ArrayList<>();
            if (mAttendees != null)
                resultsCopy.addAll(mAttendees);
            if (!resultsCopy.isEmpty()) {
                mAttendeesAdapter.refreshData(resultsCopy);
                swipe_refresh.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.VISIBLE);
                rl_no_record.setVisibility(View.GONE);
            } else {
                swipe_refresh.setVisibility(View.GONE);
                recycler_view.setVisibility(View.GONE);
                rl_no_record.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the progress view, then runs AttendeeDataSearchTask with the event id and the query.
     */
    void attendeeSearchWeb(String query) {
        rl_progressBar.setVisibility(View.VISIBLE);
        rl_no_record.setVisibility(View.GONE);
        new AttendeeDataSearchTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
            @Override
            public void completeTask(Object result) {
                rl_progressBar.setVisibility(View.GONE);
                // The local search is run again after the task, so the rows shown are the ones
                // read from the database once the task has finished.
                ArrayList<Attendee> results = mActivity.databaseHandler.getAllOfflineSearchAttendee(mActivity.util.currentevents.eventID, query);
                // If the search box was changed or cleared while the request ran, the results are
                // dropped, so they do not replace what is shown for the current query.
                if (vw_search.getQuery().toString().equals(query)) {
                    if (results == null || results.isEmpty()) {
                        swipe_refresh.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.GONE);
                        rl_no_record.setVisibility(View.VISIBLE);
                    } else {
                        showSearchResults(results);
                        swipe_refresh.setVisibility(View.VISIBLE);
                        recycler_view.setVisibility(View.VISIBLE);
                        rl_no_record.setVisibility(View.GONE);
                        isSearchClick = true;
                    }
                }
            }
        }).execute(new String[]{mActivity.util.currentevents.eventID, query});
    }

    /**
     * Toggles one attendee's bookmark. It checks for an existing bookmark, sets the icon for the
     * new state, updates the local table, then sends the same entity type, "5", to the server.
     * Without network only a toast appears and nothing changes.
     */
    private void bookmarking(final Attendee attendee, SVGImageView iv_bookmark) {
        Animation zoomout = AnimationUtils.loadAnimation(mActivity, R.anim.zoomout);
        String msg = "";
        if (UtilClass.isNetworkAvailable(mActivity)) {
            // When a bookmark exists, the plain icon (imageUrl) is shown and the row deleted.
            // Otherwise the offset icon (OffsetImageURL) is shown and a row inserted. A blank icon
            // setting hides the icon.
            if (mActivity.databaseHandler.getBookmarkByEntityIDInstanceID(mActivity.util.currentevents.eventID,
                    "5",
                    mActivity.util.user.userID,
                    attendee.attendeeID)) {
                if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.imageUrl)) {
                    iv_bookmark.setVisibility(View.VISIBLE);
                    SVG svg = null;
                    Bitmap myBitmap = null;
                    // A path ending in .svg is read from a file. Any read or parse failure is
                    // swallowed, and with no SVG and no bitmap the icon keeps its previous image.
                    if (mBookmarkAppSettings.imageUrl.endsWith(".svg")) {
                        try {
                            File file = new File(mBookmarkAppSettings.imageUrl);
                            try (FileInputStream in = new FileInputStream(file)) {
                                svg = SVG.getFromInputStream(in);
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        myBitmap = UtilClass.getInstance().getPhoto(mBookmarkAppSettings.imageBlob);
                    }
                    if (svg != null) {
                        iv_bookmark.setSVG(svg);
                    } else if (myBitmap != null) {
                        iv_bookmark.setImageBitmap(myBitmap);
                    }
                    // The icon is tinted with the event branding color twice: as a color filter,
                    // and as an SVG fill rule for vector images.
                    iv_bookmark.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
                    iv_bookmark.setCSS(String.format(
                            "svg { fill:%s; } ",
                            mActivity.util.currentevents.Branding.iconback));
                } else {
                    iv_bookmark.setVisibility(View.GONE);
                }
                iv_bookmark.startAnimation(zoomout);
                mActivity.databaseHandler.deleteBookmark(mActivity.util.currentevents.eventID,
                        "5",
                        mActivity.util.user.userID,
                        attendee.attendeeID);
                msg = mActivity.getResources().getString(R.string.bookmark_message_removed);
            } else {
                if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.OffsetImageURL)) {
                    iv_bookmark.setVisibility(View.VISIBLE);
                    SVG svg = null;
                    Bitmap myBitmap = null;
                    if (mBookmarkAppSettings.OffsetImageURL.endsWith(".svg")) {
                        try {
                            File file = new File(mBookmarkAppSettings.OffsetImageURL);
                            try (FileInputStream in = new FileInputStream(file)) {
                                svg = SVG.getFromInputStream(in);
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        myBitmap = BitmapFactory.decodeFile(mBookmarkAppSettings.OffsetImageURL);
                    }
                    if (svg != null) {
                        iv_bookmark.setSVG(svg);
                    } else if (myBitmap != null) {
                        iv_bookmark.setImageBitmap(myBitmap);
                    }
                    iv_bookmark.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
                    iv_bookmark.setCSS(String.format(
                            "svg { fill:%s; } ",
                            mActivity.util.currentevents.Branding.iconback));
                } else {
                    iv_bookmark.setVisibility(View.GONE);
                }
                iv_bookmark.startAnimation(zoomout);
                mActivity.databaseHandler.insertBookmark(mActivity.util.currentevents.eventID,
                        "5",
                        attendee.attendeeID,
                        mActivity.util.user.userID);
                msg = mActivity.getResources().getString(R.string.bookmark_message_added);
            }

            // The server call runs after the local change. A status of 1 is tracked as an added
            // bookmark and 2 as a removed one. Other values, blank status or a
            // non-ParseBookmarkNew result do nothing.
            new BookmarkNew_Task(mActivity, "", new CompleteTask() {

                @Override
                public void completeTask(Object result) {
                    if (result instanceof ParseBookmarkNew) {
                        ParseBookmarkNew parseBookmark = (ParseBookmarkNew) result;
                        if (!UtilClass.isNullOrBlank(parseBookmark.statusCode)) {
                            int sta = Integer.parseInt(parseBookmark.statusCode);
                            if (sta > 0) {
                                try {
                                    if (sta == 1) {
                                        MyApplication.setGATracking(mActivity, "Attendee", attendee.attendeeName, "BookMark", null);
                                    } else if (sta == 2) {
                                        MyApplication.setGATracking(mActivity, "Attendee", attendee.attendeeName, "Remove Bookmark", null);
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Because this is in finally, the tablet listener is told
                                    // about the update even when tracking throws SQLException.
                                    if (mActivity.util.isTablet) {
                                        ((MainHome_Activity) m_activity).newUpdateListener.
                                                onDataUpdated(mActivity.onScreenFrag) ;
                                    }
                                }
                            }
                        }
                    }
                }
            }).execute(new String[]{mActivity.util.currentevents.eventID, mActivity.util.user.userID,
                    attendee.attendeeID, "5"});
        } else {
            Toast.makeText(mActivity, R.string.nonet, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
    }

    /**
     * Opens the tapped attendee's profile: the user's own profile when the ids match, ignoring
     * case, otherwise the attendee profile, but only when the privilege check passes.
     */
    private void callAttendeeDetailView(Attendee mAttendee) {
        vw_search.clearFocus();
        if (mAttendee != null) {
            // The attendee is stored on the activity before any check, so it is set even when a
            // blank id ends the method.
            mActivity.currentAttendee = mAttendee;
            if (UtilClass.isNullOrBlank(mActivity.util.user.userID) || UtilClass.isNullOrBlank(mAttendee.attendeeID)) {
                return;
            }
            if (mActivity.util.user.userID.equalsIgnoreCase(mAttendee.attendeeID)) {
                if (mActivity.util.isTablet) {
                    // On tablets the whole back stack is popped, including the bottom entry,
                    // before the detail fragment opens in the detail pane.
                    mActivity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    mActivity.util.startTabletDetailsFragment((MainHome_Activity) m_activity, new MyProfileFragment(), "MyProfileFragment", true, true);
                } else {
                    mActivity.util.startFragment(this, new MyProfileFragment(),
                            "MyProfileFragment");
                }
            } else {
                if (mActivity.databaseHandler.hasAttendeeProfileViewPrivilege(
                        "201805242", mActivity.util.currentevents.eventID, ((MainHome_Activity) m_activity).util.user.userID)) {
                    if (mActivity.util.isTablet) {
                        AttendeeProfileFragment detailsFragment = new AttendeeProfileFragment();
                        // The detail fragment gets this fragment's argument bundle, while the
                        // attendee itself is passed through mActivity.currentAttendee.
                        detailsFragment.setArguments(bundle);
                        ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        ((MainHome_Activity) m_activity).util.startTabletDetailsFragment(
                                (MainHome_Activity) m_activity,
                                detailsFragment,
                                "AttendesDetail_Fragment", true, true);
                    } else {
                        mActivity.util.startFragment(this, new AttendeeProfileFragment(),
                                "AttendesDetail_Fragment",
                                bundle);
                    }
                }
            }
        }
    }

    /**
     * Only the home button toggles the menu. A click on any other view does nothing here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_home) {
            mActivity.toggle();
        }
    }


    /**
     * Deletes the stored grouped attendees for this event and groupId, plus the event's pagination
     * rows with EntityType 1. Both event values are escaped with sqlEscapeString.
     */
    private void resetData() {
        String query = "DELETE FROM GroupedAttendee WHERE " + "EventID" + "="
                + DatabaseUtils.sqlEscapeString(String.valueOf(mActivity.util.currentevents.eventID))
                + " AND GroupID IN (" + toSqlList(groupId) + ")";
        mActivity.databaseHandler.ExecuteRequest(query);
        query = "DELETE FROM EntityPagination WHERE " + "EventID" + "="
                + DatabaseUtils.sqlEscapeString(String.valueOf(mActivity.util.currentevents.eventID))
                + " AND EntityType IN (1)";
        mActivity.databaseHandler.ExecuteRequest(query);
    }

    /**
     * Turns a comma-separated text into quoted, escaped SQL values. Example: "12, 15" gives
     * '12','15' and "" gives ''. A null input becomes the quoted text null.
     */
    private static String toSqlList(String values) {
        StringBuilder sb = new StringBuilder();
        for (String value : String.valueOf(values).split(",")) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(DatabaseUtils.sqlEscapeString(value.trim()));
        }
        return sb.toString();
    }

    /**
     * Clears the stored group data, downloads page 1 and replaces the adapter's rows with the
     * first slice. Unlike initService, it assumes the adapter already exists.
     */
    public void onRefreshService() {
        resetData();
        new AttendeeDataByGroupIDTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
            @Override
            public void completeTask(Object result) {
                isRunningAttendeeDownloadUpdate = false;
                System.out.println("-------------MORE-----------------");
                HashMap<String, Object> newMap = mActivity.databaseHandler.
                        getEntityPagination("2", mActivity.util.currentevents.eventID,
                                mActivity.util.user.userID);
                // The slice size is reread and offset returned to 0, so the next load more appends
                // after the first page again.
                limit = (Integer) newMap.get("RecordCount");
                offset = 0;
                mAttendees = mActivity.databaseHandler.getAttendeeByGroupIDPageData(mActivity.util.currentevents.eventID,
                        0, limit, mSortBy, null, groupId);
                if (mAttendees != null && !mAttendees.isEmpty()) {
                    rl_no_record.setVisibility(View.GONE);
                    swipe_refresh.setVisibility(View.VISIBLE);
                }
                mAttendeesAdapter.refreshData(mAttendees);
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{mActivity.util.currentevents.eventID,
                String.valueOf(1), "0", "0", groupId});
    }

    /**
     * Without network the spinner stops at once and the list is left unchanged.
     */
    @Override
    public void onRefresh() {
        if (UtilClass.isNetworkAvailable(mActivity))
            onRefreshService();
        else
            swipe_refresh.setRefreshing(false);
    }

    /**
     * Applies the host activity's background to the main layout. The passed view is not used.
     */
    @Override
    public void branding(View view) {
        mActivity.setBackground(ll_main);
    }
}
