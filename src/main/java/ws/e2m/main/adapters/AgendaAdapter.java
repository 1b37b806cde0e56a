/*
 * Feeds a RecyclerView with agenda sessions shown as swipeable rows whose hidden action panel
 * bookmarks a session or adds, registers, waitlists or removes it from the user's itinerary. The
 * constructor flattens the sessions into one item list, inserting an hour String before each new
 * start hour when isMilleniumTheme is set; getItemViewType and onCreateViewHolder then pick a
 * session row or a header row per item. onBindViewHolder reads icons, captions and status from the
 * local database through DataBaseHandler and UtilClass, and its click handlers write changes back,
 * refresh the hosting fragment and, for bookmarks, sync with the server. Fields such as
 * sessionStatus, register and the SVG icons are scratch state overwritten on each bind.
 */
package ws.e2m.main.adapters;

import android.app.Dialog;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGImageView;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.nex3z.flowlayout.FlowLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.SessionCategoryFragment;
import ws.e2m.main.screens.fragments.SessionInfo_Fragment;
import ws.e2m.main.screens.fragments.SessionListFragment;
import ws.e2m.main.screens.fragments.SessionSearchFragment;
import ws.e2m.main.screens.fragments.SpeakerDetail_Fragment;
import ws.e2m.main.uielements.RecyclerViewWithNavigationArrows;
import ws.e2m.main.util.UtilClass;

import static ws.e2m.main.util.UtilClass.isApplyActionIconTheme;
import static ws.e2m.main.util.UtilClass.isMilleniumTheme;

public class AgendaAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {
    /**
     * Entity options with ID "10" under "SESN", reloaded on every bind of a capacity-enabled
     * session; their Name or NameOff caption and icons label the itinerary button for statuses
     * "2", "6", "3" and "10".
     */
    private EntityOptions addToWaitList;
    /**
     * Entity options with ID "11" under "SESN", reloaded like addToWaitList; when present, a
     * capacity-enabled session already in the itinerary shows its NameOff caption, and statuses
     * "7" and "8" show its Name caption.
     */
    private EntityOptions register;
    /**
     * Result of util.checkSessionStatus, shared between binding and the itinerary click handler.
     * Each bind resets it to empty and fills it only for capacity-enabled sessions, and a click
     * recomputes it before branching, so a click does not act on the status left by the last bound
     * row.
     */
    private String sessionStatus = "";
    /**
     * Set true by the "6" and "10" status branches of onBindViewHolder; nothing in this class sets
     * it back to false.
     */
    private boolean isAddedWaitListDisabled = false;
    /**
     * Number of speakers shown before the "+N" placeholder when a session has four or more;
     * loadList multiplies it by increment, so with the default 2 and increment 1 the first two
     * speakers appear.
     */
    public int NUM_ITEMS_PAGE = 2;
    private int increment = 1;
    /**
     * Flat row model mixing Session objects and hour-header Strings; the adapter position indexes
     * it directly, and getItemViewType decides the row kind from the element's class.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int VIEW_SESSION = 0, VIEW_HEADER = 1;
    private Context mContext;
    private MainHome_Activity activity;
    private Fragment fragment;
    private Animation animZoomout;
    private DataBaseHandler dbHandler;
    private UtilClass util;
    private ArrayList<Session> mtrackList;
    private ArrayList<Speaker> mspeakerList;
    private boolean isAdminView, isMyagenda;
    private boolean isSessionAvailiable;
    private ClickListener clickListener;
    /**
     * Parsed SVG icons for the swipe actions, overwritten during binding and bookmark clicks; a
     * null entry makes the code fall back to the bitmap blob stored with the entity options.
     */
    SVG bkmarksvgImage = null, unbkmarksvgImage = null, registersvgImage = null, unregistersvgImage = null, addtoWaitlistsvgImage = null, removeWatlistsvgImage = null, addtoagendasvgImage = null, removeagendasvgImage = null;
    ImageLoader mimageLoader;
    DisplayImageOptions moptions;
    /**
     * CSS fill rule applied to SVG icons through setCSS; the constructor fills its %s with the
     * event's branding icon colour.
     */
    String svgtheme = "";

    /**
     * The context must be a MainHome_Activity, because the database handler, util and animation
     * are taken from it and the cast fails otherwise. With isMilleniumTheme and sessions starting
     * at "09:00", "09:30" and "10:15", items becomes ["09", s1, s2, "10", s3]; without it, items
     * is just the sessions in their given order. A null or empty dataList leaves items empty.
     */
    public AgendaAdapter(Context context, Fragment fragment, ArrayList<Session> dataList, boolean isMyagenda, AgendaAdapter.ClickListener clickListener, ImageLoader imageLoader, DisplayImageOptions displayImageOptions, ArrayList<Session> tracks, boolean isAdminView) {
        mContext = context;
        this.isMyagenda = isMyagenda;
        this.mtrackList = tracks;
        svgtheme = "svg { fill:%s; } ";
        this.isAdminView = isAdminView;
        this.mimageLoader = imageLoader;
        this.moptions = displayImageOptions;
        activity = (MainHome_Activity) context;
        dbHandler = activity.databaseHandler;
        util = activity.util;
        animZoomout = AnimationUtils.loadAnimation(activity, R.anim.zoomout);
        this.fragment = fragment;
        this.clickListener = clickListener;
        // Replaces the %s placeholder with Branding.iconback, giving for example "svg { fill:<icon
        // colour>; } " for every SVG action icon.
        svgtheme = String.format(svgtheme, util.currentevents.Branding.iconback);
        String oldHeaderTime = null;
        if (isMilleniumTheme) {
            items = new ArrayList<>();
            if (dataList != null && !dataList.isEmpty()) {
                // A header is added whenever a session's start hour differs from the previous
                // session's, so the list must arrive sorted by start time for each hour to appear
                // once; an order of 09, 10, 09 would yield a second "09" header.
                for (Session list : dataList) {
                    // startTime is split on colons and the text before the first colon is the hour
                    // key, so "09:30" groups under "09".
                    String[] time = list.startTime.split(":");
                    if (!time[0].equalsIgnoreCase(oldHeaderTime)) {
                        items.add(new String(time[0]));
                        items.add(list);
                        oldHeaderTime = time[0];
                    } else {
                        items.add(list);
                    }
                }
            }
            notifyDataSetChanged();
        } else {
            if (dataList != null && !dataList.isEmpty()) {
                this.items.addAll(dataList);
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Replaces the listener; surface clicks read this field at tap time, so rows already bound use
     * the new listener without rebinding.
     */
    public void setAdapterItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Callback for taps on a session row's surface; header rows have no such listener and never
     * trigger it.
     */
    public interface ClickListener {
        void onAdapterItemClick(View view, Session session);
    }

    /**
     * Reports whether any Session still in items starts in the given hour, comparing the text
     * before the first colon ignoring case; used after a removal to decide whether that hour's
     * header is now empty. Null or empty items give false.
     */
    boolean isSameHeaderSessionPresent(String headerTime) {
        boolean isSame = false;
        if (items != null && !items.isEmpty()) {
            for (Object o : items) {
                if (o instanceof Session) {
                    Session s = (Session) o;
                    String[] time = s.startTime.split(":");
                    isSame = (time[0].equalsIgnoreCase(headerTime)) ? true : false;
                    if (isSame) {
                        break;
                    }
                }
            }
        }
        return isSame;
    }

    /**
     * Returns the index of the first header String equal to headerTime ignoring case, or -1 when
     * there is none; for "10" in ["09", s1, s2, "10", s3] it returns 3.
     */
    int findHeaderIndex(String headerTime) {
        int index = -1;
        if (items != null && !items.isEmpty()) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                Object o = items.get(i);
                if (o instanceof String) {
                    String s = (String) o;
                    if (s.equalsIgnoreCase(headerTime)) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Inflates the themed session row (millenia or plain layout) for VIEW_SESSION and the header
     * layout for VIEW_HEADER; the constructor only places Sessions and Strings in items, so these
     * are the two view types that arise.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_SESSION) {
            if (isMilleniumTheme) {
                View view2 = inflater.inflate(R.layout.myagenda_item_millenia, parent, false);
                viewHolder = new SessionViewHolder(view2);
            } else {
                View view2 = inflater.inflate(R.layout.myagenda_item, parent, false);
                viewHolder = new SessionViewHolder(view2);
            }
        } else if (viewType == VIEW_HEADER) {
            View view = inflater.inflate(R.layout.item_composer_header, parent, false);
            viewHolder = new RecyclerViewSimpleTextViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Session rows: wires swipe and click listeners, chooses the bookmark and itinerary icons and
     * captions from entity options and database state, then fills time, title, location, track and
     * speaker preview. Header rows only show the hour. Listeners capture the bound position and
     * look the item up in items when tapped.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SessionViewHolder) {
            String islogin = "false";
            final SessionViewHolder viewholder = (SessionViewHolder) holder;
            // PullOut mode drags the action panel in from the right edge together with the surface
            // as the row is swiped left.
            viewholder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            viewholder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewholder.swipeLayout.findViewById(R.id.ll_agenda_row));
            // The tag marks a recycled SwipeLayout that already carries the swipe listener, so
            // rebinding the same view does not stack another listener on it.
            if (viewholder.swipeLayout.getTag(R.id.ll_agenda_row) == null) {
                viewholder.swipeLayout.setTag(R.id.ll_agenda_row, Boolean.TRUE);
                viewholder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                    @Override
                    public void onOpen(SwipeLayout layout) {
                    }
                });
            }
            // Tapping the row surface forwards the Session at this position to clickListener; a
            // null listener or empty list does nothing.
            viewholder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null && items != null && items.size() > 0) {
                        Object o = items.get(position);
                        if (o instanceof Session) {
                            Session session = (Session) o;
                            clickListener.onAdapterItemClick(v, session);
                        }
                    }
                }
            });
            viewholder.swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
                @Override
                public void onDoubleClick(SwipeLayout layout, boolean surface) {
                }
            });
            // The action panel behind the surface takes the event's header-bar colour.
            viewholder.swipeLayout.findViewById(R.id.ll_agenda_row).setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());

            // Itinerary action. Offline, only a toast is shown. A session already in the itinerary
            // is removed only when isRemovableSessionExistsInItinerary allows it; otherwise the
            // status from checkSessionStatus chooses between a confirmation dialog, adding,
            // removing or nothing. Each path ends by closing all open swipe rows.
            viewholder.ll_swap_myitienary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UtilClass.isNetworkAvailable(activity)) {
                        Session session = null;
                        // The size check keeps a click from indexing past the end when rows were
                        // removed after binding; session then stays null and only the swipe rows
                        // are closed.
                        if (items != null && items.size() > 0 && items.size() > position) {
                            session = (Session) items.get(position);
                        }
                        if (session != null) {
                            // Itinerary membership is read from the local database for the current
                            // event and user, not from the Session object.
                            if (dbHandler.isSessionExistsInItinerary(util.currentevents.eventID, util.user.userID, session.instanceId)) {
                                boolean isWailistedOrInSessCapListCheck = activity.databaseHandler.isRemovableSessionExistsInItinerary(activity.util.currentevents.eventID, activity.util.user.userID, session.instanceId);
                                if (isWailistedOrInSessCapListCheck) {
                                    // In My Agenda the row is removed in place with animation; in
                                    // other lists it stays and is only rebound to show its new
                                    // state.
                                    if (isMyagenda) {
                                        // Drops this SwipeLayout from the item manager's set of
                                        // open layouts before the row leaves the list.
                                        mItemManger.removeShownLayouts(viewholder.swipeLayout);
                                        items.remove(position);
                                        notifyItemRemoved(position);
                                        // Rebinds the rows from the removed index onward so their
                                        // captured positions match the shortened list.
                                        notifyItemRangeChanged(position, items.size());
                                        // With hour headers, removing the last session of an hour
                                        // leaves an empty header: removing s3 from ["09", s1, s2,
                                        // "10", s3] leaves no session at "10", findHeaderIndex
                                        // returns 3 and that header is removed too. The search
                                        // runs after the session removal, so it sees the already
                                        // shifted indices.
                                        if (isMilleniumTheme) {
                                            String[] time = session.startTime.split(":");
                                            boolean isSameHour = isSameHeaderSessionPresent(time[0]);
                                            if (!isSameHour) {
                                                int index = findHeaderIndex(time[0]);
                                                if (index > -1) {
                                                    items.remove(index);
                                                    notifyItemRemoved(index);
                                                    notifyItemRangeChanged(index, items.size());
                                                }
                                            }
                                        }
                                    } else {
                                        notifyDataSetChanged();
                                    }
                                    // Capacity-enabled sessions log a "DeRegister" analytics event
                                    // and others "Remove MyAgenda"; the database removal follows
                                    // only after the list has been updated.
                                    if (session.CapacityEnabled.equalsIgnoreCase("true")) {
                                        MyApplication.setGATracking(activity, "Session", session.title, "DeRegister", null);// GA tracking
                                    } else {
                                        MyApplication.setGATracking(activity, "Session", session.title, "Remove MyAgenda", null);// GA tracking
                                    }
                                    // isWailistedOrInSessCapListCheck is always true at this
                                    // point, since it is the condition of the enclosing if.
                                    util.removeFromMyAgenda(dbHandler, session, util.currentevents.eventID, session.instanceId, util.user.userID, isWailistedOrInSessCapListCheck, activity);
                                }
                                // The hosting list or search fragment reloads its data; for any
                                // other fragment type no reload happens here.
                                if (fragment instanceof SessionListFragment) {
                                    ((SessionListFragment) fragment).onRefresh();
                                } else if (fragment instanceof SessionSearchFragment) {
                                    ((SessionSearchFragment) fragment).onRefresh();
                                }
                            } else {
                                String Avaliability = "";
                                // Only sessions that util.isSessionAvaliableForRegistration
                                // accepts are acted on; others show the event setting
                                // "sess_cap_set_cap_daterange_invalid" as a long toast.
                                if (util.isSessionAvaliableForRegistration(session)) {
                                    sessionStatus = util.checkSessionStatus(session, dbHandler);
                                    // Status "2" asks for confirmation first: a dialog whose
                                    // message is the event setting
                                    // "sess_cap_set_msg_wait_confirmation". Confirm adds the
                                    // session to the itinerary, logs "Add To WaitList" and
                                    // refreshes the fragment; Cancel only dismisses.
                                    if (sessionStatus.equalsIgnoreCase("2")) {
                                        final Dialog alertDialog = new Dialog(activity);
                                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        alertDialog.setContentView(R.layout.custom_alert_dialog);

                                        TextView header_name = (TextView) alertDialog.findViewById(R.id.tv_cancel);
                                        TextView body_content = (TextView) alertDialog.findViewById(R.id.tv_yes);
                                        TextView rate = (TextView) alertDialog.findViewById(R.id.tv_message);
                                        body_content.setText("Confirm");
                                        header_name.setText("Cancel");
                                        rate.setText(dbHandler.getSettingValuebyName("sess_cap_set_msg_wait_confirmation", util.currentevents.eventID));
                                        ((TextView) alertDialog.findViewById(R.id.tv_app_name)).setTextColor(util.currentevents.Branding.getFont());
                                        alertDialog.findViewById(R.id.v_sep).setBackgroundColor(util.currentevents.Branding.getFont());
                                        ((TextView) alertDialog.findViewById(R.id.tv_message)).setTextColor(util.currentevents.Branding.getFont());
                                        body_content.setEnabled(true);
                                        header_name.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dismiss();
                                            }
                                        });
                                        body_content.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The session is looked up again from items at
                                                // confirm time, shadowing the outer variable.
                                                Session session = (Session) items.get(position);
                                                util.addToMyItienary(dbHandler, util.currentevents.eventID, session.instanceId, util.user.userID, activity);
                                                MyApplication.setGATracking(activity, "Session", session.title, "Add To WaitList", null);// GA tracking
                                                alertDialog.dismiss();
                                                if (fragment instanceof SessionListFragment) {
                                                    ((SessionListFragment) fragment).onRefresh();
                                                } else if (fragment instanceof SessionSearchFragment) {
                                                    ((SessionSearchFragment) fragment).onRefresh();
                                                }
                                            }
                                        });
                                        if (!alertDialog.isShowing()) {
                                            alertDialog.show();
                                        }
                                    } else if (sessionStatus.equalsIgnoreCase("7")) {
                                        util.addToMyItienary(dbHandler, util.currentevents.eventID, session.instanceId, util.user.userID, activity);
                                        MyApplication.setGATracking(activity, "Session", session.title, "Register to Agenda", null);// GA tracking
                                    } else if (sessionStatus.equalsIgnoreCase("3")) {
                                        util.removeFromMyAgenda(dbHandler, session, util.currentevents.eventID, session.instanceId, util.user.userID, true, activity);
                                        MyApplication.setGATracking(activity, "Session", session.title, "Remove From WaitList", null);// GA tracking
                                    } else if (sessionStatus.equalsIgnoreCase("1")) {
                                        util.addToMyItienary(dbHandler, util.currentevents.eventID, session.instanceId, util.user.userID, activity);
                                        MyApplication.setGATracking(activity, "Session", session.title, "Add To MyAgenda", null);// GA tracking
                                    }
                                } else {
                                    Avaliability = dbHandler.getSettingValuebyName("sess_cap_set_cap_daterange_invalid", util.currentevents.eventID);
                                    Toast.makeText(activity, Avaliability, Toast.LENGTH_LONG).show();
                                }
                                if (fragment instanceof SessionListFragment) {
                                    ((SessionListFragment) fragment).onRefresh();
                                } else if (fragment instanceof SessionSearchFragment) {
                                    ((SessionSearchFragment) fragment).onRefresh();
                                }
                                // Rebinds every row so the action icon reflects the new itinerary
                                // state.
                                notifyDataSetChanged();
                            }
                        }
                    } else {
                        Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
                    }
                    // Closes every open swipe panel after the action, whatever its outcome.
                    mItemManger.closeAllItems();
                }
            });

            viewholder.tv_details.setTextColor(util.currentevents.Branding.getFont());
            // getItemViewType only routes Session items to a SessionViewHolder, so this cast holds
            // for session rows.
            final Session mSession = (Session) items.get(position);
            // Both action buttons start hidden on every bind, since the holder may be recycled
            // from a row that showed them.
            viewholder.ll_swap_bookmrk.setVisibility(View.GONE);
            viewholder.ll_swap_myitienary.setVisibility(View.GONE);

            // Track chip for the millenia layout: a pill drawable with a 50 px corner radius
            // coloured from the track's TrackBackgroundColor, white when that is just "#", or
            // getTrackBackgroundColor by title when blank. A missing track or one titled
            // "no-Track" keeps the chip hidden.
            if (isMilleniumTheme) {
                viewholder.tv_track.setVisibility(View.GONE);
                Session sessiontrack = getSessionTrack(mSession.parentID);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(50f);
                if (sessiontrack != null && !UtilClass.isNullOrBlank(sessiontrack.title) && !sessiontrack.title.equalsIgnoreCase("no-Track")) {
                    viewholder.tv_track.setVisibility(View.VISIBLE);
                    viewholder.tv_track.setText(sessiontrack.title);
                    viewholder.tv_track.setTextColor(util.currentevents.Branding.getFont());
                    if (!UtilClass.isNullOrBlank(sessiontrack.TrackBackgroundColor)) {
                        if (sessiontrack.TrackBackgroundColor.equalsIgnoreCase("#")) {
                            gradientDrawable.setColor(Color.WHITE);
                        } else {
                            gradientDrawable.setColor(Color.parseColor(sessiontrack.TrackBackgroundColor));
                        }
                    } else {
                        gradientDrawable.setColor(getTrackBackgroundColor(sessiontrack.title));
                    }
                }
                viewholder.tv_track.setBackground(gradientDrawable);
            }
            // Reset so a session without capacity does not inherit the status computed for the
            // previously bound row.
            sessionStatus = "";
            // For capacity-enabled sessions, load the status and the "10" and "11" entity options
            // with their SVG icons; as used below, ImageURI and EntityIconBlob go with the Name
            // caption, ImageURI2 and EntityIconBlob2 with NameOff.
            if (mSession.CapacityEnabled.equalsIgnoreCase("true")) {
                sessionStatus = util.checkSessionStatus(mSession, dbHandler);
                registersvgImage = null;
                unregistersvgImage = null;
                addtoWaitlistsvgImage = null;
                removeWatlistsvgImage = null;
                addToWaitList = dbHandler.getEntityOptionsByID(util.currentevents.eventID, "10", "SESN");
                if (addToWaitList != null) {
                    if (!UtilClass.isNullOrBlank(addToWaitList.ImageURI) && addToWaitList.ImageURI.endsWith(".svg")) {
                        // A missing or unparsable SVG file is swallowed and leaves the icon null,
                        // which makes binding fall back to the entity's bitmap blob.
                        try {
                            File file = new File(addToWaitList.ImageURI);
                            try (FileInputStream fis = new FileInputStream(file)) {
                                addtoWaitlistsvgImage = SVG.getFromInputStream(fis);
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (!UtilClass.isNullOrBlank(addToWaitList.ImageURI2) && addToWaitList.ImageURI2.endsWith(".svg")) {
                        try {
                            File file = new File(addToWaitList.ImageURI2);
                            try (FileInputStream fis = new FileInputStream(file)) {
                                removeWatlistsvgImage = SVG.getFromInputStream(fis);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                register = dbHandler.getEntityOptionsByID(util.currentevents.eventID, "11", "SESN");
                if (register != null) {
                    if (!UtilClass.isNullOrBlank(register.ImageURI) && register.ImageURI.endsWith(".svg")) {
                        try {
                            File file = new File(register.ImageURI);
                            try (FileInputStream fis = new FileInputStream(file)) {
                                registersvgImage = SVG.getFromInputStream(fis);
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (!UtilClass.isNullOrBlank(register.ImageURI2) && register.ImageURI2.endsWith(".svg")) {
                        try {
                            File file = new File(register.ImageURI2);
                            try (FileInputStream fis = new FileInputStream(file)) {
                                unregistersvgImage = SVG.getFromInputStream(fis);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // The event's entity "1" decides whether the bookmark button is offered for this
            // session and entity "9" the itinerary button; with neither shown, swiping is
            // disabled.
            if (util.isSessionIconAvailiable(dbHandler, mSession, "1")) {
                viewholder.ll_swap_bookmrk.setVisibility(View.VISIBLE);
            }
            if (util.isSessionIconAvailiable(dbHandler, mSession, "9")) {
                viewholder.ll_swap_myitienary.setVisibility(View.VISIBLE);
            }
            if (viewholder.ll_swap_bookmrk.getVisibility() == View.GONE && viewholder.ll_swap_myitienary.getVisibility() == View.GONE) {
                viewholder.swipeLayout.setSwipeEnabled(false);
            } else {
                viewholder.swipeLayout.setSwipeEnabled(true);
            }

            // dbHandler is opened for the icon lookups and closed afterwards; a
            // NullPointerException anywhere in this block shows the default deselected bookmark
            // drawable and still closes the handler.
            try {
                if (mSession != null && mSession.instanceId != null) {
                    dbHandler.open();
                    // Bookmark button: a bookmarked session shows ImageURI2 or EntityIconBlob2
                    // with the NameOff caption, an unbookmarked one ImageURI or EntityIconBlob
                    // with Name.
                    EntityOptions entityOptions = util.getSessionEntity(dbHandler, mSession, "1");
                    if (entityOptions != null) {
                        bkmarksvgImage = null;
                        unbkmarksvgImage = null;
                        if (!UtilClass.isNullOrBlank(entityOptions.ImageURI2) && entityOptions.ImageURI2.endsWith(".svg")) {
                            try {
                                File file = new File(entityOptions.ImageURI2);
                                try (FileInputStream fis = new FileInputStream(file)) {
                                    unbkmarksvgImage = SVG.getFromInputStream(fis);
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (!UtilClass.isNullOrBlank(entityOptions.ImageURI) && entityOptions.ImageURI.endsWith(".svg")) {
                            try {
                                File file = new File(entityOptions.ImageURI);
                                try (FileInputStream fis = new FileInputStream(file)) {
                                    bkmarksvgImage = SVG.getFromInputStream(fis);
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Bookmarks of sessions use entity type "2", the same value passed to
                        // insertBookmark, deleteBookmark and the server task.
                        Boolean isBookmark = dbHandler.getBookmarkByEntityIDInstanceID(util.currentevents.eventID, "2", util.user.userID, mSession.instanceId);
                        if (isBookmark) {
                            if (unbkmarksvgImage != null) {
                                viewholder.iv_bookmrk.setSVG(unbkmarksvgImage);
                            } else {
                                Bitmap bmp = UtilClass.getInstance().getPhoto(entityOptions.EntityIconBlob2);
                                if (bmp != null) {
                                    viewholder.iv_bookmrk.setImageBitmap(bmp);
                                }
                            }
                            viewholder.iv_bookmrk.clearColorFilter();
                            if (isApplyActionIconTheme) {
                                viewholder.iv_bookmrk.setColorFilter(util.currentevents.Branding.getIconback());
                                viewholder.iv_bookmrk.setCSS(svgtheme);
                            }
                            viewholder.tv_bookmark.setText(entityOptions.NameOff);
                            viewholder.iv_bookmrk.setContentDescription(entityOptions.NameOff);
                        } else {
                            if (bkmarksvgImage != null) {
                                viewholder.iv_bookmrk.setSVG(bkmarksvgImage);
                            } else {
                                Bitmap bmp = UtilClass.getInstance().getPhoto(entityOptions.EntityIconBlob);
                                if (bmp != null) {
                                    viewholder.iv_bookmrk.setImageBitmap(bmp);
                                }
                            }
                            viewholder.tv_bookmark.setText(entityOptions.Name);
                            viewholder.iv_bookmrk.setContentDescription(entityOptions.Name);
                        }
                        // Tint and caption colour follow the branding only when
                        // isApplyActionIconTheme is set; otherwise the filter is cleared and the
                        // caption is black.
                        viewholder.iv_bookmrk.clearColorFilter();
                        if (isApplyActionIconTheme) {
                            viewholder.iv_bookmrk.setColorFilter(util.currentevents.Branding.getIconback());
                            viewholder.iv_bookmrk.setCSS(svgtheme);
                        }
                        viewholder.tv_bookmark.setTextColor(Color.BLACK);
                        if (isApplyActionIconTheme) {
                            viewholder.tv_bookmark.setTextColor(util.currentevents.Branding.getFont());
                        }
                    }
                    // Itinerary button, driven by entity "9": a session already in the itinerary
                    // shows the remove variant (the register NameOff variant for capacity sessions
                    // with register options); otherwise the add variant, which the capacity status
                    // may replace with waitlist or register variants and dim.
                    EntityOptions trackOptions = util.getSessionEntity(dbHandler, mSession, "9");
                    if (trackOptions != null) {
                        addtoagendasvgImage = null;
                        removeagendasvgImage = null;
                        if (!UtilClass.isNullOrBlank(trackOptions.ImageURI) && trackOptions.ImageURI.endsWith(".svg")) {
                            try {
                                File file = new File(trackOptions.ImageURI);
                                try (FileInputStream fis = new FileInputStream(file)) {
                                    addtoagendasvgImage = SVG.getFromInputStream(fis);
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (!UtilClass.isNullOrBlank(trackOptions.ImageURI2) && trackOptions.ImageURI2.endsWith(".svg")) {
                            try {
                                File file = new File(trackOptions.ImageURI2);
                                try (FileInputStream fis = new FileInputStream(file)) {
                                    removeagendasvgImage = SVG.getFromInputStream(fis);
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (dbHandler.isSessionExistsInItinerary(util.currentevents.eventID, util.user.userID, mSession.instanceId)) {
                            boolean isWailistedOrInSessCapList = activity.databaseHandler.isRemovableSessionExistsInItinerary(activity.util.currentevents.eventID, activity.util.user.userID, mSession.instanceId);
                            if (mSession.CapacityEnabled.equalsIgnoreCase("true") && register != null) {
                                if (unregistersvgImage != null) {
                                    viewholder.iv_swap_myitienary.setSVG(unregistersvgImage);
                                } else {
                                    Bitmap bmp = UtilClass.getInstance().getPhoto(register.EntityIconBlob2);
                                    if (bmp != null) {
                                        viewholder.iv_swap_myitienary.setImageBitmap(bmp);
                                    }
                                }
                                viewholder.tv_myitienary.setText(register.NameOff);
                                viewholder.iv_swap_myitienary.setContentDescription(register.NameOff);
                            } else {
                                if (removeagendasvgImage != null) {
                                    viewholder.iv_swap_myitienary.setSVG(removeagendasvgImage);
                                } else {
                                    Bitmap bmp = UtilClass.getInstance().getPhoto(trackOptions.EntityIconBlob2);
                                    if (bmp != null) {
                                        viewholder.iv_swap_myitienary.setImageBitmap(bmp);
                                    }
                                }
                                viewholder.tv_myitienary.setText(trackOptions.NameOff);
                                viewholder.iv_swap_myitienary.setContentDescription(trackOptions.NameOff);
                            }
                            // Dimmed to 45% when the session cannot be removed or is outside its
                            // registration window, matching the click handler, which only removes
                            // when isRemovableSessionExistsInItinerary is true.
                            if (!isWailistedOrInSessCapList || !util.isSessionAvaliableForRegistration(mSession)) {
                                viewholder.iv_swap_myitienary.setAlpha(0.45f);
                                viewholder.tv_myitienary.setAlpha(0.45f);
                            } else {
                                viewholder.iv_swap_myitienary.setAlpha(1.0f);
                                viewholder.tv_myitienary.setAlpha(1.0f);
                            }
                        } else {
                            viewholder.iv_swap_myitienary.setAlpha(255);
                            viewholder.iv_swap_myitienary.setAlpha(1.0f);
                            viewholder.tv_myitienary.setAlpha(1.0f);
                            if (addtoagendasvgImage != null) {
                                viewholder.iv_swap_myitienary.setSVG(addtoagendasvgImage);
                            } else {
                                Bitmap bmp = UtilClass.getInstance().getPhoto(trackOptions.EntityIconBlob);
                                if (bmp != null) {
                                    viewholder.iv_swap_myitienary.setImageBitmap(bmp);
                                }
                            }

                            viewholder.tv_myitienary.setText(trackOptions.Name);
                            // Status branches for a session not yet in the itinerary: "5", "6",
                            // "10" and "8" dim the button; "2" and "6" show the waitlist Name
                            // caption, "3" and "10" its NameOff caption, "7" and "8" the register
                            // Name caption. Status "2" uses only the bitmap blob, never the SVG.
                            if (!UtilClass.isNullOrBlank(sessionStatus)) {
                                if (sessionStatus.equalsIgnoreCase("5")) {
                                    viewholder.iv_swap_myitienary.setAlpha(130);
                                    viewholder.tv_myitienary.setAlpha(0.45f);
                                } else if (sessionStatus.equalsIgnoreCase("2")) {
                                    if (addToWaitList != null) {
                                        Bitmap bmp = UtilClass.getInstance().getPhoto(addToWaitList.EntityIconBlob);
                                        if (bmp != null) {
                                            viewholder.iv_swap_myitienary.setImageBitmap(bmp);
                                        }
                                        viewholder.iv_swap_myitienary.clearColorFilter();
                                        if (isApplyActionIconTheme) {
                                            viewholder.iv_swap_myitienary.setColorFilter(util.currentevents.Branding.getIconback());
                                            viewholder.iv_swap_myitienary.setCSS(svgtheme);
                                        }
                                        viewholder.tv_myitienary.setText(addToWaitList.Name);
                                        viewholder.iv_swap_myitienary.setContentDescription(addToWaitList.Name);
                                    }
                                } else if (sessionStatus.equalsIgnoreCase("6")) {
                                    if (addToWaitList != null) {
                                        if (addtoWaitlistsvgImage != null) {
                                            viewholder.iv_swap_myitienary.setSVG(addtoWaitlistsvgImage);
                                        } else {
                                            Bitmap bmp = UtilClass.getInstance().getPhoto(addToWaitList.EntityIconBlob);
                                            if (bmp != null) {
                                                viewholder.iv_swap_myitienary.setImageBitmap(bmp);
                                            }
                                        }
                                        viewholder.iv_swap_myitienary.clearColorFilter();
                                        if (isApplyActionIconTheme) {
                                            viewholder.iv_swap_myitienary.setColorFilter(util.currentevents.Branding.getIconback());
                                            viewholder.iv_swap_myitienary.setCSS(svgtheme);
                                        }
                                        viewholder.tv_myitienary.setText(addToWaitList.Name);
                                        viewholder.iv_swap_myitienary.setContentDescription(addToWaitList.Name);
                                    }
                                    isAddedWaitListDisabled = true;
                                    viewholder.iv_swap_myitienary.setAlpha(130);
                                    viewholder.tv_myitienary.setAlpha(0.45f);
                                } else if (sessionStatus.equalsIgnoreCase("3")) {
                                    if (addToWaitList != null) {
                                        if (removeWatlistsvgImage != null) {
                                            viewholder.iv_swap_myitienary.setSVG(removeWatlistsvgImage);
                                        } else {
                                            Bitmap bmp = UtilClass.getInstance().getPhoto(addToWaitList.EntityIconBlob2);
                                            if (bmp != null) {
                                                viewholder.iv_swap_myitienary.setImageBitmap(bmp);
                                            }
                                        }
                                        viewholder.iv_swap_myitienary.clearColorFilter();
                                        if (isApplyActionIconTheme) {
                                            viewholder.iv_swap_myitienary.setColorFilter(util.currentevents.Branding.getIconback());
                                            viewholder.iv_swap_myitienary.setCSS(svgtheme);
                                        }
                                        viewholder.tv_myitienary.setText(addToWaitList.NameOff);
                                        viewholder.iv_swap_myitienary.setContentDescription(addToWaitList.NameOff);
                                    }
                                } else if (sessionStatus.equalsIgnoreCase("10")) {
                                    if (addToWaitList != null) {
                                        if (removeWatlistsvgImage != null) {
                                            viewholder.iv_swap_myitienary.setSVG(removeWatlistsvgImage);
                                        } else {
                                            Bitmap bmp = UtilClass.getInstance().getPhoto(addToWaitList.EntityIconBlob2);
                                            if (bmp != null) {
                                                viewholder.iv_swap_myitienary.setImageBitmap(bmp);
                                            }
                                        }
                                        viewholder.iv_swap_myitienary.clearColorFilter();
                                        if (isApplyActionIconTheme) {
                                            viewholder.iv_swap_myitienary.setColorFilter(util.currentevents.Branding.getIconback());
                                            viewholder.iv_swap_myitienary.setCSS(svgtheme);
                                        }
                                        viewholder.tv_myitienary.setText(addToWaitList.NameOff);
                                        viewholder.iv_swap_myitienary.setContentDescription(addToWaitList.NameOff);
                                    }
                                    isAddedWaitListDisabled = true;
                                    viewholder.iv_swap_myitienary.setAlpha(130);
                                    viewholder.tv_myitienary.setAlpha(0.45f);
                                } else if (sessionStatus.equalsIgnoreCase("7")) {
                                    if (register != null) {
                                        if (registersvgImage != null) {
                                            viewholder.iv_swap_myitienary.setSVG(registersvgImage);
                                        } else {
                                            Bitmap bmp = UtilClass.getInstance().getPhoto(register.EntityIconBlob);
                                            if (bmp != null) {
                                                viewholder.iv_swap_myitienary.setImageBitmap(bmp);
                                            }
                                        }
                                        viewholder.iv_swap_myitienary.clearColorFilter();
                                        if (isApplyActionIconTheme) {
                                            viewholder.iv_swap_myitienary.setColorFilter(util.currentevents.Branding.getIconback());
                                            viewholder.iv_swap_myitienary.setCSS(svgtheme);
                                        }
                                        viewholder.tv_myitienary.setText(register.Name);
                                        viewholder.iv_swap_myitienary.setContentDescription(register.Name);
                                    }
                                } else if (sessionStatus.equalsIgnoreCase("8")) {
                                    if (register != null) {
                                        if (registersvgImage != null) {
                                            viewholder.iv_swap_myitienary.setSVG(registersvgImage);
                                        } else {
                                            Bitmap bmp = UtilClass.getInstance().getPhoto(register.EntityIconBlob);
                                            if (bmp != null) {
                                                viewholder.iv_swap_myitienary.setImageBitmap(bmp);
                                            }
                                        }
                                        viewholder.iv_swap_myitienary.clearColorFilter();
                                        if (isApplyActionIconTheme) {
                                            viewholder.iv_swap_myitienary.setColorFilter(util.currentevents.Branding.getIconback());
                                            viewholder.iv_swap_myitienary.setCSS(svgtheme);
                                        }
                                        viewholder.tv_myitienary.setText(register.Name);
                                        viewholder.iv_swap_myitienary.setContentDescription(register.Name);
                                    }
                                    viewholder.iv_swap_myitienary.setAlpha(130);
                                    viewholder.tv_myitienary.setAlpha(0.45f);
                                }
                            }
                            // Outside the registration window the add button is dimmed whatever
                            // the status.
                            if (!util.isSessionAvaliableForRegistration(mSession)) {
                                viewholder.iv_swap_myitienary.setAlpha(0.45f);
                                viewholder.tv_myitienary.setAlpha(0.45f);
                            }
                        }
                        // Final tint pass that overrides any colour filter set in the status
                        // branches above.
                        viewholder.tv_myitienary.setTextColor(Color.BLACK);
                        viewholder.iv_swap_myitienary.clearColorFilter();
                        if (isApplyActionIconTheme) {
                            viewholder.iv_swap_myitienary.setColorFilter(util.currentevents.Branding.getIconback());
                            viewholder.iv_swap_myitienary.setCSS(svgtheme);
                            viewholder.tv_myitienary.setTextColor(util.currentevents.Branding.getFont());
                        }
                    }
                }
                dbHandler.close();
            } catch (NullPointerException e) {
                viewholder.iv_bookmrk.setImageResource(R.drawable.bookmark_deselect);
                dbHandler.close();
            }

            // Bookmark toggle: flips the local bookmark row first and updates icon, caption and
            // zoom animation at once, then sends the change to the server through
            // BookmarkNew_Task. The SVG icons are reloaded here because the shared fields may hold
            // another row's icons by click time.
            viewholder.ll_swap_bookmrk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EntityOptions entityOptions = util.getSessionEntity(dbHandler, mSession, "1");
                    if (entityOptions != null) {
                        if (!UtilClass.isNullOrBlank(entityOptions.ImageURI) && entityOptions.ImageURI.endsWith(".svg")) {
                            try {
                                File file = new File(entityOptions.ImageURI);
                                try (FileInputStream fis = new FileInputStream(file)) {
                                    bkmarksvgImage = SVG.getFromInputStream(fis);
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (!UtilClass.isNullOrBlank(entityOptions.ImageURI2) && entityOptions.ImageURI2.endsWith(".svg")) {
                            try {
                                File file = new File(entityOptions.ImageURI2);
                                try (FileInputStream fis = new FileInputStream(file)) {
                                    unbkmarksvgImage = SVG.getFromInputStream(fis);
                                }
                            } catch (Exception e) {
                            }
                        }
                        // The local bookmark row decides the direction: present means delete and
                        // show the Name variant, absent means insert and show the NameOff variant.
                        if (dbHandler.getBookmarkByEntityIDInstanceID(util.currentevents.eventID, "2", util.user.userID, mSession.instanceId)) {
                            dbHandler.deleteBookmark(util.currentevents.eventID, "2", util.user.userID, mSession.instanceId);
                            if (bkmarksvgImage != null) {
                                viewholder.iv_bookmrk.setSVG(bkmarksvgImage);
                            } else {
                                Bitmap bmp = UtilClass.getInstance().getPhoto(entityOptions.EntityIconBlob);
                                if (bmp != null) {
                                    viewholder.iv_bookmrk.setImageBitmap(bmp);
                                }
                            }
                            viewholder.iv_bookmrk.setColorFilter(R.color.bkmrk_dselect);
                            viewholder.iv_bookmrk.setCSS(String.format("svg { fill:%s; } ", "#b8bebe"));
                            viewholder.iv_bookmrk.clearColorFilter();
                            if (isApplyActionIconTheme) {
                                viewholder.iv_bookmrk.setColorFilter(util.currentevents.Branding.getIconback());
                                viewholder.iv_bookmrk.setCSS(svgtheme);
                            }
                            viewholder.iv_bookmrk.startAnimation(animZoomout);
                            viewholder.tv_bookmark.setText(entityOptions.Name);
                            activity.getResources().getString(R.string.bookmark_message_removed);
                        } else {
                            dbHandler.insertBookmark(util.currentevents.eventID, "2", mSession.instanceId, util.user.userID);
                            if (unbkmarksvgImage != null) {
                                viewholder.iv_bookmrk.setSVG(unbkmarksvgImage);
                            } else {
                                Bitmap bmp = UtilClass.getInstance().getPhoto(entityOptions.EntityIconBlob2);
                                if (bmp != null) {
                                    viewholder.iv_bookmrk.setImageBitmap(bmp);
                                }
                            }
                            viewholder.iv_bookmrk.clearColorFilter();
                            if (isApplyActionIconTheme) {
                                viewholder.iv_bookmrk.setColorFilter(util.currentevents.Branding.getIconback());
                                viewholder.iv_bookmrk.setCSS(svgtheme);
                            }
                            viewholder.iv_bookmrk.startAnimation(animZoomout);
                            viewholder.tv_bookmark.setText(entityOptions.NameOff);
                            activity.getResources().getString(R.string.bookmark_message_added);

                        }
                    }
                    mItemManger.closeAllItems();
                    // A statusCode of 1 or 2 from the server only logs the bookmark or
                    // remove-bookmark analytics event; zero, negative or a blank code shows the
                    // server message when it has text. The local change made above is kept in
                    // every case.
                    new BookmarkNew_Task(activity, "", new CompleteTask() {
                        @Override
                        public void completeTask(Object result) {
                            if (result instanceof ParseBookmarkNew) {
                                ParseBookmarkNew item = (ParseBookmarkNew) result;
                                if (!UtilClass.isNullOrBlank(item.statusCode)) {
                                    int statusCode = Integer.parseInt(item.statusCode);
                                    if (statusCode > 0) {
                                        try {
                                            dbHandler.open();
                                            if (statusCode == 1) {
                                                MyApplication.setGATracking(activity, UtilClass.CURRENT_EVENT_NAME_GA + "-Session", "Bookmark", util.currentevents.eventName + "-" + mSession.title, null);// GA tracking
                                            } else if (statusCode == 2) {
                                                MyApplication.setGATracking(activity, UtilClass.CURRENT_EVENT_NAME_GA + "-Session", "Remove Bookmark", util.currentevents.eventName + "-" + mSession.title, null);// GA tracking
                                            }
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (dbHandler != null) {
                                                dbHandler.close();
                                            }
                                            String msg = "";
                                            if (!UtilClass.isNullOrBlank(msg)) {
                                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        if (item.message != null && item.message.trim().length() > 0)
                                            Toast.makeText(activity, item.message, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (item.message != null && item.message.trim().length() > 0)
                                        Toast.makeText(activity, item.message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }).execute(util.currentevents.eventID, util.user.userID, mSession.instanceId, "2");
                }
            });

            // Search and category lists prefix the time with the session's start date, converted
            // from yyyy-MM-dd to the event's dateFormat and followed by a space.
            try {
                String WeekstartDate = "";
                if (fragment instanceof SessionSearchFragment || fragment instanceof SessionCategoryFragment) {
                    WeekstartDate = UtilClass.convertDateformat(mSession.startDate, "yyyy-MM-dd", util.currentevents.dateFormat) + " ";
                }
                // Sessions whose IsContinueNextDay is "true" end with ClosingTimeText instead of a
                // formatted end time.
                if (!UtilClass.isNullOrBlank(mSession.IsContinueNextDay) && mSession.IsContinueNextDay.equalsIgnoreCase("true")) {
                    viewholder.tv_time.setText(WeekstartDate + util.displayTime(mSession.startTime) + " - " + mSession.ClosingTimeText);
                } else {
                    viewholder.tv_time.setText(WeekstartDate + util.displayTime(mSession.startTime) +" - "+ util.displayTime(mSession.endTime));
                }

                viewholder.tv_details.setText(mSession.title);

                // Location is hidden first because recycled holders may still show a previous
                // row's location.
                viewholder.tv_Location.setVisibility(View.GONE);
                if (!UtilClass.isNullOrBlank(mSession.location)) {
                    viewholder.tv_Location.setVisibility(View.VISIBLE);
                    viewholder.tv_Location.setText(mSession.location);
                }
                if (isApplyActionIconTheme) {
                    viewholder.tv_Location.setTextColor(util.currentevents.Branding.getFont());
                }
                if (!isMilleniumTheme) {
                    viewholder.tv_track.setVisibility(View.GONE);
                }
                // Speakers show only when the event setting "sess_speaker_enabled" is "true" and
                // the session lists speakers; a session whose IsSpeakerVisible is "false"
                // overrides the setting to "false".
                viewholder.rl_speaker.setVisibility(View.GONE);
                String speakerEnabled = dbHandler.getSettingValuebyName("sess_speaker_enabled", util.currentevents.eventID);
                islogin = mSession.IsSpeakerVisible;
                if (islogin.equalsIgnoreCase("false")) {
                    speakerEnabled = islogin;
                }
                if (!UtilClass.isNullOrBlank(speakerEnabled) && speakerEnabled.equalsIgnoreCase("true") && mSession.speakers != null && mSession.speakers.length() > 0) {
                    ArrayList<Speaker> mspeakerList = dbHandler.getSessionSpeaker(util.currentevents.eventID, mSession.speakers, false);
                    if (mspeakerList != null && !mspeakerList.isEmpty()) {
                        ArrayList<Speaker> speakerArray = new ArrayList<Speaker>();
                        // Four or more speakers collapse to the first NUM_ITEMS_PAGE plus a
                        // placeholder: with 5 speakers and a page size of 2, speakers 1 and 2 are
                        // shown followed by a "+3" entry whose instanceId is "-1". Three or fewer
                        // are shown in full. In the collapsed case each shown speaker's sessions
                        // field is set to this session's instanceId.
                        if (mspeakerList.size() >= 4) {
                            ArrayList<Speaker> list = loadList(increment, mspeakerList);
                            if (list != null && !list.isEmpty()) {
                                for (int ii = 0; ii < list.size(); ii++) {
                                    Speaker newS = list.get(ii);
                                    newS.sessions = mSession.instanceId;
                                    speakerArray.add(newS);
                                }

                                Speaker s = new Speaker();
                                s.instanceId = "-1";
                                s.sessions = mSession.instanceId;
                                s.fName = "+" + String.valueOf(mspeakerList.size() - NUM_ITEMS_PAGE);
                                s.designation = "aaaaaaaaaaaaaa";
                                speakerArray.add(s);
                            }
                        } else {
                            speakerArray.addAll(mspeakerList);
                        }

                        viewholder.rl_speaker.setVisibility(View.VISIBLE);
                        // A one-row horizontal grid, so the speakers scroll sideways inside the
                        // agenda row.
                        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false);

                        viewholder.grid_speaker.setLayoutManager(layoutManager);
                        // Taps on a Session item open SessionInfo_Fragment with its track title
                        // and the MYAGENDA_SPEAKER flag; taps on a Speaker open
                        // SpeakerDetail_Fragment. Tablets show either in the details pane through
                        // startTabletDetailsFragment, phones push it with startFragment.
                        MyAgendaSpeakerRecyclerViewAdapter recyclerViewpagerAdapter = new MyAgendaSpeakerRecyclerViewAdapter(fragment, activity, mContext, speakerArray, new RecycleViewAdapterItemClickListener() {
                            @Override
                            public void onItemClick(View v, int position, Object row) {
                                if (row instanceof Session) {
                                    final Session loginsession = (Session) row;
                                    if (loginsession != null) {
                                        Bundle extras = new Bundle();
                                        extras.putString("SESSIONID", loginsession.instanceId);
                                        Session track = activity.databaseHandler.getSessionTrack(loginsession.parentID, activity.util.currentevents.eventID);
                                        extras.putString("SESSIONTRACKNAME", track != null ? track.title : "");
                                        extras.putString("MYAGENDA_SPEAKER", "true");
                                        if (activity.util.isTablet) {
                                            SessionInfo_Fragment sessioninfo = new SessionInfo_Fragment();
                                            sessioninfo.setArguments(extras);
                                            activity.util.startTabletDetailsFragment(activity, sessioninfo, SessionInfo_Fragment.class.getSimpleName(), true, true);
                                        } else {
                                            activity.util.startFragment(fragment, new SessionInfo_Fragment(), SessionInfo_Fragment.class.getSimpleName(), extras);
                                        }
                                    }
                                    return;
                                } else if (row instanceof Speaker) {
                                    Speaker speaker = (Speaker) row;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("SpeakerId", speaker.instanceId);
                                    bundle.putString("COMINGFROM", "SessionInfo");
                                    SpeakerDetail_Fragment speakerdetail_fragment = new SpeakerDetail_Fragment();
                                    speakerdetail_fragment.setArguments(bundle);
                                    if (activity.util.isTablet) {
                                        activity.util.startTabletDetailsFragment(activity, speakerdetail_fragment, SpeakerDetail_Fragment.class.getSimpleName(), true, true);
                                    } else {
                                        activity.util.startFragment(fragment, speakerdetail_fragment, SpeakerDetail_Fragment.class.getSimpleName());
                                    }
                                }
                            }
                        });
                        viewholder.grid_speaker.setAdapter(recyclerViewpagerAdapter);
                        // Both grids get the same adapter, but only grid_speaker is made visible.
                        viewholder.grid_speakerrvwna.setAdapter(recyclerViewpagerAdapter);
                        viewholder.grid_speaker.setVisibility(View.VISIBLE);
                        viewholder.grid_speakerrvwna.setVisibility(View.GONE);
                        // While the speaker grid scrolls, row swiping is turned off so the
                        // horizontal drag does not also pull the action panel; it is turned back
                        // on once scrolling stops.
                        viewholder.grid_speaker.setOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);

                                // if there is no scrolling then make onswipe is true
                                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                    viewholder.swipeLayout.setSwipeEnabled(true);
                                } else {
                                    // else make onswipe is false
                                    viewholder.swipeLayout.setSwipeEnabled(false);
                                }
                            }
                        });
                        // The database header caption for list "6" replaces the speaker label only
                        // when it is non-blank.
                        String speakersText = dbHandler.getHeaderCaptionforList(util.currentevents.eventID, String.valueOf(6));
                        if (!UtilClass.isNullOrBlank(speakersText)) {
                            viewholder.tv_speaker.setText(speakersText);
                        }
                        if (isApplyActionIconTheme) {
                            viewholder.tv_speaker.setTextColor(util.currentevents.Branding.getFont());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isApplyActionIconTheme) {
                viewholder.tv_details.setTextColor(util.currentevents.Branding.getFont());
                viewholder.tv_time.setTextColor(util.currentevents.Branding.getFont());
            }

            // Lets the swipe item manager restore or close this row's open state for its position.
            mItemManger.bindView(viewholder.itemView, position);
        } else if (holder instanceof RecyclerViewSimpleTextViewHolder) {
            RecyclerViewSimpleTextViewHolder recyclerViewSimpleTextViewHolder = (RecyclerViewSimpleTextViewHolder) holder;
            Object object = items.get(position);
            if (object instanceof String) {
                String object1 = (String) object;
                String aa = object1 + ":00";
                String displaytime = util.displayTime(aa);
                recyclerViewSimpleTextViewHolder.label1.setText(displaytime);
                if (isApplyActionIconTheme) {
                    recyclerViewSimpleTextViewHolder.label1.setTextColor(Color.WHITE);
                    recyclerViewSimpleTextViewHolder.itemView.setBackgroundColor(util.currentevents.Branding.getHeaderBar());
                } else {
                    recyclerViewSimpleTextViewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                    recyclerViewSimpleTextViewHolder.label1.setTextColor(Color.DKGRAY);
                }
                // The 60 left padding is in raw pixels, not dp.
                recyclerViewSimpleTextViewHolder.label1.setPadding(60, 0, 0, 0);
            }
        }
    }

    /**
     * Null items counts as zero rows.
     */
    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Sessions map to VIEW_SESSION and hour Strings to VIEW_HEADER; anything else gives -1.
     */
    @Override
    public int getItemViewType(int position) {
        if (items != null) {
            if (items.get(position) instanceof Session) {
                return VIEW_SESSION;
            } else if (items.get(position) instanceof String) {
                return VIEW_HEADER;
            }
        }
        return -1;
    }

    /**
     * Holds the views of one session row; both myagenda_item and myagenda_item_millenia must
     * contain every looked-up ID, R.id.iv_bookmrk in particular, since that view is hidden here
     * with no null check.
     */
    public class SessionViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time;
        TextView tv_details;
        TextView tv_Location, tv_track;
        TextView tv_speaker;
        TextView tv_myitienary;
        public SwipeLayout swipeLayout;
        TextView tv_bookmark;
        TextView tv_participating;
        LinearLayout speaker_list_view;
        SVGImageView iv_bookmrk;
        SVGImageView iv_swap_myitienary;
        LinearLayout ll_swap_myitienary;
        LinearLayout ll_swap_bookmrk;
        RelativeLayout rl_speaker;
        public RecyclerView grid_speaker;
        public RecyclerViewWithNavigationArrows grid_speakerrvwna;
        FlowLayout tagLayout;

        public SessionViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            tv_time = (TextView) itemView.findViewById(R.id.tv_Time);
            tv_time.setVisibility(View.VISIBLE);
            tv_details = (TextView) itemView.findViewById(R.id.tv_Details);
            tv_Location = (TextView) itemView.findViewById(R.id.tv_Location);
            // The bookmark icon drawn by binding is the SVGImageView iv_swap_bookmrk; the plain
            // iv_bookmrk image is hidden.
            iv_bookmrk = (SVGImageView) itemView.findViewById(R.id.iv_swap_bookmrk);
            ImageView iv_bookmrk1 = itemView.findViewById(R.id.iv_bookmrk);
            iv_bookmrk1.setVisibility(View.GONE);
            ll_swap_myitienary = itemView.findViewById(R.id.ll_swap_myitienary);
            iv_swap_myitienary = (SVGImageView) itemView.findViewById(R.id.iv_swap_myitienary);
            tv_myitienary = itemView.findViewById(R.id.tv_myitienary);
            ll_swap_bookmrk = itemView.findViewById(R.id.ll_swap_bookmrk);
            tv_bookmark = itemView.findViewById(R.id.tv_bookmark);
            tv_track = itemView.findViewById(R.id.tv_track);
            rl_speaker = itemView.findViewById(R.id.rl_speaker);
            grid_speaker = itemView.findViewById(R.id.grid_speaker);
            grid_speakerrvwna = itemView.findViewById(R.id.grid_speakerrvwna);
            tv_speaker = itemView.findViewById(R.id.tv_speaker);
            tagLayout = itemView.findViewById(R.id.tagLayout);
        }
    }

    /**
     * Track session for a parent ID, read from the database for the current event; null is treated
     * by the caller as no track.
     */
    private Session getSessionTrack(String id) {
        return dbHandler.getSessionTrack(id, util.currentevents.eventID);
    }

    /**
     * Returns the first pageNum times NUM_ITEMS_PAGE speakers, or all of them if the list is
     * shorter: pageNum 1 with a page size of 2 gives the first two, pageNum 2 gives four. The
     * input list itself is not changed.
     */
    public ArrayList<Speaker> loadList(int pageNum, ArrayList<Speaker> mSpeakerList) {
        ArrayList<Speaker> speakerdata = new ArrayList<Speaker>();
        int counter = pageNum * NUM_ITEMS_PAGE;
        for (int i = 0; i < counter && i < mSpeakerList.size(); i++) {
            speakerdata.add(mSpeakerList.get(i));
        }
        return speakerdata;
    }

    /**
     * Tells the swipe adapter which view ID in every row is the SwipeLayout; it must match
     * R.id.swipe looked up in SessionViewHolder.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Fallback pill colour for a track without TrackBackgroundColor: fixed colours for specific
     * track titles matched ignoring case, #F7F7F7 for any other non-blank title, and 0, fully
     * transparent, for a blank name.
     */
    private int getTrackBackgroundColor(String name) {
        if (!UtilClass.isNullOrBlank(name)) {
            if (name.equalsIgnoreCase("Opening Keynotes")) {
                return Color.parseColor("#C8BACB");
            } else if (name.equalsIgnoreCase("Travel & Hospitality")) {
                return Color.parseColor("#C9D5BC");
            } else if (name.equalsIgnoreCase("Fashion & Beauty")) {
                return Color.parseColor("#BC9CA2");
            } else if (name.equalsIgnoreCase("E-Commerce")) {
                return Color.parseColor("#EED18A");
            } else if (name.equalsIgnoreCase("Finance")) {
                return Color.parseColor("#BFCBE6");
            } else if (name.equalsIgnoreCase("Food & Beverage")) {
                return Color.parseColor("#DE9798");
            } else if (name.equalsIgnoreCase("Marketing & Advertising")) {
                return Color.parseColor("#EE7550");
            } else if (name.equalsIgnoreCase("Retail")) {
                return Color.parseColor("#CBAA91");
            } else if (name.equalsIgnoreCase("Innovation")) {
                return Color.parseColor("#A3C7CB");
            } else if (name.equalsIgnoreCase("Millennial 20/20 Ones-to-Watch Awards Ceremony")) {
                return Color.parseColor("#C8BACB");
            } else if (name.equalsIgnoreCase("Accenture Consumer Tech Awards Ceremony")) {
                return Color.parseColor("#C8BACB");
            } else if (name.equalsIgnoreCase("Coffe Break & Exhibition Visit")) {
                return Color.parseColor("#EEEEEE");
            } else if (name.equalsIgnoreCase("Coffe Meets Croissant - M20/20 Personalised Meeting programme")) {
                return Color.parseColor("#EEEEEE");
            } else if (name.equalsIgnoreCase("Lunch & Exhibition Visit")) {
                return Color.parseColor("#EEEEEE");
            } else if (name.equalsIgnoreCase("Speaker & VIP Party, sponsored by Braintree")) {
                return Color.parseColor("#EADDEF");
            } else if (name.equalsIgnoreCase("M20/20 Closing Party, sponsored by Salesforce")) {
                return Color.parseColor("#EADDEF");
            } else {
                return Color.parseColor("#F7F7F7");
            }
        }
        return 0;
    }

    /**
     * Converts dp to whole pixels using the display density, truncating the result: 16 dp at
     * density 2.0 gives 32.
     */
    private int convertDPtoPixel(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Header row holder; label1 is the TextView with ID header in item_composer_header.
     */
    class RecyclerViewSimpleTextViewHolder extends RecyclerView.ViewHolder {
        TextView label1;

        public RecyclerViewSimpleTextViewHolder(View view) {
            super(view);
            label1 = (TextView) view.findViewById(R.id.header);
        }
    }

}
