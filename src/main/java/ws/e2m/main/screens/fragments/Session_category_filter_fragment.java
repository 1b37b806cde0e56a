/*
 * Lets the user pick session categories and tracks as filters and hands the chosen instance ids
 * back to the session list. onCreateView loads both lists for the current event from the database
 * and pre-checks items whose ids arrive in the fragment arguments as comma-separated strings. Each
 * list and a horizontal chip row of its checked items is bound to its own
 * SessionCategoryFilterAdapter. The isChecked flags on the model objects are the shared state:
 * list taps toggle them, chip taps clear them, and populateArraowAndChip rebuilds the chip rows
 * from them. Done joins the checked ids, pops this screen and gives the strings to the
 * SessionListFragment now showing, then asks it to refresh.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nex3z.flowlayout.FlowLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import ws.e2m.main.R;
import ws.e2m.main.adapters.SessionCategoryFilterAdapter;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.SessionCategory;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class Session_category_filter_fragment extends Fragment implements View.OnClickListener, ChangeBrand {


    RecyclerView rv_category;

    RecyclerView rv_track;

    SessionCategoryFilterAdapter categoryAdapter;

    SessionCategoryFilterAdapter trackAdapter;

    MainHome_Activity activity;


    ImageView iv_category_arrow, iv_track_arrow;

    RecyclerView rv_chip_category, rv_chip_track;

    SessionCategoryFilterAdapter categoryChipAdapter, trackChipAdapter;

    FlowLayout tagLayoutCategory, tagLayoutTrack;

    private TextView tv_title_category, tv_title_track;


    private ExpandableLayout categoryLayout; // To control the expand/collapse state

    private ExpandableLayout trackLayout; // To control the expand/collapse state

    /**
     * Comma-separated category instance ids from the arguments, or null when none were given. It
     * is read only by getSessionCategory to pre-check items while the list loads.
     */
    String selectedCateegoryIds = null;

    /**
     * Comma-separated track instance ids from the arguments, or null when none were given. It is
     * read only by getSessionTrack to pre-check items while the list loads.
     */
    String selectedTrackIds = null;


    LinearLayout ll_category_container, ll_track_container;

    ImageView homebtn;

    private TextView doneBtn;

    /**
     * Host captured in onAttach. It stays null if the context is not an Activity, and every later
     * use casts it to MainHome_Activity.
     */
    Activity m_activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            m_activity = (Activity) context;
        }
    }

    public void adjustFontScale() {

        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach has already run at this point, so m_activity is set. The host must be a
        // MainHome_Activity or the cast inside adjustFontScale throws.
        adjustFontScale();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View ret = inflater.inflate(R.layout.session_category_filter_fragment, container, false);
        activity = (MainHome_Activity) m_activity;

        categoryLayout = (ExpandableLayout) ret.findViewById(R.id.expandable_layout_0);
        trackLayout = (ExpandableLayout) ret.findViewById(R.id.expandable_layout_1);

        Bundle b = this.getArguments();
        // A value is kept only when UtilClass.isNullOrBlank rejects it. Otherwise the field keeps
        // its null default, which the loaders treat as "nothing preselected".
        if (b != null) {
            if (b.containsKey("seltctTrackIDs")) {
                if (!UtilClass.isNullOrBlank(b.getString("seltctTrackIDs"))) {
                    selectedTrackIds = b.getString("seltctTrackIDs");
                }
            }

            if (b.containsKey("seltctCategoryIDs")) {
                if (!UtilClass.isNullOrBlank(b.getString("seltctCategoryIDs"))) {
                    selectedCateegoryIds = b.getString("seltctCategoryIDs");
                }
            }
        }

        ll_category_container = (LinearLayout) ret.findViewById(R.id.ll_category_container);
        ret.findViewById(R.id.rl_category).setOnClickListener(this);

        iv_category_arrow = (ImageView) ret.findViewById(R.id.iv_category_arrow);

        tv_title_category = (TextView) ret.findViewById(R.id.tv_title_category);

        //track
        ll_track_container = (LinearLayout) ret.findViewById(R.id.ll_track_container);
        ret.findViewById(R.id.rl_track).setOnClickListener(this);

        iv_track_arrow = (ImageView) ret.findViewById(R.id.iv_track_arrow);

        tv_title_track = (TextView) ret.findViewById(R.id.tv_title_track);


        rv_category = (RecyclerView) ret.findViewById(R.id.rv_category);
        rv_category.setLayoutManager(new LinearLayoutManager(m_activity));


        List<Object> categoryObjects = new ArrayList<>();
        // getSessionCategory reads selectedCateegoryIds, so the argument parsing above must run
        // before this call. A null or empty result leaves the adapter with an empty list.
        ArrayList<SessionCategory> category = getSessionCategory();
        if (category != null && !category.isEmpty()) {
            categoryObjects.addAll(category);
        }

        // A row tap flips the item's checked flag and redraws the list. The chip row is not
        // rebuilt here; it is rebuilt when populateArraowAndChip next runs, for example on a
        // section header tap.
        categoryAdapter = new SessionCategoryFilterAdapter(activity, false, categoryObjects, activity.util.currentevents.Branding.getTopBar(), new RecycleViewAdapterItemClickListener() {
            @Override
            public void onItemClick(View v, int position, Object obj) {

                if (obj instanceof SessionCategory) {
                    SessionCategory mObj = (SessionCategory) obj;
                    mObj.isChecked = !mObj.isChecked;
                    categoryAdapter.notifyDataSetChanged();

                }
            }


        });


        rv_category.setAdapter(categoryAdapter);
        rv_category.setNestedScrollingEnabled(false);


        ///chip list view
        rv_chip_category = (RecyclerView) ret.findViewById(R.id.rv_chip_category);
        rv_chip_category.setLayoutManager(new LinearLayoutManager(m_activity, LinearLayoutManager.HORIZONTAL, false));

        // The chip adapter starts with an empty list and is filled by populateCategoryChip.
        // Tapping a chip unchecks the matching item in the category list rather than editing the
        // chip list directly.
        categoryChipAdapter = new SessionCategoryFilterAdapter(activity, true, new ArrayList<Object>(), activity.util.currentevents.Branding.getTopBar(), new RecycleViewAdapterItemClickListener() {
            @Override
            public void onItemClick(View v, int position, Object obj) {

                if (obj instanceof SessionCategory) {
                    SessionCategory mObj = (SessionCategory) obj;
                    doClickOnCategoryChip(mObj);
                }
            }


        });

        rv_chip_category.setAdapter(categoryChipAdapter);
        rv_chip_category.setNestedScrollingEnabled(false);


        tagLayoutCategory = (FlowLayout) ret.findViewById(R.id.tagLayoutCategory);

        rv_track = (RecyclerView) ret.findViewById(R.id.rv_track);
        rv_track.setLayoutManager(new LinearLayoutManager(m_activity));

        // When a settings row is found, its name replaces the track section heading. Otherwise the
        // heading keeps the text set in the layout.
        AppSettings soptimeAppSettings = activity.databaseHandler.getSettingsByType(activity.util.currentevents.eventID, "2", "1", "13", "1");
        if (soptimeAppSettings != null) {

            tv_title_track.setText(soptimeAppSettings.name);

        }

        List<Object> tracObjects = new ArrayList<>();
        ArrayList<Session> track = getSessionTrack();
        if (track != null && !track.isEmpty()) {
            tracObjects.addAll(track);
        }

        // Holds only Session objects, which the casts in populateTrackChip, doClickOnSessionChip
        // and getMultipleTrackCheckedFromList rely on.
        trackAdapter = new SessionCategoryFilterAdapter(activity, false, tracObjects, activity.util.currentevents.Branding.getTopBar(), new RecycleViewAdapterItemClickListener() {
            @Override
            public void onItemClick(View v, int position, Object obj) {

                if (obj instanceof Session) {
                    Session mObj = (Session) obj;
                    mObj.isChecked = !mObj.isChecked;
                    trackAdapter.notifyDataSetChanged();

                }
            }


        });


        rv_track.setAdapter(trackAdapter);
        rv_track.setNestedScrollingEnabled(false);


        ///chip list view
        rv_chip_track = (RecyclerView) ret.findViewById(R.id.rv_chip_track);
        rv_chip_track.setLayoutManager(new LinearLayoutManager(m_activity, LinearLayoutManager.HORIZONTAL, false));


        // Same pattern as the category chips: starts empty, is filled by populateTrackChip, and a
        // tap unchecks the matching track through doClickOnSessionChip.
        trackChipAdapter = new SessionCategoryFilterAdapter(activity, true, new ArrayList<Object>(), activity.util.currentevents.Branding.getTopBar(), new RecycleViewAdapterItemClickListener() {
            @Override
            public void onItemClick(View v, int position, Object obj) {

                if (obj instanceof Session) {
                    Session mObj = (Session) obj;
                    doClickOnSessionChip(mObj);
                }
            }


        });

        rv_chip_track.setAdapter(trackChipAdapter);
        rv_chip_track.setNestedScrollingEnabled(false);


        tagLayoutTrack = (FlowLayout) ret.findViewById(R.id.tagLayoutTrack);


        ///setting chip and arrow image
        populateArraowAndChip();

        // The home button, heading and right button belong to the activity's shared header, not to
        // this fragment's view. They are looked up through the activity and rewritten each time
        // this view is created.
        homebtn = (ImageView) activity.findViewById(R.id.btn_home);

        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }

        homebtn.setOnClickListener(this);

        TextView filter = (TextView) activity.findViewById(R.id.txt_topHeading);
        filter.setText("Filter");

        // The Done button's click is routed to onClick here. Its visibility is toggled by onResume
        // and onPause, so it shows only while this screen is active.
        doneBtn = (TextView) activity.findViewById(R.id.tv_rightButton);
        doneBtn.setText("Done");
        doneBtn.setOnClickListener(this);

        LinearLayout mainContainer = ret.findViewById(R.id.ll_session_category_container);
        ((MainHome_Activity) getActivity()).setBackground(mainContainer);
        ((MainHome_Activity) getActivity()).setNotificationLayout(0);


        branding(ret);


        return ret;
    }


    @Override
    public void branding(View mainView) {
        // The header background and the arrow tints in populateArraowAndChip use the same top bar
        // colour from the current event's branding.
        RelativeLayout headerLayout = activity.findViewById(R.id.include_header);
        headerLayout.setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
    }


    /**
     * Method is to get the instance object  and then pass to receycle adapter
     *
     * @return ArrayList<SessionCategory>
     */
    ArrayList<SessionCategory> getSessionCategory() {

        // The database is opened just for this query and closed right after it.
        activity.databaseHandler.open();
        ArrayList<SessionCategory> category = activity.databaseHandler.getAllSessionCategory(activity.util.currentevents.eventID);
        activity.databaseHandler.close();

        // Example: with selectedCateegoryIds "12,7", the string splits into "12" and "7", and the
        // categories whose instanceID equals either, ignoring case, get isChecked set. An id with
        // no matching category is ignored.
        if (category != null && !category.isEmpty() && selectedCateegoryIds != null) {

            String selctCatArr[] = selectedCateegoryIds.split(",");

            for (String pstrInstnceID : selctCatArr) {

                for (SessionCategory activityObj : category) {

                    // The break stops at the first match, so each id checks at most one category.
                    // A repeated id in the string simply rechecks the same item.
                    if (activityObj.instanceID.equalsIgnoreCase(pstrInstnceID)) {
                        activityObj.isChecked = true;
                        break;
                    }
                }
            }
        }

        return category;
    }

    /**
     * Method is to get the instance object  and then pass to receycle adapter
     *
     * @return ArrayList<Session>
     */
    ArrayList<Session> getSessionTrack() {

        activity.databaseHandler.open();
        ArrayList<Session> category = activity.databaseHandler.getAllTrack(activity.util.currentevents.eventID);
        activity.databaseHandler.close();

        // Same preselection as for categories, but it matches against Session.instanceId using
        // selectedTrackIds.
        if (category != null && !category.isEmpty() && selectedTrackIds != null) {

            String selctCatArr[] = selectedTrackIds.split(",");

            for (String pstrInstnceID : selctCatArr) {

                for (Session activityObj : category) {

                    if (activityObj.instanceId.equalsIgnoreCase(pstrInstnceID)) {
                        activityObj.isChecked = true;
                        break;
                    }
                }
            }
        }

        return category;
    }


    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        // Dispatches on the id of the clicked view: the header home button, the two section
        // headers, or the Done button registered in onCreateView.
        switch (viewID) {
            case R.id.btn_home:
                activity.toggle();
                break;

            case R.id.rl_category:

                // Tapping an open section closes it and hides both lists. Tapping a closed one
                // opens it and collapses the other, so at most one list is visible at a time.
                if (categoryLayout.isExpanded()) {
                    categoryLayout.collapse();
                    rv_category.setVisibility(View.GONE);
                    rv_track.setVisibility(View.GONE);
                } else {
                    categoryLayout.expand();
                    trackLayout.collapse();
                    rv_category.setVisibility(View.VISIBLE);
                    rv_track.setVisibility(View.GONE);
                    rv_category.smoothScrollToPosition(0);
                }
                // Refreshes the arrows and chips after the state change, so the section that just
                // closed shows its checked items as chips.
                populateArraowAndChip();


                break;

            case R.id.rl_track:

                if (trackLayout.isExpanded()) {
                    trackLayout.collapse();
                    rv_category.setVisibility(View.GONE);
                    rv_track.setVisibility(View.GONE);
                } else {
                    categoryLayout.collapse();
                    trackLayout.expand();
                    rv_category.setVisibility(View.GONE);
                    rv_track.setVisibility(View.VISIBLE);
                    rv_track.smoothScrollToPosition(0);
                }
                populateArraowAndChip();

                break;

            case R.id.tv_rightButton:

                // The checked ids are read before popping, while this fragment's adapters still
                // hold the lists. Either string is null when nothing in that list is checked.
                String appendedCategoryIds = getMultipleCategoryCheckedFromList();
                String appendedTrackIds = getMultipleTrackCheckedFromList();
                activity.onBackPressed();
                // This forces the back-stack pop to finish now, so the lookup below finds the
                // fragment that has just been shown.
                activity.getSupportFragmentManager().executePendingTransactions();

                Fragment listFragment1 = null;

                // The session list sits in a different container on tablets than on phones.
                if (activity.util.isTablet) {
                    listFragment1 = activity.getSupportFragmentManager()
                            .findFragmentById(R.id.content_listfragment);
                } else {

                    listFragment1 = activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
                }


                // If the fragment shown there is not a SessionListFragment, the selection is
                // dropped without notice.
                if (listFragment1 instanceof SessionListFragment) {
                    SessionListFragment sesionList = (SessionListFragment) listFragment1;

                    sesionList.strTrackFilter = appendedTrackIds;
                    sesionList.strCategoryFilter = appendedCategoryIds;
                    sesionList.doAutoScreenRefresh();

                }


                break;

        }
    }

    /**
     * Method is to set arrow; if category expande we display remove icon that means close the option or add
     */
    void populateArraowAndChip() {

        // An open section shows the remove icon and hides its chips, since the full list is
        // visible. A closed one shows the add icon and a chip row rebuilt from the current checked
        // flags.
        if (categoryLayout.isExpanded()) { //need to close
            iv_category_arrow.setImageResource(R.drawable.ic_remove_circle_outline);

            rv_chip_category.setVisibility(View.GONE);
        } else { //need to open
            iv_category_arrow.setImageResource(R.drawable.ic_add_circle_outline);

            rv_chip_category.setVisibility(View.VISIBLE);
            //add selected cat as sub item

            populateCategoryChip();
        }

        // The tint is applied on every call because setImageResource above swaps the drawable.
        iv_category_arrow.setColorFilter(activity.util.currentevents.Branding.getTopBar());

        if (trackLayout.isExpanded()) { //need to close
            iv_track_arrow.setImageResource(R.drawable.ic_remove_circle_outline);
            rv_chip_track.setVisibility(View.GONE);

        } else { //need to open
            iv_track_arrow.setImageResource(R.drawable.ic_add_circle_outline);
            rv_chip_track.setVisibility(View.VISIBLE);

            populateTrackChip();
        }

        iv_track_arrow.setColorFilter(activity.util.currentevents.Branding.getTopBar());
    }


    void populateTrackChip() {


        if (trackAdapter != null) {
            int size = trackAdapter.getItemCount();

            List<Object> selectedObj = new ArrayList<>();

            for (int index = 0; index < size; index++) {

                // The cast holds because trackAdapter is built only from Session objects. A null
                // item is skipped.
                Session obj = (Session) trackAdapter.getItemByPosition(index);
                if (obj != null) {
                    if (obj.isChecked) {
                        selectedObj.add(obj);
                    }
                }
            }

            if (trackChipAdapter != null) {
                // Replaces the chip list with a new list of checked tracks in list order. When
                // none are checked, the chip row is left empty.
                trackChipAdapter.refreshData(selectedObj);
            }
        }
    }

    void populateCategoryChip() {


        if (categoryAdapter != null) {
            int size = categoryAdapter.getItemCount();

            List<Object> selectedObj = new ArrayList<>();

            for (int index = 0; index < size; index++) {

                SessionCategory obj = (SessionCategory) categoryAdapter.getItemByPosition(index);
                if (obj != null) {
                    if (obj.isChecked) {
                        selectedObj.add(obj);
                    }
                }
            }

            if (categoryChipAdapter != null) {
                categoryChipAdapter.refreshData(selectedObj);
            }
        }
    }

    void populateTagforCategoryAndTrack(FlowLayout flowlayout, List<Object> selectItems) {

        // Clears old tags first, so calling this again rebuilds the layout instead of appending
        // duplicates.
        flowlayout.removeAllViews();

        if (selectItems != null && !selectItems.isEmpty()) {

            for (Object obj : selectItems) {

                // Each item inflates its own chip row. A tap on the chip is routed by the item's
                // type to the matching uncheck method.
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View addView = inflater.inflate(R.layout.row_session_category_chip, null);
                TextView tv = (TextView) addView.findViewById(R.id.tv_name);

                if (obj instanceof Session) {
                    tv.setText(((Session) obj).title);
                } else if (obj instanceof SessionCategory) {
                    tv.setText(((SessionCategory) obj).title);
                }

                // The click handler captures the loop's obj, so each chip acts on its own item.
                addView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (obj instanceof Session) {
                            Session mObj = (Session) obj;
                            doClickOnSessionChip(mObj);
                        } else if (obj instanceof SessionCategory) {
                            SessionCategory mObj = (SessionCategory) obj;
                            doClickOnCategoryChip(mObj);
                        }

                    }
                });

                flowlayout.addView(addView);

            }
        }


    }

    void doClickOnCategoryChip(SessionCategory mObj) {

        // Unchecks the list item whose instanceID matches the chip's, ignoring case. A chip can be
        // a different object from the list item, so it is matched by id, not by reference.
        if (categoryAdapter != null && mObj != null) {
            int size = categoryAdapter.getItemCount();
            boolean isFound = false;

            for (int index = 0; index < size; index++) {

                SessionCategory obj = (SessionCategory) categoryAdapter.getItemByPosition(index);
                if (obj != null) {
                    if (obj.instanceID.equalsIgnoreCase(mObj.instanceID)) {
                        obj.isChecked = false;
                        categoryAdapter.notifyDataSetChanged();
                        isFound = true;
                        break;
                    }
                }
            }

            // The chips are rebuilt only when a match was found. Otherwise both the list and the
            // chip row stay as they were.
            if (isFound) {

                populateCategoryChip();
            }
        }
    }

    void doClickOnSessionChip(Session mObj) {


        if (trackAdapter != null && mObj != null) {
            int size = trackAdapter.getItemCount();
            boolean isFound = false;

            for (int index = 0; index < size; index++) {

                Session obj = (Session) trackAdapter.getItemByPosition(index);
                if (obj != null) {
                    // The track is matched by instanceId, ignoring case, in the same way
                    // categories are matched by instanceID.
                    if (obj.instanceId.equalsIgnoreCase(mObj.instanceId)) {
                        obj.isChecked = false;
                        trackAdapter.notifyDataSetChanged();
                        isFound = true;
                        break;
                    }
                }
            }

            if (isFound) {

                populateTrackChip();
            }
        }
    }

    /**
     * Method is to join the instance IDs of the checked categories into a comma-separated string
     *
     * @return String
     */
    String getMultipleCategoryCheckedFromList() {

        // Stays null until the first checked item, so no leading comma is written. Example: with
        // items 12, 7 and 9 and only 12 and 9 checked, the result is "12,9".
        StringBuilder dbQuery = null;

        if (categoryAdapter != null) {
            int size = categoryAdapter.getItemCount();

            for (int index = 0; index < size; index++) {

                SessionCategory obj = (SessionCategory) categoryAdapter.getItemByPosition(index);
                if (obj != null) {
                    if (obj.isChecked) {
                        if (dbQuery == null) {
                            dbQuery = new StringBuilder(obj.instanceID);
                        } else {
                            dbQuery.append(",");
                            dbQuery.append(obj.instanceID);
                        }
                    }

                }
            }
        }

        if (dbQuery != null) {
            return dbQuery.toString();
        }

        // Returns null, not an empty string, when nothing is checked or the adapter does not
        // exist.
        return null;
    }


    /**
     * Method is to join the instance IDs of the checked tracks into a comma-separated string
     *
     * @return String
     */
    String getMultipleTrackCheckedFromList() {

        // Same join as for categories, over Session.instanceId. The result is null when no track
        // is checked.
        StringBuilder strTrackFilter = null;

        if (trackAdapter != null) {
            int size = trackAdapter.getItemCount();

            for (int index = 0; index < size; index++) {

                Session obj = (Session) trackAdapter.getItemByPosition(index);
                if (obj != null) {
                    if (obj.isChecked) {
                        if (strTrackFilter == null) {
                            strTrackFilter = new StringBuilder(obj.instanceId);
                        } else {
                            strTrackFilter.append(",");
                            strTrackFilter.append(obj.instanceId);
                        }
                    }
                }
            }
        }

        if (strTrackFilter != null) {
            return strTrackFilter.toString();
        }

        return null;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Sets the touch mode to 2 while this screen is active. onPause sets it back to 1, so the
        // two calls must stay paired.
        activity.sm.setTouchModeAbove(2);

        doneBtn.setVisibility(View.VISIBLE);

    }

    @Override
    public void onPause() {
        super.onPause();

        activity.sm.setTouchModeAbove(1);

        // Hides the shared header's Done button, so it does not stay visible on screens that do
        // not handle it.
        doneBtn.setVisibility(View.GONE);

    }


    @Override
    public void onDetach() {
        super.onDetach();

        // Uses reflection to set the Fragment's private mChildFragmentManager field to null. If
        // that field does not exist under that name, or cannot be set, the exception is rethrown
        // as a RuntimeException and detaching crashes.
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
