/*
 * Runs a keyword search over locally stored event data and shows the hits in up to three tabs
 * above one list. The host activity's search field drives it: each text change or submit calls
 * performSearch, which fills four result lists (sessions, tracks, agenda sessions, meetings) from
 * database queries and in-memory substring checks, and then populateTabs turns the non-empty lists
 * into tabs. Selecting a tab calls populateViewPerTab, which builds that tab's adapter and sends
 * item clicks to detail screens. The fragment borrows header, banner, footer and search views from
 * the host, which must be a MainHome_Activity, and changes them in onResume and onPause.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.AgendaAdapter;
import ws.e2m.main.adapters.AgendaMeetingViewAdapter;
import ws.e2m.main.adapters.TrackRecycleViewAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingConfigurationGenuis;
import ws.e2m.main.models.MeetingTopic;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.DividerItemDecoration;
import ws.e2m.main.util.UtilClass;

/**
 * Implements ChangeBrand through branding(View), which onCreateView calls once the tab strip
 * exists.
 */
public class SessionSearchFragment extends Fragment implements ChangeBrand {

    private SearchView mSearchView;
    private TextView tvNorecord;
    MainHome_Activity activity;
    private LinearLayout linearLayout;
    private TabLayout tab_layout;
    /**
     * Each result list is either null or holds at least one item after performSearch, because a
     * list is created only when its first match is added; populateTabs treats null and empty alike
     * as no results.
     */
    ArrayList<Session> serachSessionResult;
    ArrayList<Session> serachTrackResult;
    ArrayList<Session> searchMyAgendaResult;
    ArrayList<Meeting> searchMeetingResult;
    private TextView txt_topHeading;
    private ImageView iv_back;
    private RelativeLayout include_banner;
    private LinearLayout include_footer;
    private ProgressBar progressBar;
    private boolean isAdminView = false;
    private RecyclerView recyclerView;
    ArrayList<AppSettings> alltabSettings;
    /**
     * Tab keys are kept on each tab as their string form ("1", "2", "3") and parsed back with
     * Integer.parseInt when a tab is selected or redrawn.
     */
    final int TABKEY_SESSION = 1;
    final int TABKEY_TRACK = 2;
    final int TABKEY_MYAGENDA = 3;
    private InputMethodManager imm;
    /**
     * Tag of the tab currently shown, or empty before any tab is selected; performSearch empties
     * it so that the first tab wins after a new search, and onRefresh redraws this tab.
     */
    String selectedTab = "";
    /**
     * Holds the last submitted query, trimmed; it is written only on submit, not on text change.
     */
    String searchKey = "";
    DividerItemDecoration mItemDecoration;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    /**
     * Set only in onAttach and only when the context is an Activity; onCreate and onCreateView
     * cast it to MainHome_Activity, so the fragment works only inside that host.
     */
    Activity m_activity;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            m_activity=(Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adjustFontScale();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.blank)    //Display Image When URL is empty
                .showImageOnFail(R.drawable.blank)        //Display Image if any error occurs
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();


        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(((MainHome_Activity) m_activity)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_session_search, container, false);
        // The header text, back button, banner, footer and search view are looked up in the
        // activity's layout, not in this fragment's view, because they are shared chrome that this
        // fragment changes while it is shown.
        activity = (MainHome_Activity) m_activity;
        imm = (InputMethodManager)activity.getSystemService(activity.INPUT_METHOD_SERVICE);

        txt_topHeading = (TextView) activity.findViewById(R.id.txt_topHeading);
        txt_topHeading.setVisibility(View.GONE);
        iv_back = (ImageView) activity.findViewById(R.id.btn_home);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.onBackPressed();

            }
        });
        include_banner = (RelativeLayout) activity.findViewById(R.id.include_banner);
        include_footer = (LinearLayout) getActivity().findViewById(R.id.include_footer);

        // Admin mode comes only from the "IsAdmin" argument and defaults to false. It is passed to
        // the session search query and to AgendaAdapter, and it adds the ADMIN flag when a session
        // detail screen opens.
        Bundle mArgs = getArguments();

        if(mArgs != null) {
            if (mArgs.containsKey("IsAdmin"))
                isAdminView = mArgs.getBoolean("IsAdmin");
        }

        linearLayout = (LinearLayout) v.findViewById(R.id.linearLayout);
        tab_layout = (TabLayout) v.findViewById(R.id.tab_layout);
        tvNorecord = (TextView) v.findViewById(R.id.tvNorecord);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        mSearchView = (SearchView) activity.findViewById(R.id.globalSearchViewhead);
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.clearFocus();
        // The default hint "Search all" is replaced by the event's placeholder setting whenever
        // that setting is present and not blank.
        mSearchView.setQueryHint("Search all");

        String settingValue = activity.databaseHandler.getSettingValuebyName("Gen_Setting_GlobalSearchPlaceholderText", activity.util.currentevents.eventID);
        if (!UtilClass.isNullOrBlank(settingValue) )
            mSearchView.setQueryHint(settingValue);

        AutoCompleteTextView searchTextView = (AutoCompleteTextView) mSearchView.findViewById(mSearchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null));
        // The cursor tweak uses reflection on a TextView field. Any exception only prints a stack
        // trace, so the rest of the styling still runs if the field can't be reached.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, 0); //Sets the cursor resource ID to 0 (@null) so the cursor takes the text color
        } catch (Exception e) {
            e.printStackTrace();
        }

        // searchPlate is looked up by the same id as searchTextView, so both refer to the query
        // text field: typed text is white and the hint is black. The magnifier and close icons are
        // tinted only if the platform layout has them.
        int searchPlateId = getResources().getIdentifier("android:id/search_src_text",null, null);
        TextView searchPlate = (TextView) mSearchView.findViewById(searchPlateId);
        searchPlate.setTextColor(Color.WHITE);
        searchPlate.setHintTextColor(Color.BLACK);

        int magId = getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView magImage = (ImageView) mSearchView.findViewById(magId);
        if(magImage != null) {
            magImage.setColorFilter(Color.parseColor("#FFFFFF"));
        }

        int searchBtnID = getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeBtn = (ImageView) mSearchView.findViewById(searchBtnID);
        if (closeBtn != null) {
            closeBtn.setColorFilter(Color.parseColor("#FFFFFF"));
            closeBtn.setContentDescription("Cancel");
        }

        // Both callbacks return false, which lets SearchView do its default handling after the
        // listener has run.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String matchKeyword) {
                // Submit hides the keyboard only when some view has focus, because the window
                // token is taken from the focused view. The search then runs on the trimmed,
                // lowercased text.
                if (matchKeyword.trim().length() > 0) {
                    View contentView = activity.getCurrentFocus();
                    if (contentView != null) {
                        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                    }


                    searchKey = matchKeyword.trim();
                    performSearch(matchKeyword.trim().toLowerCase());
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Text change lowercases but does not trim, so for " ai" the space is part of the
                // substring that is searched for. Clearing the field drops all four lists and
                // rebuilds the tabs, which leaves none and shows the no-record text.
                if (s.trim().length() > 0) {
                    performSearch(s.toLowerCase());
                } else {

                    serachSessionResult = null;
                    serachTrackResult = null;
                    searchMyAgendaResult = null;
                    searchMeetingResult = null;
                    populateTabs();
                }

                return false;
            }
        });

        ConstraintLayout mConstraintLayout = (ConstraintLayout) v.findViewById(R.id.session_search);
        activity.setBackground(mConstraintLayout);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // One divider decoration is kept for the whole fragment so that populateViewPerTab can
        // remove it and add it again without stacking copies.
        mItemDecoration =
                new DividerItemDecoration(ContextCompat.getDrawable(activity, R.drawable.myagendadivider));
        // If the view is created again for the same fragment instance, the lists and selectedTab
        // kept in the fields rebuild the earlier tabs. On a new instance all are null and the
        // no-record text shows.
        populateTabs();
        branding(v);
        return v;
    }

    /**
     * Search records based on search text and populate the tabs as per records available
     * @param matchKeyword
     */
    void performSearch(String matchKeyword){
        // The whole search runs synchronously on the calling thread, and the progress bar is
        // hidden again just before the tabs are rebuilt. The keyword arrives already lowercased,
        // and every in-memory check lowercases the field it tests, so matching ignores case.
        progressBar.setVisibility(View.VISIBLE);

        serachSessionResult = null;
        serachTrackResult = null;
        searchMyAgendaResult = null;
        searchMeetingResult = null;
        // Emptying selectedTab makes populateTabs select the first tab of the new results rather
        // than the tab that was open before.
        selectedTab = "";

        // Each category is searched only when its app setting exists. The lookup with "12" gates
        // sessions, "13" gates tracks and "14" gates both agenda sessions and meetings;
        // populateTabs reuses the same lookups for the tab names.
        AppSettings setting = activity.databaseHandler.getSettingsByType(activity.util.currentevents.eventID,
                "2", "1", "12", "1");
        if(setting != null){
            ArrayList<Session> allOfflineSearchSession = activity.databaseHandler.getAllSearchSession(activity.util.currentevents.eventID,
                    matchKeyword, isAdminView);
            if(allOfflineSearchSession != null && !allOfflineSearchSession.isEmpty()){
                serachSessionResult = new ArrayList<Session>();
                serachSessionResult.addAll(allOfflineSearchSession);
            }

            ArrayList<Speaker> allOfflineSearchSpeaker = activity.databaseHandler.getAllOfflineSearchSpeaker(activity.util.currentevents.eventID,
                    matchKeyword);

            // Sessions are also found through their speakers. Each matching speaker's
            // comma-separated session handler IDs are collected into a set, which drops duplicates
            // and empty pieces. For example, "s1,s2" and "s2,s3" give {s1, s2, s3}, joined again
            // as one comma list in the set's iteration order for a single getSpeakerSession query.
            if(allOfflineSearchSpeaker != null && !allOfflineSearchSpeaker.isEmpty()){
                Set<String> sessionSpeakers = new HashSet<String>();
                for (Speaker speaker : allOfflineSearchSpeaker){
                    if(speaker.sessions != null && speaker.sessions.length() > 0){
                        String[] sessionIDArray = speaker.sessions.split(",");
                        if(sessionIDArray != null){
                            for (String sesHandlerID : sessionIDArray){
                                if(sesHandlerID != null && sesHandlerID.length() > 0)
                                    sessionSpeakers.add(sesHandlerID);
                            }
                        }
                    }
                }

                String sessionHandlerID = null;
                if(!sessionSpeakers.isEmpty()){
                    for (Iterator iterator = sessionSpeakers.iterator(); iterator.hasNext();) {
                        String handlerID = iterator.next().toString();
                        if(sessionHandlerID == null)
                            sessionHandlerID = handlerID;
                        else
                            sessionHandlerID = sessionHandlerID + "," + handlerID;
                    }
                }
                ArrayList<Session> sessionSpeaker = null;
                if(!UtilClass.isNullOrBlank(sessionHandlerID)) {
                    sessionSpeaker = activity.databaseHandler.getSpeakerSession(activity.util.currentevents.eventID,sessionHandlerID);
                }
                // A speaker's session is appended only if its instanceId (compared ignoring case)
                // is not already among the direct text matches, so a session that matches on both
                // text and speaker shows once.
                if(sessionSpeaker != null && !sessionSpeaker.isEmpty()){
                    for (Session speakerSesion : sessionSpeaker){
                        boolean isContained = false;
                        if(allOfflineSearchSession != null){
                            for (Session offlineSession : allOfflineSearchSession) {
                                if(speakerSesion.instanceId.equalsIgnoreCase(offlineSession.instanceId)){
                                    isContained = true;
                                    break;
                                }
                            }
                        }

                        if(isContained == false){
                            if(serachSessionResult == null){
                                serachSessionResult = new ArrayList<Session>();
                            }
                            serachSessionResult.add(speakerSesion);
                        }
                    }
                }
            }
        }


        setting = activity.databaseHandler.getSettingsByType(activity.util.currentevents.eventID,
                "2", "1", "13", "1");
        if(setting != null){
            // Tracks are loaded in full and filtered here by substring on title, conferenceDetails
            // or location. For example, the keyword "ai" matches a track titled "Retail", because
            // "retail" contains "ai".
            ArrayList<Session> allOfflineTrack = activity.databaseHandler.getAllTrack(activity.util.currentevents.eventID);
            if(allOfflineTrack != null && !allOfflineTrack.isEmpty()){
                for (Session session : allOfflineTrack) {
                    boolean isFoundInCat = session.title.toLowerCase().indexOf(matchKeyword) > -1;
                    isFoundInCat = isFoundInCat || (session.conferenceDetails.toLowerCase().indexOf(matchKeyword) > -1);
                    isFoundInCat = isFoundInCat || (session.location.toLowerCase().indexOf(matchKeyword) > -1);

                    if(isFoundInCat == true) {
                        if (serachTrackResult == null) {
                            serachTrackResult = new ArrayList<Session>();
                        }
                        serachTrackResult.add(session);
                    }
                }
            }
        }


        setting = activity.databaseHandler.getSettingsByType(activity.util.currentevents.eventID,
                "2", "1", "14", "1");
        if(setting != null){


            ArrayList<Session> sessionList = activity.databaseHandler.getMyAgendaSessionByDate(
                    activity.util.currentevents.eventID, null, activity.util.user.userID);
            if (sessionList != null && !sessionList.isEmpty()) {
                // An agenda session is added if its own text matches. Only when it doesn't are its
                // speakers loaded, and the loop breaks at the first speaker whose name, profile,
                // designation or company matches, so each session is added at most once.
                for (Session session : sessionList){
                    boolean isFoundInCat = session.title.toLowerCase().indexOf(matchKeyword) > -1;
                    isFoundInCat = isFoundInCat || (session.conferenceDetails.toLowerCase().indexOf(matchKeyword) > -1);
                    isFoundInCat = isFoundInCat || (session.location.toLowerCase().indexOf(matchKeyword) > -1);

                    if(isFoundInCat == true){
                        if(searchMyAgendaResult == null){
                            searchMyAgendaResult = new ArrayList<Session>();
                        }
                        searchMyAgendaResult.add(session);
                    }else {
                        if(session.speakers != null && session.speakers.length() > 0 ){
                            ArrayList<Speaker> speakerList = activity.databaseHandler.getSessionSpeaker(
                                    activity.util.currentevents.eventID, session.speakers, false);

                            if (speakerList != null && !speakerList.isEmpty()) {
                                for (Speaker speaker : speakerList){
                                    boolean isFound = speaker.speakerName.toLowerCase().indexOf(matchKeyword) > -1;
                                    isFound = isFound || (speaker.speakerProfile.toLowerCase().indexOf(matchKeyword) > -1);
                                    isFound = isFound || (speaker.designation.toLowerCase().indexOf(matchKeyword) > -1);
                                    isFound = isFound || (speaker.company.toLowerCase().indexOf(matchKeyword) > -1);

                                    if(isFound == true){
                                        if(searchMyAgendaResult == null){
                                            searchMyAgendaResult = new ArrayList<Session>();
                                        }
                                        searchMyAgendaResult.add(session);
                                        break;
                                    }
                                }

                            }


                        }
                    }
                }
            }

            // Meetings are included with isEnableNextYear true unless the
            // "agn_IncludeRejectedMeeting" setting is exactly "false" in any case; a blank or any
            // other value keeps true. The flag is passed to both meeting queries.
            boolean isEnableNextYear = true;
            String settingNextYear = null;
            String strIsEnableNextYear = activity.databaseHandler.getSettingValuebyName("agn_IncludeRejectedMeeting",
                    activity.util.currentevents.eventID);
            if (!UtilClass.isNullOrBlank(strIsEnableNextYear))
                settingNextYear = strIsEnableNextYear;
            if (!UtilClass.isNullOrBlank(settingNextYear)){
                if (settingNextYear.equalsIgnoreCase("false"))
                    isEnableNextYear = false;
            }

            // Sent and received meetings are merged into one list before filtering, so the result
            // holds meetings from both directions in that order.
            ArrayList<Meeting> meetingList1 = new ArrayList<Meeting>();
            ArrayList<Meeting> sentMeetingList = activity.databaseHandler.getAllMeeting(activity.util.currentevents.eventID,
                    activity.util.user.userID, "SENDER", null, isEnableNextYear);
            if (sentMeetingList != null && !sentMeetingList.isEmpty()) {
                meetingList1.addAll(sentMeetingList);
            }

            sentMeetingList = activity.databaseHandler.getAllMeeting(activity.util.currentevents.eventID,
                    activity.util.user.userID, "RECEIVER", null, isEnableNextYear);
            if (sentMeetingList != null && !sentMeetingList.isEmpty()) {
                meetingList1.addAll(sentMeetingList);
            }

            for (Meeting meeting : meetingList1) {
                // A TopicID of "0" means the meeting's own title is its topic, and any other
                // non-blank ID is resolved through the topic table. A blank TopicID leaves the
                // topic empty, so such a meeting can match only on venue or location text.
                String topic = "";
                if (!UtilClass.isNullOrBlank(meeting.TopicID)) {
                    if (meeting.TopicID.equalsIgnoreCase("0"))
                        topic = meeting.MeetingTitle;
                    else {
                        activity.databaseHandler.open();
                        MeetingTopic meetingTopic = activity.databaseHandler.getSpecificMeetingTopic(activity.util.currentevents.eventID,
                                meeting.TopicID);
                        activity.databaseHandler.close();
                        topic = meetingTopic.name;
                    }
                }
                boolean isFoundInCat = topic.toLowerCase().indexOf(matchKeyword) > -1;
                isFoundInCat = isFoundInCat || (meeting.MeetingVenue.toLowerCase().indexOf(matchKeyword) > -1);
                isFoundInCat = isFoundInCat || (meeting.LocationText.toLowerCase().indexOf(matchKeyword) > -1);

                if(isFoundInCat == true){
                    if(searchMeetingResult == null){
                        searchMeetingResult = new ArrayList<Meeting>();
                    }
                    searchMeetingResult.add(meeting);
                }
            }

        }

        progressBar.setVisibility(View.GONE);
        populateTabs();
    }

    /**
     * This will populate Session, Track, MyAgenda tabs on requirements
     */
    private void populateTabs() {
        tab_layout.removeAllTabs();
        // Tabs are always built in the fixed order Session, Track, MyAgenda. Each entry's
        // optionCode carries the tab key, and its name defaults to an English label unless the
        // matching app setting supplies one.
        alltabSettings = new ArrayList<AppSettings>(3);

        if(serachSessionResult != null && !serachSessionResult.isEmpty()) {
            AppSettings tabSettings = new AppSettings();
            tabSettings.optionCode = String.valueOf(TABKEY_SESSION);
            tabSettings.name = "Session";
            AppSettings tabNameSettings = activity.databaseHandler.getSettingsByType(activity.util.currentevents.eventID,
                    "2", "1", "12", "1");
            if(tabNameSettings != null)
                tabSettings.name = tabNameSettings.name;
            alltabSettings.add(tabSettings);
        }

        if(serachTrackResult != null && !serachTrackResult.isEmpty()) {


            AppSettings tabSettings = new AppSettings();
            tabSettings.optionCode = String.valueOf(TABKEY_TRACK);
            tabSettings.name = "Track";
            AppSettings tabNameSettings = activity.databaseHandler.getSettingsByType(activity.util.currentevents.eventID,
                    "2", "1", "13", "1");
            if(tabNameSettings != null)
                tabSettings.name = tabNameSettings.name;
            alltabSettings.add(tabSettings);
        }

        // The MyAgenda tab appears when either agenda sessions or meetings matched, because
        // populateViewPerTab shows both kinds in that one tab.
        if((searchMyAgendaResult != null && !searchMyAgendaResult.isEmpty()) || (searchMeetingResult != null && !searchMeetingResult.isEmpty())) {
            AppSettings tabSettings = new AppSettings();
            tabSettings.optionCode = String.valueOf(TABKEY_MYAGENDA);
            tabSettings.name = "MyAgenda";
            AppSettings tabNameSettings = activity.databaseHandler.getSettingsByType(activity.util.currentevents.eventID,
                    "2", "1", "14", "1");
            if(tabNameSettings != null)
                tabSettings.name = tabNameSettings.name;
            alltabSettings.add(tabSettings);
        }





        // The list and tab strip are made visible first and then hidden below by tab count, so a
        // single method call settles all three views for every outcome.
        recyclerView.setVisibility(View.VISIBLE);
        tvNorecord.setVisibility(View.GONE);
        tab_layout.setVisibility(View.VISIBLE);

        if(alltabSettings != null && !alltabSettings.isEmpty()) {
            for (AppSettings tabSetting : alltabSettings) {
                if (tabSetting != null) {

                    TabLayout.Tab tab = tab_layout.newTab();
                    tab.setTag(tabSetting.optionCode);
                    tab.setText(tabSetting.name);
                    tab_layout.addTab(tab, false);
                }
            }
        }

        // The listener has to be registered before tab.select() below, because selecting a tab is
        // what calls populateViewPerTab and fills the list. Tabs are added with setSelected false,
        // so adding them fires no selection. The listener from an earlier call is cleared first.
        tab_layout.clearOnTabSelectedListeners();
        tabSelection();
        for (int ind = 0; ind < tab_layout.getTabCount(); ind++) {
            TabLayout.Tab tab = tab_layout.getTabAt(ind);

            // With no remembered tab, the first tab's tag becomes selectedTab. For example, when
            // only tracks and agenda items match, the tags are "2" and "3", so "2" is chosen and
            // selected, which fills the list with tracks.
            if(UtilClass.isNullOrBlank(selectedTab))
                if(ind == 0)
                    selectedTab = tab.getTag().toString();

            if(tab != null && tab.getTag().toString().equalsIgnoreCase(selectedTab)){
                tab.select();
            }
        }


        // With one tab the strip is hidden but the list stays, because tab.select() above has
        // already filled it. With none, the no-record text replaces both.
        if (tab_layout.getTabCount() == 1) {
            tab_layout.setVisibility(View.GONE);
        }else if (tab_layout.getTabCount() == 0) {
            tab_layout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            tvNorecord.setVisibility(View.VISIBLE);
        }
    }

    private void tabSelection() {
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Every branch stores the key as selectedTab before drawing, so a later onRefresh
                // redraws the tab that the user last picked.
                switch (Integer.parseInt(tab.getTag().toString())) {

                    case TABKEY_SESSION:
                        selectedTab = String.valueOf(TABKEY_SESSION);
                        populateViewPerTab(tab.getTag().toString());
                        break;
                    case TABKEY_TRACK:
                        selectedTab = String.valueOf(TABKEY_TRACK);
                        populateViewPerTab(tab.getTag().toString());
                        break;
                    case TABKEY_MYAGENDA:
                        selectedTab = String.valueOf(TABKEY_MYAGENDA);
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
     * This method populates data in selected tab.
     **/
    private void populateViewPerTab(String selectedTab) {

        // Each case builds a new adapter from the matching result list, so redrawing a tab always
        // reflects the current field values.
        switch (Integer.parseInt(selectedTab)) {
            case TABKEY_SESSION:
                //Sort all sessions by title.
                Collections.sort(serachSessionResult, new Comparator<Session>() {
                    @Override
                    public int compare(Session lhs, Session rhs) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", new Locale("en"));
                        try {
                            if (lhs != null && lhs.title != null
                                    && rhs != null && rhs.title != null) {
                                return lhs.title.compareToIgnoreCase(rhs.title);
                            }
                        } catch (Exception ex) {
                        }
                        return -1;
                    }
                });

                AgendaAdapter agendaAdapter = new AgendaAdapter(activity,this,serachSessionResult,
                        false, new AgendaAdapter.ClickListener() {
                    @Override
                    public void onAdapterItemClick(View view, Session session) {
                        callDetailsPage(session);
                    }
                }, imageLoader, options,null, isAdminView);


                // Removing before adding keeps exactly one divider on the session list, however
                // often this tab is redrawn. The Track and MyAgenda cases only remove it, so those
                // lists have no divider.
                recyclerView.removeItemDecoration(mItemDecoration);
                recyclerView.addItemDecoration(mItemDecoration);
                recyclerView.setAdapter(agendaAdapter);


                break;
            /**
             * This will populate and display list of tracks
             */
            case TABKEY_TRACK:
                // A tapped track goes to callTrackDetailsPage only when the clicked item is a
                // Session.
                TrackRecycleViewAdapter trackRecycleViewAdapter = new TrackRecycleViewAdapter(activity, serachTrackResult,
                        new RecycleViewAdapterItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, Object item) {
                        if (item instanceof Session) {
                            Session track = (Session) item;
                            callTrackDetailsPage(track);
                        }
                    }
                });
                recyclerView.removeItemDecoration(mItemDecoration);

                recyclerView.setAdapter(trackRecycleViewAdapter);

                break;
            /**
             * This will populate and display list sessions in MyAgenda
             */
            case TABKEY_MYAGENDA:

                // getting attendee configuration
                MeetingConfigurationAttendee attendeeConfiguration = activity.databaseHandler
                        .getMeetingConfigurationAttendee(activity.util.currentevents.eventID);
                MeetingConfigurationGenuis genuisConfiguration = activity.databaseHandler.getMeetingConfigurationGenuis(
                        activity.util.currentevents.eventID);

                // The adapter receives the attendee and expert meeting configurations and a header
                // caption, looked up with key "5", as its empty message.
                String emptyMsg = activity.databaseHandler.getHeaderCaptionforList(activity.util.currentevents.eventID,
                        String.valueOf(5));

                boolean isSession=false, isMeeting=false;

                ArrayList<Meeting> meetingsList = new ArrayList<Meeting>();
                // Agenda sessions are wrapped as Meeting objects with isMeetingType false so that
                // they can share one adapter and one sort with real meetings. The session's
                // instanceId and parentID go into MeetingID and TopicID, which the click handler
                // reads back.
                if(searchMyAgendaResult != null && searchMyAgendaResult.size() > 0){
                    isSession = true;
                    for (Session session : searchMyAgendaResult) {
                        Meeting meeting = new Meeting();
                        meeting.isMeetingType = false;
                        meeting.MeetingTitle = session.title;
                        meeting.eventID = session.eventID;
                        meeting.MeetingID = session.instanceId;
                        meeting.MeetingVenue = session.location;
                        // Start and end strings join the trimmed date and the time with dots
                        // turned into colons, so a startTime of "9.30" becomes "9:30" after the
                        // date and a space.
                        meeting.MeetingStartDateTime = session.startDate.trim() + " " + session.startTime.replace(".",":");
                        meeting.MeetingEndDateTime = session.endDate.trim() + " " + session.endTime.replace(".",":");
                        meeting.TopicID = session.parentID;
                        meeting.buttonOptions = session.ButtonOptions;
                        meeting.CapacityEnabled = session.CapacityEnabled;
                        meeting.MeetingDescription = session.conferenceDetails;
                        meeting.MeetingDate = session.startDate;
                        meeting.MeetingStartTime = session.startTime;
                        meeting.MeetingEndTime = session.endTime;
                        meeting.UtcstartTime = session.UtcstartTime;
                        meeting.UtcendTime = session.UtcendTime;

                        meeting.IsContinueNextDay = session.IsContinueNextDay;
                        meeting.ClosingTimeText = session.ClosingTimeText;

                        meeting.speakers = session.speakers;

                        meetingsList.add(meeting);
                    }
                }

                if(searchMeetingResult != null && searchMeetingResult.size() > 0){
                    isMeeting = true;
                    meetingsList.addAll(searchMeetingResult);
                }

                // The separator is shown only when the list mixes wrapped sessions and real
                // meetings.
                boolean isDisplaySeparator = (isSession && isMeeting);

                Collections.sort(meetingsList, UtilClass.MEETING_START_ORDER);

                AgendaMeetingViewAdapter agendaMeetingViewAdapter = new AgendaMeetingViewAdapter(activity, this,
                        meetingsList, attendeeConfiguration, genuisConfiguration, true, emptyMsg, isDisplaySeparator,
                        new RecycleViewAdapterItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, Object item) {
                        if (item instanceof Meeting) {
                            Meeting meeting = (Meeting) item;
                            Bundle bundle = new Bundle();
                            bundle.putString("MEETINGID", meeting.MeetingID);
                            // Real meetings with TopicID "0" open attendee info, and those with
                            // any other topic open expert info. On tablets the screen opens as a
                            // details fragment; otherwise it is pushed from this fragment.
                            if (meeting.isMeetingType) {
                                if (meeting.TopicID.equalsIgnoreCase("0")) {
                                    MeetingAttendeeInfoFragment meetingAttendeeInfoFragment = new MeetingAttendeeInfoFragment();
                                    meetingAttendeeInfoFragment.setArguments(bundle);
                                    if (activity.util.isTablet) {
                                        activity.util.startTabletDetailsFragment((MainHome_Activity)m_activity, meetingAttendeeInfoFragment, "meetingAttendeeInfoFragment", true, true);
                                    } else {
                                        activity.util.startFragment(SessionSearchFragment.this, meetingAttendeeInfoFragment, "meetingAttendeeInfoFragment");
                                    }
                                } else {
                                    MeetingExpertInfoFragment meetingExpertInfoFragment = new MeetingExpertInfoFragment();
                                    meetingExpertInfoFragment.setArguments(bundle);
                                    if (activity.util.isTablet) {
                                        activity.util.startTabletDetailsFragment((MainHome_Activity)m_activity, meetingExpertInfoFragment, "meetingExpertInfoFragment", true, true);
                                    } else {
                                        activity.util.startFragment(SessionSearchFragment.this, meetingExpertInfoFragment, "meetingExpertInfoFragment");
                                    }
                                }
                            } else {
                                // A wrapped session is turned back into a minimal Session with
                                // just the instanceId and parentID that callDetailsPage needs.
                                Session session = new Session();
                                session.instanceId = meeting.MeetingID;
                                session.parentID = meeting.TopicID;
                                callDetailsPage(session);
                            }
                        }
                    }
                });

                recyclerView.removeItemDecoration(mItemDecoration);

                recyclerView.setAdapter(agendaMeetingViewAdapter);

                break;
        }
    }

    /**
     * This will open Track Sessions list screen based on Selection of TrackName
     **/
    private void callTrackDetailsPage(Session track) {

        // A track that has sessions opens the session list for that track, starting at date index
        // 0. On tablets the bundle is set as the fragment's arguments; on phones it is passed to
        // startFragment. A track without sessions opens as a session detail only when its
        // isSession field is "true"; otherwise the tap does nothing.
        if (track != null) {
            Bundle bundle = new Bundle();
            bundle.putString("TrackName", track.title);
            bundle.putString("TrackID", track.instanceId);

            ArrayList<Session> sessionList = activity.databaseHandler.getAllSessionByTrackNew(track.instanceId,
                    activity.util.currentevents.eventID, null);
            if (sessionList != null && !sessionList.isEmpty()) {
                bundle.putInt("TrackDateIndex", 0);
                //Go to track
                if (activity.util.isTablet) {
                    SessionListFragment sessionListFragment = new SessionListFragment();
                    sessionListFragment.setArguments(bundle);
                    activity.util.startTabletDetailsFragment((MainHome_Activity)m_activity, sessionListFragment, "SessionListFragment", true, true);
                } else {
                    activity.util.startFragment(this, new SessionListFragment(), "SessionListFragment", bundle);
                }
            } else {
                if (track.isSession.equalsIgnoreCase("true")) {
                    callDetailsPage(track);
                }
            }
        }
    }

    /**
     * This will open session details on session clicked event.
     **/
    private void callDetailsPage(Session sessionDetails) {

        // The session's parentID is used to look up its track, so its name and background color go
        // to the detail screen. Both are empty strings when no track is found.
        if (sessionDetails != null) {
            Bundle bundle = new Bundle();
            bundle.putString("SESSIONID", sessionDetails.instanceId);


            String trackName = "", trackBgColor = "";
            Session track = activity.databaseHandler.getSessionTrack(sessionDetails.parentID, activity.util.currentevents.eventID);
            if (track != null) {
                trackName = track.title;
                trackBgColor = track.TrackBackgroundColor;
            }
            bundle.putString("SESSIONTRACKNAME", trackName);
            bundle.putString("SESSIONTRACKBGCOLOR", trackBgColor);

            if (isAdminView) {
                // "2" is the admin flag value that the detail screen receives when this search
                // runs in admin view.
                bundle.putString("ADMIN", "2"); //isAdmin configuration
            }

            // The screen name is recorded before navigation on both the tablet and the phone path.
            MyApplication.setScreenNameGa(activity, "Session Info");

            if (activity.util.isTablet) {
                SessionInfo_Fragment sessionInfo_fragment = new SessionInfo_Fragment();
                sessionInfo_fragment.setArguments(bundle);
                activity.util.startTabletDetailsFragment((MainHome_Activity)m_activity, sessionInfo_fragment, "SessionInfo_Fragment", true, true);
            } else {
                activity.util.startFragment(this, new SessionInfo_Fragment(), "SessionInfo_Fragment", bundle);
            }
        }
    }


    @Override
    public void onResume() {
        // While this fragment is resumed, the shared header shows the search field and a back icon
        // instead of the title and menu icon, and the banner and footer are hidden. onPause undoes
        // each of these changes.
        super.onResume();
        txt_topHeading.setVisibility(View.GONE);
        mSearchView.setVisibility(View.VISIBLE);
        iv_back.setImageResource(R.drawable.back);
        iv_back.setContentDescription("Back");
        include_banner.setVisibility(View.GONE);
        include_footer.setVisibility(View.GONE);
        activity.sm.setTouchModeAbove(2);
    }


    @Override
    public void onPause() {
        super.onPause();
        txt_topHeading.setVisibility(View.VISIBLE);
        mSearchView.setVisibility(View.GONE);
        iv_back.setImageResource(R.drawable.home);
        iv_back.setContentDescription("Menu");

        // On pause the banner comes back only when UtilClass.isShowBanner is set. The footer and
        // the header title are always restored.
        if (UtilClass.isShowBanner)
            include_banner.setVisibility(View.VISIBLE);
        else {
            include_banner.setVisibility(View.GONE);
        }

        include_footer.setVisibility(View.VISIBLE);
        // setTouchModeAbove is switched back to the value that onResume replaced.
        activity.sm.setTouchModeAbove(1);
    }


    @Override
    public void branding(View v) {
        // The tab strip uses the event branding's header bar color.
        tab_layout.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
    }

    public void adjustFontScale() {
        MainHome_Activity mainActivity = (MainHome_Activity) m_activity;
        // The host activity applies its own font scale adjustment using the current resource
        // configuration.
        mainActivity.adjustFontScale(mainActivity.getResources().getConfiguration());
    }

    public void onRefresh(){

        // With a network connection, refresh task "1" runs, and when it finishes task "3" runs,
        // and then the current tab is redrawn. Each step checks isAdded() so that nothing touches
        // views after the fragment has left its host. Offline, the tab is redrawn at once. The
        // redraw uses the result lists kept in the fields and does not rerun the search.
        try {
            if(UtilClass.isNetworkAvailable(m_activity)){
                new RefreshTask(m_activity, new ProcessTask() {
                    @Override
                    public void completeTask() {

                        if(isAdded()) {
                            new RefreshTask(m_activity, new ProcessTask() {
                                @Override
                                public void completeTask() {

                                    if(isAdded()) {
                                        try {
                                            // When no tab has been selected, selectedTab is empty
                                            // and Integer.parseInt throws; the empty catch then
                                            // leaves the list as it is.
                                            populateViewPerTab(selectedTab);
                                        } catch (Exception e) {

                                        }
                                    }

                                }
                            }, false, "3").execute();
                        }

                    }
                }, false, "1").execute();

            }else{
                populateViewPerTab(selectedTab);
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The search view belongs to the activity and outlives this fragment, so its text is
        // cleared without submitting, and the next screen that shows it starts empty.
        mSearchView.setQuery("", false);
    }
}
