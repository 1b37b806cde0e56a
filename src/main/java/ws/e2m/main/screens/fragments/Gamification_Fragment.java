/*
 * Shows the current event's badges in a grid with each badge's progress, built from the local
 * database, and opens the badge's game screen when one is tapped. On creation the fragment takes
 * one of three paths. When returning from a badge detail, it rebuilds the grid straight from the
 * database. With a network, it chains a refresh task and then a badge-info download, and those
 * rebuild the grid. Without a network, it reads the database only. populateGameData fills
 * mBadgeScores, which both the grid adapter and the item-click handler index by position. Once
 * updateService is called, a scheduled executor re-runs populateGameData every 60 seconds until
 * pause, navigation or a header button shuts it down.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.GamificationAdapter;
import ws.e2m.main.asynctask.BadgeInfoTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.BadgeUserSpecific;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.GameLocation;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class Gamification_Fragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {
    GridView gridView;
    Activity m_activity;
    MainHome_Activity activity;
    ArrayList<BadgeUserSpecific> mBadge;
    /**
     * The same list instance is handed to the grid adapter, so a tap's position indexes straight
     * into it.
     */
    ArrayList<BadgeUserSpecific> mBadgeScores = new ArrayList<BadgeUserSpecific>();
    GameLocation mGameLocationScore;
    public boolean isRunningUpdate = false;
    ImageView btn_right;
    /**
     * Set by proceed when a badge detail is opened. The next onCreateView consumes it to rebuild
     * from the database instead of going back to the network.
     */
    boolean isDetailClick = false;
    public String accessToken = null;
    private TextView txt_topHeading;
    private ImageView homebtn;
    private SwipeRefreshLayout swipe_container;
    private LinearLayout rl_no_record;
    private RelativeLayout bell_rell;
    private boolean isSingleItemDetailsView = false;
    private DataBaseHandler databaseHandler;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.m_activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());

        View view = inflater.inflate(R.layout.gamification_fragment, container, false);
        // These header views belong to the hosting activity's layout, not this fragment's, so
        // other screens share them; that is why onPause hides btn_right and bell_rell again.
        txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu)
            homebtn.setVisibility(View.VISIBLE);
        else
            homebtn.setVisibility(View.GONE);
        homebtn.setOnClickListener(this);

        activity = (MainHome_Activity) m_activity;
        RelativeLayout rllayout = (RelativeLayout) view.findViewById(R.id.rl_gamification_frag);
        activity.setBackground(rllayout);
        databaseHandler = activity.databaseHandler;
        // The handler is opened around each batch of queries and closed right after.
        databaseHandler.open();
        txt_topHeading.setText(databaseHandler.getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(42)));
        databaseHandler.close();
        gridView = (GridView) view.findViewById(R.id.grid_view);
        rl_no_record = (LinearLayout) view.findViewById(R.id.rl_no_record);
        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        ((MainHome_Activity) m_activity).setNotificationStatus();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BadgeUserSpecific mBadgeScore = mBadgeScores.get(position);
                // When compareDateWithCurrentDate on the badge's activation date returns a
                // negative value, the tap is ignored and nothing opens.
                if (activity.util.compareDateWithCurrentDate(mBadgeScore.BadgeActivatedOn) < 0)
                    return;
                proceed(mBadgeScore);


            }
        });
        activity.util.gameLocationIndex = -1;

        btn_right = (ImageView) m_activity.findViewById(R.id.btn_right);
        btn_right.setImageResource(R.drawable.game_leader_icon);
        btn_right.setContentDescription("Leader board");
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);
        // The leaderboard button starts hidden and is shown only when the event's menu lookup for
        // key 18 reports it available; onResume repeats this check.
        btn_right.setVisibility(View.GONE);

        if (databaseHandler.getMenuAvailablity(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(18)))
            btn_right.setVisibility(View.VISIBLE);
        swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // A flagged return from a detail screen skips both network tasks and reuses the stored
        // data.
        if (isDetailClick && (MainHome_Activity) m_activity != null) {
            isDetailClick = false;
            populateGameData();
        } else if ((MainHome_Activity) m_activity != null) {
            init(true);
        }
        MyApplication.setScreenNameGa((MainHome_Activity) m_activity, UtilClass.CURRENT_EVENT_NAME_GA + "Badge list");
        branding(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) m_activity).setNotificationStatus();
        ((MainHome_Activity) m_activity).setNotificationLayout(32);
        btn_right.setVisibility(View.GONE);

        if (databaseHandler.getMenuAvailablity(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(18)))
            btn_right.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainHome_Activity) m_activity).setNotificationLayout(0);
        bell_rell.setVisibility(View.GONE);
        btn_right.setVisibility(View.GONE);
        shutDownUpdateService();
    }


    private ScheduledExecutorService service;

    /**
     * A new single-thread scheduler is made only when none exists or the previous one was shut
     * down, so repeated calls do not stack timers. The first rebuild runs 60 seconds after the
     * call, then one every 60 seconds.
     */
    public void updateService() {
        if (service == null || service.isTerminated() || service.isShutdown()) {
            service = Executors.newSingleThreadScheduledExecutor();
            service.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    populateGameData();
                }

            }, 60, 60, TimeUnit.SECONDS);
        }
    }

    /**
     * Nulling the field after shutdown lets the next updateService call create a fresh executor;
     * exceptions are only printed.
     */
    public void shutDownUpdateService() {
        if (service != null) {
            try {
                if (!service.isShutdown()) {
                    service.shutdown();
                    service = null;
                    isRunningUpdate = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Online, RefreshTask runs first, and its completion starts BadgeInfoTask with the access
     * token; that task's completion stops the pull-to-refresh spinner and rebuilds the grid. Both
     * callbacks check isAdded so nothing touches the views after the fragment is removed.
     * isLoaderEnable is passed through to BadgeInfoTask; pull-to-refresh passes false. Offline,
     * the grid is rebuilt from the database alone.
     */
    private void init(boolean isLoaderEnable) {
        if (UtilClass.isNetworkAvailable(activity)) {
            // The token is loaded only for a user with a non-blank ID; otherwise accessToken keeps
            // its previous value, null at first.
            if (activity.util.user != null && !UtilClass.isNullOrBlank(activity.util.user.userID)) {
                accessToken = activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
            }

          RefreshTask task = new RefreshTask(activity, new ProcessTask() {
                @Override
                public void completeTask() {
                    if (isAdded()) {
                        BadgeInfoTask task1 = new BadgeInfoTask(activity, accessToken, activity.
                                databaseHandler, new ProcessTask() {
                            @Override
                            public void completeTask() {
                                if (isAdded()) {
                                    if (swipe_container.isRefreshing())
                                        swipe_container.setRefreshing(false);
                                    populateGameData();
                                }
                            }
                        }, isLoaderEnable);
                        task1.execute("", "", "");
                    }
                }
            }, true, "2");
            task.execute();
        } else {
            populateGameData();
        }
    }

    /**
     * Stops the update timer and marks isDetailClick before navigating, so coming back rebuilds
     * from the database.
     */
    public void proceed(BadgeUserSpecific mBadgeUserSpecific) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        bundle.putString("instanceId", mBadgeUserSpecific.InstanceID);
        bundle.putString("badgeType", mBadgeUserSpecific.BadgeType);
        bundle.putString("badgeIconUrl", mBadgeUserSpecific.BadgeIconUrl);
        bundle.putString("badgeTitle", mBadgeUserSpecific.BadgeTitle);
        bundle.putString("badgeDescription", mBadgeUserSpecific.BadgeDescription);

        shutDownUpdateService();
        isDetailClick = true;
        // BadgeType must parse as an integer, or this throws NumberFormatException. Type 1 opens
        // the QR scan screen and types 2 and 3 open GameLocationFragment; any other value opens
        // nothing, though the timer is still stopped and the flag set.
        switch (Integer.parseInt(mBadgeUserSpecific.BadgeType)) {
            case 1:
                fragment = new Game_QRScan_Fragment();

                // On tablets the bundle is set as the fragment's arguments and the fragment is
                // added to the list area; on phones the bundle is handed to startFragment.
                if (((MainHome_Activity) m_activity).util.isTablet) {
                    fragment.setArguments(bundle);
                    ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd(((MainHome_Activity) m_activity), fragment, "GamificationList", false, null, null);
                } else
                    ((MainHome_Activity) m_activity).util.startFragment(this, fragment, "GamificationList", bundle);
                break;

            case 2:
            case 3:
                fragment = new GameLocationFragment();
                if (((MainHome_Activity) m_activity).util.isTablet) {
                    fragment.setArguments(bundle);
                    ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd(((MainHome_Activity) m_activity), fragment, "GamificationList", false, null, null);
                } else
                    ((MainHome_Activity) m_activity).util.startFragment(this, fragment, "GamificationList", bundle);
                break;
        }
    }

    /**
     * Recomputes each badge's total and completed counts and rebuilds the grid, then auto-opens a
     * badge named by mappedBadgeId if one is pending. Null entries are skipped.
     */
    private void populateGameData() {
        databaseHandler.open();
        mBadge = databaseHandler.getAllBadgeUsrSpecific(activity.util.currentevents.eventID);
        mBadgeScores.clear();
        if (mBadge != null && mBadge.size() > 0) {
            for (BadgeUserSpecific mBadgeUserSpecific : mBadge) {
                if (mBadgeUserSpecific != null) {
                    int total = 0, complete = 0;
                    if (mBadgeUserSpecific != null && mBadgeUserSpecific.BadgeType.equalsIgnoreCase("1")) {
                        mGameLocationScore = databaseHandler.getGameLocationScoreById(activity.util.currentevents.eventID, mBadgeUserSpecific.InstanceID, "");
                        if (mGameLocationScore != null) {
                            // For type "1", total is gameAttempt and complete is total minus
                            // retriesLeft. For example, gameAttempt "3" and retriesLeft "1" give 3
                            // and 2. A blank retriesLeft leaves complete at 0, and a missing score
                            // row leaves both at 0.
                            total = !UtilClass.isNullOrBlank(mGameLocationScore.gameAttempt) ? Integer.parseInt(mGameLocationScore.gameAttempt) : 0;
                            if (!UtilClass.isNullOrBlank(mGameLocationScore.retriesLeft))
                                complete = total - Integer.parseInt(mGameLocationScore.retriesLeft);
                        }
                    } else {
                        // For other types, total counts all location score rows for the badge with
                        // the "" filter, and complete counts those returned for the "true" filter.
                        total = databaseHandler.getAllGameLocationScoreByBadgeId(activity.util.currentevents.eventID, mBadgeUserSpecific.InstanceID, "").size();
                        complete = databaseHandler.getAllGameLocationScoreByBadgeId(activity.util.currentevents.eventID, mBadgeUserSpecific.InstanceID, "true").size();
                    }
                    mBadgeUserSpecific.badgeTotalItem = total;
                    mBadgeUserSpecific.badgeCompleteItem = complete;
                    mBadgeScores.add(mBadgeUserSpecific);
                }
            }
        }
        databaseHandler.close();
        // Clearing the source list does not affect mBadgeScores, which holds its own references to
        // the same badge objects.
        if (mBadge != null)
            mBadge.clear();
        // An empty result shows the no-record layout and hides the swipe container, so the grid
        // cannot be pulled to refresh from this state.
        if (mBadgeScores == null || mBadgeScores.isEmpty()) {
            rl_no_record.setVisibility(View.VISIBLE);
            swipe_container.setVisibility(View.GONE);
        } else {
            rl_no_record.setVisibility(View.GONE);
            swipe_container.setVisibility(View.VISIBLE);
        }
        if (mBadgeScores != null) {
            isRunningUpdate = false;
            // A new adapter is built on every rebuild, resetting the grid's scroll position.
            gridView.setAdapter(new GamificationAdapter(mBadgeScores, m_activity));
        }
        if (!UtilClass.isNullOrBlank(activity.util.mappedBadgeId) && mBadgeScores != null && !mBadgeScores.isEmpty()) {
            for (BadgeUserSpecific mBadgeUserSpecific : mBadgeScores) {

                if (mBadgeUserSpecific != null && mBadgeUserSpecific.InstanceID.equalsIgnoreCase(activity.util.mappedBadgeId)) {
                    // The pending ID is cleared before the date check, so the auto-open is
                    // attempted at most once even when the badge is not yet active; a negative
                    // date comparison returns and ends the loop.
                    activity.util.mappedBadgeId = "";
                    if (activity.util.compareDateWithCurrentDate(mBadgeUserSpecific.BadgeActivatedOn) < 0)
                        return;
                    proceed(mBadgeUserSpecific);
                }
            }
        }
    }


    @Override
    public void branding(View parent) {

        RelativeLayout include_header = (RelativeLayout) m_activity.findViewById(R.id.include_header);
        // Only the activity's header bar is recoloured, using the current event's top-bar branding
        // colour.
        include_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());

    }


    @Override
    public void onClick(View view) {

        // Both buttons stop the update timer before acting. Home calls the activity's toggle, and
        // the right button opens the leaderboard with SELTAB set to "50".
        int id = view.getId();
        if (id == R.id.btn_home) {
            shutDownUpdateService();
            ((MainHome_Activity) m_activity).toggle();
        } else if (id == R.id.btn_right) {
            shutDownUpdateService();
            Games_LeaderboardFragment gLeaderboardFragment = new Games_LeaderboardFragment();

            Bundle bundle = new Bundle();
            bundle.putString("SELTAB", "50");
            gLeaderboardFragment.setArguments(bundle);

            if (((MainHome_Activity) m_activity).util.isTablet) {
                ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity, gLeaderboardFragment, "mGames_LeaderboardFragment", false, null, null);
            } else {
                ((MainHome_Activity) m_activity).util.startFragment((MainHome_Activity) m_activity, gLeaderboardFragment, "mGames_LeaderboardFragment");
            }
        }
    }

    @Override
    public void onRefresh() {
        // Online, the refresh re-runs the network chain without a loader, and the chain's
        // completion stops the spinner; if init throws, the spinner is stopped here instead.
        if (UtilClass.isNetworkAvailable(m_activity)) {
            try {
                init(false);
            } catch (Exception ignored) {
                if (swipe_container.isRefreshing())
                    swipe_container.setRefreshing(false);
            }
        } else {
            // Offline, a toast is shown, and the grid is rebuilt from the database only if the
            // spinner was showing.
            Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
            if (swipe_container.isRefreshing()) {
                swipe_container.setRefreshing(false);
                populateGameData();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drop the child fragment manager so a re-attached fragment starts with a fresh one
        try {
            // If the field is missing or cannot be accessed, detaching throws a RuntimeException.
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
