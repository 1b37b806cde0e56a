/*
 * Shows the recognitions one attendee has received, with a header for that attendee, a strip of
 * badge counts, a searchable list and a badge filter popup. onCreateView reads the "AttendeeID"
 * argument and builds the views. When the network is available it first runs RecognitionGetTask,
 * and its callback calls initializeValues; otherwise initializeValues reads the local database
 * straight away. Two filters narrow the list: filterString, set by the popup, is passed into the
 * database query, while the search text is applied in memory by getSearchResult over
 * recognitionList. Clicks on items and buttons open other screens through the activity's util
 * helpers, choosing the tablet or phone variant.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.RecognitionAdapter;
import ws.e2m.main.adapters.RecognitionBadgeFilterAdapter;
import ws.e2m.main.adapters.RecognitionBadgeRecycleViewAdapter;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.RecognitionGetTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Recognition;
import ws.e2m.main.models.RecognitionBadge;
import ws.e2m.main.models.RecognitionBadgeSettings;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class RecognitionDetailsFragment extends Fragment implements ChangeBrand, View.OnClickListener {

    /**
     * Stays null until initializeValues builds it, so the search listener ignores typing before
     * the first load.
     */
    RecognitionAdapter adapter;

    TextView tv_header, tv_noimg, tv_attende_name, tv_attende_desig, tv_attende_company;

    ImageView iv_attendeimage, iv_filter;
    RecyclerView recycler_view;
    RecyclerView rvBadge;

    /**
     * Set in onAttach only when the context is an Activity; onCreateView casts it to
     * MainHome_Activity, so any other host fails there with a ClassCastException.
     */
    Activity m_activity;
    RecognitionBadgeFilterAdapter badgeFilterAdapter = null;
    String displayFormat;
    private SearchView vw_search;
    String attendeeID;
    /**
     * Set by callAttendeeImage before leaving for the image screen, so that when the view is built
     * again the network fetch is skipped and only the local database is read; onCreateView clears
     * it again.
     */
    boolean isDetailClick = false;
    /**
     * Null means no badge is chosen; otherwise the checked badge ids are joined by commas in list
     * order, e.g. "3,7", and passed to getAllRecognition.
     */
    String filterString; // Recognition Badge Filter Ids
    /**
     * Last result of the database query, narrowed only by filterString; search text is applied to
     * a copy of it, so clearing the search brings back every row.
     */
    ArrayList<Recognition> recognitionList;
    TextView tvFeddback;
    MainHome_Activity mActivity;
    InputMethodManager imm;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            m_activity = (Activity) context;
    }

    /**
     * Views must be found before branding(view) runs at the end, because branding colours
     * iv_filter and tvFeddback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
        View view = inflater.inflate(R.layout.fragment_recognition_details, container, false);
        mActivity = ((MainHome_Activity) m_activity);

        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.ll_main_recog_detail);
        mActivity.setBackground(mainLayout);

        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        tv_header = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        iv_attendeimage = (ImageView) view.findViewById(R.id.iv_attendeimage);
        iv_attendeimage.setContentDescription("Profile image");
        tv_noimg = (TextView) view.findViewById(R.id.tv_noimg);
        tv_attende_name = (TextView) view.findViewById(R.id.tv_attende_name);
        tv_attende_desig = (TextView) view.findViewById(R.id.tv_attende_desig);
        tv_attende_company = (TextView) view.findViewById(R.id.tv_attende_company);

        tvFeddback = (TextView) view.findViewById(R.id.tvFeddback);
        tvFeddback.setOnClickListener(this);

        // Badge List
        rvBadge = (RecyclerView) view.findViewById(R.id.rvBadge);
        rvBadge.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvBadge.setLayoutManager(layoutManager);

        iv_filter = (ImageView) view.findViewById(R.id.iv_filter);
        iv_filter.setVisibility(View.VISIBLE);
        iv_filter.setContentDescription("Filter");

        iv_filter.setOnClickListener(this);

        //create the object of Search View
        vw_search = (SearchView) view.findViewById(R.id.vw_search);
        // Inner views of the platform SearchView are looked up by resource name; the close button
        // is null-checked, but the text field is used as found.
        int searchCloseButtonId = getResources().getIdentifier("android:id/search_close_btn", null, null);

        ImageView closeButtonImage = (ImageView) vw_search.findViewById(searchCloseButtonId);
        if (closeButtonImage != null)
            closeButtonImage.setContentDescription("Cancel");
        int id = vw_search.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        AutoCompleteTextView textSv = (AutoCompleteTextView) vw_search.findViewById(id);
        textSv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_12));
        // Writes a private TextView field through reflection; any failure, such as a missing field
        // or denied access, is caught and printed so the view is still built.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(textSv, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        vw_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            // Returning false leaves the SearchView's own handling in place; each change re-runs
            // getSearchResult over the full recognitionList.
            @Override
            public boolean onQueryTextChange(String newText) {
                // filter the recognition list by the current search text
                if (adapter == null)
                    return false;
                ArrayList<Recognition> filterList = getSearchResult(recognitionList, newText, displayFormat);
                adapter.refreshData(filterList);
                return false;
            }
        });
        // RecyclerView
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager layoutManager_RV = new LinearLayoutManager(mActivity);
        layoutManager_RV.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager_RV);

        // Without the "AttendeeID" argument attendeeID stays null, which skips the attendee header
        // and keeps the feedback button hidden.
        Bundle bundle = getArguments();
        if (bundle != null) {

            if (bundle.containsKey("AttendeeID"))
                attendeeID = bundle.getString("AttendeeID");

        }

        // Hidden by default; initializeValues shows it only when the loaded settings allow it.
        tvFeddback.setVisibility(View.GONE);
        // call AsyncTask to get all recognitions
        if (!isDetailClick) {
            // The task's arguments are the current event id and "0"; with no network the cached
            // database rows are shown at once.
            if (UtilClass.isNetworkAvailable(mActivity))
                new RecognitionGetTask(mActivity, mActivity.databaseHandler, true, null,
                        new CompleteTask() {
                            @Override
                            public void completeTask(Object object) {
                                // The task may finish after the fragment has been removed, and
                                // touching its views then would fail, so the callback stops there.
                                if (!isAdded())
                                    return;
                                initializeValues();

                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mActivity.util.currentevents.eventID, "0");
            else
                initializeValues();

        } else {
            // Cleared here so that only the first rebuild after the image screen skips the fetch.
            isDetailClick = false;
            initializeValues();
        }

        branding(view);
        return view;
    }

    /**
     * Loads everything from the database in two open/close rounds: first the header caption, name
     * format and the shown attendee, then the badges, recognitions and settings. It fills the
     * header, builds the adapter and applies the current filter and search text. It must run on
     * the main thread because it touches views.
     */
    void initializeValues() {
        mActivity.databaseHandler.open();
        // Falls back to "Recognition" when the stored caption is null or blank.
        String titleTxt = mActivity.databaseHandler.getHeaderCaptionforDetails(mActivity.util.currentevents.eventID, String.valueOf(60));
        if (UtilClass.isNullOrBlank(titleTxt))
            titleTxt = "Recognition";
        tv_header.setText(titleTxt);

        displayFormat = mActivity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", mActivity.util.currentevents.eventID);

        // May return null, in which case the whole attendee header block below is skipped.
        Attendee receiverAttendee = mActivity.databaseHandler.getAttendeeByID(mActivity.util.currentevents.eventID, attendeeID);

        mActivity.databaseHandler.close();

        // The adapter starts empty and is filled by refreshData further down, once recognitionList
        // has been queried.
        ArrayList<Recognition> filterList = new ArrayList<>();
        adapter = new RecognitionAdapter(mActivity, filterList, displayFormat, false, new RecycleViewAdapterItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object object) {
                // The adapter passes the recognizer's id as a String; the attendee is looked up
                // again, and nothing happens if that id is not found or the clicked view is
                // neither an image nor a name.
                if (object instanceof String) {
                    String strRecognizerID = (String) object;
                    mActivity.databaseHandler.open();
                    Attendee clickedAttendee = mActivity.databaseHandler.getAttendeeByID(mActivity.util.currentevents.eventID, strRecognizerID);
                    mActivity.databaseHandler.close();
                    if (clickedAttendee != null) {
                        switch (view.getId()) {
                            case R.id.id_image1:
                            case R.id.id_image2:
                                callAttendeeImage(clickedAttendee);
                                break;
                            case R.id.tv_name:
                            case R.id.tv_name2:
                                callAttendeeDetailView(clickedAttendee);
                                break;
                        }
                    }
                }
            }
        });
        recycler_view.setAdapter(adapter);
        if (attendeeID != null && receiverAttendee != null) {
            String attendeeFullName = receiverAttendee.getFullName(displayFormat);
            final GradientDrawable profilePicIconGradientdrawable = new GradientDrawable();
            profilePicIconGradientdrawable.setCornerRadius(270);
            profilePicIconGradientdrawable.setColor(mActivity.util.currentevents.Branding.getIconback());
            tv_noimg.setBackground(profilePicIconGradientdrawable);
            // Initials follow the name format: "1" gives last then first, "2" gives first then
            // last, and any other value leaves the text unchanged.
            if((displayFormat.equalsIgnoreCase("1"))) {
            tv_noimg.setText(UtilClass.manipulateStringNoImage(receiverAttendee.lastName, receiverAttendee.firstName));
        }else if(displayFormat.equalsIgnoreCase("2"))
        {
            tv_noimg.setText(UtilClass.manipulateStringNoImage(receiverAttendee.firstName, receiverAttendee.lastName));
        }
        if (!UtilClass.isNullOrBlank(attendeeFullName)) {
            tv_attende_name.setVisibility(View.VISIBLE);
            tv_attende_name.setText(attendeeFullName);
        } else
            tv_attende_name.setVisibility(View.INVISIBLE);

        if (!UtilClass.isNullOrBlank(receiverAttendee.designation)) {
            tv_attende_desig.setVisibility(View.VISIBLE);
            tv_attende_desig.setText(UtilClass.removeHTML(receiverAttendee.designation));
        } else
            tv_attende_desig.setVisibility(View.INVISIBLE);

        if (!UtilClass.isNullOrBlank(receiverAttendee.company)) {
            tv_attende_company.setVisibility(View.VISIBLE);
            tv_attende_company.setText(receiverAttendee.company);
        } else
            tv_attende_company.setVisibility(View.INVISIBLE);

        if (!UtilClass.isNullOrBlank(receiverAttendee.attendeeImage)) {
            GlideUrl glideUrl = mActivity.util.getGlideUrl(mActivity, receiverAttendee.attendeeImage);
            // Only http or https paths are loaded into the image; any other non-blank path shows
            // the initials circle instead.
            if (receiverAttendee.attendeeImage.startsWith("https://") || receiverAttendee.attendeeImage.startsWith("http://")) {
                iv_attendeimage.setVisibility(View.VISIBLE);
                tv_noimg.setVisibility(View.GONE);
                Glide.with(mActivity).load(glideUrl).centerCrop().crossFade().into(iv_attendeimage);
            } else {
                iv_attendeimage.setVisibility(View.GONE);
                tv_noimg.setVisibility(View.VISIBLE);
            }
        } else {
            iv_attendeimage.setVisibility(View.GONE);
            tv_noimg.setVisibility(View.VISIBLE);
        }
    }

        // Badge List
        mActivity.databaseHandler.open();
        // The badge strip is hidden when the query gives null or no rows; its click listener does
        // nothing.
        ArrayList<RecognitionBadge> badgeList = mActivity.databaseHandler.getAllRecognitionBadgeCountByUser(mActivity.util.currentevents.eventID, attendeeID, false);
        if (badgeList != null && !badgeList.isEmpty()) {
            RecognitionBadgeRecycleViewAdapter badgeAdapter = new RecognitionBadgeRecycleViewAdapter(mActivity, badgeList, mActivity.util.currentevents.Branding.getIconback(), new RecycleViewAdapterItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object object) {
                }
            });
            rvBadge.setVisibility(View.VISIBLE);
            rvBadge.setAdapter(badgeAdapter);
        } else
            rvBadge.setVisibility(View.GONE);

        // The database closes only after this query and the settings read, so both run in the
        // second open round.
        recognitionList = mActivity.databaseHandler.getAllRecognition(mActivity.util.currentevents.eventID, attendeeID, filterString);
        RecognitionBadgeSettings recognitionBadgeSettings = mActivity.databaseHandler.getRecognitionBadgeSettings(mActivity.util.currentevents.eventID);
        mActivity.databaseHandler.close();
        // Re-applies whatever is still typed in the search box, so a reload keeps the visible list
        // consistent with the query.
        filterList = getSearchResult(recognitionList, vw_search.getQuery().toString(), displayFormat);
        adapter.refreshData(filterList);
        // The icon tells whether a badge filter is active: the plain filter image for null, the
        // applied image otherwise.
        if (filterString == null)
            iv_filter.setImageResource(R.drawable.filter_photowall);
        else
            iv_filter.setImageResource(R.drawable.filter_applied);

        // The button keeps its layout text when the settings or their button text are null.
        if (recognitionBadgeSettings != null && recognitionBadgeSettings.giveFeedbackButtonText != null)
            tvFeddback.setText(recognitionBadgeSettings.giveFeedbackButtonText);
        // Another attendee's recognitions offer the button that gives one, while recognition is on.
        if (recognitionBadgeSettings != null && "true".equalsIgnoreCase(recognitionBadgeSettings.isRecognitionEnable)
                && attendeeID != null && !attendeeID.equals(mActivity.util.user.userID))
            tvFeddback.setVisibility(View.VISIBLE);
    }

    /**
     * Marks isDetailClick so the return to this screen does not refetch. It passes the full image
     * path, or the raw path when the full one is blank, and opens the image screen only when the
     * attendee has an image path at all.
     */
    private void callAttendeeImage(Attendee clickedAttendee) {
        if (clickedAttendee != null) {
            isDetailClick = true;
            //open image detail with slider
            Bundle bundle = new Bundle();
            String mFullImagePath = mActivity.util.getfullImagePath(clickedAttendee.attendeeImage);
            if (!UtilClass.isNullOrBlank(mFullImagePath))
                bundle.putString("IMAGEPATH", mFullImagePath);
            else
                bundle.putString("IMAGEPATH", clickedAttendee.attendeeImage);
            if (!UtilClass.isNullOrBlank(clickedAttendee.attendeeImage)) {
                ForumImageFragment imageFragment = new ForumImageFragment();
                imageFragment.setArguments(bundle);
                if (mActivity.util.isTablet)
                    mActivity.util.startTabletListFragmentAdd(mActivity, imageFragment, "mforumImageFragment", false, null, null);
                else
                    mActivity.util.startFragment(mActivity, imageFragment, "mforumImageFragment", Boolean.valueOf(true));
            }
        }
    }

    /**
     * Stores the clicked attendee on the activity before navigating. Both the user id and the
     * attendee id must be non-blank; a case-insensitive match opens the user's own profile, and
     * any other attendee opens a profile screen.
     */
    private void callAttendeeDetailView(Attendee clickedAttendee) {
        if (clickedAttendee != null) {
            mActivity.currentAttendee = clickedAttendee;
            if (!UtilClass.isNullOrBlank(mActivity.util.user.userID) && !UtilClass.isNullOrBlank(clickedAttendee.attendeeID)) {
                if (mActivity.util.user.userID.equalsIgnoreCase(clickedAttendee.attendeeID)) {
                    if (mActivity.util.isTablet)
                        mActivity.util.startTabletDetailsFragment(mActivity, new MyProfileFragment(), "MyProfileFragment", true, true);
                    else
                        mActivity.util.startFragment(mActivity, new MyProfileFragment(), "MyProfileFragment");

                } else {
                    // profileviewPrivilege
                    if (mActivity.databaseHandler.hasAttendeeProfileViewPrivilege("201805242", mActivity.util.currentevents.eventID, mActivity.util.user.userID)) {
                        // Reached only when the privilege check passes; otherwise the name click
                        // opens nothing.
                        AttendeeProfileFragment profileFragment = new AttendeeProfileFragment();
                        Bundle attendeeID = new Bundle();
                        profileFragment.setArguments(attendeeID);
                        if (mActivity.util.isTablet)
                            mActivity.util.startTabletDetailsFragment(mActivity, profileFragment, "AttendeeProfileFragment", true, true);
                        else
                            mActivity.util.startFragment(mActivity, profileFragment, "AttendeeProfileFragment");
                    }
                }
            }
        }
    }

    /**
     * While this screen is visible, the window is forced out of fullscreen and sm gets touch mode
     * 2.
     */
    @Override
    public void onResume() {
        super.onResume();
        mActivity.sm.setTouchModeAbove(2);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Reverses onResume: fullscreen is set again and sm goes back to touch mode 1.
     */
    @Override
    public void onPause() {
        super.onPause();
        mActivity.sm.setTouchModeAbove(1);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//reset
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Colours come from the current event's branding; the view argument is not read.
     */
    @Override
    public void branding(View view) {
        iv_filter.setBackgroundColor(mActivity.util.currentevents.Branding.getIconback());
        tvFeddback.setTextColor(mActivity.util.currentevents.Branding.getHeaderBar());
    }

    /**
     * The feedback button opens the submit screen for the attendee shown here; the filter icon
     * opens the popup seeded with the current filter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvFeddback:
                RecognitionSubmitFragment submitFragment = new RecognitionSubmitFragment();
                Bundle b = new Bundle();
                b.putString("AttendeeID", attendeeID);
                submitFragment.setArguments(b);
                if (mActivity.util.isTablet) {
                    mActivity.util.startTabletDetailsFragment(mActivity, submitFragment, "RecognitionSubmitFragment", true, true);
                } else {
                    mActivity.util.startFragment(mActivity, submitFragment, "RecognitionSubmitFragment");
                }
                break;
            case R.id.iv_filter:
                showRecognizeFilterPopup(filterString);
                break;
        }
    }

    /**
     * Reads every badge of the event fresh from the database, so check marks come only from filIds
     * and never linger from an earlier popup. Nothing is shown if the query gives null. The filter
     * is applied only through the dialog's bottom button; closing the dialog any other way leaves
     * filterString as it was.
     */
    void showRecognizeFilterPopup(String filIds) {
        mActivity.databaseHandler.open();
        ArrayList<RecognitionBadge> badgeList = mActivity.databaseHandler.getAllRecognitionBadge(mActivity.util.currentevents.eventID);
        mActivity.databaseHandler.close();

        if (badgeList != null) {
            if (filIds != null && filIds.length() > 0) {
                // Ids are compared case-insensitively and each id checks the first matching badge,
                // e.g. "3,7" checks the badges with ids 3 and 7.
                String[] idArr = filIds.split(",");
                for (int i = 0; i < idArr.length; i++) {
                    for (RecognitionBadge method : badgeList) {
                        if (method.badgeID.equalsIgnoreCase(idArr[i])) {
                            method.isChecked = true;
                            break;
                        }
                    }
                }
            }

            final Dialog dialog = new Dialog(mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.recognition_badge_filter_popup);
            dialog.setCancelable(true);
            RecyclerView lstBadges = (RecyclerView) dialog.findViewById(R.id.rvBadge);
            lstBadges.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            lstBadges.setLayoutManager(layoutManager);
            // Each tap flips the badge's isChecked and redraws the whole list.
            badgeFilterAdapter = new RecognitionBadgeFilterAdapter(mActivity, badgeList, new RecycleViewAdapterItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object object) {
                    if (object instanceof RecognitionBadge) {
                        RecognitionBadge clickedItem = (RecognitionBadge) object;
                        clickedItem.isChecked = !clickedItem.isChecked;
                        badgeFilterAdapter.notifyDataSetChanged();
                    }
                }
            });
            lstBadges.setAdapter(badgeFilterAdapter);

            TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
            tv_title.setText("Filter by badge");
            tv_title.setTextColor(mActivity.util.currentevents.Branding.getFont());

            Button btn_cancel = (Button) dialog.findViewById(R.id.btn_csdialog_cancel);
            btn_cancel.setTextColor(mActivity.util.currentevents.Branding.getFont());
            dialog.findViewById(R.id.view_sep).setBackgroundColor(mActivity.util.currentevents.Branding.getFont());
            dialog.findViewById(R.id.view_bottom).setBackgroundColor(mActivity.util.currentevents.Branding.getFont());

            // Despite its id, this button both closes the dialog and applies the checked badges as
            // the new filter.
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    RecognitionBadge selectedBadge = null;
                    String selectedId = null;
                    // Joins checked ids in adapter order, e.g. badges 3 and 7 give "3,7"; with
                    // none checked the result stays null, which clears the filter.
                    int count = badgeFilterAdapter.getItemCount();
                    for (int i = 0; i < count; i++) {
                        selectedBadge = badgeFilterAdapter.getBadgeByPosition(i);
                        if (selectedBadge != null && selectedBadge.isChecked) {
                            if (selectedId == null)
                                selectedId = new String(selectedBadge.badgeID);
                            else
                                selectedId = selectedId + "," + selectedBadge.badgeID;
                        }
                    }

                    filterString = selectedId;

                    if (filterString == null)
                        iv_filter.setImageResource(R.drawable.filter_photowall);
                    else
                        iv_filter.setImageResource(R.drawable.filter_applied);

                    mActivity.databaseHandler.open();
                    // The filter is applied by re-querying the database, then the current search
                    // text is applied on top.
                    recognitionList = mActivity.databaseHandler.getAllRecognition(mActivity.util.currentevents.eventID, attendeeID, filterString);
                    mActivity.databaseHandler.close();
                    ArrayList<Recognition> filterList = getSearchResult(recognitionList, vw_search.getQuery().toString(), displayFormat);
                    adapter.refreshData(filterList);
                    // Hides the keyboard, for example when the search field still has focus.
                    if(RecognitionDetailsFragment.this.getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(RecognitionDetailsFragment.this.getActivity().getCurrentFocus().getWindowToken(), 0);
                    }
                }
            });
            // Makes the dialog as wide as the default display; its height is left to the layout.
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = display.getWidth();

            window.setAttributes(wlp);
            dialog.show();
        }
    }

    /**
     * Always returns a new list: empty for a null or empty input, a copy of everything for a blank
     * query, otherwise only items whose recognizer name contains the query. The list passed in is
     * never changed.
     */
    ArrayList<Recognition> getSearchResult(ArrayList<Recognition> list, String query, String displayFormat) {

        ArrayList<Recognition> tempRecognitionList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {

            // The emptiness check trims, but the match below uses the untrimmed query, so " ann"
            // does not match "ann lee".
            if (query != null && query.trim().length() > 0) {

                query = query.toLowerCase();
                String item_name = "";
                for (Recognition contactListItem : list) {

                    // The name is built in the same order as the display format, e.g. format "2"
                    // with first "Ann" and last "Lee" gives "Ann Lee".
                    if (displayFormat.equalsIgnoreCase("1")) {

                        item_name = contactListItem.recognizerLastName + " " + contactListItem.recognizerFirstName;
                    } else if (displayFormat.equalsIgnoreCase("2")) {

                        item_name = contactListItem.recognizerFirstName + " " + contactListItem.recognizerLastName;
                    }

                    // Case-insensitive substring match: "n l" lowered matches "ann lee".
                    if (item_name.toLowerCase().indexOf(query) > -1)
                    {
                        tempRecognitionList.add(contactListItem);
                    }
                }
            } else {
                tempRecognitionList.addAll(list);
            }
        }
        return tempRecognitionList;
    }

}
