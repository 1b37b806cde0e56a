/*
 * Shows an event's people in up to three tabs whose codes ("35", "36", "37") come from stored tab
 * settings: a list of Attendee rows, a list of GroupAttendee rows and a list of match rows with
 * percentages. onCreateView loads settings and lists from the local database and builds the tabs.
 * From there populateViewPerTab and setTabData choose the data, build the tab's adapter and wire
 * search, and swipe refresh, scroll-to-bottom paging and row taps all lead back into that path.
 * The isAttendeNewApi flag switches between a local mode that reads stored rows in windows of
 * limit and a paged mode that downloads server pages through AsyncTasks, tracked by offset, limit,
 * isLoadMore and one isRunning flag per tab. A Firestore snapshot listener keeps a user-to-status
 * map that is pushed into the person and match adapters.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGImageView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.AttendeeGroupAdapter;
import ws.e2m.main.adapters.AttendeeGroupPaginationAdapter;
import ws.e2m.main.adapters.AttendeeMatchingPaginationAdapter;
import ws.e2m.main.adapters.AttendeePaginationAdapter;
import ws.e2m.main.adapters.AttendeesMatchingAdapter;
import ws.e2m.main.adapters.DataAttende;
import ws.e2m.main.asynctask.AttendeeDataByEventIDTask;
import ws.e2m.main.asynctask.AttendeeDataByMatchingTask;
import ws.e2m.main.asynctask.AttendeeDataSearchTask;
import ws.e2m.main.asynctask.AttendeeGroupsByEventIDTask;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.DownloadCVSFileFromURL;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.models.MatchingAttendees;
import ws.e2m.main.models.MatchingAttendeesNew;
import ws.e2m.main.models.RowLayoutFilter;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.DividerItemDecoration;
import ws.e2m.main.util.UtilClass;

/**
 * Acts as its own click listener (header toggle, A–Z button, CSV button), as the ChangeBrand
 * target for colours and as the pull-to-refresh listener. Nearly all state sits in fields shared
 * by the tab, paging, search and refresh paths, so changing one path usually means checking the
 * others that read the same field.
 */
public class AttendeeFragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {

    //Xml Views Define
    private View vw_root;
    //Plain Ui Define
    private HashMap<String, String> matchID = new HashMap<String, String>();
    /**
     * The list's current layout manager; initRecyclerView replaces it on every call, so a scroll
     * position must be saved from, and restored to, whichever instance is current at that moment.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Tag (option code) of the tab on screen; empty until populateTabs adopts the first tab's tag.
     * It picks the branch in paging, refresh, resetData and the Firestore push.
     */
    private String selectedTab = "";
    /**
     * Same object as m_activity, cast to MainHome_Activity. It is only set in initData, so
     * anything that runs earlier in onCreateView (initUiElements) goes through m_activity instead.
     */
    private MainHome_Activity mActivity;
    /**
     * Heading view found in the host activity's layout rather than in this fragment's view.
     */
    private TextView tv_header;
    /**
     * A–Z quick-scroll button; hidden when created and kept hidden by visibilityPerTab for all
     * three tab codes.
     */
    private TextView tv_abc;
    /**
     * Set when a row is tapped. While true, initDataBase reloads every page shown so far, and
     * populateViewPerTab skips the fresh page-1 download, so coming back from a detail keeps the
     * list as it was. visibilityPerTab and populateTabs clear it again.
     */
    boolean isDetailClick = false;
    /**
     * Latches after the single-row auto-open in populateTabs, so that auto-open fires at most once
     * per fragment instance.
     */
    boolean isSingleItemDetailsView = false;
    /**
     * First visible adapter position and its pixel offset from the top, saved in onPause (or at a
     * row tap on tablets) and handed to scrollToPositionWithOffset on resume.
     */
    int scrollindex = 0;
    int top = 0;
    /**
     * Start passed to the last local page read. Each load-more adds limit first, so with limit 100
     * successive reads pass offsets 100, 200, 300.
     */
    int offset = 0;
    /**
     * Page size for local reads. It starts at 100, but PageLength from stored server pagination
     * data, or RecordCount after a refresh, can overwrite it, and every later window then steps by
     * the new value.
     */
    int limit = 100;
    boolean isSearchClick = false;
    /**
     * A–Z dialog; abcFiltering builds a new instance on every tap of tv_abc.
     */
    private Dialog mFilterDialog;
    /**
     * Home button in the activity header; onClick sends its taps to the activity's toggle.
     */
    private ImageView iv_toggle;
    private RecyclerView recycler_view;
    /**
     * Header caption read from the database; shown in tv_header only when not blank.
     */
    private String mHeader_text;
    /**
     * Match rows loaded in local mode. Only their attendeeID and percentage are used, copied by
     * initData into matchID.
     */
    private ArrayList<MatchingAttendees> mMatchingAttendees;
    /**
     * Match rows for paged mode, loaded page by page and shown by the matching pagination adapter.
     */
    private ArrayList<MatchingAttendeesNew> mMatchingAttendeesNew;
    /**
     * Group rows for tab "36", shown through the plain or the pagination adapter depending on
     * mode.
     */
    private ArrayList<GroupAttendee> mAttendeeGroups;
    /**
     * Person rows for tab "35". Load-more appends pages to this same list and briefly holds a null
     * placeholder at its end.
     */
    private ArrayList<Attendee> mAttendees;
    /**
     * Attendees built from matchID by createMatchAttendees, sorted for display and filtered by
     * attendeeMatchingSearch.
     */
    private ArrayList<Attendee> matchtempList;
    /**
     * One entry per tab; populateTabs uses optionCode as the tab tag and name as its label.
     */
    private ArrayList<AppSettings> alltabSettings;
    /**
     * Arguments for the next detail screen. Each call that builds one overwrites this field, and
     * callAttendeeDetailView's non-"36" path passes it as it currently stands.
     */
    private Bundle bundle;
    private TabLayout tab_layout;
    /**
     * Empty-state panel. The paths below show it together with hiding swipe_refresh (and usually
     * recycler_view), and the reverse.
     */
    private RelativeLayout rl_no_record;
    /**
     * Full-screen progress, shown when a download starts with nothing on screen to show meanwhile.
     */
    private RelativeLayout rl_progressBar;
    private SearchView vw_search;
    private GeneralSwipeRefreshLayout swipe_refresh;
    private LinearLayout ll_main;
    /**
     * Name display setting from the database, passed to the person and match adapters.
     */
    private String mDisplayFormat;
    /**
     * Right-hand button of the activity header, used here as the CSV download button; visible only
     * when UtilClass.IS_NIC is set and only between onResume and onPause.
     */
    private ImageView cvs_btn;
    /**
     * Sort setting passed to every attendee query. getSelectedPositionforFilter matches on
     * last-name initials when it is "1" and on first-name initials otherwise.
     */
    private String mSortBy;
    /**
     * Chooses paged server mode (true) or local mode (false) in every branch that reads it; it
     * starts false and nothing in this class assigns it.
     */
    private boolean isAttendeNewApi = false;

    //Adapters
    private AttendeePaginationAdapter mAttendeesAdapter;
    /**
     * Adapter of the match tab in local mode; also receives status pushes from the Firestore
     * listener.
     */
    private AttendeesMatchingAdapter mAttendeesMatchingAdapter;
    private AttendeeGroupAdapter mAttendeeGroupAdapter;
    /**
     * Group adapter used in paged mode; load-more inserts and removes its placeholder row.
     */
    private AttendeeGroupPaginationAdapter mAttendeeGroupPaginationAdapter;
    /**
     * Match adapter used in paged mode; load-more inserts and removes its placeholder row.
     */
    private AttendeeMatchingPaginationAdapter mAttendeeMatchingPaginationAdapter;
    /**
     * Latest download task per tab, kept so resetTask can cancel the other tabs' downloads while
     * they are still running.
     */
    AttendeeDataByEventIDTask attendeeDataByEventIDTask;
    AttendeeGroupsByEventIDTask attendeeGroupsByEventIDTask;
    AttendeeDataByMatchingTask attendeeDataByMatchingTask;
    /**
     * Firestore registration handle. Non-null means a listener is active; closeFireStoreListener
     * clears it so that a later view can register again.
     */
    ListenerRegistration fireStoreDataListener;
    /**
     * Host activity captured in onAttach; onCreateView casts it to MainHome_Activity, so the
     * fragment expects that activity as host.
     */
    Activity m_activity;
    /**
     * Bookmark icon settings. When null, bookmark taps in the person list do nothing.
     */
    private AppSettings mBookmarkAppSettings;

    /**
     * Keeps the host activity before any view exists, so onCreateView can use it from its first
     * line.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            m_activity = (Activity) context;

        }

    }

    /**
     * Firestore user_id to status value. listenFireStoreData fills it, and every adapter that
     * supports statuses receives the whole map when it is created or when a snapshot arrives.
     */
    Map<String, Integer> userOnlineStatus = new HashMap<>();

    /**
     * Order matters here. The font scale is adjusted before inflating, views are found next,
     * initData then sets mActivity and loads data, the list is configured and the tabs are built
     * (which renders the chosen tab). Only then does the Firestore listener start, so a status
     * push can reach an adapter that already exists.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
        vw_root = inflater.inflate(R.layout.fragment_list, container, false);
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, vw_root);
        initUiElements();
        initData();
        initValueOfUiElements();
        setClickListner();
        refreshingData();
        populateTabs();
        listenFireStoreData();
        branding(vw_root);
        // On tablets the activity is told to show its list pane next to the details.
        if (mActivity.util.isTablet) {
            ((MainHome_Activity) m_activity).setListVisibility(true);
        }

        return vw_root;
    }

    /**
     * Registers at most one snapshot listener on "app-user-status" for the current event. The
     * event ID is parsed as an int for the query, so a non-numeric ID throws NumberFormatException
     * here.
     */
    void listenFireStoreData() {
        if (fireStoreDataListener == null) {
            fireStoreDataListener = mActivity.dbFireStore.collection("app-user-status")
                    .whereEqualTo("event_id", Integer.parseInt(mActivity.util.currentevents.eventID))
                    .addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(@Nullable QuerySnapshot snapshots,
                                            @Nullable FirebaseFirestoreException e) {
                            // Errors are dropped; the map keeps its last values until the next
                            // good snapshot.
                            if (e != null) {
                                return;
                            }
                            // Only the changes since the previous snapshot are walked. In the
                            // first snapshot Firestore reports every matching document as ADDED,
                            // so the map starts complete.
                            for (DocumentChange dc : snapshots.getDocumentChanges()) {
                                QueryDocumentSnapshot dcs = dc.getDocument();
                                String user_id = null;
                                int last_listed = 0;
                                switch (dc.getType()) {
                                    // ADDED and MODIFIED both overwrite the entry. A document
                                    // without status stores 0, one without user_id is skipped, and
                                    // a status such as "1" is stored as 1, while a non-integer
                                    // status throws NumberFormatException.
                                    case ADDED:
                                        if (dcs.get("user_id") != null)
                                            user_id = dcs.get("user_id").toString();
                                        if (dcs.get("status") != null)
                                            last_listed = Integer.parseInt(dcs.get("status").toString());

                                        if (user_id != null)
                                            userOnlineStatus.put(user_id, last_listed);
                                        break;
                                    case MODIFIED:
                                        if (dcs.get("user_id") != null)
                                            user_id = dcs.get("user_id").toString();
                                        if (dcs.get("status") != null)
                                            last_listed = Integer.parseInt(dcs.get("status").toString());
                                        if (user_id != null)
                                            userOnlineStatus.put(user_id, last_listed);
                                        break;
                                    // REMOVED drops the user's entry, so the adapter no longer
                                    // holds a status for that user.
                                    case REMOVED:
                                        if (dcs.get("user_id") != null)
                                            user_id = dcs.get("user_id").toString();

                                        if (user_id != null)
                                            userOnlineStatus.remove(user_id);
                                        break;

                                }
                            }
                            // The whole map is pushed, not just the change, and only to the
                            // adapter of the tab on screen. Other tabs get it when setTabData
                            // builds their adapter.
                            if (selectedTab.equalsIgnoreCase("35")) {
                                if (mAttendeesAdapter != null) {
                                    mAttendeesAdapter.updateOnlineStatus(userOnlineStatus);
                                }
                            } else if (selectedTab.equalsIgnoreCase("37")) {
                                if (mAttendeesMatchingAdapter != null) {
                                    mAttendeesMatchingAdapter.updateOnlineStatus(userOnlineStatus);
                                }
                            }
                        }
                    });

        }
    }

    /**
     * Unregisters and clears the handle. A second call does nothing because of the null check, and
     * the cleared field lets listenFireStoreData register afresh.
     */
    void closeFireStoreListener() {
        if (fireStoreDataListener != null)
            fireStoreDataListener.remove();
        fireStoreDataListener = null;
    }

    /**
     * Public hook for the host after bookmarks change. initValueOfUiElements creates a new layout
     * manager, so the saved scrollindex and top can only be applied after it, to the new manager.
     */
    public void doUpdateBookmarkList() {
        initValueOfUiElements();
        layoutManager.scrollToPositionWithOffset(scrollindex, top);
    }

    /**
     * Looks up views. tv_header, iv_toggle and cvs_btn belong to the activity's header, so this
     * fragment changes views shared with other screens and undoes its change to cvs_btn in
     * onPause.
     */
    private void initUiElements() {
        tab_layout = vw_root.findViewById(R.id.tab_layout);

        vw_search = (SearchView) vw_root.findViewById(R.id.vw_search);
        // The SearchView close button has no public ID, so its platform ID is looked up by name;
        // the null check covers a lookup that finds no view.
        int closeButtonId = getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeButtonImage = vw_search.findViewById(closeButtonId);
        if (closeButtonImage != null) {
            closeButtonImage.setContentDescription("Cancel");
        }
        recycler_view = vw_root.findViewById(R.id.recycler_view);
        tv_header = m_activity.findViewById(R.id.txt_topHeading);
        tv_abc = vw_root.findViewById(R.id.tv_abc);
        tv_abc.setVisibility(View.GONE);
        iv_toggle = m_activity.findViewById(R.id.btn_home);
        rl_no_record = vw_root.findViewById(R.id.rl_no_record);
        rl_progressBar = vw_root.findViewById(R.id.rl_progressBar);
        swipe_refresh = vw_root.findViewById(R.id.swipe_refresh);
        ll_main = vw_root.findViewById(R.id.ll_main);
        // The CSV button gets this fragment as its click listener; onClick handles it under
        // R.id.btn_right. It starts hidden and is shown only when IS_NIC is set.
        cvs_btn = m_activity.findViewById(R.id.btn_right);
        cvs_btn.setVisibility(View.GONE);
        cvs_btn.setImageResource(R.drawable.new_post);
        cvs_btn.setOnClickListener(this);
        cvs_btn.setContentDescription("Download CSV file");
        if (UtilClass.IS_NIC) {
            cvs_btn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Re-applies header text, search field styling and a fresh list setup. The adapter is not
     * replaced, so the list keeps its data.
     */
    private void initValueOfUiElements() {
        if (!UtilClass.isNullOrBlank(mHeader_text))
            tv_header.setText(mHeader_text);
        initSearchView();

        initRecyclerView(recycler_view);
    }

    private void initSearchView() {

        // The text field inside the SearchView is reached by its platform ID, and the cast expects
        // the AutoCompleteTextView used by the platform SearchView layout.
        AutoCompleteTextView search_text = (AutoCompleteTextView) vw_search.findViewById(vw_search.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null));
        // COMPLEX_UNIT_PX is used because getDimensionPixelSize already returns pixels.
        search_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_12));   //to set font size
        try {
            // Sets TextView's hidden mCursorDrawableRes field to 0 through reflection. If the
            // field is missing or access is refused, the exception is printed and the default
            // cursor stays.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(search_text, 0);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }

    /**
     * Index where the null placeholder row was inserted when a paged load started. The completion
     * callback removes the row at this index, so the list must not shift in between.
     */
    int itemcount = 0;
    /**
     * Kept so initRecyclerView can remove the previous decoration before adding a new one; without
     * that, every call would stack another divider.
     */
    private DividerItemDecoration mItemDecor;
    /**
     * Kept for the same reason: removing the previous listener stops repeated calls from stacking
     * extra paging triggers on one scroll.
     */
    private RecyclerView.OnScrollListener mScrollListener;

    /**
     * Configures the list (animator, divider, layout manager, paging trigger). It is called from
     * initValueOfUiElements, so it may run many times on the same RecyclerView, and it removes the
     * old decoration and listener first.
     */
    private void initRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        DividerItemDecoration itemDecor = new DividerItemDecoration(getResources()
                .getDrawable(R.drawable.myagendadivider));
        if (mItemDecor != null) recycler_view.removeItemDecoration(mItemDecor);
        recycler_view.addItemDecoration(itemDecor);
        mItemDecor = itemDecor;
        // This second manager replaces the one set at the top; the field instance is the one the
        // scroll listener, onPause and onResume use.
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        if (mScrollListener != null) recycler_view.removeOnScrollListener(mScrollListener);
        recycler_view.addOnScrollListener(mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging fires when the last row is fully visible: with 100 rows and last fully
                // visible index 99, itemCount equals 99 + 1. A value of -1 (no row fully visible)
                // never triggers it.
                int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                // The person tab pages in both modes, but only with an empty search box, because
                // the list then holds search hits rather than pages.
                if (selectedTab.equalsIgnoreCase("35") && vw_search.getQuery().length() == 0) {
                    if (lastCompletelyVisibleItemPosition > -1 && itemCount == (lastCompletelyVisibleItemPosition + 1)) {
                        // isLoadMore is cleared before loading, so the scroll events that keep
                        // coming cannot start a second load; the load's completion sets it back.
                        if (isLoadMore) {
                            isLoadMore = false;
                            doLoadMore();
                        }
                    }

                }
                // Group and match tabs page only in paged mode; in local mode they are loaded
                // whole.
                if (isAttendeNewApi) {
                    if (selectedTab.equalsIgnoreCase("36") && vw_search.getQuery().length() == 0) {
                        if (lastCompletelyVisibleItemPosition > -1 && itemCount == (lastCompletelyVisibleItemPosition + 1)) {
                            if (isLoadMore) {
                                isLoadMore = false;
                                doLoadMore();
                            }
                        }
                    }
                    if (selectedTab.equalsIgnoreCase("37") && vw_search.getQuery().length() == 0) {
                        if (lastCompletelyVisibleItemPosition > -1 && itemCount == (lastCompletelyVisibleItemPosition + 1)) {
                            if (isLoadMore) {
                                isLoadMore = false;
                                doLoadMore();
                            }
                        }
                    }
                }

            }
        });
    }

    HashMap<String, Object> map = null;

    /**
     * Each branch posts its work to the main looper, which moves the adapter changes out of the
     * RecyclerView scroll callback, where notify calls are not allowed.
     */
    void doLoadMore() {
        if (selectedTab.equalsIgnoreCase("35")) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Compares the total known with the rows held. In paged mode that is the
                    // server RecordCount against rows stored locally; in local mode it is rows
                    // stored locally against rows in the adapter.
                    long recordCount = 0;
                    int datasize = -1;
                    if (isAttendeNewApi) {
                        HashMap<String, Object> map = mActivity.databaseHandler.getAttendeePagination(mActivity.util.currentevents.eventID, mActivity.util.user.userID);
                        if (map != null) {
                            recordCount = (Integer) map.get("RecordCount");
                        }
                        long fetchedCount = mActivity.databaseHandler.fetchAttendeesCount(mActivity.util.currentevents.eventID, null);
                        datasize = new Long(fetchedCount).intValue();

                    } else {
                        recordCount = mActivity.databaseHandler.fetchAttendeesCount(mActivity.util.currentevents.eventID, null);
                        datasize = mAttendeesAdapter.getItemCount();
                    }

                    // Nothing more is loaded once everything is held, e.g. 250 rows stored and 250
                    // in the adapter. isLoadMore then stays as its caller left it.
                    if (recordCount > datasize) {
                        if (isAttendeNewApi) {

                            getAttendeeApi(true);
                        } else {

                            // A null row at the old end stands in for a loading row while the next
                            // page is read, and is removed again before the page is appended.
                            mAttendees.add(datasize, null);
                            mAttendeesAdapter.notifyItemInserted(datasize);
                            recycler_view.smoothScrollToPosition(datasize + 1);
                            System.out.println("-------------MORE-----------------");
                            // Advances the window before reading: after the first 100 rows, this
                            // call passes offset 100 with limit 100.
                            offset += (limit);
                            ArrayList<Attendee> mAttendees50 = mActivity.databaseHandler.getAllOffline50Attendee(mActivity.util.currentevents.eventID, offset, limit, mSortBy, null);
                            mAttendees.remove(datasize);
                            if (mAttendees50 != null) mAttendees.addAll(mAttendees50);
                            mAttendeesAdapter.refreshData(mAttendees);
                            // Re-arms the scroll trigger for the next page.
                            isLoadMore = true;
                        }
                    }

                }
            });
        } else if (selectedTab.equalsIgnoreCase("36")) {

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Group tab: the server total comes from the pagination row for entity type
                    // "1", compared with the group rows stored locally; only paged mode requests
                    // more.
                    HashMap<String, Object> map = mActivity.databaseHandler.getEntityPagination("1", mActivity.util.currentevents.eventID, mActivity.util.user.userID);
                    long recordCount = (Integer) map.get("RecordCount");
                    long recordAttendeeGroupCount = mActivity.databaseHandler.fetchAttendeGroupsCount(mActivity.util.currentevents.eventID, null);
                    int datasize = new Long(recordAttendeeGroupCount).intValue();
                    if (recordCount > datasize) {
                        if (isAttendeNewApi) {
                            getAttendeGroupsApi(true);
                        }

                    }
                }
            });
        } else if (selectedTab.equalsIgnoreCase("37")) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    // Match tab: the same check using the pagination row for entity type "3" and
                    // the stored match count.
                    HashMap<String, Object> map = mActivity.databaseHandler.getEntityPagination("3", mActivity.util.currentevents.eventID, mActivity.util.user.userID);
                    long recordCount = (Integer) map.get("RecordCount");
                    long recordAttendeeGroupCount = mActivity.databaseHandler.fetchAttendeMatchCount(mActivity.util.currentevents.eventID, null);
                    int datasize = new Long(recordAttendeeGroupCount).intValue();
                    if (recordCount > datasize) {
                        if (isAttendeNewApi) {
                            getAttendeMatchingApi(true);
                        }

                    }
                }
            });
        }
    }

    /**
     * mActivity must be set before initDataBase, which reads everything through it. matchID
     * (attendee ID to percentage text) is then rebuilt from the match rows so createMatchAttendees
     * works on current data.
     */
    private void initData() {
        mActivity = (MainHome_Activity) m_activity;
        initDataBase();
        matchID.clear();
        for (int i = 0; i < mMatchingAttendees.size(); i++) {
            matchID.put(mMatchingAttendees.get(i).attendeeID, mMatchingAttendees.get(i).percentage);
        }
    }

    /**
     * Opens the local database, reads every setting and list this screen needs, and closes it
     * again. A list field is assigned only in the branches below, so a field a branch skips keeps
     * its previous value.
     */
    private void initDataBase() {
        mActivity.databaseHandler.open();
        // Header caption, read with the fixed list key 12.
        mHeader_text = mActivity.databaseHandler.getHeaderCaptionforList(mActivity.util.currentevents.eventID, String.valueOf(12));
        // Tab settings and bookmark icon settings are read with fixed type codes; each tab's
        // optionCode later becomes its tag.
        alltabSettings = mActivity.databaseHandler.getAllSettingsByType(mActivity.util.currentevents.eventID, "5", "1", "1");
        mBookmarkAppSettings = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID, "5", "2", "42", "1");
        // Sort setting used by all attendee queries and by the A–Z lookup.
        mSortBy = mActivity.databaseHandler.getSettingValuebyName("settings_sortinggrouping_attendees_sortby", mActivity.util.currentevents.eventID);


         // After a detail visit the reload starts at 0 and spans limit + offset, e.g. 300 with
         // offset 200 and limit 100, so the scroll position restored later still exists.
         if (isDetailClick) {
            mAttendees = mActivity.databaseHandler.getAllOffline50Attendee(mActivity.util.currentevents.eventID, 0, limit + offset, mSortBy, null);
        } else {
            // Paged mode reads the whole stored set, passing the stored count plus one, e.g. 251
            // for 250 rows. With no rows stored, mAttendees keeps its previous value.
            if (isAttendeNewApi) {
                long recordCount = mActivity.databaseHandler.fetchAttendeesCount(mActivity.util.currentevents.eventID, mActivity.util.user.userID);
                if (recordCount > 0) {
                    mAttendees = mActivity.databaseHandler.getAllOffline50Attendee(mActivity.util.currentevents.eventID, 0, new Long(recordCount).intValue() + 1, mSortBy, null);
                }
            } else
                mAttendees = mActivity.databaseHandler.getAllOffline50Attendee(mActivity.util.currentevents.eventID, 0, limit, mSortBy, null);
        }

        // Local mode reads groups and matches whole. Paged mode follows the same detail-return and
        // read-all rules as the person list.
        if (!isAttendeNewApi) {
            mAttendeeGroups = mActivity.databaseHandler.getAllGroupAttendeData(mActivity.util.currentevents.eventID);
            mMatchingAttendees = mActivity.databaseHandler.getAllMatchingAttendee(mActivity.util.currentevents.eventID, mActivity.util.user.userID);
        } else if (isDetailClick) {
            mAttendeeGroups = mActivity.databaseHandler.getAllAttendedGroupsPageData(mActivity.util.currentevents.eventID, 0, (limit + offset), null);
            mMatchingAttendeesNew = mActivity.databaseHandler.getAllMatchingAttendeePageData(mActivity.util.currentevents.eventID, mActivity.util.user.userID, mSortBy, 0, limit + offset);
        } else {
            long recordCount = mActivity.databaseHandler.fetchAttendeGroupsCount(mActivity.util.currentevents.eventID, mActivity.util.user.userID);
            if (recordCount > 0) {
                mAttendeeGroups = mActivity.databaseHandler.getAllAttendedGroupsPageData(mActivity.util.currentevents.eventID, 0, new Long(recordCount).intValue() + 1, null);
            }
            long recordCountAttendeeMatch = mActivity.databaseHandler.fetchAttendeMatchCount(mActivity.util.currentevents.eventID, mActivity.util.user.userID);
            if (recordCountAttendeeMatch > 0) {
                mMatchingAttendeesNew = mActivity.databaseHandler.getAllMatchingAttendeePageData(mActivity.util.currentevents.eventID, mActivity.util.user.userID, mSortBy, 0, new Long(recordCountAttendeeMatch).intValue() + 1);
            }
        }

        // Name display format for the adapters, read last before closing the database.
        mDisplayFormat = mActivity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", mActivity.util.currentevents.eventID);
        mActivity.databaseHandler.close();
    }

    /**
     * One guard per tab, true while that tab's download runs, so a second request for the same tab
     * returns at once. The task's completion clears it, and populateViewPerTab resets all three.
     */
    public boolean isRunningAttendeeDownloadUpdate = false;
    public boolean isRunningAttendeeGroupDownloadUpdate = false;
    public boolean isRunningAttendeeMatchingDownloadUpdate = false;


    /**
     * Requests the next server page of persons. It runs only with network and with the app in the
     * foreground, and returns at once while a person download is running.
     */
    private void getAttendeeApi(boolean isLoadMoreService) {
        if (UtilClass.isNetworkAvailable(mActivity) && !MainHome_Activity.isApplicationSentToBackground(mActivity)) {
            if (isRunningAttendeeDownloadUpdate) {
                return;
            }
            HashMap<String, Object> data = null;
            // Pagination state stored locally from the previous page; null means no page has been
            // fetched yet.
            if (mActivity.util.currentevents != null && mActivity.util.user != null) {
                mActivity.databaseHandler.open();
                data = mActivity.databaseHandler.getAttendeePagination(mActivity.util.currentevents.eventID, mActivity.util.user.userID);
                mActivity.databaseHandler.close();
            }
            int TotalPage = 0, CurrentPage = 0, NextPage = 0;
            String RevisionNo = "0";
            String SortType = "0";
            // No stored state: start at page 1 with TotalPage 0, so the CurrentPage != TotalPage
            // test below passes, and show the full-screen progress.
            if (data == null) {
                rl_progressBar.setVisibility(View.VISIBLE);
                rl_no_record.setVisibility(View.GONE);
                swipe_refresh.setVisibility(View.GONE);
                TotalPage = 0;
                CurrentPage = 1;
                NextPage = 1;

            } else {
                // Stored state, e.g. TotalPage 3, CurrentPage 2, NextPage 3, requests page 3.
                // PageLength, when present, becomes the new limit; otherwise limit goes back to
                // 100.
                TotalPage = (Integer) data.get("TotalPage");
                CurrentPage = (Integer) data.get("CurrentPage");
                NextPage = (Integer) data.get("NextPage");
                RevisionNo = (String) data.get("RevisionNo");
                SortType = (String) data.get("SortType");
                int TotalRecords = (Integer) data.get("RecordCount");
                if (data.get("PageLength") != null) {
                    limit = (Integer) data.get("PageLength");
                } else {
                    limit = 100;

                }

            }


            // When the current page equals the total nothing is sent, so paging stops at the last
            // page.
            if (CurrentPage != TotalPage && mActivity.util.currentevents != null && mActivity.util.user != null) {
                isRunningAttendeeDownloadUpdate = true;
                System.out.print("+++++++++++++++++++++PAGE " + (NextPage) + "-----------------------");
                // For load-more, a null placeholder row is added at the end and scrolled to; its
                // index is kept in itemcount for the completion.
                if (isLoadMoreService) {
                    long recordCount = mActivity.databaseHandler.fetchAttendeesCount(mActivity.util.currentevents.eventID, null);
                    itemcount = mAttendeesAdapter.getItemCount();
                    mAttendees.add(itemcount, null);
                    mAttendeesAdapter.notifyItemInserted(itemcount);
                    recycler_view.smoothScrollToPosition(itemcount + 1);
                }
                System.out.println("-------------MORE-----------------");
                attendeeDataByEventIDTask = new AttendeeDataByEventIDTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
                    @Override
                    public void completeTask(Object result) {
                        // The guard is cleared first so a later request can start, then the
                        // progress panel is hidden.
                        isRunningAttendeeDownloadUpdate = false;
                        System.out.println("-------------MORE-----------------");
                        rl_progressBar.setVisibility(View.GONE);
                        if (!mAttendees.isEmpty()) {
                            rl_no_record.setVisibility(View.GONE);
                            swipe_refresh.setVisibility(View.VISIBLE);
                        }
                        // Load-more path: advance the window, read that page from the local
                        // database, drop the placeholder at itemcount and append the page, then
                        // re-arm isLoadMore. A first-page fetch rebuilds the tabs through
                        // populateTabs instead.
                        if (isLoadMoreService) {
                            offset += (limit);
                            ArrayList<Attendee> mAttendees50 = mActivity.databaseHandler.getAllOffline50Attendee(mActivity.util.currentevents.eventID, offset, limit, mSortBy, null);
                            mAttendees.remove(itemcount);
                            if (mAttendees50 != null)
                                mAttendees.addAll(mAttendees50);
                            mAttendeesAdapter.refreshData(mAttendees);
                            isLoadMore = true;
                        } else {
                            populateTabs();
                        }
                    }
                });
                // Task arguments in order: event ID, page number, revision, sort type, user ID.
                attendeeDataByEventIDTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{mActivity.util.currentevents.eventID, String.valueOf(NextPage), RevisionNo, SortType, mActivity.util.user.userID});
            }
        }
    }

    /**
     * Same flow as getAttendeeApi for groups, using pagination entity type "1", the group count
     * and the group pagination adapter.
     */
    private void getAttendeGroupsApi(boolean isLoadMoreService) {
        if (UtilClass.isNetworkAvailable(mActivity) && !MainHome_Activity.isApplicationSentToBackground(mActivity)) {
            if (isRunningAttendeeGroupDownloadUpdate) {
                return;
            }
            HashMap<String, Object> data = null;
            if (mActivity.util.currentevents != null && mActivity.util.user != null) {
                mActivity.databaseHandler.open();
                data = mActivity.databaseHandler.getEntityPagination("1", mActivity.util.currentevents.eventID, mActivity.util.user.userID);
                mActivity.databaseHandler.close();
            }
            int TotalPage = 0, CurrentPage = 0, NextPage = 0;
            String RevisionNo = "0";
            String SortType = "0";
            if (data == null) {
                rl_progressBar.setVisibility(View.VISIBLE);
                rl_no_record.setVisibility(View.GONE);
                swipe_refresh.setVisibility(View.GONE);
                TotalPage = 0;
                CurrentPage = 1;
                NextPage = 1;

            } else {
                TotalPage = (Integer) data.get("TotalPage");
                CurrentPage = (Integer) data.get("CurrentPage");
                NextPage = (Integer) data.get("NextPage");
                RevisionNo = (String) data.get("RevisionNo");
                SortType = (String) data.get("SortType");
                int TotalRecords = (Integer) data.get("RecordCount");
                if (data.get("PageLength") != null) {
                    limit = (Integer) data.get("PageLength");
                } else {
                    limit = 100;

                }
            }
            if (CurrentPage != TotalPage && mActivity.util.currentevents != null && mActivity.util.user != null) {
                isRunningAttendeeGroupDownloadUpdate = true;
                System.out.print("+++++++++++++++++++++PAGE " + (NextPage) + "-----------------------");
                if (isLoadMoreService) {
                    long recordCount = mActivity.databaseHandler.fetchAttendeGroupsCount(mActivity.util.currentevents.eventID, null);
                    itemcount = mAttendeeGroupPaginationAdapter.getItemCount();
                    mAttendeeGroups.add(itemcount, null);
                    mAttendeeGroupPaginationAdapter.notifyItemInserted(itemcount);
                    recycler_view.smoothScrollToPosition(itemcount + 1);
                }
                System.out.println("-------------MORE-----------------");
                attendeeGroupsByEventIDTask = new AttendeeGroupsByEventIDTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
                    @Override
                    public void completeTask(Object result) {
                        isRunningAttendeeGroupDownloadUpdate = false;
                        System.out.println("-------------MORE-----------------");
                        rl_progressBar.setVisibility(View.GONE);
                        if (!mAttendeeGroups.isEmpty()) {
                            rl_no_record.setVisibility(View.GONE);
                            swipe_refresh.setVisibility(View.VISIBLE);
                        }
                        if (isLoadMoreService) {
                            offset += (limit);
                            ArrayList<GroupAttendee> tempMAttendeeGroups = mActivity.databaseHandler.getAllAttendedGroupsPageData(mActivity.util.currentevents.eventID, offset, limit, null);
                            mAttendeeGroups.remove(itemcount);
                            if (tempMAttendeeGroups != null)
                                mAttendeeGroups.addAll(tempMAttendeeGroups);
                            mAttendeeGroupPaginationAdapter.refreshData(mAttendeeGroups);
                            isLoadMore = true;
                        } else {
                            populateTabs();
                        }

                    }
                });
                attendeeGroupsByEventIDTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        new String[]{mActivity.util.currentevents.eventID, String.valueOf(NextPage), RevisionNo,
                                SortType, mActivity.util.user.userID});
            }

        }
    }

    /**
     * Same flow for matches, using entity type "3" and the matching pagination adapter; after a
     * first-page fetch the completion does not rebuild the tabs.
     */
    private void getAttendeMatchingApi(boolean isLoadMoreService) {
        if (UtilClass.isNetworkAvailable(mActivity) && !MainHome_Activity.isApplicationSentToBackground(mActivity)) {
            if (isRunningAttendeeMatchingDownloadUpdate) {
                return;
            }
            HashMap<String, Object> data = null;
            if (mActivity.util.currentevents != null && mActivity.util.user != null) {
                mActivity.databaseHandler.open();
                data = mActivity.databaseHandler.getEntityPagination("3", mActivity.util.currentevents.eventID, mActivity.util.user.userID);
                mActivity.databaseHandler.close();
            }


            int TotalPage = 0, CurrentPage = 0, NextPage = 0;
            String RevisionNo = "0";
            String SortType = "0";
            if (data == null) {
                rl_progressBar.setVisibility(View.VISIBLE);
                rl_no_record.setVisibility(View.GONE);
                swipe_refresh.setVisibility(View.GONE);
                TotalPage = 0;
                CurrentPage = 1;
                NextPage = 1;

            } else {
                TotalPage = (Integer) data.get("TotalPage");
                CurrentPage = (Integer) data.get("CurrentPage");
                NextPage = (Integer) data.get("NextPage");
                RevisionNo = (String) data.get("RevisionNo");
                SortType = (String) data.get("SortType");
                int TotalRecords = (Integer) data.get("RecordCount");
                limit = (Integer) data.get("PageLength");

            }

            if (CurrentPage != TotalPage && mActivity.util.currentevents != null && mActivity.util.user != null) {
                isRunningAttendeeMatchingDownloadUpdate = true;
                System.out.print("+++++++++++++++++++++PAGE " + (NextPage) + "-----------------------");
                if (isLoadMoreService) {
                    long recordCount = mActivity.databaseHandler.fetchAttendeMatchCount(mActivity.util.currentevents.eventID, mActivity.util.user.userID);
                    itemcount = mAttendeeMatchingPaginationAdapter.getItemCount();
                    mMatchingAttendeesNew.add(itemcount, null);
                    mAttendeeMatchingPaginationAdapter.notifyItemInserted(itemcount);
                    recycler_view.smoothScrollToPosition(itemcount + 1);
                }
                System.out.println("-------------MORE-----------------");
                attendeeDataByMatchingTask = new AttendeeDataByMatchingTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
                    @Override
                    public void completeTask(Object result) {
                        isRunningAttendeeMatchingDownloadUpdate = false;
                        System.out.println("-------------MORE-----------------");
                        rl_progressBar.setVisibility(View.GONE);
                        if (!mAttendeeGroups.isEmpty()) {
                            rl_no_record.setVisibility(View.GONE);
                            swipe_refresh.setVisibility(View.VISIBLE);
                        }
                        if (isLoadMoreService) {
                            offset += (limit);
                            ArrayList<MatchingAttendeesNew> tempMAttendeeAttendeesNews = mActivity.databaseHandler.getAllMatchingAttendeePageData(mActivity.util.currentevents.eventID, mActivity.util.user.userID, mSortBy, offset, limit);
                            mMatchingAttendeesNew.remove(itemcount);
                            if (tempMAttendeeAttendeesNews != null)
                                mMatchingAttendeesNew.addAll(tempMAttendeeAttendeesNews);
                            mAttendeeMatchingPaginationAdapter.refreshData(mMatchingAttendeesNew);
                            isLoadMore = true;
                        }

                    }
                });
                attendeeDataByMatchingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        new String[]{mActivity.util.currentevents.eventID, String.valueOf(NextPage), RevisionNo,
                                SortType, mActivity.util.user.userID});
            }

        }
    }

    /**
     * Only the header toggle and the A–Z button are wired here; cvs_btn got its listener in
     * initUiElements.
     */
    private void setClickListner() {
        iv_toggle.setOnClickListener(this);
        tv_abc.setOnClickListener(this);

    }

    /**
     * Dispatches taps by view ID: the header toggle opens or closes the activity's toggle, the A–Z
     * button opens the letter dialog, and the header's right button downloads the CSV.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                mActivity.toggle();
                break;
            case R.id.tv_abc:
                abcFiltering();
                break;
            case R.id.btn_right:

                // The CSV needs a current event and network. The file goes into a per-event folder
                // with the fixed subfolder 5 under UtilClass's CS directory, and each folder level
                // is created if missing.
                if (mActivity.util.currentevents != null) {
                    String csvUrl = "https://service.example/special/file/nic/csv/attendee/" + mActivity.util.currentevents.eventID + ".csv";

                    if (UtilClass.isNetworkAvailable(getActivity()) && !UtilClass.isNullOrBlank(csvUrl)) {
                        String dirPath = null;
                        {
                            dirPath = UtilClass.getInstance().getCSDirpath("", mActivity) + mActivity.util.currentevents.eventID;
                            UtilClass.getInstance().createDir(dirPath);
                            dirPath = dirPath + "/" + 5;
                            UtilClass.getInstance().createDir(dirPath);

                            // File name is the current time in milliseconds plus the URL's
                            // extension (a millisecond count followed by ".csv"), so repeated
                            // downloads get distinct files.
                            String fileName = System.currentTimeMillis() + csvUrl.substring(csvUrl.trim().lastIndexOf("."));
                            final String path = dirPath + "/" + fileName;

                            DownloadCVSFileFromURL downloadCVSFileFromURL = new DownloadCVSFileFromURL(m_activity, csvUrl, dirPath, fileName, new ProcessTask() {
                                @Override
                                public void completeTask() {
                                    File attachmentFile = new File(path);
                                    if (attachmentFile != null && attachmentFile.exists()) {
                                        String mimeType = UtilClass.getMimeType(path);
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(FileProvider.getUriForFile(m_activity, "ws.e2m.millenia.provider", attachmentFile), mimeType);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        if (intent.resolveActivity(m_activity.getPackageManager()) != null) {

                                            m_activity.startActivity(intent);
                                        }
                                    }

                                }
                            });
                            downloadCVSFileFromURL.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }


                    }
                }

                break;
        }
    }

    /**
     * Every known tab code hides the A–Z button and clears isDetailClick; any other code leaves
     * both unchanged.
     */
    private void visibilityPerTab(String selectedPosition) {
        switch (selectedPosition) {
            case "35":
                tv_abc.setVisibility(View.GONE);
                isDetailClick = false;
                break;
            case "36":
                tv_abc.setVisibility(View.GONE);
                isDetailClick = false;
                break;
            case "37":
                tv_abc.setVisibility(View.GONE);
                isDetailClick = false;
                break;
        }
    }

    /**
     * Makes this fragment the pull-to-refresh handler, sets the spinner colours and decides when a
     * pull may start.
     */
    private void refreshingData() {
        swipe_refresh.setOnRefreshListener(this);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipe_refresh.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                // Reports the list as able to scroll up, which blocks pull-to-refresh, when it has
                // no laid-out child or when its first child sits partly above the top edge.
                return recycler_view.getChildAt(0) == null || recycler_view.getChildAt(0).getTop() < 0;
            }
        });
    }

    /**
     * Builds matchtempList from matchID. Each ID is looked up in the local attendee table, and the
     * row is kept only if found, if it is not currentevents.userId and if its percentage is
     * neither "0" nor "0.00"; the kept row gets the percentage copied in.
     */
    private void createMatchAttendees() {
        matchtempList = new ArrayList<>();
        matchtempList.clear();
        if (matchID != null) {
            for (Map.Entry<String, String> entry : matchID.entrySet()) {
                Attendee attendee = mActivity.databaseHandler.getAttendeeByID(mActivity.util.currentevents.eventID, entry.getKey());
                if (attendee != null && !attendee.attendeeID.equalsIgnoreCase(mActivity.util.currentevents.userId) && !matchID.get(entry.getKey()).equalsIgnoreCase("0") && !matchID.get(entry.getKey()).equalsIgnoreCase("0.00")) {
                    attendee.percentage = matchID.get(entry.getKey());
                    matchtempList.add(attendee);
                }
                System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            }
        }

        if (matchtempList != null && !matchtempList.isEmpty()) {
            // Two sorts in sequence: name, then percentage. Collections.sort is stable, so rows
            // with equal percentage keep the name order; e.g. Ann Lee 80, Bo Kim 80, Cy Ash 90
            // ends as Cy Ash, Bo Kim, Ann Lee.
            Collections.sort(matchtempList, new Comparator<Object>() {
                @Override
                public int compare(Object first, Object second) {

                    Attendee one = ((Attendee) first);
                    Attendee two = (Attendee) second;
                    // Sort key is the text after the last space, lower-cased. A one-word name uses
                    // the whole name, since lastIndexOf returns -1 and substring then starts at 0.
                    String first1 = one.attendeeName.substring(one.attendeeName.lastIndexOf(" ") + 1).toLowerCase();
                    String second2 = two.attendeeName.substring(two.attendeeName.lastIndexOf(" ") + 1).toLowerCase();
                    return first1.compareToIgnoreCase(second2);
                }
            });
            //percentage compatability
            Collections.sort(matchtempList, new Comparator<Object>() {
                @Override
                public int compare(Object first, Object second) {

                    Attendee one = ((Attendee) first);
                    Attendee two = (Attendee) second;
                    // Percentages are parsed as floats and the second is compared with the first,
                    // so the highest comes first; a non-numeric percentage throws
                    // NumberFormatException.
                    Float first1 = Float.parseFloat(one.percentage);
                    Float compare = Float.valueOf(Float.parseFloat(two.percentage));
                    return compare.compareTo(first1);
                }
            });

        }
    }

    /**
     * Adds one tab per non-null setting, selects the remembered tab (or the first), renders it
     * and, when the selected tab's list holds a single row, opens that row automatically.
     */
    private void populateTabs() {
        if (alltabSettings != null && !alltabSettings.isEmpty()) {
            for (AppSettings app : alltabSettings) {
                if (app != null) {
                    TabLayout.Tab tabView = tab_layout.newTab();
                    tabView.setTag(app.optionCode);
                    tabView.setText(app.name);
                    tab_layout.addTab(tabView);
                }
            }
        }

        // tab.select() runs before tabSelection adds the listener, so this first selection does
        // not reach onTabSelected and populateViewPerTab is called directly instead.
        for (int i = 0; i < tab_layout.getTabCount(); i++) {
            TabLayout.Tab tab = tab_layout.getTabAt(i);
            if (UtilClass.isNullOrBlank(selectedTab)) {
                if (i == 0) {
                    selectedTab = tab.getTag().toString();
                }
            }
            if (tab != null && tab.getTag().toString().equalsIgnoreCase(selectedTab)) {
                tab.select();
                populateViewPerTab(tab.getTag().toString());
                tabSelection();
            }
        }

        // a single item in the selected tab is opened directly
        boolean makeToSelected = false;
        // Checks the selected tab's list; exactly one row marks it for auto-open. Tab "37" checks
        // the local-mode match list.
        switch (selectedTab) {
            case "35":
                ArrayList<Attendee> tempsize = mAttendees;
                if (tempsize != null && tempsize.size() == 1) {
                    makeToSelected = true;
                }
                break;
            case "36":
                ArrayList<GroupAttendee> tempMAttendeeGroups = mAttendeeGroups;
                if (tempMAttendeeGroups != null && tempMAttendeeGroups.size() == 1) {
                    makeToSelected = true;
                }
                break;
            case "37":
                ArrayList<MatchingAttendees> tempAttendees = mMatchingAttendees;
                if (tempAttendees != null && tempAttendees.size() == 1) {
                    makeToSelected = true;
                }
                break;
        }
        // Waits 100 ms so row 0 can be laid out, then clicks it. The click is skipped if the row
        // has no view holder yet, isAdded stops it after detachment, and isSingleItemDetailsView
        // stops repeats.
        if (makeToSelected && isAdded() && !isSingleItemDetailsView) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recycler_view != null && recycler_view.findViewHolderForAdapterPosition(0) != null && recycler_view.findViewHolderForAdapterPosition(0).itemView != null) {
                        isSingleItemDetailsView = true;
                        recycler_view.findViewHolderForAdapterPosition(0).itemView.performClick();
                    }
                }
            }, 100);
        }


        // A single tab needs no tab bar, so the bar is hidden.
        if (tab_layout.getTabCount() == 1) {
            tab_layout.setVisibility(View.GONE);
        }
        // isDetailClick only applies to the one rebuild that follows a detail visit.
        if (isDetailClick) {
            isDetailClick = false;
        }
    }

    /**
     * Saves the scroll position: the first visible position plus its top edge minus the list
     * padding, e.g. top -30 with padding 8 stores -38, which onResume hands back to
     * scrollToPositionWithOffset. Hides the shared CSV button so other screens do not show it.
     */
    @Override
    public void onPause() {
        super.onPause();
        scrollindex = layoutManager.findFirstVisibleItemPosition();
        View v = layoutManager.getChildAt(0);
        top = (v == null) ? 0 : (v.getTop() - layoutManager.getPaddingTop());

        if (UtilClass.IS_NIC) {
            cvs_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry for the host after data changes, run on the next main-loop pass and only while
     * attached. Only tab "35" is handled: with an adapter, it loads more if the list already sits
     * at its bottom with an empty search; without one, it builds the adapter from a fresh first
     * page.
     */
    public void updateData() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    if (selectedTab.equalsIgnoreCase("35")) {
                        if (mAttendeesAdapter != null) {
                            int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                            int itemCount = layoutManager.getItemCount();
                            if (selectedTab.equalsIgnoreCase("35") && vw_search.getQuery().length() == 0) {
                                if (lastCompletelyVisibleItemPosition > -1 && itemCount == (lastCompletelyVisibleItemPosition + 1)) {
                                    if (isLoadMore) {
                                        doLoadMore();
                                    }
                                }

                            }
                        } else {
                            // Sort setting is read again so the first page follows any change
                            // since initDataBase.
                            mSortBy = mActivity.databaseHandler.getSettingValuebyName("settings_sortinggrouping_attendees_sortby", mActivity.util.currentevents.eventID);
                            mAttendees = mActivity.databaseHandler.getAllOffline50Attendee(mActivity.util.currentevents.eventID, 0, limit, mSortBy, null);
                            // An empty read shows the empty panel instead of building an adapter.
                            if (mAttendees == null || mAttendees.isEmpty()) {
                                rl_no_record.setVisibility(View.VISIBLE);
                                swipe_refresh.setVisibility(View.GONE);
                                recycler_view.setVisibility(View.GONE);
                            } else {
                                isDetailClick = false;
                                mAttendeesAdapter = new AttendeePaginationAdapter(mActivity, mAttendees, mDisplayFormat, mBookmarkAppSettings, new AttendeePaginationAdapter.onRecyclerViewItemClickListener() {
                                    @Override
                                    public void onItemClick(Attendee data) {
                                        isDetailClick = true;
                                        if (((MainHome_Activity) m_activity).util.isTablet) {
                                            scrollindex = layoutManager.findFirstVisibleItemPosition();
                                            View v = layoutManager.getChildAt(0);
                                            top = (v == null) ? 0 : (v.getTop() - layoutManager.getPaddingTop());
                                        }
                                        // Opens the profile with source "0", which takes
                                        // callAttendeeDetailView's non-"36" path.
                                        callAttendeeDetailView(data, "0");

                                    }

                                    @Override
                                    public void onBookmarkClick(Attendee attendee, SVGImageView iv_toggle, int position) {
                                      if(mBookmarkAppSettings!=null){
                                          bookmarking(attendee, iv_toggle);
                                          mAttendeesAdapter.notifyItemChanged(position);
                                      }
                                    }
                                });
                                recycler_view.setAdapter(mAttendeesAdapter);
                                if (userOnlineStatus != null && !userOnlineStatus.isEmpty())
                                    mAttendeesAdapter.updateOnlineStatus(userOnlineStatus);
                                swipe_refresh.setVisibility(View.VISIBLE);
                                recycler_view.setVisibility(View.VISIBLE);
                                rl_no_record.setVisibility(View.GONE);

                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Renders the given tab from lists already in memory: builds its adapter, shows the list or
     * the empty panel, then wires search, reports the screen name and sets per-tab visibility. On
     * tablets it clicks row 0 after 10 ms so the detail pane shows the first entry.
     */
    private void setTabData(final String selectedValue) {
        switch (selectedValue) {
            case "35":
                if (mAttendees != null && !mAttendees.isEmpty()) {
                    isDetailClick = false;
                    mAttendeesAdapter = new AttendeePaginationAdapter(mActivity, mAttendees, mDisplayFormat, mBookmarkAppSettings, new AttendeePaginationAdapter.onRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(Attendee data) {
                            // A tap marks a detail visit; on tablets the scroll position is saved
                            // at the tap, and the profile opens with this tab's code as source.
                            isDetailClick = true;
                            if (((MainHome_Activity) m_activity).util.isTablet) {
                                scrollindex = layoutManager.findFirstVisibleItemPosition();
                                View v1 = layoutManager.getChildAt(0);
                                top = (v1 == null) ? 0 : (v1.getTop() - layoutManager.getPaddingTop());
                            }
                            callAttendeeDetailView(data, selectedValue);

                        }

                        @Override
                        public void onBookmarkClick(Attendee attendee, SVGImageView iv_toggle, int position) {
                            // Bookmark taps act only when bookmark settings exist; the row is
                            // redrawn at its position after the local change.
                            if(mBookmarkAppSettings!=null){
                                bookmarking(attendee, iv_toggle);
                                mAttendeesAdapter.notifyItemChanged(position);
                            }

                        }
                    });
                    recycler_view.setAdapter(mAttendeesAdapter);
                    // Statuses that arrived before this adapter existed are applied at once.
                    if (userOnlineStatus != null && !userOnlineStatus.isEmpty())
                        mAttendeesAdapter.updateOnlineStatus(userOnlineStatus);
                    swipe_refresh.setVisibility(View.VISIBLE);
                    recycler_view.setVisibility(View.VISIBLE);
                    rl_no_record.setVisibility(View.GONE);
                    // isDetailClick was set false a few lines up, so on tablets the auto-click of
                    // row 0 is always scheduled in this branch.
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

                    rl_no_record.setVisibility(View.VISIBLE);
                    swipe_refresh.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.GONE);
                }
                // Replaces the search listener with one bound to this tab code, so typed text
                // reaches this tab's search.
                searching(selectedValue);
                //gaTracking per tab
                gaTrackingPerTab(selectedValue);
                visibilityPerTab(selectedValue);
                break;

            case "36":

                // Paged mode uses the group pagination adapter and local mode the plain group
                // adapter; both open the group detail on tap and save the scroll position on
                // tablets.
                if (isAttendeNewApi) {
                    if (mAttendeeGroups != null && mAttendeeGroups.size() > 0) {
                        isDetailClick = false;
                        mAttendeeGroupPaginationAdapter = new AttendeeGroupPaginationAdapter(mActivity, mAttendeeGroups, new AttendeeGroupPaginationAdapter.onRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(GroupAttendee data) {
                                isDetailClick = true;
                                if (((MainHome_Activity) m_activity).util.isTablet) {
                                    scrollindex = layoutManager.findFirstVisibleItemPosition();
                                    View v = layoutManager.getChildAt(0);
                                    top = (v == null) ? 0 : (v.getTop() - layoutManager.getPaddingTop());
                                }
                                callAttendeeGroupDetailView(data);
                            }
                        });

                        recycler_view.setAdapter(mAttendeeGroupPaginationAdapter);
                        swipe_refresh.setVisibility(View.VISIBLE);
                        recycler_view.setVisibility(View.VISIBLE);
                        rl_no_record.setVisibility(View.GONE);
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

                        rl_no_record.setVisibility(View.VISIBLE);
                        swipe_refresh.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.GONE);
                    }
                    searching(selectedValue);
                    //gaTracking per tab
                    gaTrackingPerTab(selectedValue);
                    visibilityPerTab(selectedValue);
                } else {
                    if (mAttendeeGroups != null && mAttendeeGroups.size() > 0) {
                        isDetailClick = false;
                        mAttendeeGroupAdapter = new AttendeeGroupAdapter(mActivity, mAttendeeGroups, new AttendeeGroupAdapter.RecyclerViewClickListners() {
                            @Override
                            public void onItemClick(GroupAttendee data) {
                                isDetailClick = true;

                                if (((MainHome_Activity) m_activity).util.isTablet) {
                                    scrollindex = layoutManager.findFirstVisibleItemPosition();
                                    View v = layoutManager.getChildAt(0);
                                    top = (v == null) ? 0 : (v.getTop() - layoutManager.getPaddingTop());
                                }
                                callAttendeeGroupDetailView(data);
                            }
                        });

                        recycler_view.setAdapter(mAttendeeGroupAdapter);
                        swipe_refresh.setVisibility(View.VISIBLE);
                        recycler_view.setVisibility(View.VISIBLE);
                        rl_no_record.setVisibility(View.GONE);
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

                        rl_no_record.setVisibility(View.VISIBLE);
                        swipe_refresh.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.GONE);
                    }
                    searching(selectedValue);
                    //gaTracking per tab
                    gaTrackingPerTab(selectedValue);
                    visibilityPerTab(selectedValue);
                }

                break;
            case "37":
                // Paged match rows carry only an attendeeID; a tap looks the person up in the
                // local table and opens the profile only when found.
                if (isAttendeNewApi) {
                    if (mMatchingAttendeesNew != null && !mMatchingAttendeesNew.isEmpty()) {
                        isDetailClick = false;
                        mAttendeeMatchingPaginationAdapter = new AttendeeMatchingPaginationAdapter(mActivity, mMatchingAttendeesNew, mDisplayFormat, new AttendeeMatchingPaginationAdapter.onRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(MatchingAttendeesNew data) {
                                isDetailClick = true;
                                Attendee attendee = mActivity.databaseHandler.getAttendeeByID(mActivity.util.currentevents.eventID, data.attendeeID);
                                if (attendee != null) {
                                    callAttendeeDetailView(attendee, selectedValue);
                                }
                            }
                        });
                        recycler_view.setAdapter(mAttendeeMatchingPaginationAdapter);
                        if (userOnlineStatus != null && !userOnlineStatus.isEmpty())
                            mAttendeesMatchingAdapter.updateOnlineStatus(userOnlineStatus);
                        rl_no_record.setVisibility(View.GONE);
                        swipe_refresh.setVisibility(View.VISIBLE);
                        recycler_view.setVisibility(View.VISIBLE);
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
                        rl_no_record.setVisibility(View.VISIBLE);
                        swipe_refresh.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.GONE);
                    }
                    searching(selectedValue);
                    //gaTracking per tab
                    gaTrackingPerTab(selectedValue);
                    visibilityPerTab(selectedValue);
                } else {
                    // Local mode first builds and sorts matchtempList from matchID; the adapter
                    // also receives matchID itself.
                    createMatchAttendees();
                    if (matchtempList != null && matchtempList.size() > 0) {
                        isDetailClick = false;
                        mAttendeesMatchingAdapter = new AttendeesMatchingAdapter(mActivity, matchtempList, matchID, mDisplayFormat, new AttendeesMatchingAdapter.onRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(Attendee data) {
                                isDetailClick = true;
                                callAttendeeDetailView(data, selectedValue);
                            }
                        });
                        recycler_view.setAdapter(mAttendeesMatchingAdapter);
                        if (userOnlineStatus != null && !userOnlineStatus.isEmpty())
                            mAttendeesMatchingAdapter.updateOnlineStatus(userOnlineStatus);
                        rl_no_record.setVisibility(View.GONE);
                        swipe_refresh.setVisibility(View.VISIBLE);
                        recycler_view.setVisibility(View.VISIBLE);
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
                        rl_no_record.setVisibility(View.VISIBLE);
                        swipe_refresh.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.GONE);
                    }
                    searching(selectedValue);
                    //gaTracking per tab
                    gaTrackingPerTab(selectedValue);
                    visibilityPerTab(selectedValue);
                }
        }
    }

    /**
     * Deletes the selected tab's stored rows and its pagination state for the current event, so
     * the next download starts over from page 1. Then it resets the paging window to offset 0 and
     * re-arms load-more.
     */
    private void resetData() {
        if (selectedTab.equalsIgnoreCase("35")) {
            String sql = "DELETE FROM Attendee WHERE EventID= '" + mActivity.util.currentevents.eventID + "'";

            mActivity.databaseHandler.ExecuteRequest(sql);
            sql = "DELETE FROM AttendeePagination WHERE EventID= '" + mActivity.util.currentevents.eventID + "'";

            mActivity.databaseHandler.ExecuteRequest(sql);
        } else if (selectedTab.equalsIgnoreCase("36")) {
            String sql = "DELETE FROM GroupAttendee WHERE EventID = '" + mActivity.util.currentevents.eventID + "'";
            mActivity.databaseHandler.ExecuteRequest(sql);
            //reset  entity pagination

            sql = "DELETE FROM EntityPagination WHERE EventID=\"" + mActivity.util.currentevents.eventID + "\" AND EntityType IN (1)";
            mActivity.databaseHandler.ExecuteRequest(sql);

        } else if (selectedTab.equalsIgnoreCase("37")) {

            String sql = "DELETE FROM MatchingAttendees WHERE EventID=\"" + mActivity.util.currentevents.eventID + "\"";
            mActivity.databaseHandler.ExecuteRequest(sql);
            //reset  entity pagination
            sql = "DELETE FROM EntityPagination WHERE EventID=\"" + mActivity.util.currentevents.eventID + "\" AND EntityType IN (3)";
            mActivity.databaseHandler.ExecuteRequest(sql);
        }
        isDetailClick = false;
        offset = 0;
        isLoadMore = true;

    }

    /**
     * Cancels the other two tabs' downloads when they are running; the selected tab's own task is
     * left to its guard flag.
     */
    private void resetTask(String selectedValue) {
        switch (selectedValue) {
            case "35":
                if (attendeeGroupsByEventIDTask != null && attendeeGroupsByEventIDTask.getStatus() == AsyncTask.Status.RUNNING) {
                    attendeeGroupsByEventIDTask.cancel(true);
                }
                if (attendeeDataByMatchingTask != null && attendeeDataByMatchingTask.getStatus() == AsyncTask.Status.RUNNING) {
                    attendeeDataByMatchingTask.cancel(true);
                }
                break;
            case "36":
                if (attendeeDataByEventIDTask != null && attendeeDataByEventIDTask.getStatus() == AsyncTask.Status.RUNNING) {
                    attendeeDataByEventIDTask.cancel(true);
                }
                if (attendeeDataByMatchingTask != null && attendeeDataByMatchingTask.getStatus() == AsyncTask.Status.RUNNING) {
                    attendeeDataByMatchingTask.cancel(true);
                }
                break;
            case "37":
                if (attendeeDataByEventIDTask != null && attendeeDataByEventIDTask.getStatus() == AsyncTask.Status.RUNNING) {
                    attendeeDataByEventIDTask.cancel(true);
                }
                if (attendeeGroupsByEventIDTask != null && attendeeGroupsByEventIDTask.getStatus() == AsyncTask.Status.RUNNING) {
                    attendeeGroupsByEventIDTask.cancel(true);
                }
                break;
        }
    }

    /**
     * Entry point for rendering a tab. It clears the search box first so adapters get full lists,
     * and resets all three download guards. In paged mode, outside a detail return and with
     * network, it restarts the tab from page 1: shows cached rows with the swipe spinner (or
     * full-screen progress when there are none), clears stored rows, cancels other tabs' downloads
     * and starts the download, whose completion reads the first page and renders again. Otherwise
     * it renders from memory.
     */
    private void populateViewPerTab(final String selectedValue) {
        vw_search.setQuery("", false);
        vw_search.clearFocus();

        isRunningAttendeeDownloadUpdate = false;
        isRunningAttendeeGroupDownloadUpdate = false;
        isRunningAttendeeMatchingDownloadUpdate = false;

        switch (selectedValue) {
            case "35":
                if (isAttendeNewApi && !isDetailClick) {

                    if (UtilClass.isNetworkAvailable(mActivity) && !MainHome_Activity.isApplicationSentToBackground(mActivity)) {
                        if (isRunningAttendeeDownloadUpdate) {
                            return;
                        }
                        if (mActivity.util.currentevents != null && mActivity.util.user != null) {
                            isRunningAttendeeDownloadUpdate = true;

                            // Cached rows are drawn before resetData clears the table, so the
                            // screen stays filled during the download.
                            if (mAttendees == null || mAttendees.isEmpty()) {
                                rl_progressBar.setVisibility(View.VISIBLE);
                                rl_no_record.setVisibility(View.GONE);
                                swipe_refresh.setVisibility(View.GONE);
                            } else {
                                if (!swipe_refresh.isRefreshing()) {
                                    swipe_refresh.setRefreshing(true);
                                }
                                setTabData(selectedValue);
                            }


                            // Stored rows and pagination state go first, so the page-1 download
                            // below repopulates a clean table.
                            resetData();
                            resetTask(selectedValue);
                            attendeeDataByEventIDTask = new AttendeeDataByEventIDTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
                                @Override
                                public void completeTask(Object result) {
                                    isRunningAttendeeDownloadUpdate = false;
                                    System.out.println("-------------MORE-----------------");
                                    // After the download, the first page is read from row 0 with
                                    // the current limit and rendered.
                                    mAttendees = mActivity.databaseHandler.getAllOffline50Attendee(mActivity.util.currentevents.eventID, 0, limit, mSortBy, null);
                                    rl_progressBar.setVisibility(View.GONE);
                                    if (swipe_refresh.isRefreshing()) {
                                        swipe_refresh.setRefreshing(false);
                                    }

                                    if (!mAttendees.isEmpty()) {
                                        rl_no_record.setVisibility(View.GONE);
                                        swipe_refresh.setVisibility(View.VISIBLE);
                                    }
                                    setTabData(selectedValue);
                                }
                            });
                            // Page 1 with revision "0" and sort type "0", after resetData removed
                            // the stored pagination state.
                            attendeeDataByEventIDTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{mActivity.util.currentevents.eventID, String.valueOf(1), "0", "0", mActivity.util.user.userID});
                        }
                    } else {
                        setTabData(selectedValue);
                    }
                } else {
                    setTabData(selectedValue);
                }
                break;

            case "36":
                // Group tab follows the same restart flow with the group task and group list.
                if (isAttendeNewApi && !isDetailClick) {
                    if (UtilClass.isNetworkAvailable(mActivity) && !MainHome_Activity.isApplicationSentToBackground(mActivity)) {
                        if (isRunningAttendeeGroupDownloadUpdate) {
                            return;
                        }
                        if (mActivity.util.currentevents != null && mActivity.util.user != null) {
                            isRunningAttendeeGroupDownloadUpdate = true;

                            if (mAttendeeGroups == null || mAttendeeGroups.isEmpty()) {
                                rl_progressBar.setVisibility(View.VISIBLE);
                                rl_no_record.setVisibility(View.GONE);
                                swipe_refresh.setVisibility(View.GONE);
                            } else {
                                if (!swipe_refresh.isRefreshing()) {
                                    swipe_refresh.setRefreshing(true);
                                }
                                setTabData(selectedValue);
                            }


                            resetData();
                            resetTask(selectedValue);
                            attendeeGroupsByEventIDTask = new AttendeeGroupsByEventIDTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
                                @Override
                                public void completeTask(Object result) {
                                    isRunningAttendeeGroupDownloadUpdate = false;
                                    System.out.println("-------------MORE-----------------");
                                    mAttendeeGroups = mActivity.databaseHandler.getAllAttendedGroupsPageData(mActivity.util.currentevents.eventID, 0, limit, null);
                                    rl_progressBar.setVisibility(View.GONE);
                                    if (swipe_refresh.isRefreshing()) {
                                        swipe_refresh.setRefreshing(false);
                                    }

                                    if (!mAttendeeGroups.isEmpty()) {
                                        rl_no_record.setVisibility(View.GONE);
                                        swipe_refresh.setVisibility(View.VISIBLE);
                                    }
                                    setTabData(selectedValue);

                                }
                            });
                            attendeeGroupsByEventIDTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    new String[]{mActivity.util.currentevents.eventID, String.valueOf(1), "0",
                                            "0", mActivity.util.user.userID});
                        }
                    } else {
                        setTabData(selectedValue);
                    }
                } else {
                    setTabData(selectedValue);
                }
                break;
            case "37":
                // Match tab follows the same restart flow with the matching task and paged match
                // list.
                if (isAttendeNewApi && !isDetailClick) {
                    if (UtilClass.isNetworkAvailable(mActivity) && !MainHome_Activity.isApplicationSentToBackground(mActivity)) {
                        if (isRunningAttendeeMatchingDownloadUpdate) {
                            return;
                        }
                        if (mActivity.util.currentevents != null && mActivity.util.user != null) {
                            isRunningAttendeeMatchingDownloadUpdate = true;

                            if (mMatchingAttendeesNew == null || mMatchingAttendeesNew.isEmpty()) {
                                rl_progressBar.setVisibility(View.VISIBLE);
                                rl_no_record.setVisibility(View.GONE);
                                swipe_refresh.setVisibility(View.GONE);
                            } else {
                                if (!swipe_refresh.isRefreshing()) {
                                    swipe_refresh.setRefreshing(true);
                                }
                                setTabData(selectedValue);
                            }


                            resetData();
                            resetTask(selectedValue);
                            attendeeDataByMatchingTask = new AttendeeDataByMatchingTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
                                @Override
                                public void completeTask(Object result) {
                                    isRunningAttendeeMatchingDownloadUpdate = false;
                                    System.out.println("-------------MORE-----------------");
                                    mMatchingAttendeesNew = mActivity.databaseHandler.getAllMatchingAttendeePageData(mActivity.util.currentevents.eventID, mActivity.util.user.userID, mSortBy, 0, limit);
                                    rl_progressBar.setVisibility(View.GONE);
                                    if (swipe_refresh.isRefreshing()) {
                                        swipe_refresh.setRefreshing(false);
                                    }

                                    if (!mMatchingAttendeesNew.isEmpty()) {
                                        rl_no_record.setVisibility(View.GONE);
                                        swipe_refresh.setVisibility(View.VISIBLE);
                                    }
                                    setTabData(selectedValue);
                                }
                            });
                            attendeeDataByMatchingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    new String[]{mActivity.util.currentevents.eventID, String.valueOf(1), "0", "0",
                                            mActivity.util.user.userID});
                        }
                    } else {
                        setTabData(selectedValue);
                    }
                } else {
                    setTabData(selectedValue);
                }
                break;
        }

    }

    /**
     * Registers the listener for user tab switches; populateTabs shows why the first selection
     * bypasses it.
     */
    private void tabSelection() {
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // On tablets each tab switch clears the whole back stack so that no detail from the
                // previous tab stays open (a phone's back stack holds this list itself). It then
                // records the tab and renders it.
                switch (tab.getTag().toString()) {
                    case "35":
                        if (mActivity.util.isTablet) ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        selectedTab = "35";
                        populateViewPerTab(tab.getTag().toString());

                        break;
                    case "36":
                        if (mActivity.util.isTablet) ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        selectedTab = "36";
                        populateViewPerTab(tab.getTag().toString());
                        break;
                    case "37":
                        if (mActivity.util.isTablet) ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        selectedTab = "37";
                        populateViewPerTab(tab.getTag().toString());

                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Stores the attendee on the activity as currentAttendee, then opens either the user's own
     * profile (when attendeeID equals the user ID, ignoring case) or another person's profile, the
     * latter only when hasAttendeeProfileViewPrivilege passes for the current event and user. A
     * blank user or attendee ID opens nothing.
     */
    private void callAttendeeDetailView(Attendee attendee, String from) {
        vw_search.clearFocus();

        if (attendee != null) {
            mActivity.currentAttendee = attendee;
            if (!UtilClass.isNullOrBlank(mActivity.util.user.userID) && !UtilClass.isNullOrBlank(attendee.attendeeID)) {
                // Own profile: on tablets the back stack is cleared and the screen goes into the
                // detail pane; on phones it is pushed above this list.
                if (mActivity.util.user.userID.equalsIgnoreCase(attendee.attendeeID)) {
                    //Call fragment
                    if (((MainHome_Activity) m_activity).util.isTablet) {
                        ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        ((MainHome_Activity) m_activity).util.startTabletDetailsFragment((MainHome_Activity) m_activity, new MyProfileFragment(), "MyProfileFragment", true, true);
                    } else {
                        mActivity.util.startFragment(this, new MyProfileFragment(), "MyProfileFragment");
                    }

                } else {
                    // Source "36" builds a fresh bundle holding FROM_MAtching (the attendee ID)
                    // and tabSeleted 1.
                    if (from.equalsIgnoreCase("36")) {
                        bundle = new Bundle();
                        bundle.putString("FROM_MAtching", attendee.attendeeID);
                        //code to select currrent tabs in all tabs
                        bundle.putInt("tabSeleted", 1);//do tab 1 seleted
                        if (((MainHome_Activity) m_activity).databaseHandler.hasAttendeeProfileViewPrivilege("201805242", ((MainHome_Activity) m_activity).util.currentevents.eventID, ((MainHome_Activity) m_activity).util.user.userID)) {
                            if (((MainHome_Activity) m_activity).util.isTablet) {
                                Fragment fragment = new AttendeeProfileFragment();
                                fragment.setArguments(bundle);
                                ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                ((MainHome_Activity) m_activity).util.startTabletDetailsFragment((MainHome_Activity) m_activity, fragment, "AttendesDetail_Fragment", true, true);
                            } else {
                                mActivity.util.startFragment(this, new AttendeeProfileFragment(), "AttendesDetail_Fragment", bundle);
                            }
                        }
                    } else {
                        // Other sources pass the bundle field as it stands; tablets clear the back
                        // stack and use the detail pane, phones push the fragment.
                        if (((MainHome_Activity) m_activity).databaseHandler.hasAttendeeProfileViewPrivilege("201805242", ((MainHome_Activity) m_activity).util.currentevents.eventID, ((MainHome_Activity) m_activity).util.user.userID)) {
                            if (((MainHome_Activity) m_activity).util.isTablet) {
                                Fragment fragment = new AttendeeProfileFragment();
                                fragment.setArguments(bundle);
                                ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                ((MainHome_Activity) m_activity).util.startTabletDetailsFragment((MainHome_Activity) m_activity, fragment, "AttendesDetail_Fragment", true, true);
                            } else {
                                mActivity.util.startFragment(this, new AttendeeProfileFragment(), "AttendesDetail_Fragment", bundle);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Packs the group ID and name under GRPID and GRPNAME into the bundle field. The two branches
     * differ only in the tag the fragment is pushed under.
     */
    private void callAttendeeGroupDetailView(GroupAttendee groupAttendee) {
        vw_search.clearFocus();
        if (groupAttendee != null) {
            bundle = new Bundle();
            bundle.putString("GRPID", groupAttendee.groupID);
            bundle.putString("GRPNAME", groupAttendee.groupName);

            // Both modes open the group's member list (the older GroupedAttendeFragment is the
            // recycler-based one), with the group ID and name.
            if (isAttendeNewApi) {
                mActivity.util.startFragment(this, new GroupedAttendeeRecycleFragment(), "GroupedAttendeeRecycleFragment", bundle);

            } else {
                mActivity.util.startFragment(this, new GroupedAttendeeRecycleFragment(), "mGroupedAttendeFragment", bundle);
            }

        }
    }

    private void getBundleValue() {
        getArguments();
    }

    /**
     * Restores the scroll saved in onPause, refreshes the activity's notification status, re-reads
     * the header caption and shows the CSV button again when IS_NIC is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        mActivity.setNotificationStatus();
        layoutManager.scrollToPositionWithOffset(scrollindex, top);
        mHeader_text = mActivity.databaseHandler.getHeaderCaptionforList(mActivity.util.currentevents.eventID, String.valueOf(12));
        if (UtilClass.IS_NIC) {
            cvs_btn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Toggles one attendee's bookmark; without network it only shows a toast. The local bookmark
     * table decides the direction: the icon changes and the local row is deleted or inserted
     * first, then BookmarkNew_Task sends the change.
     */
    private void bookmarking(Attendee attendee, SVGImageView iv_toggle) {
        final Animation zoomOut = AnimationUtils.loadAnimation(mActivity, R.anim.zoomout);
        if (UtilClass.isNetworkAvailable(mActivity)) {
            boolean isBookmark = mActivity.databaseHandler.getBookmarkByEntityIDInstanceID
                    (mActivity.util.currentevents.eventID, "5", mActivity.util.user.userID, attendee.attendeeID);
            SVG mSVGImageView = null;
            // Already bookmarked: the icon switches to imageUrl's image, then the local row is
            // deleted.
            if (isBookmark) {
                if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.imageUrl)) {
                    iv_toggle.setVisibility(View.VISIBLE);
                    Bitmap mBitmap = null;
                    // A path ending in .svg is read as an SVG file. A read or parse failure leaves
                    // both images null, so the icon keeps its current image.
                    if (mBookmarkAppSettings.imageUrl.endsWith(".svg")) {
                        try {
                            final File file = new File(mBookmarkAppSettings.imageUrl);
                            try (FileInputStream fis = new FileInputStream(file)) {
                                mSVGImageView = SVG.getFromInputStream(fis);
                            }
                        } catch (Exception ignored) {
                        }
                    } else {
                        // Non-SVG case: the image comes from imageBlob, not from the path.
                        mBitmap = UtilClass.getInstance().getPhoto(mBookmarkAppSettings.imageBlob);
                    }
                    if (mSVGImageView != null) {
                        iv_toggle.setSVG(mSVGImageView);
                    } else if (mBitmap != null) {
                        iv_toggle.setImageBitmap(mBitmap);
                    }
                    // The brand icon colour applies to either form: setColorFilter for bitmaps, a
                    // CSS fill rule for SVG.
                    iv_toggle.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
                    iv_toggle.setCSS(String.format("svg { fill:%s; } ", mActivity.util.currentevents.Branding.iconback));
                } else {
                    iv_toggle.setVisibility(View.GONE);
                }
                iv_toggle.startAnimation(zoomOut);
                mActivity.databaseHandler.deleteBookmark(mActivity.util.currentevents.eventID, "5", mActivity.util.user.userID, attendee.attendeeID);
                String message = mActivity.getResources().getString(R.string.bookmark_message_removed);
            } else {
                // Not yet bookmarked: the icon switches to OffsetImageURL's image (decoded from
                // that file path when not SVG), then the local row is inserted.
                if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.OffsetImageURL)) {
                    iv_toggle.setVisibility(View.VISIBLE);
                    Bitmap mBitmap = null;
                    if (mBookmarkAppSettings.OffsetImageURL.endsWith(".svg")) {
                        try {
                            final File file = new File(mBookmarkAppSettings.OffsetImageURL);
                            try (FileInputStream fis = new FileInputStream(file)) {
                                mSVGImageView = SVG.getFromInputStream(fis);
                            }
                        } catch (Exception ignored) {
                        }
                    } else {
                        mBitmap = BitmapFactory.decodeFile(mBookmarkAppSettings.OffsetImageURL);
                    }
                    if (mSVGImageView != null) {
                        iv_toggle.setSVG(mSVGImageView);
                    } else if (mBitmap != null) {
                        iv_toggle.setImageBitmap(mBitmap);
                    }
                    iv_toggle.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
                    iv_toggle.setCSS(String.format("svg { fill:%s; } ", mActivity.util.currentevents.Branding.iconback));
                } else {
                    iv_toggle.setVisibility(View.GONE);
                }
                iv_toggle.startAnimation(zoomOut);
                mActivity.databaseHandler.insertBookmark(mActivity.util.currentevents.eventID, "5",
                        attendee.attendeeID, mActivity.util.user.userID);
                String message = mActivity.getResources().getString(R.string.bookmark_message_added);
            }
            BookmarkNew_Task mBookmarkTask = new BookmarkNew_Task(mActivity, "", new CompleteTask() {
                @Override
                public void completeTask(Object result) {

                    // Server status 1 logs a "BookMark" event and 2 a "Remove Bookmark" event;
                    // other positive values log nothing. A blank status is ignored, and a
                    // non-numeric one throws NumberFormatException.
                    if (result instanceof ParseBookmarkNew) {

                        ParseBookmarkNew model = (ParseBookmarkNew) result;
                        if (!UtilClass.isNullOrBlank(model.statusCode)) {
                            int status = Integer.parseInt(model.statusCode);
                            if (status > 0) {
                                try {
                                    if (status == 1) {
                                        MyApplication.setGATracking(mActivity, "Attendee", attendee.attendeeName, "BookMark", null);
                                    } else if (status == 2) {
                                        MyApplication.setGATracking(mActivity, "Attendee", attendee.attendeeName, "Remove Bookmark", null);
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                } finally {

                                    // The finally block runs even if logging throws, so on tablets
                                    // any positive status tells the on-screen fragment to update.
                                    if (mActivity.util.isTablet) {
                                        ((MainHome_Activity) m_activity).newUpdateListener.onDataUpdated(mActivity.onScreenFrag);
                                    }
                                }

                            }
                        }
                    }
                }
            });
            // Arguments: event ID, user ID, attendee ID and the entity code "5", the same code
            // used for the local bookmark rows.
            mBookmarkTask.execute(mActivity.util.currentevents.eventID, mActivity.util.user.userID, attendee.attendeeID, "5");
        } else {
            Toast.makeText(mActivity, R.string.nonet, Toast.LENGTH_SHORT).show();
        }
    }

    private void attendeeSearch(String query) {
        ArrayList<Attendee> temp = new ArrayList<>();
        if (!UtilClass.isNullOrBlank(query)) {
            String queryL = query.toLowerCase().trim();
            if (mAttendees != null) {
                recycler_view.setVisibility(View.VISIBLE);
                for (int i = 0; i < mAttendees.size(); i++) {
                    Attendee attendee = mAttendees.get(i);
                    if (attendee.attendeeName.toLowerCase().indexOf(queryL) > -1) {
                        temp.add(attendee);

                    } else if (attendee.company != null && attendee.company.toLowerCase().indexOf(queryL) > -1) {
                        temp.add(attendee);

                    } else if (attendee.designation != null && attendee.designation.toLowerCase().indexOf(queryL) > -1) {
                        temp.add(attendee);
                    } else if (attendee.simplifiedprofile.toLowerCase().indexOf(queryL) > -1) {
                        temp.add(attendee);
                    }

                }
            }
        } else {
            //set comp.dataSet
            if (mAttendees != null) {
                temp.addAll(mAttendees);
            }

        }
        if (!temp.isEmpty()) {
            mAttendeesAdapter.refreshData(temp);
            swipe_refresh.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.VISIBLE);
            rl_no_record.setVisibility(View.GONE);
        } else {
            swipe_refresh.setVisibility(View.GONE);
            recycler_view.setVisibility(View.GONE);
            rl_no_record.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Person search. Queries of two or more characters go to the local database; with no hits it
     * falls back to the server search when online, otherwise it shows the empty panel. Shorter or
     * blank queries restore the loaded pages, e.g. "a" shows mAttendees again while "an" runs the
     * query.
     */
    void attendeeSearchOnDB(String query) {
        if (!UtilClass.isNullOrBlank(query) && query.length() > 1) {
            ArrayList<Attendee> temp = mActivity.databaseHandler.getAllOfflineSearchAttendee(mActivity.util.currentevents.eventID, query);
            if (temp != null && !temp.isEmpty()) {
                mAttendeesAdapter.refreshData(temp);
                swipe_refresh.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.VISIBLE);
                rl_no_record.setVisibility(View.GONE);
                isSearchClick = true;
            } else {

                if (UtilClass.isNetworkAvailable(getActivity())) {
                    attendeeSearchWeb(query);
                } else {
                    swipe_refresh.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.GONE);
                    rl_no_record.setVisibility(View.VISIBLE);
                }

            }
        } else {
            ArrayList<Attendee> temp = new ArrayList<>();
            if (mAttendees != null) {
                temp.addAll(mAttendees);
            }
            if (!temp.isEmpty()) {
                mAttendeesAdapter.refreshData(temp);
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
     * Shows progress, runs AttendeeDataSearchTask for the query, then repeats the local search for
     * it.
     */
    void attendeeSearchWeb(String query) {
        rl_progressBar.setVisibility(View.VISIBLE);
        rl_no_record.setVisibility(View.GONE);
        AttendeeDataSearchTask task = new AttendeeDataSearchTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
            @Override
            public void completeTask(Object result) {
                rl_progressBar.setVisibility(View.GONE);
                // Results are read from the local table after the task, not from the task's result
                // object.
                ArrayList<Attendee> temp = mActivity.databaseHandler.getAllOfflineSearchAttendee(mActivity.util.currentevents.eventID, query);
                //searching stopped or the query changed
                if (vw_search.getQuery().toString().equals(query)) {
                    if (temp != null && !temp.isEmpty()) {
                        mAttendeesAdapter.refreshData(temp);
                        swipe_refresh.setVisibility(View.VISIBLE);
                        recycler_view.setVisibility(View.VISIBLE);
                        rl_no_record.setVisibility(View.GONE);
                        isSearchClick = true;
                    } else {
                        swipe_refresh.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.GONE);
                        rl_no_record.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        task.execute(mActivity.util.currentevents.eventID, query);

    }

    /**
     * Group search runs in memory: a case-insensitive substring match of the trimmed query against
     * groupName, and a blank query shows every group. Results go to the plain group adapter.
     */
    private void attendeeGroupSearch(String query) {
        ArrayList<GroupAttendee> temp = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        if (!UtilClass.isNullOrBlank(query)) {
            String queryL = query.toLowerCase().trim();
            if (mAttendeeGroups != null) {
                recycler_view.setVisibility(View.VISIBLE);
                for (int i = 0; i < mAttendeeGroups.size(); i++) {
                    GroupAttendee attendee = mAttendeeGroups.get(i);
                    if (attendee.groupName.toLowerCase().indexOf(queryL) > -1) {
                        temp.add(attendee);
                        names.add(attendee.groupName);
                    }

                }
            }
        } else {
            //set comp.dataSet
            if (mAttendeeGroups != null) {
                temp.addAll(mAttendeeGroups);
            }

        }
        if (!temp.isEmpty()) {
            mAttendeeGroupAdapter.refreshData(temp);
            swipe_refresh.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.VISIBLE);
            rl_no_record.setVisibility(View.GONE);
        } else {
            swipe_refresh.setVisibility(View.GONE);
            recycler_view.setVisibility(View.GONE);
            rl_no_record.setVisibility(View.VISIBLE);
        }
    }

    void attendeeGroupSearchWeb(String query) {
        rl_progressBar.setVisibility(View.VISIBLE);
        rl_no_record.setVisibility(View.GONE);
        AttendeeDataSearchTask task = new AttendeeDataSearchTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
            @Override
            public void completeTask(Object result) {
                rl_progressBar.setVisibility(View.GONE);
                ArrayList<Attendee> temp = mActivity.databaseHandler.getAllOfflineSearchAttendee(mActivity.util.currentevents.eventID, query);
                //searching stopped
                if (vw_search.getQuery().length() > 0) {
                    if (temp != null && !temp.isEmpty()) {
                        mAttendeesAdapter.refreshData(temp);
                        swipe_refresh.setVisibility(View.VISIBLE);
                        recycler_view.setVisibility(View.VISIBLE);
                        rl_no_record.setVisibility(View.GONE);
                        isSearchClick = true;
                    } else {
                        swipe_refresh.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.GONE);
                        rl_no_record.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        task.execute(mActivity.util.currentevents.eventID, query);

    }

    /**
     * Match search over matchtempList. A row is kept once, on the first field that contains the
     * trimmed, lower-cased query, checked in order: name, company, designation, profile, then
     * salutation when UtilClass.isSalutationON. E.g. "eng" keeps a row whose designation contains
     * "Engineer"; a blank query shows all.
     */
    private void attendeeMatchingSearch(String query) {
        ArrayList<Attendee> temp = new ArrayList<>();
        if (!UtilClass.isNullOrBlank(query)) {
            String queryL = query.toLowerCase().trim();
            if (matchtempList != null) {
                recycler_view.setVisibility(View.VISIBLE);
                for (int i = 0; i < matchtempList.size(); i++) {
                    Attendee attendee = matchtempList.get(i);
                    if (attendee.attendeeName.toLowerCase().indexOf(queryL) > -1) {
                        temp.add(attendee);

                    } else if (attendee.company != null && attendee.company.toLowerCase().indexOf(queryL) > -1) {
                        temp.add(attendee);

                    } else if (attendee.designation != null && attendee.designation.toLowerCase().indexOf(queryL) > -1) {
                        temp.add(attendee);
                    } else if (attendee.profile != null && attendee.profile.toLowerCase().indexOf(queryL) > -1) {
                        temp.add(attendee);
                    } else if (UtilClass.isSalutationON && !CommonUtils.isNullOrEmpty(attendee.Salutation) && attendee.Salutation.toLowerCase().indexOf(queryL) > -1) {
                        temp.add(attendee);
                    }

                }
            }
        } else {
            //set comp.dataSet
            if (matchtempList != null) {
                temp.addAll(matchtempList);
            }

        }
        if (!temp.isEmpty()) {
            mAttendeesMatchingAdapter.refreshData(temp);
            swipe_refresh.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.VISIBLE);
            rl_no_record.setVisibility(View.GONE);
        } else {
            swipe_refresh.setVisibility(View.GONE);
            recycler_view.setVisibility(View.GONE);
            rl_no_record.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ChangeBrand callback: paints the tab bar and the A–Z button with the header-bar colour and
     * lets the activity set ll_main's background.
     */
    @Override
    public void branding(View view) {
        tab_layout.setBackgroundColor(mActivity.util.currentevents.Branding.getHeaderBar());
        tv_abc.setBackgroundColor(mActivity.util.currentevents.Branding.getHeaderBar());
        mActivity.setBackground(ll_main);
    }

    /**
     * Builds a bottom-anchored A–Z dialog on each call: 26 square letter cells plus a clear-filter
     * icon, each screenWidth / 12 pixels wide (1080 px gives 90 px). abcFilterSelections runs
     * first, so the letter states match the current list.
     */
    private void abcFiltering() {

        mFilterDialog = new Dialog(m_activity, R.style.CustomDialogTheme);
        mFilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mFilterDialog.setContentView(R.layout.demo);
        mFilterDialog.setCancelable(true);
        mFilterDialog.setCanceledOnTouchOutside(true);
        String[] alphabets = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

        RowLayoutFilter row = (RowLayoutFilter) mFilterDialog.findViewById(R.id.row_main);
        row.removeAllViews();
        abcFilterSelections();
        int screenWidth = UtilClass.getDeviceWidth(m_activity.getApplicationContext());
        int width = screenWidth / 12;

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, width);
        final ImageView clearFilter = new ImageView(m_activity);
        clearFilter.setLayoutParams(params1);
        clearFilter.setImageResource(R.drawable.clear_filter);
        clearFilter.setContentDescription("Clear filter");
        clearFilter.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear filter just returns the list to the top and closes the dialog.
                recycler_view.scrollToPosition(0);
                mFilterDialog.dismiss();
            }
        });
        for (int i = 0; i < 26; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            final TextView tv = new TextView(m_activity);
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER);
            GradientDrawable border = new GradientDrawable();
            border.setCornerRadius(270); // configure the curviness of your corners
            border.setStroke(5, mActivity.util.currentevents.Branding.getIconback()); //create a border of 5px thickness
            // Letters that have a section in quicKScroll get a branded round border and respond to
            // taps; the rest are faded grey and their taps do nothing.
            if (UtilClass.quicKScroll.get(alphabets[i]) != null) {
                tv.setBackground(border);
                tv.setText(alphabets[i]);
                tv.setTextColor(mActivity.util.currentevents.Branding.getIconback());
            } else {
                tv.setBackground(m_activity.getResources().getDrawable(R.drawable.circullar_fade));
                tv.setText(alphabets[i]);
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.greylight));
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Scrolls so the first attendee with that initial sits 20 px below the top,
                    // then closes the dialog.
                    if (UtilClass.quicKScroll.get(tv.getText()) != null) {
                        String selectedfilter = tv.getText().toString();
                        int scroll_position = getSelectedPositionforFilter(selectedfilter);
                        layoutManager.scrollToPositionWithOffset(scroll_position, 20);
                        recycler_view.setLayoutManager(layoutManager);
                        mFilterDialog.dismiss();
                    }


                }
            });
            row.addView(tv);
        }
        row.addView(clearFilter);

        Window window = mFilterDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The dialog sits at the bottom, full width, without dimming the list behind it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wlp.dimAmount = 0.0f;
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        mFilterDialog.getWindow().setWindowAnimations(R.style.dialog_animation); // style id
        mFilterDialog.show();

    }

    /**
     * Gate for scroll-triggered paging: cleared when a load starts, set again when its page is
     * appended or by resetData and refresh.
     */
    boolean isLoadMore = true;

    /**
     * Rebuilds the shared static UtilClass.quicKScroll. Each section title from DataAttende maps
     * to the position of its first row, the sum of all earlier section sizes: sections A(3), B(2),
     * C(4) give A→0, B→3, C→5.
     */
    private void abcFilterSelections() {
        if (mAttendees != null) {
            DataAttende mSession = new DataAttende(mAttendees, mSortBy);
            List<Pair<String, List<Attendee>>> sessionIndexData = mSession.getAllData();
            UtilClass.quicKScroll.clear();
            int ab = 0;

            for (int i = 0; i < sessionIndexData.size(); i++) {
                if (i == 0) {
                    UtilClass.quicKScroll.put(sessionIndexData.get(i).first, i);
                } else {

                    ab += sessionIndexData.get(i - 1).second.size();
                    UtilClass.quicKScroll.put(sessionIndexData.get(i).first, ab);

                }
            }

        }
    }

    private GroupAttendee getSelectedGroup(String groupID) {
        if (mAttendeeGroups != null && !mAttendeeGroups.isEmpty()) {
            for (GroupAttendee session : mAttendeeGroups) {
                if (session != null) {
                    if (session.groupID.equalsIgnoreCase(groupID)) {
                        return session;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the index of the first attendee whose trimmed last name (sort "1") or first name
     * starts with the letter, ignoring case; returns 0 when none matches or the list is empty.
     */
    private int getSelectedPositionforFilter(String currentFilter) {
        if (mAttendees != null && !mAttendees.isEmpty()) {
            for (Attendee session : mAttendees) {
                if (mSortBy.equalsIgnoreCase("1")) {
                    if (session.lastName.trim().substring(0, 1).toUpperCase().equalsIgnoreCase(currentFilter)) {
                        return mAttendees.indexOf(session);
                    }

                } else {
                    if (session.firstName.trim().substring(0, 1).toUpperCase().equalsIgnoreCase(currentFilter)) {
                        return mAttendees.indexOf(session);
                    }

                }


            }
        }
        return 0;
    }

    /**
     * Paged-mode pull-to-refresh: clears the tab's stored data, downloads page 1 and then reloads
     * the stored set into the existing adapter.
     */
    public void onRefreshService() {
        resetData();
        if (selectedTab.equalsIgnoreCase("35")) {
            isRunningAttendeeDownloadUpdate = true;
            attendeeDataByEventIDTask = new AttendeeDataByEventIDTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
                @Override
                public void completeTask(Object result) {
                    isRunningAttendeeDownloadUpdate = false;
                    System.out.println("-------------MORE-----------------");
                    HashMap<String, Object> data = null;
                    data = mActivity.databaseHandler.getAttendeePagination(mActivity.util.currentevents.eventID, mActivity.util.user.userID);
                    // limit becomes the stored RecordCount so one read covers everything, e.g. 250
                    // reads from 0 with 250; later load-more windows also step by this value.
                    limit = (Integer) data.get("RecordCount");

                    mAttendees = mActivity.databaseHandler.getAllOffline50Attendee(mActivity.util.currentevents.eventID, 0, limit, mSortBy, null);
                    if (!mAttendees.isEmpty()) {
                        rl_no_record.setVisibility(View.GONE);
                        swipe_refresh.setVisibility(View.VISIBLE);
                    }
                    mAttendeesAdapter.refreshData(mAttendees);
                    // The spinner stops only here, after the reload, since onRefresh left it
                    // running.
                    if (swipe_refresh.isRefreshing()) {
                        swipe_refresh.setRefreshing(false);
                    }


                }
            });
            attendeeDataByEventIDTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{mActivity.util.currentevents.eventID, String.valueOf(1), "0", "0", mActivity.util.user.userID});
        } else if (selectedTab.equalsIgnoreCase("36")) {
            // Groups follow the same steps with the group task and the pagination row for entity
            // type "1".
            isRunningAttendeeGroupDownloadUpdate = true;
            attendeeGroupsByEventIDTask = new AttendeeGroupsByEventIDTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
                @Override
                public void completeTask(Object result) {
                    isRunningAttendeeGroupDownloadUpdate = false;
                    System.out.println("-------------MORE-----------------");

                    HashMap<String, Object> data = null;
                    data = mActivity.databaseHandler.getEntityPagination("1", mActivity.util.currentevents.eventID, mActivity.util.user.userID);
                    limit = (Integer) data.get("RecordCount");
                    mAttendeeGroups = mActivity.databaseHandler.getAllAttendedGroupsPageData(mActivity.util.currentevents.eventID, 0, limit, null);
                    if (!mAttendeeGroups.isEmpty()) {
                        rl_no_record.setVisibility(View.GONE);
                        swipe_refresh.setVisibility(View.VISIBLE);
                    }
                    mAttendeeGroupPaginationAdapter.refreshData(mAttendeeGroups);
                    if (swipe_refresh.isRefreshing()) {
                        swipe_refresh.setRefreshing(false);
                    }


                }
            });
            attendeeGroupsByEventIDTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[]{mActivity.util.currentevents.eventID, String.valueOf(1),
                            "0", "0", mActivity.util.user.userID});
        } else if (selectedTab.equalsIgnoreCase("37")) {
            isRunningAttendeeMatchingDownloadUpdate = true;
            attendeeDataByMatchingTask = new AttendeeDataByMatchingTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
                @Override
                public void completeTask(Object result) {
                    isRunningAttendeeMatchingDownloadUpdate = false;
                    System.out.println("-------------MORE-----------------");

                    HashMap<String, Object> data = null;
                    data = mActivity.databaseHandler.getEntityPagination("1", mActivity.util.currentevents.eventID, mActivity.util.user.userID);
                    limit = (Integer) data.get("RecordCount");
                    mAttendeeGroups = mActivity.databaseHandler.getAllAttendedGroupsPageData(mActivity.util.currentevents.eventID, 0, limit, null);
                    if (!mAttendeeGroups.isEmpty()) {
                        rl_no_record.setVisibility(View.GONE);
                        swipe_refresh.setVisibility(View.VISIBLE);
                    }
                    mAttendeeGroupPaginationAdapter.refreshData(mAttendeeGroups);
                    if (swipe_refresh.isRefreshing()) {
                        swipe_refresh.setRefreshing(false);
                    }


                }
            });
            attendeeDataByMatchingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[]{mActivity.util.currentevents.eventID, String.valueOf(1),
                            "0", "0", mActivity.util.user.userID});
        }
    }

    private void onpageRefresh() {
        HashMap<String, Object> data = mActivity.databaseHandler.getAttendeePagination(mActivity.util.currentevents.eventID, mActivity.util.user.userID);
        if (data != null && (Integer) data.get("NextPage") == 0) {
            String RevisionNo = (String) data.get("RevisionNo");
            String SortType = (String) data.get("SortType");
            AttendeeDataByEventIDTask downloadTask = new AttendeeDataByEventIDTask(mActivity, mActivity.databaseHandler, new CompleteTask() {
                @Override
                public void completeTask(Object result) {
                    initDataBase();
                    populateViewPerTab(selectedTab);
                    isDetailClick = false;
                    offset = 0;
                    isLoadMore = true;
                    if (swipe_refresh.isRefreshing()) {
                        swipe_refresh.setRefreshing(false);
                    }
                }
            });

            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{mActivity.util.currentevents.eventID, "0", RevisionNo, SortType, mActivity.util.user.userID});

        }

    }

    /**
     * Pull-to-refresh handler. Paged mode with network delegates to onRefreshService and leaves
     * the spinner to its completion; offline, the spinner simply stops. Local mode re-reads the
     * database, re-renders the tab, stops the spinner and resets paging; offline it shows a toast.
     */
    @Override
    public void onRefresh() {
        if (isAttendeNewApi) {
            if (UtilClass.isNetworkAvailable(mActivity)) {
                onRefreshService();
            } else {
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
            }
        } else {
            if (UtilClass.isNetworkAvailable(mActivity)) {
                initDataBase();
                populateViewPerTab(selectedTab);
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
                isDetailClick = false;
                offset = 0;
                isLoadMore = true;
            } else {
                Toast.makeText(mActivity, R.string.nonet, Toast.LENGTH_SHORT).show();
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
            }
        }
    }

    /**
     * Reports the screen name of the shown tab: "35" as "Attendees-All", "36" as
     * "Attendees-Group", "37" as "Attendees-Matching"; any other code reports nothing.
     */
    private void gaTrackingPerTab(String selectedValue) {
        switch (selectedValue) {
            case "35":

                MyApplication.setScreenNameGa(((MainHome_Activity) m_activity), "Attendees-All");
                break;
            case "36":
                MyApplication.setScreenNameGa(((MainHome_Activity) m_activity), "Attendees-Group");


                break;
            case "37":
                MyApplication.setScreenNameGa(((MainHome_Activity) m_activity), "Attendees-Matching");


                break;
        }
    }

    /**
     * Replaces the search box's listener with one bound to selectedValue. Submitting searches only
     * on tab "35", while every text change searches the bound tab, so lists filter as the user
     * types. Both callbacks return false, leaving the SearchView's default handling in place.
     */
    private void searching(String selectedValue) {
        vw_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                switch (selectedValue) {
                    case "35":
                        attendeeSearchOnDB(query);
                        break;
                    case "36":

                        break;
                    case "37":

                        break;
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                switch (selectedValue) {
                    case "35":
                        attendeeSearchOnDB(newText);
                        isSearchClick = false;
                        break;
                    case "36":
                        attendeeGroupSearch(newText);
                        break;
                    case "37":
                        attendeeMatchingSearch(newText);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Stops the Firestore listener together with the view, since its callback updates adapters of
     * this view; the next onCreateView registers a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeFireStoreListener();
    }
}
