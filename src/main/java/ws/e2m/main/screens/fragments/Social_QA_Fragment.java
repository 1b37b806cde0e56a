/*
 * Shows a tabbed social Q&A screen whose tabs come from settings rows in the local database, and
 * whose tab tags choose one of three views: the current user's answers under a profile header with
 * an ask button, the event's full question list, or a paged and searchable attendee list. The
 * first time a view is built while online, refreshData runs a settings task and then a data task,
 * and both end by rebuilding the tabs. Rebuilding reselects the stored tab, and that fills its
 * list. The selectedTab string is shared by the search box, the scroll paging, the pull-to-refresh
 * check and the tab listener. Attendee paging uses the offset, limit, isLoadMore and isDetailClick
 * fields together.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.AttendeeRecycleviewAdapter;
import ws.e2m.main.adapters.MyQARecycleViewAdapter;
import ws.e2m.main.adapters.SocialQARecycleviewAdapter;
import ws.e2m.main.asynctask.AttendeeDataSearchTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.SocialQADataByEventIDTask;
import ws.e2m.main.asynctask.SocialQASettingsTask;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.SocialQASettings;
import ws.e2m.main.models.SocialQA_Answer;
import ws.e2m.main.models.SocialQA_Question;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.UtilClass;

/**
 * Implements ChangeBrand through branding(View), which colors the host's header and this screen's
 * tab strip. Most fields are view references assigned in onCreateView, so any method below that
 * touches them must run after that call.
 */
public class Social_QA_Fragment extends Fragment implements ChangeBrand {
    /**
     * Set in onAttach. onCreateView casts it to MainHome_Activity and stores the result in
     * activity, so both fields hold the same host.
     */
    Activity m_activity;
    MainHome_Activity activity;
    MyQARecycleViewAdapter myQARecycleViewAdapter;
    SocialQARecycleviewAdapter socialQARecycleviewAdapter;
    TabLayout tab_layout;
    TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> tabSelectListener;

    RelativeLayout rl_body_attendee;
    private ImageView iv_profile;
    TextView tv_name, tv_designation, tv_company, tv_initial;
    private InputMethodManager imm;
    private SearchView vw_search;
    TextView tv_no_result,tv_header;
    RelativeLayout rl_progressBar;
    DisplayImageOptions options;
    ImageLoader imageLoader;

    ProgressBar spinner;
    LinearLayout ll_loading, ll_search;
    private View onlineStatus;
    AttendeeRecycleviewAdapter attendeeRecycleviewAdapter;
    /**
     * Sort setting read in populateAttendeeData and reused by doLoadMore, so that later pages come
     * back in the same order as the first page.
     */
    String mSortBy;
    /**
     * Backing list of the attendee pages loaded so far. doLoadMore appends to it and briefly puts
     * a null placeholder at its end. The blank-query search path shows a copy of it.
     */
    private ArrayList<Attendee> mAttendees;
    ArrayList<AppSettings> alltabSettings;
    /**
     * Stays empty until populateTabs picks the first tab's tag. It is kept across rebuilds, so a
     * refresh reselects the tab the user was on. The values "85", "86" and "87" choose the views
     * in populateViewPerTab.
     */
    String selectedTab="";

    RecyclerView rv_attendes_list;
    private LinearLayoutManager layoutManager;
    /**
     * Start row of the last attendee page read. With limit 50, the first page covers rows 0 to 49,
     * and one load-more sets offset to 50 and reads rows 50 to 99.
     */
    int offset = 0;
    int limit = 50;
    /**
     * Gate for the scroll listener. It is cleared before each load-more and set again only when a
     * page was actually read, or when populateAttendeeData reloads the list.
     */
    boolean isLoadMore = true;
    AttendeeRecycleviewAdapter mAttendeesAdapter;
    GeneralSwipeRefreshLayout swipeRefreshLayout;
    RecyclerView rv_my_qa,rv_social_qa;
    private ImageView  homebtn;
    RelativeLayout bell_rell;
    ImageButton img_ask_question;
    /**
     * Set when an attendee row opens its detail screen. The next populateAttendeeData call then
     * reloads every page shown so far instead of only the first page, and clears the flag.
     */
    boolean isDetailClick = false;
    SocialQASettings socialQASettings = null;
    /**
     * Becomes true once onCreateView has started the first network refresh. Because fields outlive
     * a rebuilt view of the same fragment instance, a later onCreateView shows cached data without
     * calling the network again.
     */
    boolean isServiceCallFirstTime = false;

    /**
     * Keeps the host for onCreateView, which casts it to MainHome_Activity. A host of any other
     * type fails there with ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        m_activity = activity;
    }

    /**
     * Wires every view and listener first, then colors the screen and builds the tabs from cached
     * data. Only after that does it start the one-time network refresh, so the list appears before
     * any network data arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
        View view = inflater.inflate(R.layout.social_qa_fragment, container, false);
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, view);

        activity = (MainHome_Activity) m_activity;

        RelativeLayout rl_social_qa = view.findViewById(R.id.rl_social_qa);
        activity.setBackground(rl_social_qa);

        // Used by the attendee row click to hide the soft keyboard before leaving for the detail
        // screen.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Uses the no_speaker_attende drawable for an empty URI or a failed load. Images are
        // cached on disk and in memory, decoded as RGB_565 with power-of-two downsampling, and
        // faded in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_speaker_attende)
                .showImageOnFail(R.drawable.no_speaker_attende)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
        // ImageLoader is a process-wide singleton, so this configuration call concerns the whole
        // app, not just this screen.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(activity);
        imageLoader.init(config);

        // The home button lives in the host activity's layout, not this fragment's view. A static
        // UtilClass flag decides whether it shows, and a tap toggles the host's side menu.
        homebtn = (ImageView) activity.findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }

        homebtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                activity.toggle();
            }
        });

        tv_header = (TextView) activity.findViewById(R.id.txt_topHeading);

        activity.databaseHandler.open();

        // Reads this event's header caption using the key 116 as it stands, and puts the text in
        // the host's top heading.
        String header = activity.databaseHandler.getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(116));
        tv_header.setText(header);

        activity.databaseHandler.open();

        bell_rell = activity.findViewById(R.id.bell_rell);
        bell_rell.setVisibility(View.VISIBLE);
        // Registers notification layout 28 for this screen. onPause resets it to 0 and onResume
        // sets 28 again.
        activity.setNotificationLayout(28);
        activity.setNotificationStatus();

        rl_body_attendee = (RelativeLayout) view.findViewById(R.id.rl_body_attendee);
        iv_profile = view.findViewById(R.id.iv_attendeimage);
        tv_name = view.findViewById(R.id.tv_attende_name);
        tv_designation = view.findViewById(R.id.tv_attende_desig);
        tv_company = view.findViewById(R.id.tv_attende_company);
        tv_initial = (TextView) view.findViewById(R.id.txt_noimg);
        spinner = view.findViewById(R.id.loading);
        ll_loading = view.findViewById(R.id.ll_loading);
        onlineStatus = view.findViewById(R.id.onlineStatus);

        ll_search = view.findViewById(R.id.ll_search);
        vw_search = view.findViewById(R.id.vw_search);
        tv_no_result = view.findViewById(R.id.tv_no_result);
        rl_progressBar = view.findViewById(R.id.rl_progressBar);
        // Looks up the platform SearchView's close button by resource name. The null check skips
        // the label when the button isn't found.
        int searchCloseButtonId = this.getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeButton = (ImageView) this.vw_search.findViewById(searchCloseButtonId);

        if (closeButton != null) {
            closeButton.setContentDescription("Cancel");
        }

        // Finds the SearchView's inner text field by name and sets its text size in pixels from
        // text_12. The result isn't null-checked, so setTextSize relies on that field existing.
        int id = vw_search.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        AutoCompleteTextView textView = (AutoCompleteTextView) vw_search.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_12));

        // Reset the cursor drawable so the search field uses its text color for the cursor
        try {
            // If the private field is absent, the exception is printed and ignored, and the field
            // keeps its default cursor.
            Field mCursorDrawableRes =
                    TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(textView, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning false in both callbacks leaves the SearchView's own handling in place.
        // Submitting adds nothing, because searching already runs on each change.
        vw_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke on the attendee tab searches the database. attendeeSearchOnDB
                // treats terms shorter than two characters as a request to show the loaded pages
                // again.
                if (selectedTab.equalsIgnoreCase("87")) {
                    attendeeSearchOnDB(newText);
                }
                return false;
            }
        });

        img_ask_question = (ImageButton) view.findViewById(R.id.img_ask_question);
        img_ask_question.setImageResource(R.drawable.new_post);
        img_ask_question.setContentDescription("Ask a question");
        // Opens the question form as a new question, with IsGiveAnswer and IsEdit both false.
        // Tablets show it in the detail pane; phones replace this fragment.
        img_ask_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putBoolean("IsGiveAnswer", false);
                args.putBoolean("IsEdit", false);
                Social_AskQuestion_Fragment social_askQuestion_fragment = new Social_AskQuestion_Fragment();
                social_askQuestion_fragment.setArguments(args);
                if (activity.util.isTablet) {
                    activity.util.startTabletDetailsFragment(activity, social_askQuestion_fragment, "Social_AskQuestion_Fragment", true, true);
                } else {
                    activity.util.startFragment(Social_QA_Fragment.this, social_askQuestion_fragment, "Social_AskQuestion_Fragment");
                }
            }
        });

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(270);
        drawable.setColor(activity.util.currentevents.Branding.getTopBar());
        Resources resources = getResources();
        Drawable buttonDrawable = null;
        try {
            // If the shadow drawable fails to load, the error is logged and buttonDrawable stays
            // null, so setBackground removes the button's background.
            buttonDrawable = Drawable.createFromXml(
                    resources, resources.getXml(R.drawable.shadow_round_btn));
        } catch (Exception e) {
            Log.e("Error", "Exception loading drawable");
        }
        img_ask_question.setBackground(buttonDrawable);
        // Tints the button icon with the event's top bar color.
        img_ask_question.setColorFilter(activity.util.currentevents.Branding.getTopBar());

        swipeRefreshLayout = (GeneralSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // Passes false so the refresh tasks show no loader of their own, since the swipe spinner
        // already shows. The spinner is stopped later by populateListView, populateSocialListView
        // or populateAttendeeData when the reselected tab fills its list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshData(false);
            }
        });

        // Pull-to-refresh is allowed when the active list is empty or at its top. An unknown tab
        // returns true, which blocks the refresh gesture.
        swipeRefreshLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                // The RecyclerView fields read here are assigned further down, which is fine
                // because this callback runs only on a touch gesture after onCreateView returns.
                // canScrollVertically(-1) is true while content remains above the current
                // position.
                if (selectedTab.equalsIgnoreCase("85")) {
                    return rv_my_qa.canScrollVertically(-1);
                } else if (selectedTab.equalsIgnoreCase("86")) {
                    return rv_social_qa.canScrollVertically(-1);
                } else if (selectedTab.equalsIgnoreCase("87")) {
                    return rv_attendes_list.canScrollVertically(-1);
                }
                return true;
            }
        });

        rv_my_qa = (RecyclerView) view.findViewById(R.id.rv_my_qa);
        rv_my_qa.setLayoutManager(new LinearLayoutManager(activity));

        rv_social_qa = (RecyclerView) view.findViewById(R.id.rv_social_qa);
        rv_social_qa.setLayoutManager(new LinearLayoutManager(activity));

        rv_attendes_list = (RecyclerView) view.findViewById(R.id.rv_attendes_list);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_attendes_list.setLayoutManager(layoutManager);

        // Loads the next attendee page when the last row comes fully into view, but only on the
        // attendee tab and only while the search box is empty, because a non-empty query means the
        // list shows search results rather than pages.
        rv_attendes_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                super.onScrolled(recyclerView, dx, dy);
                // Example: with 50 rows loaded, last fully visible index 49 gives 50 == 49 + 1, so
                // a page loads. The index is -1 when no row is fully visible, and that case is
                // excluded.
                int lastCompletelyVisiblePos = layoutManager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                if (selectedTab.equalsIgnoreCase("87")) {
                    if (vw_search.getQuery().length() == 0 &&
                            lastCompletelyVisiblePos > -1 &&
                            totalItemCount == lastCompletelyVisiblePos + 1 &&
                            isLoadMore) {
                        // Cleared before the call so the burst of scroll events that follows can't
                        // start a second load. doLoadMore sets it again only when it read a page.
                        isLoadMore = false;
                        doLoadMore();

                    }
                }
            }
        });

        // branding colors tab_layout, so this assignment must come first. populateTabs then
        // selects a tab, which fills the lists with the recycler views assigned above.
        tab_layout = view.findViewById(R.id.tab);
        branding(view);
        populateTabs();

        // The refresh runs only while a network is available. Offline, the screen stays on what
        // populateTabs read from the database, and a later onCreateView on this instance will try
        // again.
        if (!isServiceCallFirstTime) {
            if (UtilClass.isNetworkAvailable(activity)) {
                isServiceCallFirstTime = true;
                refreshData(true);
            }
        }

        return view;
    }

    /**
     * Chains two tasks. The settings task runs first, and when it finishes the Q&A data task runs
     * if the network is still up; either way the tabs are rebuilt from the database afterwards.
     * Both isAdded checks stop populateTabs from touching views and the host after the fragment
     * has been detached. Both tasks receive the current event ID and user ID.
     */
    void refreshData(boolean isLoaderEnable) {
        SocialQASettingsTask s = new SocialQASettingsTask(activity, null, activity.databaseHandler,
                isLoaderEnable, new ProcessTask() {
            @Override
            public void completeTask() {
                if (UtilClass.isNetworkAvailable(activity)) {
                    SocialQADataByEventIDTask socialQADataByEventIDTask = new SocialQADataByEventIDTask(activity, activity.databaseHandler, isLoaderEnable, new CompleteTask() {
                        @Override
                        public void completeTask(Object object) {
                            if (!isAdded()) {
                                return;
                            }
                            populateTabs();
                        }
                    });
                    // executeOnExecutor with THREAD_POOL_EXECUTOR runs the task on AsyncTask's
                    // shared pool instead of its default serial queue.
                    socialQADataByEventIDTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity.util.currentevents.eventID, activity.util.user.userID);
                } else {
                    if (!isAdded()) {
                        return;
                    }

                    populateTabs();
                }
            }
        });
        s.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity.util.currentevents.eventID, activity.util.user.userID);
    }

    /**
     * Posts the work to a Handler bound to the calling thread's looper, which is the main thread
     * when the scroll listener calls it. The page is therefore read after the current scroll
     * callback returns, and the database reads run on that thread.
     */
    void doLoadMore() {
        if (selectedTab.equalsIgnoreCase("87")) {
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Total attendee count for the event with a null filter, compared against rows
                    // already in the adapter.
                    long icount = activity.databaseHandler.fetchAttendeesCount(activity.util.currentevents.eventID, null);

                    // The adapter count includes rows already shown. A new page is read only while
                    // the database holds more attendees than that, so once every row is loaded
                    // isLoadMore stays false until populateAttendeeData reloads the list.
                    int curSize = mAttendeesAdapter.getItemCount();
                    if (icount > curSize) {
                        // Temporary null entry shows the loading row while the next page is read
                        mAttendees.add(curSize, null);
                        mAttendeesAdapter.notifyItemInserted(curSize);
                        rv_attendes_list.smoothScrollToPosition(curSize + 1);
                        System.out.println("-------------MORE-----------------");
                        // offset moves forward before the read. Example: from 0 it becomes 50, and
                        // rows 50 to 99 are requested.
                        offset = offset + limit;

                        ArrayList<Attendee> lst = activity.databaseHandler.getAllOffline50Attendee(activity.util.currentevents.eventID, offset, limit, mSortBy, null);

                        mAttendees.remove(curSize);

                        if (lst != null)
                            mAttendees.addAll(lst);

                        // Hands the adapter the whole grown list. Paging is re-enabled only in
                        // this branch; when the count shows nothing more to read, isLoadMore stays
                        // false.
                        mAttendeesAdapter.refreshData(mAttendees);
                        isLoadMore = true;
                    }
                }
            });
        }
    }
    
    /**
     * Rebuilds the tab strip from scratch on each call. The old listener is removed first so
     * listeners never pile up across rebuilds. Tabs are added unselected, the new listener is
     * attached, and then the stored or first tab is selected, which fires onTabSelected and fills
     * that tab's view.
     */
    void populateTabs() {
        tab_layout.removeAllTabs();
        if (tabSelectListener != null)
            tab_layout.removeOnTabSelectedListener(tabSelectListener);

        // Reads this event's settings rows using the arguments "45", "1" and "1" as they stand.
        // Each non-null row becomes one tab.
        alltabSettings = activity.databaseHandler.getAllSettingsByType(activity.util.currentevents.eventID, "45", "1", "1");
        // Per-user Q&A settings, which may be null. They decide whether the ask button shows and
        // whether answers may be edited.
        socialQASettings = activity.databaseHandler.getSocialQASettingsByUserID(activity.util.currentevents.eventID, activity.util.user.userID);

        if (alltabSettings != null && !alltabSettings.isEmpty()) {
           for (final AppSettings tabSetting : alltabSettings) {
                if (tabSetting != null) {
                    TabLayout.Tab tab = tab_layout.newTab();
                    // The tag carries the row's option code. The listener switches on this tag, so
                    // tabs with codes other than "85", "86" or "87" change neither selectedTab nor
                    // the visible view.
                    tab.setTag(tabSetting.optionCode);
                    tab.setText(tabSetting.name);

                    tab_layout.addTab(tab, false);
                }
            }
        }

        tabSelectListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each known code stores the selection and rebuilds the views for that tab.
                // Reselecting the current tab does nothing, because onTabReselected is empty.
                switch (tab.getTag().toString()) {
                    case "85":
                        selectedTab = "85";
                        populateViewPerTab(selectedTab);
                        break;
                    case "86":
                        selectedTab = "86";
                        populateViewPerTab(selectedTab);
                        break;
                    case "87":
                        selectedTab = "87";
                        populateViewPerTab(selectedTab);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        tab_layout.addOnTabSelectedListener(tabSelectListener);

        for (int i = 0; i < tab_layout.getTabCount(); i++) {
            TabLayout.Tab tab = tab_layout.getTabAt(i);

            // With no stored selection, the first tab's tag becomes the selection. If the stored
            // tag matches no rebuilt tab, nothing is selected and the views keep their previous
            // state.
            if (UtilClass.isNullOrBlank(selectedTab) && i == 0)
                selectedTab = tab.getTag().toString();

            if (tab != null) {
                if (tab.getTag().toString().equalsIgnoreCase(String.valueOf(selectedTab))) {
                    tab.select();
                }
            }
        }

        // A single tab hides the strip. Zero tabs or two or more leave it visible.
        if (tab_layout.getTabCount() == 1)
            tab_layout.setVisibility(View.GONE);
        else
            tab_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Colors the host's header with the event's top bar color and the tab strip with its header
     * bar color, both taken from the current event's Branding. tab_layout must already be
     * assigned.
     */
    @Override
    public void branding(View view) {
        View include_header = m_activity.findViewById(R.id.include_header);
        RelativeLayout rel_header = (RelativeLayout) include_header;
        int topbar = activity.util.currentevents.Branding.getTopBar();
        rel_header.setBackgroundColor(topbar);

        int headerbar = activity.util.currentevents.Branding.getHeaderBar();
        tab_layout.setBackgroundColor(headerbar);
    }

    /**
     * Sets layout 28 again after onPause cleared it, then refreshes the notification status.
     */
    @Override
    public void onResume() {
        super.onResume();
        activity.setNotificationLayout(28);
        activity.setNotificationStatus();
    }

    /**
     * Hides the bell and clears the notification layout to 0 while this screen is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        bell_rell.setVisibility(View.GONE);
        activity.setNotificationLayout(0);
    }
    
    /**
     * Hides every tab-specific view first, so switching tabs never leaves the previous list,
     * search box, profile header, ask button or empty label on screen. Each case then shows only
     * its own views. The ask button appears only when IsAllowedAskQuestion equals "true", ignoring
     * case.
     */
    private void populateViewPerTab (String tabCode) {
        rv_my_qa.setVisibility(View.GONE);
        rv_social_qa.setVisibility(View.GONE);
        rv_attendes_list.setVisibility(View.GONE);
        ll_search.setVisibility(View.GONE);
        rl_body_attendee.setVisibility(View.GONE);
        img_ask_question.setVisibility(View.GONE);
        tv_no_result.setVisibility(View.GONE);

        switch (tabCode) {
            case "85":
                if (socialQASettings != null && socialQASettings.IsAllowedAskQuestion.equalsIgnoreCase("true"))
                    img_ask_question.setVisibility(View.VISIBLE);
                rl_body_attendee.setVisibility(View.VISIBLE);
                populateMyQA();
                break;
            case "86":
                populateSocialQA();
                break;
            case "87":
                ll_search.setVisibility(View.VISIBLE);
                populateAttendeeData();
                break;
        }
    }

    /**
     * Fills the profile header for one attendee. The photo comes from the user's own image path
     * when the attendee is the signed-in user, and from the attendee record otherwise. Initials
     * stay hidden until there is no image or the load fails. When the logo setting is not "TRUE",
     * both the photo and the initials stay hidden.
     */
    void populateAttendeeDataByID(String attendeeID) {
        activity.databaseHandler.open();
        Attendee newAttendee = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID, attendeeID);
        String nameSort = ((MainHome_Activity)getActivity()).databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", ((MainHome_Activity)getActivity()).util.currentevents.eventID);
        activity.databaseHandler.close();

        if (newAttendee != null) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(270);
            drawable.setColor(activity.util.currentevents.Branding.getIconback());

            tv_initial.setBackground(drawable);
            tv_initial.setVisibility(View.GONE);

            String name = newAttendee.getFullName(nameSort);
            // A name format of "1" builds initials from last name then first name, and "2" uses
            // first name then last name. Any other value leaves the initials text unchanged.
            if (nameSort.equalsIgnoreCase("1")) {
                tv_initial.setText(UtilClass.manipulateStringNoImage(newAttendee.lastName, newAttendee.firstName));
            } else if (nameSort.equalsIgnoreCase("2")) {
                tv_initial.setText(UtilClass.manipulateStringNoImage(newAttendee.firstName, newAttendee.lastName));
            }

            tv_name.setText(name);
            if (newAttendee.designation != null) {
                tv_designation.setText(newAttendee.designation);
            }

            if (newAttendee.company != null) {
                tv_company.setText(newAttendee.company);
            }

            String Gen_Setting_Show_Attendee_Logo;
            // Matches the signed-in user only when the user ID is non-blank and equals the
            // attendee ID, ignoring case.
            if (activity.util.user != null && activity.util.user.userID.trim().length() > 0 && activity.util.user.userID.equalsIgnoreCase(newAttendee.attendeeID)) {
                Gen_Setting_Show_Attendee_Logo = activity.databaseHandler.getSettingValuebyName("Gen_Setting_Show_Attendee_Logo", activity.util.currentevents.eventID);
                if (!UtilClass.isNullOrBlank(Gen_Setting_Show_Attendee_Logo) && Gen_Setting_Show_Attendee_Logo.equalsIgnoreCase("TRUE")) {
                    if (activity.util.user.imagePath != null && activity.util.user.imagePath.trim().length() > 0) {
                        if (this.imageLoader != null) {
                            this.imageLoader.displayImage(
                                    activity.util.user.imagePath, this.iv_profile, options,
                                    new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view1) {
                                            spinner.setVisibility(View.VISIBLE);
                                            ll_loading.setVisibility(View.VISIBLE);
                                            iv_profile.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view1, FailReason failReason) {
                                            spinner.setVisibility(View.GONE);
                                            ll_loading.setVisibility(View.GONE);
                                            iv_profile.setVisibility(View.GONE);
                                            tv_initial.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            spinner.setVisibility(View.GONE);
                                            ll_loading.setVisibility(View.GONE);
                                            iv_profile.setVisibility(View.VISIBLE);
                                        }
                                    }, new ImageLoadingProgressListener() {
                                        @Override
                                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                            // Turns bytes into a percentage. Example: 512 of 1024
                                            // gives round(50.0) = 50.
                                            spinner.setProgress(Math.round(100.0f * current / total));
                                        }
                                    });
                        }
                    } else {
                        iv_profile.setVisibility(View.GONE);
                        tv_initial.setVisibility(View.VISIBLE);
                    }
                } else {
                    iv_profile.setVisibility(View.GONE);
                    tv_initial.setVisibility(View.GONE);
                }
            } else {
                Gen_Setting_Show_Attendee_Logo = activity.databaseHandler.getSettingValuebyName("Gen_Setting_Show_Attendee_Logo", activity.util.currentevents.eventID);
                if (!UtilClass.isNullOrBlank(Gen_Setting_Show_Attendee_Logo) && Gen_Setting_Show_Attendee_Logo.equalsIgnoreCase("TRUE")) {
                    if (!UtilClass.isNullOrBlank(newAttendee.attendeeImage)) {
                        if (this.imageLoader != null) {
                            this.imageLoader.displayImage(
                                    newAttendee.attendeeImage, this.iv_profile, options,
                                    new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view1) {
                                            spinner.setVisibility(View.VISIBLE);
                                            ll_loading.setVisibility(View.VISIBLE);
                                            iv_profile.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view1, FailReason failReason) {
                                            spinner.setVisibility(View.GONE);
                                            ll_loading.setVisibility(View.GONE);
                                            iv_profile.setVisibility(View.GONE);
                                            tv_initial.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            spinner.setVisibility(View.GONE);
                                            ll_loading.setVisibility(View.GONE);
                                            iv_profile.setVisibility(View.VISIBLE);
                                        }
                                    }, new ImageLoadingProgressListener() {
                                        @Override
                                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                            spinner.setProgress(Math.round(100.0f * current / total));
                                        }
                                    });
                        }
                    } else {
                        iv_profile.setVisibility(View.GONE);
                        tv_initial.setVisibility(View.VISIBLE);
                    }
                } else {
                    iv_profile.setVisibility(View.GONE);
                    tv_initial.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the attendee list and rebuilds its adapter from the database. Normally it resets to
     * the first page. After returning from a detail screen it reloads every page shown so far.
     * Example: after two load-mores, offset is 100, so rows 0 to 149 are read, and because offset
     * stays 100 the next load-more starts at row 150. A null result becomes an empty list.
     */
    void populateAttendeeData() {
        rv_attendes_list.setVisibility(View.VISIBLE);

        mSortBy = activity.databaseHandler.getSettingValuebyName("settings_sortinggrouping_attendees_sortby", activity.util.currentevents.eventID);
        if (isDetailClick) {
            // Returning from a detail screen: reload every page that was already shown
            mAttendees = activity.databaseHandler.getAllOffline50Attendee(activity.util.currentevents.eventID, 0, limit + offset, mSortBy, null);
            isDetailClick = false;
        } else {
            offset = 0;
            mAttendees = activity.databaseHandler.getAllOffline50Attendee(activity.util.currentevents.eventID, 0, limit, mSortBy, null);
        }
        isLoadMore = true;

        if (mAttendees == null)
            mAttendees = new ArrayList<>();

        String nameSort = activity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", activity.util.currentevents.eventID);
        // A new adapter is built on every call, with the current name format and a click listener
        // that opens that attendee's Q&A screen.
        mAttendeesAdapter = new AttendeeRecycleviewAdapter(activity, mAttendees, imageLoader, options, false, nameSort, new RecycleViewAdapterItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object obj) {
                // Rows that are not an Attendee, such as a null placeholder, are ignored.
                Attendee attendee = null;
                if (obj instanceof Attendee) {
                    attendee = (Attendee) obj;
                } else
                    return;

                if (getActivity().getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }

                activity.databaseHandler.open();
                // Re-reads the attendee by ID and navigates only if the record still exists. Only
                // then is isDetailClick set, so that returning restores the loaded pages.
                Attendee newAttendee = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID, attendee.attendeeID);
                activity.databaseHandler.close();

                if (newAttendee != null) {
                    isDetailClick = true;

                    Bundle arg = new Bundle();
                    arg.putString("ATTENDEEID", newAttendee.attendeeID);

                    My_Social_QA_Fragment my_social_qa_fragment = new My_Social_QA_Fragment();
                    my_social_qa_fragment.setArguments(arg);
                    if (activity.util.isTablet) {
                        activity.util.startTabletDetailsFragment(activity, my_social_qa_fragment, "My_Social_QA_Fragment", true, true);
                    } else {
                        activity.util.startFragment(activity, my_social_qa_fragment, "My_Social_QA_Fragment");
                    }
                }
            }
        });

        rv_attendes_list.setAdapter(mAttendeesAdapter);

        // Applies a query still in the search box to the fresh adapter, so returning to this tab
        // keeps the filtered list.
        if (vw_search.getQuery().length() > 0) {
            String searchTerm = vw_search.getQuery().toString();
            attendeeSearchOnDB(searchTerm);
        }

        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Two or more characters search the local table first and fall back to the web only when
     * nothing is found locally and a network is available. Offline, it shows the no-result label.
     * A blank or one-character term shows a copy of the loaded pages instead of mAttendees itself,
     * or the empty label when nothing is loaded. Example: "a" restores the list, while "ab"
     * searches.
     */
    void attendeeSearchOnDB(String searchTerm) {
        if (!UtilClass.isNullOrBlank(searchTerm) && searchTerm.length() > 1) {
            ArrayList<Attendee> lst = activity.databaseHandler.getAllOfflineSearchAttendee(activity.util.currentevents.eventID, searchTerm);
            if (lst == null || lst.isEmpty()) {
                if (UtilClass.isNetworkAvailable(getActivity())) {
                    attendeeSearchWeb(searchTerm);
                } else {
                    rv_attendes_list.setVisibility(View.GONE);
                    tv_no_result.setVisibility(View.VISIBLE);
                }
            } else {
                mAttendeesAdapter.refreshData(lst);
                rv_attendes_list.setVisibility(View.VISIBLE);
                tv_no_result.setVisibility(View.GONE);
            }
        } else {
            ArrayList<Attendee> lstAttendees = new ArrayList<Attendee>();
            if (mAttendees != null)
                lstAttendees.addAll(mAttendees);

            if (!lstAttendees.isEmpty()) {
                mAttendeesAdapter.refreshData(lstAttendees);
                rv_attendes_list.setVisibility(View.VISIBLE);
                tv_no_result.setVisibility(View.GONE);
            } else {
                rv_attendes_list.setVisibility(View.GONE);
                tv_no_result.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the progress overlay while the search request runs. execute uses AsyncTask's default
     * serial executor, unlike the thread-pool calls in refreshData. The task receives the event ID
     * and the term.
     */
    void attendeeSearchWeb(final String searchTerm) {
        rl_progressBar.setVisibility(View.VISIBLE);
        tv_no_result.setVisibility(View.GONE);
        // The task's results are read back from the local table rather than taken from the
        // callback object. They are shown only if the search box still holds the same term, so
        // clearing or changing the query during the request keeps the current list.
        AttendeeDataSearchTask task = new AttendeeDataSearchTask(activity, activity.databaseHandler, new CompleteTask() {
            @Override
            public void completeTask(Object object) {
                // The overlay is hidden even when the results are discarded because the query has
                // changed.
                rl_progressBar.setVisibility(View.GONE);

                ArrayList<Attendee> lst = activity.databaseHandler.getAllOfflineSearchAttendee(activity.util.currentevents.eventID, searchTerm);
                if (vw_search.getQuery().toString().equals(searchTerm)) {
                    if (lst == null || lst.isEmpty()) {
                        rv_attendes_list.setVisibility(View.GONE);
                        tv_no_result.setVisibility(View.VISIBLE);
                    } else {
                        mAttendeesAdapter.refreshData(lst);
                        rv_attendes_list.setVisibility(View.VISIBLE);
                        tv_no_result.setVisibility(View.GONE);
                    }
                }
            }
        });
        task.execute(activity.util.currentevents.eventID, searchTerm);
    }

    /**
     * Shows the signed-in user's own answers under their profile header. The adapter starts empty
     * and is filled by populateListView. Editing answers is allowed only when IsAllowAnswerEdit
     * equals "true", ignoring case; a null settings object means no editing.
     */
    void populateMyQA () {
        rv_my_qa.setVisibility(View.VISIBLE);

        populateAttendeeDataByID(activity.util.user.userID);
        boolean isAnswerEditAllowed = socialQASettings != null && socialQASettings.IsAllowAnswerEdit.equalsIgnoreCase("true");
        myQARecycleViewAdapter = new MyQARecycleViewAdapter(activity.util, new ArrayList<>(), isAnswerEditAllowed, false, new RecycleViewAdapterItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object obj) {
                // The edit control opens the answer form in edit mode with that answer's question
                // and answer IDs. Any other tap toggles the row's expansion.
                if (view.getId() == R.id.ll_edit) {
                    if (obj instanceof SocialQA_Answer) {
                        SocialQA_Answer socialQA_answer = (SocialQA_Answer) obj;
                        Bundle args = new Bundle();
                        args.putBoolean("IsGiveAnswer", true);
                        args.putBoolean("IsEdit", true);
                        args.putString("QuestionID", socialQA_answer.questionID);
                        args.putString("AnswerID", socialQA_answer.answerID);
                        Social_AskQuestion_Fragment select_option_fragment = new Social_AskQuestion_Fragment();
                        select_option_fragment.setArguments(args);
                        if (activity.util.isTablet) {
                            activity.util.startTabletDetailsFragment(activity, select_option_fragment, "Social_AskQuestion_Fragment", true, true);
                        } else {
                            activity.util.startFragment(Social_QA_Fragment.this, select_option_fragment, "Social_AskQuestion_Fragment");
                        }
                    }
                } else {
                    // Collapse the currently expanded row, then expand the tapped one unless it was the same row
                    int temp = myQARecycleViewAdapter.getSelectedItem();
                    // Keeps at most one row expanded. Example: row 2 open, tap row 5, so row 2
                    // collapses, row 5 expands and becomes selected. Tapping row 5 again collapses
                    // it and sets the selection to -1. The old row's holder is null when it has
                    // scrolled off screen, so it is collapsed only if visible.
                    MyQARecycleViewAdapter.MyQAViewHolder holder = (MyQARecycleViewAdapter.MyQAViewHolder) rv_my_qa.findViewHolderForAdapterPosition(temp);

                    if (holder != null) {
                        holder.expandableLayout.collapse();
                        holder.iv_dn_arrow.setImageResource(R.drawable.menu_arrow_down);
                    }
                    if (position == temp)
                        myQARecycleViewAdapter.setSelectedItem(-1);
                    else {
                        // The tapped row is on screen, so its holder is looked up without a null
                        // check.
                        MyQARecycleViewAdapter.MyQAViewHolder holder1 = (MyQARecycleViewAdapter.MyQAViewHolder) rv_my_qa.findViewHolderForAdapterPosition(position);
                        holder1.expandableLayout.expand();
                        holder1.iv_dn_arrow.setImageResource(R.drawable.menu_arrow_up);
                        myQARecycleViewAdapter.setSelectedItem(position);
                    }
                }
            }
        }, new MyQARecycleViewAdapter.RecycleViewAdapterExpandItemListener() {
            @Override
            public void onExpansionUpdate(int pos) {
                // Scrolls to a row when its expansion changes, so an opened row is brought into
                // view.
                rv_my_qa.smoothScrollToPosition(pos);
            }
        });
        rv_my_qa.setAdapter(myQARecycleViewAdapter);

        // Each answer is given its question's text by looking up the question by event and
        // question ID. Answers whose question is not found keep their own text. A null list
        // becomes empty, so the no-result label shows.
        ArrayList<SocialQA_Answer> socialQA_AnswerList = activity.databaseHandler.getSocialQA_AnswersByUserID(activity.util.currentevents.eventID, activity.util.user.userID);
        if (socialQA_AnswerList != null) {
            for (SocialQA_Answer answer : socialQA_AnswerList) {
                SocialQA_Question socialQA_question = activity.databaseHandler.getSocialQA_QuestionByID(answer.eventID, answer.questionID);
                if (socialQA_question != null) {
                    answer.questionText = socialQA_question.questionText;
                }
            }
        }
        if (socialQA_AnswerList == null) {
            socialQA_AnswerList = new ArrayList<>();
        }

        populateListView(socialQA_AnswerList);
    }

    void populateSocialQA () {
        rv_social_qa.setVisibility(View.VISIBLE);

        // Tapping a question opens its answers screen with that QuestionID. Non-question items are
        // ignored.
        socialQARecycleviewAdapter = new SocialQARecycleviewAdapter(new ArrayList<>(), activity.databaseHandler, new RecycleViewAdapterItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object obj) {
                SocialQA_Question socialQA_question = null;
                if (obj instanceof SocialQA_Question) {
                    socialQA_question = (SocialQA_Question) obj;
                } else
                    return;

                Bundle arg = new Bundle();
                arg.putString("QuestionID", socialQA_question.questionID);

                Social_Question_Answers_Fragment social_question_answers_fragment = new Social_Question_Answers_Fragment();
                social_question_answers_fragment.setArguments(arg);
                if (Social_QA_Fragment.this.activity.util.isTablet) {
                    Social_QA_Fragment.this.activity.util.startTabletDetailsFragment(Social_QA_Fragment.this.activity, social_question_answers_fragment, "Social_Question_Answers_Fragment", true, true);
                } else {
                    Social_QA_Fragment.this.activity.util.startFragment(Social_QA_Fragment.this, social_question_answers_fragment, "Social_Question_Answers_Fragment");
                }
            }
        });

        rv_social_qa.setAdapter(socialQARecycleviewAdapter);

        activity.databaseHandler.open();
        // Reads every question for the event between open and close calls. A null result becomes
        // an empty list.
        ArrayList<SocialQA_Question> socialQA_QuestionList = activity.databaseHandler.getSocialQA_QuestionList(activity.util.currentevents.eventID);
        activity.databaseHandler.close();
        if (socialQA_QuestionList == null) {
            socialQA_QuestionList = new ArrayList<>();
        }

        populateSocialListView(socialQA_QuestionList);
    }

    /**
     * Final step of the answers tab: it pushes the list into the adapter, shows the empty label
     * when there is nothing, and stops the pull-to-refresh spinner that a swipe started.
     */
    private void populateListView(ArrayList<SocialQA_Answer> socialQA_AnswerList) {
        if (myQARecycleViewAdapter != null) {
            myQARecycleViewAdapter.refreshData(socialQA_AnswerList);
        }

        if (socialQA_AnswerList == null || socialQA_AnswerList.isEmpty()) {
            tv_no_result.setVisibility(View.VISIBLE);
        } else {
            tv_no_result.setVisibility(View.GONE);
        }

        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Same final step as populateListView, for the question list.
     */
    private void populateSocialListView(ArrayList<SocialQA_Question> socialQA_QuestionList) {
        if (socialQARecycleviewAdapter != null) {
            socialQARecycleviewAdapter.refreshData(socialQA_QuestionList);
        }

        if (socialQA_QuestionList == null || socialQA_QuestionList.isEmpty()) {
            tv_no_result.setVisibility(View.VISIBLE);
        } else {
            tv_no_result.setVisibility(View.GONE);
        }

        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Clears the Fragment superclass's private child manager field by reflection. Unlike the
     * cursor change in onCreateView, a missing field or blocked access here is rethrown as a
     * RuntimeException and crashes rather than being ignored.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Drop the child fragment manager so a reattached fragment starts with a fresh one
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
