/*
 * Lets the user edit their matchmaking tags for the current event. onCreateView loads the event's
 * categories with headers and the stored selection map from `DataBaseHandler`, then shows them
 * through `MatchMakingCatAdapter` in a list with a pinned header. The fragment borrows the
 * activity's top bar: it sets the title, turns the right button into "Done" and wires the home
 * button. Tapping "Done" runs `MatchUserKeysCollectionTask` and goes back when it completes. The
 * right button is shown in onResume and hidden in onStop.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;

import ws.e2m.main.R;
import ws.e2m.main.adapters.MatchMakingCatAdapter;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.MatchUserKeysCollectionTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.AmazingListView;
import ws.e2m.main.util.UtilClass;

public class MyProfileTagEdit_Fragment extends Fragment implements View.OnClickListener, ChangeBrand {
    Activity m_activity;
    private DataBaseHandler databaseHandler;
    private TextView txt_topHeading, tv_addPostComment;
    private ImageView homebtn;
    private AmazingListView amazlv_taglist;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        m_activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());

        View view = inflater.inflate(R.layout.fragment_my_profile_edit_tag, container, false);
        databaseHandler = DataBaseHandler.getInstance(m_activity);

        homebtn = m_activity.findViewById(R.id.btn_home);

        // Visibility follows the sliding-menu flag, but the click listener is set either way.
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);

        txt_topHeading = m_activity.findViewById(R.id.txt_topHeading);
        txt_topHeading.setText("Edit Tags");
        // `tv_rightButton` is shared activity chrome. This fragment relabels it and becomes its
        // listener, and onStop hides it again.
        tv_addPostComment = m_activity.findViewById(R.id.tv_rightButton);
        tv_addPostComment.setText("Done");
        tv_addPostComment.setOnClickListener(this);

        amazlv_taglist = view.findViewById(R.id.amazlv_taglist);
        // Inflated with the list as parent but not attached, so layout params come from the list.
        // It is tinted with the event's header-bar colour.
        final View header = LayoutInflater.from(m_activity).inflate(R.layout.item_composer_header, amazlv_taglist, false);
        header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
        amazlv_taglist.setPinnedHeaderView(header);

        // Both data sets are read for the current event's `eventID`, so categories and saved
        // selections belong to the same event.
        MatchMakingCatAdapter adapter = new MatchMakingCatAdapter(MyProfileTagEdit_Fragment.this,
                databaseHandler.getAllAttendeeCatWithHeader(((MainHome_Activity) m_activity).util.currentevents.eventID),
                databaseHandler.getTableMatchCategoryCollectionTxnmyHashMap(((MainHome_Activity) m_activity).util.currentevents.eventID));
        amazlv_taglist.setAdapter(adapter);

        branding(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rightButton:
                // Save the selected tags, then leave the screen once done
                new MatchUserKeysCollectionTask(m_activity, databaseHandler, new CompleteTask() {
                    @Override
                    public void completeTask(Object object) {
                        if (isAdded())
                            m_activity.onBackPressed();
                    }
                }).execute();
                break;

            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        tv_addPostComment.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        tv_addPostComment.setVisibility(View.GONE);
    }

    @Override
    public void branding(final View view) {

        // Recolours the activity header with the event's top-bar colour; onCreateView calls it
        // last.
        RelativeLayout include_header = m_activity.findViewById(R.id.include_header);
        include_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Same reflective reset of the private `mChildFragmentManager` field as in the gallery
            // fragment; a missing or inaccessible field makes detaching throw.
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
