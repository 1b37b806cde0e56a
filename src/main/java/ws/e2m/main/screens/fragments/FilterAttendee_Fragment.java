/*
 * Lets the user pick an attendee filter in one of two tabs, groups or match-making keywords, and
 * hands the choice back through the shared UtilClass instance. onCreateView copies the saved
 * filter fields (the ones ending in Save) into working fields, loads groups and categories from
 * the database and adds a "select all" header row to each list. setTab then applies colours, fills
 * the selected tab's list and sets what is visible. Taps change only the working fields; Done
 * writes the current tab's working selection into the saved fields, clears the other tab, and goes
 * back. While the fragment is resumed, the host's banner, header and footer are hidden.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.adapters.FilterMatchMakingCatAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.AmazingListView;
import ws.e2m.main.util.UtilClass;

public class FilterAttendee_Fragment extends Fragment implements ChangeBrand, View.OnClickListener {
    /**
     * The "select all" check boxes inside the header rows of the group list (ctv) and the tag list
     * (ctv1).
     */
    public CheckedTextView ctv, ctv1;
    ViewGroup header, header1;
    Activity m_activity;
    /**
     * Map loaded from the database for the event; the tags tab builds its adapter only when this
     * map is non-empty.
     */
    HashMap<String, String> matchCategoryCollectionTxnmy;
    /**
     * Category lists for the tags tab, each paired with a header string, as returned by
     * getAllAttendeeCatWithHeader.
     */
    List<Pair<String, List<MatchCategoryCollection>>> attendeeCatWithHeader;
    private ImageView iv_cross, iv_done;
    private RelativeLayout rl_title, include_banner, include_header, rl_no_result;
    private View rootview;
    private LinearLayout include_footer, ll_clear, ll_group_tab, ll_tabs, ll_match_tab;
    // 1 = groups tab, 2 = match making tab
    private int selectedTab = 1;
    private AmazingListView lv_tag;
    private DataBaseHandler databaseHandler;
    private TextView tv_group, tv_tag;
    private MainHome_Activity activity;
    private View vw_group, vw_match;
    private ListView lv_group;
    private ArrayList<GroupAttendee> groups;
    private FilterMatchMakingCatAdapter mFilterMatchMakingCatAdapter;
    private UtilClass util;
    private InputMethodManager imm;
    private ArrayList<AppSettings> alltabSettings;

    /**
     * Keeps the host activity as soon as the fragment attaches, because onCreateView casts it to
     * MainHome_Activity before getActivity-based setup runs.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            m_activity = (Activity) context;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainHome_Activity) m_activity).adjustFontScale(m_activity.getResources().getConfiguration());
        rootview = inflater.inflate(R.layout.filter_attendes_list_fragment, container, false);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        activity = (MainHome_Activity) getActivity();
        databaseHandler = activity.databaseHandler;
        util = activity.util;
        // The tab last confirmed with Done is reopened, unless initUI later forces the only
        // enabled tab.
        selectedTab = util.selectedTab;

        // Each select-all flag starts false and is raised only if it was saved as true, so a
        // cancelled session never carries its flag over.
        util.selectAllGroup = false;
        if (util.selectAllGroupSave) {
            util.selectAllGroup = true;
        }

        util.selectAllTags = false;
        if (util.selectAllTagsSave) {
            util.selectAllTags = true;
        }

        // The group working state is rebuilt as a fresh list from the saved one, so later edits
        // here leave the saved list untouched until Done.
        util.filterGroup = util.filterGroupSave;
        util.filterGroupObject = new ArrayList<>();
        if (util.filterGroupSaveObject != null && !util.filterGroupSaveObject.isEmpty()) {
            util.filterGroupObject.addAll(util.filterGroupSaveObject);
        }

        // The saved keywords are copied into a fresh filterMatchObject. UserKeyWords is rebuilt
        // with each keyword only once.
        util.filterMatchKeyword = util.filterMatchKeywordSave;
        util.filterMatchObject = new ArrayList<>();
        if (util.filterMatchObjectSave != null && !util.filterMatchObjectSave.isEmpty()) {
            UtilClass.UserKeyWords = new ArrayList<>();
            for (String keyword : util.filterMatchObjectSave) {
                util.filterMatchObject.add(keyword);
                if (!UtilClass.UserKeyWords.contains(keyword)) {
                    UtilClass.UserKeyWords.add(keyword);
                }
            }
        }

        // initUI must run before initDB and setTab, because it binds every view those steps touch
        // and can override selectedTab.
        initUI();
        initDB();
        initData();
        // Headers are added before setTab sets any adapter, and ctv and ctv1 must be bound before
        // clearFilter below uses them.
        header = (ViewGroup) inflater.inflate(R.layout.filter_attendee_header, lv_group, false);
        header1 = (ViewGroup) inflater.inflate(R.layout.filter_attendee_header, lv_tag, false);
        // Passing false makes the header row unselectable, so list positions start at 1 for the
        // first group.
        lv_group.addHeaderView(header, null, false);
        lv_tag.addHeaderView(header1, null, false);
        ctv = header.findViewById(R.id.ctv);
        ctv1 = header1.findViewById(R.id.ctv);

        // With no select-all and nothing saved for groups, the group working state is reset;
        // clearFilter also re-renders the current tab.
        if (!(util.selectAllGroup)) {
            if (util.filterGroupSave.isEmpty()) {
                clearFilter(1);
            }
        }

        if (!(util.selectAllTags)) {
            if (util.filterMatchKeywordSave.isEmpty()) {
                clearFilter(2);
            }
        }

        // Unchecking clears the group working state. Checking rebuilds filterGroup as every group
        // ID joined by commas, for example IDs 4 and 7 give "4,7", and puts every group into
        // filterGroupObject. setTab then re-renders, and in the groups tab the header and rows get
        // their check state from these fields.
        ctv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ctv.isChecked()) {
                    util.selectAllGroup = false;
                    ctv.setChecked(false);
                    clearFilter(1);
                } else {
                    util.selectAllGroup = true;
                    ctv1.setChecked(true);
                    util.filterGroupObject = new ArrayList<>();
                    util.filterGroup = "";
                    for (GroupAttendee item : groups) {
                        if (!(UtilClass.isNullOrBlank(util.filterGroup))) {
                            util.filterGroup = util.filterGroup + "," + item.groupID;
                        } else {
                            util.filterGroup = item.groupID;
                        }
                        util.filterGroupObject.add(item);
                    }
                }

                setTab();
            }
        });
        // Unchecking clears the tag working state. Checking rebuilds filterMatchObject from
        // allfilterMatchObject, keeping duplicates, while UserKeyWords and the comma-joined
        // filterMatchKeyword take each distinct keyword only once.
        ctv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ctv1.isChecked()) {
                    ctv1.setChecked(false);
                    util.filterMatchObject = new ArrayList<>();
                    util.filterMatchKeyword = "";
                    UtilClass.UserKeyWords = new ArrayList<>();
                    util.selectAllTags = false;
                } else {
                    util.selectAllTags = true;
                    ctv1.setChecked(true);
                    util.filterMatchObject = new ArrayList<>();
                    UtilClass.UserKeyWords = new ArrayList<>();
                    for (String keyword : util.allfilterMatchObject) {
                        util.filterMatchObject.add(keyword);
                        if (!UtilClass.UserKeyWords.contains(keyword)) {
                            UtilClass.UserKeyWords.add(keyword);
                            if (!(UtilClass.isNullOrBlank(util.filterMatchKeyword))) {
                                util.filterMatchKeyword = util.filterMatchKeyword + "," + keyword;
                            } else {
                                util.filterMatchKeyword = keyword;
                            }
                        }
                    }
                }

                setTab();
            }
        });
        setTab();
        clickViews();
        branding(rootview);

        return rootview;
    }

    /**
     * Binds views and decides which tabs exist. The host's banner, header and footer are looked up
     * on the activity, not on rootview, so that onResume and onPause can toggle them.
     */
    private void initUI() {
        iv_cross = (ImageView) rootview.findViewById(R.id.iv_cross);
        iv_cross.setContentDescription("Cancel");
        iv_done = (ImageView) rootview.findViewById(R.id.iv_done);
        iv_done.setContentDescription("Done");

        rl_title = (RelativeLayout) rootview.findViewById(R.id.rl_title);
        rl_no_result = (RelativeLayout) rootview.findViewById(R.id.rl_no_result);

        ll_clear = (LinearLayout) rootview.findViewById(R.id.ll_clear);
        vw_group = (View) rootview.findViewById(R.id.vw_group);
        vw_match = (View) rootview.findViewById(R.id.vw_match);

        tv_group = (TextView) rootview.findViewById(R.id.tv_group);
        tv_tag = (TextView) rootview.findViewById(R.id.tv_tag);

        lv_group = (ListView) rootview.findViewById(R.id.lv_group);
        lv_tag = (AmazingListView) rootview.findViewById(R.id.lv_tag);

        View composerHeader = LayoutInflater.from(getActivity()).inflate(R.layout.item_composer_header, lv_tag, false);
        composerHeader.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());

        include_banner = (RelativeLayout) getActivity().findViewById(R.id.include_banner);
        include_header = (RelativeLayout) getActivity().findViewById(R.id.include_header);
        include_footer = (LinearLayout) getActivity().findViewById(R.id.include_footer);

        ll_group_tab = (LinearLayout) rootview.findViewById(R.id.ll_group_tab);
        ll_match_tab = (LinearLayout) rootview.findViewById(R.id.ll_match_tab);

        ll_tabs = (LinearLayout) rootview.findViewById(R.id.ll_tabs);

        // Starting enabled flags come from named settings; a tab-type setting found below
        // overrides its flag to "TRUE".
        String tabMatchEnabled = activity.databaseHandler.getSettingValuebyName("mtch_enabled", activity.util.currentevents.eventID);
        String tabGroupsEnabled = activity.databaseHandler.getSettingValuebyName("grpmap_enabled", activity.util.currentevents.eventID);

        alltabSettings = activity.databaseHandler.getAllSettingsByType(activity.util.currentevents.eventID, "5", "1", "1");
        // Both tabs start hidden; only a matching entry in the tab settings shows a tab and sets
        // its label.
        ll_match_tab.setVisibility(View.GONE);
        ll_group_tab.setVisibility(View.GONE);
        if (alltabSettings != null && !alltabSettings.isEmpty()) {
            for (AppSettings item : alltabSettings) {
                if (item != null) {
                    if (item.optionCode.equalsIgnoreCase("36")) {
                        tv_group.setText(item.name);
                        ll_group_tab.setVisibility(View.VISIBLE);
                        tabGroupsEnabled = "TRUE";
                    } else if (item.optionCode.equalsIgnoreCase("37")) {
                        ll_match_tab.setVisibility(View.VISIBLE);
                        tv_tag.setText(item.name);
                        tabMatchEnabled = "TRUE";
                    }
                }
            }
        }

        // With only one tab enabled, that tab is forced as the selected one
        if (!(tabMatchEnabled.equalsIgnoreCase("TRUE") && tabGroupsEnabled.equalsIgnoreCase("TRUE"))) {
            // Example: groups enabled but matching disabled gives selectedTab 1, even if tab 2 was
            // saved.
            if (tabGroupsEnabled.equalsIgnoreCase("TRUE")) {
                selectedTab = 1;
            } else if (tabMatchEnabled.equalsIgnoreCase("TRUE")) {
                selectedTab = 2;
            }
        }

        // The tab strip is shown when at least one tab is enabled.
        if (tabMatchEnabled.equalsIgnoreCase("TRUE") || tabGroupsEnabled.equalsIgnoreCase("TRUE")) {
            ll_tabs.setVisibility(View.VISIBLE);
        } else {
            ll_tabs.setVisibility(View.GONE);
        }

    }

    /**
     * Both tab labels take the header-bar colour; the selected tab's underline view turns white,
     * and the other tab's underline matches the header bar.
     */
    private void brandingPerTabs() {
        tv_group.setBackgroundColor(util.currentevents.Branding.getHeaderBar());
        tv_tag.setBackgroundColor(util.currentevents.Branding.getHeaderBar());

        switch (selectedTab) {
            case 2:
                vw_match.setBackgroundColor(getResources().getColor(R.color.white));
                vw_group.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
                break;
            case 1:
                vw_group.setBackgroundColor(getResources().getColor(R.color.white));
                vw_match.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
                break;
        }
    }

    /**
     * Builds a new adapter for the selected tab on every call. In tab 1 it then re-checks each
     * saved group by matching its groupID, so the checks follow filterGroupObject, not earlier
     * taps.
     */
    private void populateListPerTabs() {
        switch (selectedTab) {
            case 2:
                if (attendeeCatWithHeader != null && !attendeeCatWithHeader.isEmpty()) {
                    if (matchCategoryCollectionTxnmy != null && !matchCategoryCollectionTxnmy.isEmpty()) {
                        ctv1.setChecked(util.selectAllTags);
                        // The adapter gets this fragment and the shared UserKeyWords list along
                        // with the data.
                        mFilterMatchMakingCatAdapter = new FilterMatchMakingCatAdapter(this, attendeeCatWithHeader, matchCategoryCollectionTxnmy, UtilClass.UserKeyWords);
                        lv_tag.setAdapter(mFilterMatchMakingCatAdapter);
                    }
                }
                break;
            case 1:
                if (groups != null && !groups.isEmpty()) {
                    ctv.setChecked(util.selectAllGroup);
                    lv_group.setAdapter(new GroupAdapter(this, android.R.layout.simple_list_item_multiple_choice, groups));
                    lv_group.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                    if (util.filterGroupObject != null && !util.filterGroupObject.isEmpty()) {
                        for (GroupAttendee item : util.filterGroupObject) {
                            int position = getGroupIndex(item);
                            if (position != -1) {
                                // +1 skips the list header row
                                lv_group.setItemChecked(position + 1, true);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Finds a group by case-insensitive groupID and returns its index in groups, or -1 when groups
     * is null or empty or no ID matches.
     */
    private int getGroupIndex(GroupAttendee item) {
        if (groups != null && !groups.isEmpty()) {
            for (GroupAttendee groupAttendee : groups) {
                if (groupAttendee.groupID.equalsIgnoreCase(item.groupID)) {
                    int index = groups.indexOf(groupAttendee);
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Shows the list of the selected tab, or the no-result panel when that tab's data is missing
     * or empty; the tags tab also needs a non-empty taxonomy map.
     */
    private void visibilityPerTabs() {
        switch (selectedTab) {
            case 2:
                lv_group.setVisibility(View.GONE);
                if (attendeeCatWithHeader != null && !attendeeCatWithHeader.isEmpty()) {
                    if (matchCategoryCollectionTxnmy != null && !matchCategoryCollectionTxnmy.isEmpty()) {
                        lv_tag.setVisibility(View.VISIBLE);
                        rl_no_result.setVisibility(View.GONE);
                    } else {
                        lv_tag.setVisibility(View.GONE);
                        rl_no_result.setVisibility(View.VISIBLE);
                    }
                } else {
                    lv_tag.setVisibility(View.GONE);
                    rl_no_result.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                lv_tag.setVisibility(View.GONE);
                if (groups != null && !groups.isEmpty()) {
                    lv_group.setVisibility(View.VISIBLE);
                    rl_no_result.setVisibility(View.GONE);
                } else {
                    lv_group.setVisibility(View.GONE);
                    rl_no_result.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Opens the database, reads the three data sets for the current event, and closes it again, so
     * the data is loaded once per view creation.
     */
    private void initDB() {
        databaseHandler.open();
        groups = databaseHandler.getAllGroupAttendeData(util.currentevents.eventID);
        attendeeCatWithHeader = databaseHandler.getAllAttendeeCatWithHeader(util.currentevents.eventID);
        matchCategoryCollectionTxnmy = databaseHandler.getTableMatchCategoryCollectionTxnmyHashMap(util.currentevents.eventID);
        databaseHandler.close();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Restores the host's chrome on leave: header and footer always, the banner only when
        // UtilClass.isShowBanner is set.
        if (UtilClass.isShowBanner) {
            include_banner.setVisibility(View.VISIBLE);
        } else {
            include_banner.setVisibility(View.GONE);
        }

        include_header.setVisibility(View.VISIBLE);
        include_footer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        include_banner.setVisibility(View.GONE);
        include_header.setVisibility(View.GONE);
        include_footer.setVisibility(View.GONE);
    }

    private void initData() {

    }

    /**
     * Both cases run the same three steps in the same order; a selectedTab other than 1 or 2
     * leaves the screen unchanged.
     */
    private void setTab() {
        switch (selectedTab) {
            case 2:
                brandingPerTabs();
                populateListPerTabs();
                visibilityPerTabs();
                break;
            case 1:
                brandingPerTabs();
                populateListPerTabs();
                visibilityPerTabs();
                break;
        }
    }

    /**
     * Both the icon and its container are wired for cancel and done, so a tap on either goes
     * through onClick.
     */
    private void clickViews() {
        iv_cross.setOnClickListener(this);
        iv_done.setOnClickListener(this);
        tv_group.setOnClickListener(this);
        tv_tag.setOnClickListener(this);
        ll_clear.setOnClickListener(this);

        LinearLayout ll_cross = (LinearLayout) rootview.findViewById(R.id.ll_cross);
        ll_cross.setOnClickListener(this);
        LinearLayout ll_done = (LinearLayout) rootview.findViewById(R.id.ll_done);
        ll_done.setOnClickListener(this);

        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's adapter wraps GroupAdapter with the header, so this position counts
                // the header row.
                GroupAttendee data = (GroupAttendee) lv_group.getAdapter().getItem(position);
                if (data != null && position == 0) {
                    lv_group.getCheckedItemPositions();
                } else if (data != null) {
                    // Counts checked positions to keep the header's select-all box in step with
                    // the rows.
                    SparseBooleanArray checkList = lv_group.getCheckedItemPositions();
                    int listSize = lv_group.getAdapter().getCount();
                    int checked = 0;
                    for (int i = 1; i <= checkList.size(); i++) {
                        if (checkList.get(i)) {
                            checked++;
                        }
                    }

                    // all groups checked (count includes the header row)
                    if (checked == (listSize - 1)) {
                        ctv.setChecked(true);
                    } else {
                        ctv.setChecked(false);
                    }
                }
            }
        });
    }

    /**
     * Resets only the working fields of the given tab and its select-all box, then re-renders the
     * selected tab, which may be the other tab. The saved fields are left as they are.
     */
    private void clearFilter(int tabSelectedTab) {
        switch (tabSelectedTab) {
            case 2:
                util.filterMatchObject = new ArrayList<>();
                util.filterMatchKeyword = "";
                UtilClass.UserKeyWords = new ArrayList<>();
                util.selectAllTags = false;
                ctv1.setChecked(false);
                break;
            case 1:
                util.filterGroup = "";
                util.filterGroupObject = new ArrayList<>();
                util.selectAllGroup = false;
                ctv.setChecked(false);
                break;
        }
        setTab();
    }

    @Override
    public void branding(View v) {
        rl_title.setBackgroundColor(util.currentevents.Branding.getTopBar());
        ll_clear.setBackgroundColor(util.currentevents.Branding.getIconback());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_group:
                selectedTab = 1;
                setTab();
                break;
            case R.id.tv_tag:
                selectedTab = 2;
                setTab();
                break;
            case R.id.ll_cross:
            case R.id.iv_cross:
                activity.onBackPressed();
                break;
            case R.id.ll_done:
            case R.id.iv_done:
                // Saves the group selection and empties every saved keyword field, so only one
                // tab's filter is saved at a time.
                if (selectedTab == 1) {
                    SparseBooleanArray checkedItemPosition = lv_group.getCheckedItemPositions();
                    util.filterGroupSave = "";
                    util.filterGroupSaveObject = new ArrayList<>();

                    util.filterMatchObjectSave = new ArrayList<>();
                    util.filterMatchKeywordSave = "";
                    UtilClass.UserKeyWords = new ArrayList<>();

                    // Keys are list positions that include the header. getItem on the wrapped
                    // adapter maps them to groups, so keys 1 and 3 give groups[0] and groups[2],
                    // saved as their IDs joined by commas. The header position yields null and is
                    // skipped.
                    for (int i = 0; checkedItemPosition != null && i < checkedItemPosition.size(); i++) {
                        int key = checkedItemPosition.keyAt(i);

                        if (key != -1) {
                            boolean value = checkedItemPosition.valueAt(i);

                            if (value) {
                                GroupAttendee data = (GroupAttendee) lv_group.getAdapter().getItem(key);
                                if (selectedTab == 1 && data != null) {
                                    if (!(UtilClass.isNullOrBlank(util.filterGroupSave))) {
                                        util.filterGroupSave += "," + data.groupID;
                                    } else {
                                        util.filterGroupSave = data.groupID;
                                    }
                                    util.filterGroupSaveObject.add(data);
                                }
                            }
                        }
                    }

                    util.selectAllGroupSave = false;
                    util.selectAllTagsSave = false;

                    if (ctv.isChecked()) {
                        util.selectAllGroupSave = true;
                    }

                    util.selectedTab = selectedTab;
                    // The keyword working state is cleared as well, so it matches the empty saved
                    // keywords.
                    clearFilter(2);
                } else if (selectedTab == 2) {
                    util.filterGroupSave = "";
                    util.filterGroupSaveObject = new ArrayList<>();

                    UtilClass.UserKeyWords = new ArrayList<>();
                    util.filterMatchObjectSave = new ArrayList<>();
                    util.filterMatchKeywordSave = "";
                    // Distinct keywords go into UserKeyWords and the comma-joined save string, but
                    // filterMatchObjectSave keeps every entry; for example ["a","b","a"] gives
                    // "a,b" and [a, b, a].
                    if (util.filterMatchObject != null && !util.filterMatchObject.isEmpty()) {
                        for (String item : util.filterMatchObject) {
                            if (!UtilClass.UserKeyWords.contains(item)) {
                                UtilClass.UserKeyWords.add(item);
                                if (!(UtilClass.isNullOrBlank(util.filterMatchKeywordSave))) {
                                    util.filterMatchKeywordSave = util.filterMatchKeywordSave + "," + item;
                                } else {
                                    util.filterMatchKeywordSave = item;
                                }
                            }
                            util.filterMatchObjectSave.add(item);
                        }
                    }

                    util.selectAllTagsSave = false;
                    util.selectAllGroupSave = false;

                    if (ctv1.isChecked()) {
                        util.selectAllTagsSave = true;
                    }

                    clearFilter(1);
                }

                util.selectedTab = selectedTab;
                // Back navigation ends the screen, and a later onCreateView rebuilds the working
                // state from these saved fields.
                activity.onBackPressed();
                break;
            case R.id.ll_clear:
                // Clears only the working selection of the visible tab; saved filters stay until
                // Done.
                clearFilter(selectedTab);
                break;
        }
    }

    /**
     * Adapter for the group rows; the list's multiple-choice mode and its checked positions hold
     * the check state.
     */
    class GroupAdapter extends BaseAdapter {
        private ArrayList<GroupAttendee> objects;
        private Fragment context;

        /**
         * The layout id argument is not stored; rows always use
         * custom_simple_list_multiple_choice.
         */
        GroupAdapter(Fragment filterAttendee_fragment, int simple_list_item_multiple_choice, ArrayList<GroupAttendee> groups) {
            objects = groups;
            context = filterAttendee_fragment;
        }

        @Override
        public int getCount() {
            return objects.size();
        }

        @Override
        public Object getItem(int i) {
            return objects.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so the code reads checked rows by position, not by id.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Reuses a recycled row and its cached holder when one is given, and inflates a new
            // row only otherwise; every row gets the group name in black.
            LayoutInflater layoutInflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder holder;
            // reuse views
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.custom_simple_list_multiple_choice, null);
                holder.tv_select = convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GroupAttendee item = (GroupAttendee) objects.get(i);
            if (item != null) {
                holder.tv_select.setText(item.groupName);
                holder.tv_select.setTextColor(Color.BLACK);
            }

            return convertView;
        }

        /**
         * Caches the row's text view so a recycled row needs no new findViewById.
         */
        private class ViewHolder {
            TextView tv_select;
            ImageView iv_select;
        }
    }
}
