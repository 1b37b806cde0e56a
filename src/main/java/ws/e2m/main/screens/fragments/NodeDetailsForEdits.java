/*
 * Shows the details of one group node chosen by the "NODEID" argument. The fragment loads the node
 * from the activity's database for the current event, then fills in the name, description, creator
 * line and image, and sets up a non-swipeable pager whose tab strip shows only a Contacts tab.
 * When the current user created the node (user IDs compared ignoring case), they get an edit icon
 * and an active add-member button in the activity's header; both open further fragments and pass
 * them the node ID. The fragment also resets the header button's visibility in onPause and
 * onResume. The host must be MainHome_Activity, because both the attached activity and
 * getActivity() are cast to it.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.Nodes;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.CircleImageView;
import ws.e2m.main.uielements.NonSwipeableViewPager;
import ws.e2m.main.util.UtilClass;

/**
 * Keeps no saved state of its own: node and nodeID are rebuilt from the arguments and the database
 * each time the view is created.
 */
public class NodeDetailsForEdits extends Fragment {

    CircleImageView iv_Nodeimage;
    TextView tvName, tvCreatedBy, tvDes;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    TabLayout tab;
    NonSwipeableViewPager viewPager;
    /**
     * -1 means no tab chosen yet, so onCreateView selects tab 0; the tab listener then stores the
     * chosen position, and the field keeps it when the view is created again on the same instance.
     */
    int selectedTab = -1;
    /**
     * Stays null when there is no usable NODEID or no current event; every later use checks for
     * null, except the onResume and listener paths that run only once node is set.
     */
    public Nodes node;
    ImageView iv_right, editGroupName;
    String nodeID;
    MainHome_Activity activity;
    private TextView txt_topHeading;
    /**
     * Host captured at attach time and used for the font scaling and for Glide, before
     * getActivity() is read in onCreateView.
     */
    Activity m_activity;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    /**
     * Builds the Universal Image Loader options: a placeholder drawable for empty or failed URIs,
     * disk and memory caching, power-of-two downsampling, RGB_565 bitmaps (two bytes per pixel
     * instead of four) and a 300 ms fade-in.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_speaker_attende)
                .showImageOnFail(R.drawable.no_speaker_attende).cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());
        final View view = inflater.inflate(R.layout.node_details_edits, container, false);
        activity = (MainHome_Activity) getActivity();
        iv_Nodeimage = (CircleImageView) view.findViewById(R.id.iv_Nodeimage);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvCreatedBy = (TextView) view.findViewById(R.id.tvCreatedBy);
        tvDes = (TextView) view.findViewById(R.id.tvDes);
        editGroupName = (ImageView) view.findViewById(R.id.editGroupName);
        editGroupName.setVisibility(View.GONE);
        // The title view belongs to the activity's layout, not this fragment's, so it is looked up
        // through getActivity().
        txt_topHeading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        txt_topHeading.setText("Group Info");

        // btn_right is the activity's shared header button, so this fragment changes its icon,
        // listener, alpha and visibility, and sets its visibility again in onPause and onResume.
        iv_right = (ImageView) activity.findViewById(R.id.btn_right);
        iv_right.setImageResource(R.drawable.add_people);
        iv_right.setContentDescription("Add member");

        if (UtilClass.GROUP_CREATION_ENABLED)
            iv_right.setVisibility(View.VISIBLE);

        // Half alpha marks the button as inactive until the creator check below raises it to 1.0.
        iv_right.setAlpha((float) 0.5);
        viewPager = (NonSwipeableViewPager) view.findViewById(R.id.viewPager);
        tab = (TabLayout) view.findViewById(R.id.tab);
        Bundle bundle = getArguments();

        // nodeID is set only for a non-null, non-empty value; otherwise it stays null, getNode is
        // skipped, node stays null, and only the pager and tabs are set up.
        if (bundle != null && bundle.containsKey("NODEID")) {
            if (bundle.getString("NODEID") != null && bundle.getString("NODEID").length() > 0)
                nodeID = bundle.getString("NODEID");
        }
        if (nodeID != null && !nodeID.isEmpty()) {
            // Must run after iv_right is assigned, because getNode hides that button for group
            // nodes.
            getNode();
        }
        if (node != null) {
            if (node.NodeName != null && !node.NodeName.isEmpty()) {
                String nameChannel = activity.getChannelDisplayName(node.NodeName);
                tvName.setText(nameChannel);
                tvName.setTextColor(activity.util.currentevents.Branding.getFont());
            }
            if (node.NodeDesc != null && !node.NodeDesc.isEmpty()) {
                tvDes.setText(node.NodeDesc);
            }
            // Both CreatedBy and CreatedDate must be present; without them there are no edit
            // controls, no creator line, and iv_right keeps whatever listener it had before.
            if (node.CreatedBy != null && !node.CreatedBy.isEmpty() && node.CreatedDate != null && !node.CreatedDate.isEmpty()) {
                if (activity.util.user.userID.equalsIgnoreCase(node.CreatedBy)) {
                    if (UtilClass.GROUP_CREATION_ENABLED)
                        editGroupName.setVisibility(View.VISIBLE);
                    editGroupName.setColorFilter(Color.GRAY);
                    // Opens CreateNodeFragment with this node's ID and its UserID string under
                    // "USERS"; tablets show it in the details pane through
                    // startTabletDetailsFragment.
                    editGroupName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle b = new Bundle();
                            b.putString("NODEID", nodeID);
                            b.putString("USERS", node.UserID);
                            CreateNodeFragment createNodeFragment = new CreateNodeFragment();
                            createNodeFragment.setArguments(b);
                            if (activity.util.isTablet) {
                                activity.util.startTabletDetailsFragment(activity, createNodeFragment, "CreateNodeFragment", true, true);
                            } else {
                                activity.util.startFragment(activity, createNodeFragment, "CreateNodeFragment", true);
                            }
                        }
                    });

                    // The group-details row becomes clickable only when group creation is enabled
                    // and IsOneToOne equals "false" ignoring case, and it opens the same editor as
                    // the edit icon.
                    if (UtilClass.GROUP_CREATION_ENABLED) {
                        if (node.IsOneToOne.equalsIgnoreCase("false")) {
                            LinearLayout ll_groupdetail = (LinearLayout) view.findViewById(R.id.ll_groupdetail);
                            ll_groupdetail.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Bundle b = new Bundle();
                                    b.putString("NODEID", nodeID);
                                    b.putString("USERS", node.UserID);
                                    CreateNodeFragment createNodeFragment = new CreateNodeFragment();
                                    createNodeFragment.setArguments(b);
                                    if (activity.util.isTablet) {
                                        activity.util.startTabletDetailsFragment(activity, createNodeFragment, "CreateNodeFragment", true, true);
                                    } else {
                                        activity.util.startFragment(activity, createNodeFragment, "CreateNodeFragment", true);
                                    }
                                }
                            });
                        }
                    }


                    iv_right.setAlpha((float) 1.0);
                    // Add-member opens SelectPersonGroupFragment with NODEID; on phones it passes
                    // this fragment rather than the activity to startFragment.
                    iv_right.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Bundle b = new Bundle();
                            b.putString("NODEID", nodeID);
                            boolean isTab = activity.util.isTablet;
                            SelectPersonGroupFragment selectPersonGroupFragment = new SelectPersonGroupFragment();
                            selectPersonGroupFragment.setArguments(b);
                            if (activity.util.isTablet) {
                                activity.util.startTabletDetailsFragment(activity, selectPersonGroupFragment, "SelectPersonGroupFragment", true, true);
                            } else {
                                activity.util.startFragment(NodeDetailsForEdits.this, selectPersonGroupFragment, "SelectPersonGroupFragment", true);
                            }
                        }
                    });

                } else {
                    // For anyone but the creator, the listener is cleared, so taps do nothing and
                    // the button stays at half alpha.
                    iv_right.setOnClickListener(null);
                }
                ArrayList<Attendee> attendees = null;
                if (activity.util.currentevents != null) {
                    activity.databaseHandler.open();
                    // The database is opened only around the query; the loop below uses the first
                    // attendee whose ID matches CreatedBy ignoring case and ignores any later
                    // matches.
                    attendees = activity.databaseHandler.getAllAttendeeWithSort(activity.util.currentevents.eventID, node.CreatedBy);
                    activity.databaseHandler.close();
                }
                if (attendees != null) {
                    for (Attendee attendee : attendees) {
                        if (attendee.attendeeID.equalsIgnoreCase(node.CreatedBy)) {
                            // The same pattern is passed as both input and output format to
                            // getNodeDetailsTime, and the result is then converted to the event's
                            // own dateFormat; the text reads "Created by <name>,<date>" with no
                            // space after the comma.
                            String dateFormat = "yyyy-MM-dd hh:mm a";
                            String displayDate = UtilClass.getNodeDetailsTime(node.CreatedDate, dateFormat, dateFormat);
                            displayDate = UtilClass.convertDateformat(displayDate, dateFormat, activity.util.currentevents.dateFormat);
                            tvCreatedBy.setText("Created by " + attendee.attendeeName + "," + displayDate);
                            break;
                        }
                    }
                }
            }
        }
        // Hidden by default and shown only when the node has a non-blank ImageURL, which Glide
        // loads through the GlideUrl built by the activity's util.
        iv_Nodeimage.setVisibility(View.GONE);
        if (node != null && !UtilClass.isNullOrBlank(node.ImageURL)){
            iv_Nodeimage.setVisibility(View.VISIBLE);
            GlideUrl gu = ((MainHome_Activity)m_activity).util.getGlideUrl(activity, node.ImageURL);
            Glide.with(m_activity)
                    .load(gu)
                    .into(iv_Nodeimage);
        }
        // The child fragment manager nests the pages inside this fragment; with paging turned off,
        // pages change only through tab selection.
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        viewPager.setPagingEnabled(false);
        tab.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
        // only the contacts tab is shown
        for (int i = 0; i < 1; i++) {
            // Tabs are added unselected, so the first onTabSelected call comes from the explicit
            // select() after the listener is attached; the loop bound 1 creates only index 0,
            // while the adapter still reports two pages.
            tab.addTab(tab.newTab(), false);
            LinearLayout custome_horizontlist_layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.tab_nodelist, null);
            TextView txt = (TextView) custome_horizontlist_layout.findViewById(R.id.tab_text);
            if (i == 0) {
                txt.setText("Contacts");
            } else if (i == 1) {
                txt.setText("Starred");
            }
            tab.getTabAt(i).setCustomView(custome_horizontlist_layout);
        }
        // On selection, the listener records the position and moves the pager.
        // notifyDataSetChanged does not rebuild existing pages, because getItemPosition keeps the
        // default PagerAdapter answer (POSITION_UNCHANGED).
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tabsele) {
                if (tabsele != null) {
                    selectedTab = tabsele.getPosition();
                    Event currEvent = activity.util.currentevents;
                    viewPager.setCurrentItem(tabsele.getPosition());
                    viewPager.getAdapter().notifyDataSetChanged();
                    viewPager.destroyDrawingCache();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        Event curwevents = activity.util.currentevents;
        // Reselects the stored tab from an earlier view if there is one, otherwise tab 0; with one
        // tab, index 0 is the only valid value.
        if (selectedTab > -1) {
            tab.getTabAt(selectedTab).select();
        } else {
            tab.getTabAt(0).select();
        }

        return view;
    }

    /**
     * Creates a new fragment for each position on demand; FragmentStatePagerAdapter saves the
     * state of pages it destroys and restores it when recreating them.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        Fragment mCurrentFragment;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 is PeopleFragment with the node ID (when known) and COMEFROM set to this
            // class name; page 1 is StarredMsgFragment with the node ID and the trimmed UserID as
            // "pplIds"; any other position yields null.
            switch (position) {
                case 0:
                    Bundle bPeopleFrag = new Bundle();
                    if (node!=null)
                    bPeopleFrag.putString("nodeID", node.NodeID);
                    bPeopleFrag.putString("COMEFROM", "NodeDetailsForEdits");
                    PeopleFragment peopleFrag = new PeopleFragment();
                    peopleFrag.setArguments(bPeopleFrag);
                    return peopleFrag;
                case 1:
                    Bundle b = new Bundle();
                    if (node != null) {
                        b.putString("nodeID", node.NodeID);
                        b.putString("pplIds", node.UserID.trim());
                    }
                    StarredMsgFragment starredMsgFragment = new StarredMsgFragment();
                    starredMsgFragment.setArguments(b);
                    return starredMsgFragment;

            }
            return null;
        }


        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Remembers the page the pager currently treats as primary, which getCurrentFragment
            // returns.
            if (mCurrentFragment != object) {
                mCurrentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }

        /**
         * Get the current fragment
         */
        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    /**
     * Does nothing without a current event; otherwise it reads the node by event ID and node ID
     * between open and close, then hides the header button for group nodes (IsOneToOne equal to
     * "false").
     */
    public void getNode() {
        if (activity.util.currentevents != null) {
            activity.databaseHandler.open();
            node = activity.databaseHandler.getNodesByID(activity.util.currentevents.eventID, nodeID);
            activity.databaseHandler.close();

            if (node.IsOneToOne.equalsIgnoreCase("false")) {
                iv_right.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the shared header button so it does not stay visible while this fragment is not in the
     * foreground.
     */
    public void onPause() {
        super.onPause();
        iv_right.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hidden first, then shown only for the creator of a group node when group creation is
        // enabled; because onResume runs after onCreateView, this rule overrides the visibility
        // set there.
        iv_right.setVisibility(View.GONE);
        if (node != null && node.CreatedBy != null && !node.CreatedBy.isEmpty() && node.CreatedDate != null
                && !node.CreatedDate.isEmpty()) {
            if (activity.util.user.userID.equalsIgnoreCase(node.CreatedBy)) {
                if (UtilClass.GROUP_CREATION_ENABLED)
                    if (node.IsOneToOne.equalsIgnoreCase("false"))
                        iv_right.setVisibility(View.VISIBLE);
            }
        }
        // The edit icon is hidden when group creation is disabled or the node is one-to-one;
        // otherwise it keeps the visibility set in onCreateView.
        if (!UtilClass.GROUP_CREATION_ENABLED || (node != null && node.IsOneToOne.equalsIgnoreCase("true"))) {
            editGroupName.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to set the base Fragment class's private mChildFragmentManager field
            // to null. The field is looked up by name, so if the Fragment library has no such
            // field, the wrapped exception is thrown out of onDetach.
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
