/*
 * Shows the current event's speakers in a list view with a pinned section header, loaded from the
 * local database, and narrows that list by name as the user types in the search box. onCreateView
 * finds the views and reads the speaker display format, sort order and bookmark settings for the
 * current event. It then applies the branding colours and calls createSpeakerList, which fills
 * spkData. The search watcher later filters that same spkData and builds a fresh
 * SpeakerListAdapter with the same three settings on every text change. The home button pops every
 * back-stack entry, and onDetach clears the child fragment manager through reflection.
 */
package ws.e2m.main.screens.fragments;

import android.database.SQLException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.SpeakerListAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.AmazingListView;
import ws.e2m.main.util.UtilClass;

public class MyInterestsList_Fragment extends Fragment implements View.OnClickListener, ChangeBrand {
    private ImageView iv_filter, homebtn;
    private LayoutInflater li;
    private View v;
    private TextView tv_taplink, tv_webview;
    private EditText edtxt_search;
    private AmazingListView amazlv_speakerlist;
    /**
     * Shared between createSpeakerList, which fills it, and the search watcher, which only reads
     * it and checks it for null first.
     */
    ArrayList<Speaker> spkData;
    private DataBaseHandler databaseHandler;
    /**
     * Both start empty and are filled in onCreateView before any adapter is built, so every
     * SpeakerListAdapter gets the event's values.
     */
    String displayFormat = "", sortBy = "";
    private AppSettings mSpkAppSettings;
    /**
     * The two titles keep these defaults, and both URLs stay null, when no matching settings row
     * is found.
     */
    private String speakerbookmarkUrl, speakerunbookmarkUrl, speakerbookmarkTitle = "Bookmark", speakerunbookmarkTitle = "UnBookmark";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainHome_Activity) getActivity()).adjustFontScale(((MainHome_Activity) getActivity()).getResources().getConfiguration());

        View view = inflater.inflate(R.layout.speaker_list, container, false);
        homebtn = (ImageView) view.findViewById(R.id.btn_home);
        // The home button is shown only when the app-wide sliding side menu flag is set.
        if (UtilClass.isShowSlidingSideMenu)
            homebtn.setVisibility(View.VISIBLE);
        else
            homebtn.setVisibility(View.GONE);

        homebtn.setOnClickListener(this);
        // On tablets the header is hidden, though branding still sets its colour further down.
        if (((MainHome_Activity) getActivity()).util.isTablet) {
            RelativeLayout include_header = (RelativeLayout) view.findViewById(R.id.include_header);

            include_header.setVisibility(View.GONE);

        }
        amazlv_speakerlist = (AmazingListView) view
                .findViewById(R.id.amazlv_speakerlist);
        li = LayoutInflater.from(getActivity());
        v = li.inflate(R.layout.footer, null);
        tv_taplink = (TextView) v.findViewById(R.id.tv_taplink);
        tv_webview = (TextView) v.findViewById(R.id.tv_webview);

        iv_filter = (ImageView) view.findViewById(R.id.iv_filter);
        iv_filter.setOnClickListener(this);
        edtxt_search = (EditText) view.findViewById(R.id.edtxt_search);
        edtxt_search.addTextChangedListener(new TextWatcher() {
            // Matching is a case-insensitive substring test on speakerName. For example, typing
            // "AN" becomes "an" and keeps both "Anna" and "Ryan". Blank text restores a full copy
            // of spkData, and a null spkData yields an empty list.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchText = s.toString();
                ArrayList<Speaker> tempspak = new ArrayList<Speaker>();
                if (!UtilClass.isNullOrBlank(searchText)) {

                    String searchName = searchText.toLowerCase();
                    Speaker speakerObj = null;
                    if (spkData != null) {
                        for (int i = 0; i < spkData.size(); i++) {
                            speakerObj = spkData.get(i);

                            if ((speakerObj.speakerName.toLowerCase().indexOf(searchName) > -1)) {
                                tempspak.add(speakerObj);
                            }
                        }
                    }
                } else if (spkData != null) {
                    tempspak.addAll(spkData);
                }
                // A new adapter is set on each keystroke, always over a new list, so spkData
                // itself is never changed by filtering.
                amazlv_speakerlist.setAdapter(new SpeakerListAdapter(MyInterestsList_Fragment.this, tempspak,
                        displayFormat, sortBy, mSpkAppSettings));
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int before, int count) {
            }

            public void afterTextChanged(Editable s) {
            }
        });


        databaseHandler = ((MainHome_Activity) getActivity()).databaseHandler;
        displayFormat = databaseHandler.getSettingValuebyName("settings_sortinggrouping_speakers_namedisplayformat", ((MainHome_Activity) getActivity()).util.currentevents.eventID);
        sortBy = databaseHandler.getSettingValuebyName("settings_sortinggrouping_speakers_sortby", ((MainHome_Activity) getActivity()).util.currentevents.eventID);
        // The settings row for the current event is looked up with fixed type arguments, and its
        // image URLs and names become the bookmark and unbookmark icons and titles.
        mSpkAppSettings = ((MainHome_Activity) getActivity()).databaseHandler.getSettingsByType(
                ((MainHome_Activity) getActivity()).util.currentevents.eventID, "3", "2", "16", "1");
        if(mSpkAppSettings != null){
            speakerbookmarkUrl = mSpkAppSettings.imageUrl;
            speakerbookmarkTitle = mSpkAppSettings.name;
            speakerunbookmarkUrl = mSpkAppSettings.OffsetImageURL;
            speakerunbookmarkTitle = mSpkAppSettings.isOffsetName;
        }
        branding(view);
        createSpeakerList();
        return view;
    }


    private void createSpeakerList() {
        // The pinned header view is attached before any adapter is set.
        amazlv_speakerlist.setPinnedHeaderView(LayoutInflater.from(
                getActivity()).inflate(R.layout.item_section_header,
                amazlv_speakerlist, false));
        try{
            // The handler is opened for this read and closed in the finally block, whether the
            // load succeeds or throws.
            databaseHandler.open();
            spkData = databaseHandler
                    .getAllSpeaker(((MainHome_Activity) getActivity()).util.currentevents.eventID);
            if (spkData != null) {
                amazlv_speakerlist.setAdapter(new SpeakerListAdapter(MyInterestsList_Fragment.this, spkData,
                        displayFormat, sortBy, mSpkAppSettings));
                amazlv_speakerlist.requestFocus();
            }
        }catch (SQLException s){
            // logged; the list is emptied and the adapter is set again below
            Log.e("MyInterestsList_Fragment", "Could not load speakers", s);
            // Replacing the list with an empty one lets the search watcher and the adapter below
            // work on no rows instead of stale or missing data.
            spkData = new ArrayList<Speaker>();
        }finally {
            if(databaseHandler !=null){
                databaseHandler.close();
            }
        }
        // This runs even after a SQLException, so the list always gets an adapter. It is built
        // from whatever spkData holds at that point, which may be null, or empty after a SQLException.
        amazlv_speakerlist.setAdapter(new SpeakerListAdapter(MyInterestsList_Fragment.this, spkData,
                displayFormat, sortBy, mSpkAppSettings));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                // A null name together with POP_BACK_STACK_INCLUSIVE pops every entry on the
                // activity's back stack.
                getActivity().getSupportFragmentManager().popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
        }
    }





    @Override
    public void branding(View view) {
        // The header gets the event's top-bar colour. The title container, the title and the
        // search button all get the event's font colour as their background.
        RelativeLayout include_header = (RelativeLayout) view.findViewById(R.id.include_header);
        include_header.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());

        RelativeLayout rl_title_container = (RelativeLayout) view.findViewById(R.id.rl_title_container);
        rl_title_container.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

        Button btn_search = (Button) view.findViewById(R.id.btn_search);
        btn_search.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());


    }



    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The lookup goes by the private field name. If that field is absent or inaccessible,
            // onDetach throws a RuntimeException.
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
