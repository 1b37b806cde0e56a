/*
 * Shows an event's agenda as tabs, built from tab settings, for the signed-in user. Tab "12" lists
 * the sessions of one date. Tab "13" lists tracks or a track's children, optionally by date. Tab
 * "14" merges the user's sent and received meetings with their agenda sessions, shown as a list or
 * as a one-day calendar. onCreateView reads arguments, settings and meeting configuration, then
 * picks a tab through populateTabs and setTab. Arrows, the date dialog, refresh, filters and auto
 * refresh all lead into populateSessionByDate, populateTracks or populateMyAgendaSessionByDate,
 * which share all_filter_dates, one index per tab and selectedDate, so a tab's date list must be
 * rebuilt before its index is read. Export posts a request, downloads the returned file and shares
 * it with an HTML summary built from the merged agenda.
 */
package ws.e2m.main.screens.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.swipe.util.Attributes;
import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.calendar.AgendaMeeetingView;
import ws.e2m.calendar.DateTimeInterpreter;
import ws.e2m.calendar.MonthLoader;
import ws.e2m.calendar.WeekViewEvent;
import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.AgendaAdapter;
import ws.e2m.main.adapters.AgendaMeetingViewAdapter;
import ws.e2m.main.adapters.TrackAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.AutoScreenRefreshListener;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingConfigurationGenuis;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.DividerItemDecoration;
import ws.e2m.main.util.UtilClass;

/**
 * Each implemented interface has a role. View.OnClickListener serves the header, arrow, filter,
 * export and view-switch buttons. SwipeRefreshLayout.OnRefreshListener drives pull-to-refresh. The
 * two AgendaMeeetingView and MonthLoader interfaces feed and answer the one-day calendar.
 * ChangeBrand is met by branding, and AutoScreenRefreshListener by doAutoScreenRefresh.
 */
public class SessionListFragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener, AgendaMeeetingView.EventClickListener, MonthLoader.MonthChangeListener,AutoScreenRefreshListener {

    /**
     * Pattern of the real date strings held in all_filter_dates and selectedDate. getFormattedDate
     * parses with it and setCurrentDateTimeIndex formats today with it, so today's entry is found
     * in the list by plain string equality.
     */
    private static String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Host activity, captured in onAttach. onCreate already casts it for the image loader, so it
     * must be set before onCreate, which the fragment lifecycle ensures. Every cast in this class
     * assumes the host is a MainHome_Activity and throws ClassCastException otherwise.
     */
    Activity m_activity;
    /**
     * Borrowed from the host activity in onCreateView and null before then, so no population
     * method may run before the view is created.
     */
    private UtilClass util;
    private DataBaseHandler dataBaseHandler;
    private TextView txt_topHeading;
    /**
     * The same object as m_activity, cast once in onCreateView. It is used where the code needs
     * activity members such as toggle, setBackground or currentMeeting.
     */
    private MainHome_Activity activity;
    private LinearLayout ll_session_catalog;
    /**
     * Session list of tab "12". rv_myagenda below is the list form of tab "14", and lv_track_list
     * is the list of tab "13". setTab hides all three and then shows the one for the chosen tab.
     */
    private RecyclerView rv_sessionlist;
    private RecyclerView rv_myagenda;
    private SearchView vw_search;
    private TextView tv_date;
    private TabLayout tab_layout;
    /**
     * The date bar with arrows and dropdown used by tabs "12" and "13". Tab "14" uses
     * ll_date_agenda inside rl_agenda_meeting_search instead. populateDateFilter decides which one
     * is visible.
     */
    private RelativeLayout rl_date_header, rl_listview_cont;
    private ImageView img_frwd, img_bkwrd, img_down;
    /**
     * Sessions of selectedDate on tab "12", replaced by populateSessionByDate and by
     * setCurrentDateTimeIndex. The search box filters a copy and leaves this list unchanged, and
     * showFirstItem opens its first element on tablets.
     */
    private ArrayList<Session> all_sessionsbydate;
    /**
     * Adapter currently set on rv_sessionlist. It is rebuilt on every population or search instead
     * of being updated in place.
     */
    private RecyclerView.Adapter agendaAdapter;
    /**
     * Layout manager of rv_sessionlist, kept as a field so the delayed scroll in
     * populateSessionByDate can call scrollToPositionWithOffset on it.
     */
    LinearLayoutManager layoutManager;
    /**
     * Date strings of the date header for whichever tab is showing, one list shared by all tabs.
     * Tab "12" fills it from the database, tab "13" from track dates with SELECT_ALL_TRACK in
     * front, and tab "14" from the start dates of the merged agenda. The per-tab indexes are
     * positions in it and only make sense after the list for that tab has been rebuilt.
     */
    private ArrayList<String> all_filter_dates;
    /**
     * Pull-to-refresh wrapper around the lists. Its child-scroll check depends on selectedTab, and
     * populateMyAgendaSessionByDate shows it only in list mode.
     */
    private GeneralSwipeRefreshLayout swipe_container;

    /**
     * Tag of the tab shown: "12", "13" or "14", the values every switch in this class tests. It is
     * empty until populateTabs picks a tab, or it is preset from SELECTED_TAB_INDEX or by a
     * TrackID argument. Any other value makes those switches do nothing.
     */
    private String selectedTab = "";
    /**
     * Position in all_filter_dates chosen on each tab. The arrow buttons can move it to -1 or to
     * the list size. The populate methods treat an index outside the list as no date and show the
     * empty view, except tab "14", which steps back from size to size - 1.
     */
    private int selectedTimeTabDateIndex = 0;
    private int selectedTrackTabDateIndex = 0;
    private int selectedMyAgendaTabDateIndex = 0;
    /**
     * Row to scroll to after a list is built. For tab "12" it comes from setCurrentDateTimeIndex.
     * For tab "14", populateMyAgendaSessionByDate works it out from the clock or from the last
     * opened meeting.
     */
    private int currentlistIndex = 0;

    /**
     * Date string currently in a header. Each populate method overwrites it from its tab's index,
     * and the date dialog sets it from the tapped row. It is passed to the agenda search and, for
     * a push session, used to find that session's date in the agenda.
     */
    private String selectedDate = "";
    /**
     * Date string received as TrackDateSelect. populateDateFilter turns it into
     * selectedTrackTabDateIndex for tab "13" until the user picks a date on that tab.
     */
    private String selectedTrackDate = null;
    private String currentDate = "";
    /**
     * Set when a session details page is opened from this fragment. populateSessionByDate then
     * skips its automatic scroll, so coming back keeps the list where it was. A tab switch clears
     * it.
     */
    private boolean isDetail = false;
    /**
     * Set once the user changes the date on a tab by arrow or by dialog. While set, rebuilding
     * that tab keeps the chosen index instead of moving to today, to the SEND_DATE argument or to
     * the track date argument.
     */
    private boolean isTimeTabDateHeaderClicked = false;
    private boolean isTrackTabDateHeaderClicked = false;
    private boolean isMyAgendaTabDateHeaderClicked = false;

    private DisplayImageOptions options;

    private ImageLoader imageLoader;
    private ArrayList<Session> all_tracks;

    TextView tv_date_agenda;
    ImageView img_down_agenda;
    LinearLayout ll_date_agenda;

    LinearLayout ll_normal_search;
    RelativeLayout rl_agenda_meeting_search;
    ImageView iv_search, iv_filter, iv_export, iv_meetinglist, iv_meetingGrid, iv_settings;
    private ListView lv_track_list;
    private LinearLayout ll_no_result;
    private TextView tv_no_result;
    /**
     * Raw ADMIN argument, "1" by default. Any other non-empty value switches on admin view and
     * adds "(Admin View)" to the title.
     */
    private String scheduleSettingEnbaled = "1";
    /**
     * In admin view every tab setting becomes a tab whether active or not, and session queries
     * receive the flag. Detail pages also get ADMIN set to "2", so they open in the same mode.
     */
    private boolean isAdminView = false;
    private boolean isPush = true;
    private String sessionId = "";
    /**
     * Session looked up from sessionId. When it is found, tab "14" is preselected, and its start
     * date positions the agenda through selectedDate.
     */
    private Session pushSession;

    /**
     * Target of a deep link, read from DEEPLINKEDSESSIONID. onCreateView opens its details when
     * the shared util flag isDeepLinked is set.
     */
    private Session deepLinkedSession;
    private String deepLinkedSessionId = "";
    /**
     * Date filter dialog built most recently. It is kept as a field so that the row click and the
     * cancel button inside it can dismiss it.
     */
    private AlertDialog dialog;

    /**
     * Id of the track whose children are listed. "0" means the top-level screen with tabs. A
     * TrackID argument makes this instance a nested listing that shows only tab "13", hides the
     * tab strip and keeps the global search hidden.
     */
    private String parentID = "0";
    /**
     * Tab settings read by populateTabs; each entry's optionCode becomes the tab tag and its name
     * the tab text.
     */
    private ArrayList<AppSettings> alltabSettings;
    /**
     * Set just before this fragment opens a nested track listing. When the view is recreated on
     * return, onCreateView ignores the TrackDateIndex and TrackDateSelect arguments, so the date
     * chosen in the meantime survives, and then clears the flag.
     */
    boolean isDetailTrackClick = false;
    /**
     * Toolbar buttons from the activity layout, shared with other screens. This fragment sets
     * their image, description and listener, setVisibility and setTab decide when they show, and
     * onPause hides them.
     */
    ImageView btn_right;
    ImageView btn_right2;
    /**
     * Title of the parent track from the TrackName argument. In a nested listing it replaces the
     * list caption in the header.
     */
    String trackName;
    /**
     * Separate layout manager for rv_myagenda, because a LayoutManager can be attached to one
     * RecyclerView only.
     */
    LinearLayoutManager myagendalayoutManager;
    /**
     * Chooses between the list (rv_myagenda) and the one-day calendar on tab "14". The list and
     * grid icons flip it and rebuild the tab.
     */
    boolean ismeetingListVisible = true;
    /**
     * Status filter for tab "14". -1 (initial) and 0 (cleared) both keep every item. statusDialog
     * sets 1 to 5, and any value above 0 shows the filter-applied icon.
     */
    int meetingFilterIndex = -1;
    /**
     * Every agenda item of the user: sent and received meetings plus agenda sessions turned into
     * Meeting objects with isMeetingType false, sorted by start. setTab("14") builds it; the
     * per-date filter and the export mail read it.
     */
    ArrayList<Meeting> allAgendaMeeting;
    /**
     * Items of allAgendaMeeting that start on selectedDate and pass meetingFilterIndex. They feed
     * the list adapter, the calendar through onMonthChange and the tablet auto-open.
     */
    ArrayList<Meeting> agendaMeetingByDate;
    AgendaMeetingViewAdapter agendaMeetingViewAdapter;
    /**
     * Tab code from the SELECTED_TAB_INDEX argument. "0" means no preference: the first listed tab
     * is used, or the track view when parentID is set.
     */
    private String SELECTED_TAB_INDEX = "0";

    /**
     * Confirmed, rejected and pending colours for meetings in the calendar. onCreateView replaces
     * each with the first entry of the matching comma-separated list in the attendee meeting
     * configuration, so "#00AA00,#008800" gives #00AA00.
     */
    int acceptColor = Color.parseColor("#1ca85d");
    int rejectColor = Color.parseColor("#ff1c2f");
    int pendingColor = Color.parseColor("#128bb7");
    /**
     * Date in MM/dd/yyyy form from SEND_DATE. Tab "14" converts it to yyyy-MM-dd and opens on it
     * instead of today when that date is in its list.
     */
    String sendDate;
    String SendTime;
    /**
     * When true, tab "13" lists the children of parentID for a chosen date under a date header,
     * and tapping an item that has children opens a nested SessionListFragment. When false, it
     * lists every track and opens TrackSessionFragment.
     */
    boolean isMultilevel = true;
    /**
     * One-day calendar that replaces the list on tab "14" when ismeetingListVisible is false. It
     * asks onMonthChange for events and reports taps to onEventClick.
     */
    AgendaMeeetingView mWeekView;
    /**
     * Sentinel placed at index 0 of the tab "13" date list. populateTracks turns it into a null
     * date, which queries every date. The header and the dialog print it as text instead of
     * formatting it as a date.
     */
    final String SELECT_ALL_TRACK = "Select All";

    /**
     * Attendee meeting settings for the event, read in onCreateView. The lab icon decides whether
     * the setup-meeting button appears, the activation end whether it is active, the hex lists
     * give the status colours, and the header text labels attendee meetings in the calendar.
     */
    private MeetingConfigurationAttendee meetingConfigurationAttendee;

    /**
     * Expert meeting settings, used like the attendee ones for meetings whose TopicID is not "0".
     */
    private MeetingConfigurationGenuis meetingConfigurationGenuis;
    /**
     * Clock reading in epoch milliseconds taken when the view is created. The setup-meeting button
     * compares the two activation ends with this snapshot, not with the time of the tap.
     */
    private long currentDateTime;
    /**
     * Activation ends in epoch milliseconds. They stay 0 when the configured date and time match
     * neither accepted pattern, which dims the setup button and makes a tap show the unavailable
     * toast.
     */
    private long genuiusEndDt;
    private long attendeeEndDt;
    ImageView iv_GlobalSearch;
    /**
     * Header caption of the list. It also labels sessions in the calendar and the agenda adapter,
     * and it is passed to the agenda search.
     */
    private String sessionListTitle = "";
    private boolean enableAgendaExport = false;
    /**
     * Notification bell area in the activity layout. setVisibility shows it and onPause hides it.
     */
    private RelativeLayout bell_rell;
    private ImageView bell;
    private ImageView homebtn;

    /**
     * Agenda switches read from agn_ settings. Each value is a "true" or "false" string compared
     * without case, and a blank value keeps the default assigned in onCreateView. setVisibility
     * reads meetingenabledinMyagenda again on every tab change and resume.
     */
    private boolean meetingenabledinMyagenda = true;
    private boolean includeRejectedMeeting = true;
    /**
     * Export contents. exportDialog offers an option only when its flag allows it, and
     * isValidMeeting drops meetings whose status is switched off.
     */
    private boolean includeSessionExport = false;
    private boolean includeMeetingAcceptedExport = false;
    private boolean includeMeetingRejectedExport = false;
    private boolean includeMeetingPendingExport = false;

    /**
     * Export choice made in exportDialog: "1" sessions, "2" meetings, "3" both. It is sent as
     * optionCode and then decides which items createMailTemplate writes into the mail body.
     */
    private String EXPORT_TYPE = "";
    /**
     * Path of the exported file from the last export response that carried AgendaExportDetails. If
     * a request or its parsing fails, it keeps its previous value, initially empty.
     */
    private String file_url = "";
    /**
     * True when the selected date holds both a meeting and a session. The adapter and the calendar
     * events receive it so that items carry a kind label only in that mixed case.
     */
    private boolean myAgendaSessionMeetingLabelShow = false;
    private boolean isSingleItemDetailsView = false;

    /**
     * Listener handed to the AgendaAdapter instances built by search; it opens the details page of
     * the tapped session.
     */
    public AgendaAdapter.ClickListener clickListener;
    /**
     * MeetingID of the agenda row opened last. When the list is rebuilt on return and the
     * time-based index is 0, the list scrolls to that row instead. The id is cleared after this
     * one use.
     */
    String selcetedMyAgendaMeetingID = null;

    /**
     * Label beside the global search icon in the toolbar. It starts hidden, and onResume shows it
     * together with the icon.
     */
    TextView txt_rightButton2;

    /**
     * Runs after onAttach, so m_activity is ready. It builds the image options shared by every
     * AgendaAdapter created here: a blank drawable for missing or failed images, caching in memory
     * and on disk, power-of-two downsampling, RGB_565 pixels (two bytes each instead of four),
     * EXIF orientation, and a 300 ms fade-in.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adjustFontScale();

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.blank)
                .showImageOnFail(R.drawable.blank)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        imageLoader = ImageLoader.getInstance();
        // Initializes the process-wide ImageLoader singleton with a default configuration; each
        // instance of this fragment makes this call on the same singleton.
        imageLoader.init(ImageLoaderConfiguration.createDefault(((MainHome_Activity) m_activity)));
    }
/**
 * Request codes for the runtime permission helper, matched again in onRequestPermissionsResult.
 * They only have to differ from one another within this fragment.
 */
final int Manifest_Permission_Calendar_Write = 4002;
final int Manifest_Permission_Calendar_Read = 4003;
final int PERMISSION_INT_STORAGE_UPLD_LIB =3215;
    /**
     * Keeps the host activity before onCreate needs it. The Activity overload is used, so the
     * field is typed as Activity and cast where needed.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.m_activity = activity;
    }

    /**
     * Builds the view and all state in one pass. It finds the fragment's views and the activity's
     * shared toolbar views, reads meeting configuration, arguments and agenda settings, wires
     * listeners, and finally picks and shows a tab. When the view is recreated, every field set
     * here is worked out again, except what the isDetailTrackClick guard skips.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainHome_Activity) m_activity).adjustFontScale(((MainHome_Activity) m_activity).getResources().getConfiguration());

        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.session_list_fragment, container,
                false);

        // The host activity owns the shared helpers and the database handler. Every later lookup
        // goes through util.currentevents.eventID, so the current event must already be set when
        // this screen opens.
        activity = (MainHome_Activity) m_activity;
        util = activity.util;
        dataBaseHandler = activity.databaseHandler;

        // The home button belongs to the activity, so it is found through m_activity, not view.
        // UtilClass.isShowSlidingSideMenu decides whether it shows, and a tap toggles the menu in
        // onClick.
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(SessionListFragment.this);

        ll_session_catalog = (LinearLayout) view.findViewById(R.id.ll_session_catalog);
        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        ((MainHome_Activity) m_activity).setNotificationStatus();

        txt_topHeading = (TextView) m_activity
                .findViewById(R.id.txt_topHeading);
        // List caption stored under key "5". Admin view, a track name or agenda-only mode replace
        // it further down.
        sessionListTitle = dataBaseHandler.getHeaderCaptionforList(
                util.currentevents.eventID, String.valueOf(5));
        txt_topHeading.setText(sessionListTitle);


        // "Search all" unless the event sets Gen_Setting_GlobalSearchTitle. The label stays hidden
        // until onResume shows it.
        txt_rightButton2 = (TextView) m_activity.findViewById(R.id.tv_rightButton2);
        txt_rightButton2.setText("Search all");

        String strButtonTitle = this.activity.databaseHandler.getSettingValuebyName("Gen_Setting_GlobalSearchTitle", this.activity.util.currentevents.eventID);
        if (!UtilClass.isNullOrBlank(strButtonTitle)) {
            txt_rightButton2.setText(strButtonTitle);
        }


        // Global search icon in the toolbar, hidden here. onResume shows it on top-level screens
        // that are not agenda-only, when the setting allows, and may swap in a downloaded image.
        iv_GlobalSearch = (ImageView) m_activity.findViewById(R.id.btn_right3);
        iv_GlobalSearch.setVisibility(View.GONE);
        iv_GlobalSearch.setImageResource(R.drawable.myagenda_search);

        iv_GlobalSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens SessionSearchFragment with the admin flag, in the tablet list pane or as a
                // phone fragment.
                SessionSearchFragment fragment = new SessionSearchFragment();
                Bundle args = new Bundle();
                args.putBoolean("IsAdmin", isAdminView);
                fragment.setArguments(args);

                if (((MainHome_Activity) m_activity).util.isTablet) {
                    ((MainHome_Activity) m_activity).util.startTabletListFragment((MainHome_Activity) m_activity, fragment, "SessionSearchFragment", true, true);
                } else {
                    activity.util.startFragment(SessionListFragment.this, fragment, "SessionSearchFragment");
                }

            }
        });

        iv_GlobalSearch.setContentDescription("Search");

        // Both lists scroll vertically and get their own managers; the delayed scroll calls later
        // in this class go through these fields.
        layoutManager = new LinearLayoutManager(m_activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        myagendalayoutManager = new LinearLayoutManager(m_activity);
        myagendalayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Divider drawable between rows, added to the session list only.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getActivity(), R.drawable.myagendadivider));
        rl_listview_cont = (RelativeLayout) view.findViewById(R.id.rl_listview_cont);
        rv_sessionlist = (RecyclerView) view.findViewById(R.id.rv_sessionlist);
        rv_sessionlist.addItemDecoration(itemDecoration);
        rv_sessionlist.setLayoutManager(layoutManager);

        lv_track_list = (ListView) view.findViewById(R.id.lv_track_list);


        rv_myagenda = (RecyclerView) view.findViewById(R.id.rv_myagenda);
        rv_myagenda.setLayoutManager(myagendalayoutManager);

        ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);
        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);

        rl_date_header = (RelativeLayout) view.findViewById(R.id.rl_date_header);
        img_frwd = (ImageView) view.findViewById(R.id.img_frwd);
        img_frwd.setOnClickListener(SessionListFragment.this);
        img_bkwrd = (ImageView) view.findViewById(R.id.img_bkwrd);
        img_bkwrd.setOnClickListener(SessionListFragment.this);
        img_down = (ImageView) view.findViewById(R.id.img_down);
        img_down.setOnClickListener(SessionListFragment.this);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tab_layout = (TabLayout) view.findViewById(R.id.tab_layout);

        vw_search = (SearchView) view.findViewById(R.id.vw_search);

        ll_normal_search = (LinearLayout) view.findViewById(R.id.ll_normal_search);
        rl_agenda_meeting_search = (RelativeLayout) view.findViewById(R.id.rl_agenda_meeting_search);
        ll_date_agenda = (LinearLayout) view.findViewById(R.id.ll_date_agenda);
        tv_date_agenda = (TextView) view.findViewById(R.id.tv_date_agenda);
        img_down_agenda = (ImageView) view.findViewById(R.id.img_down_agenda);
        img_down_agenda.setOnClickListener(SessionListFragment.this);
        iv_search = (ImageView) view.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(SessionListFragment.this);
        iv_filter = (ImageView) view.findViewById(R.id.iv_filter);
        iv_filter.setOnClickListener(SessionListFragment.this);
        iv_export = (ImageView) view.findViewById(R.id.iv_export);
        iv_export.setOnClickListener(SessionListFragment.this);
        iv_meetinglist = (ImageView) view.findViewById(R.id.iv_meetinglist);
        iv_meetinglist.setOnClickListener(SessionListFragment.this);
        iv_meetingGrid = (ImageView) view.findViewById(R.id.iv_meetingGrid);
        iv_meetingGrid.setOnClickListener(SessionListFragment.this);
        iv_settings = (ImageView) view.findViewById(R.id.iv_settings);
        iv_settings.setOnClickListener(SessionListFragment.this);
        // Get a reference for the week view in the layout.
        mWeekView = (AgendaMeeetingView) view.findViewById(R.id.weekView);
        // One visible day, a 5 px gap between overlapping events and no header padding.
        // populateMyAgendaSessionByDate picks the day later with goToDate.
        mWeekView.setNumberOfVisibleDays(1);
        // Lets change some dimensions to best fit the view.
        mWeekView.setOverlappingEventGap(5);
        mWeekView.setHeaderRowPadding(0);

        mWeekView.setOnEventClickListener(this);

        //Agenda background color
        int acolor = Color.rgb(247, 247, 247);
        // The same light grey on every calendar surface, so the calendar does not change colour
        // when the day is today.
        mWeekView.setBackgroundColor(acolor);
        mWeekView.setDayBackgroundColor(acolor);
        mWeekView.setTodayBackgroundColor(acolor);
        mWeekView.setHeaderColumnBackgroundColor(acolor);

        // Set up a date time interpreter to interpret how the date and time will be formatted
        setupDateTimeInterpreter(false);

        // Show a current time line to indicate the current time.
        mWeekView.setShowNowLine(true);
        // The calendar asks onMonthChange for events. That method returns agendaMeetingByDate
        // whatever month is asked for.
        mWeekView.setMonthChangeListener(this);

        // The colours are optional: only a non-blank first entry of each list replaces the
        // default. Color.parseColor throws IllegalArgumentException on text it cannot read.
        meetingConfigurationAttendee = activity.databaseHandler.getMeetingConfigurationAttendee(activity.util.currentevents.eventID);
        if (meetingConfigurationAttendee != null) {
            if (!UtilClass.isNullOrBlank(meetingConfigurationAttendee.AcceptedHexCode)) {
                String[] strAcceptColorArray = meetingConfigurationAttendee.AcceptedHexCode.split(",");
                if (!UtilClass.isNullOrBlank(strAcceptColorArray[0])) {
                    acceptColor = Color.parseColor(strAcceptColorArray[0]);
                }

            }

            if (!UtilClass.isNullOrBlank(meetingConfigurationAttendee.CanceledHexCode)) {
                String[] strRejectColorArray = meetingConfigurationAttendee.CanceledHexCode.split(",");
                if (!UtilClass.isNullOrBlank(strRejectColorArray[0])) {
                    rejectColor = Color.parseColor(strRejectColorArray[0]);
                }
            }
            if (!UtilClass.isNullOrBlank(meetingConfigurationAttendee.PendingConfHexCode)) {
                String[] strPendingColorArray = meetingConfigurationAttendee.PendingConfHexCode.split(",");
                if (!UtilClass.isNullOrBlank(strPendingColorArray[0])) {
                    pendingColor = Color.parseColor(strPendingColorArray[0]);
                }
            }

        }

        // Expert meeting settings, read beside the attendee ones; their activation end is turned
        // into milliseconds below.
        meetingConfigurationGenuis = activity.databaseHandler.getMeetingConfigurationGenuis(activity.util.currentevents.eventID);


        // Snapshot taken once per view; the setup-meeting checks in onClick and setVisibility
        // compare against it.
        currentDateTime = System.currentTimeMillis();

        // The activation end is stored as a date string and a time string. The 12-hour pattern is
        // tried first, then the 24-hour one, so a time "05:30 PM" matches the first and "17:30"
        // the second. When neither matches, the end stays 0.
        String endDateFormat = "dd/MM/yyyy hh:mm a";

        if (UtilClass.isValidFormat(endDateFormat, meetingConfigurationGenuis.ActivationEndDate + " " + meetingConfigurationGenuis.ActivationEndTime)) {
            genuiusEndDt = UtilClass.convertDateIntoMiliSec(meetingConfigurationGenuis.ActivationEndDate + " " + meetingConfigurationGenuis.ActivationEndTime, endDateFormat);
        } else if (UtilClass.isValidFormat("dd/MM/yyyy HH:mm", meetingConfigurationGenuis.ActivationEndDate + " " + meetingConfigurationGenuis.ActivationEndTime)) {
            genuiusEndDt = UtilClass.convertDateIntoMiliSec(meetingConfigurationGenuis.ActivationEndDate + " " + meetingConfigurationGenuis.ActivationEndTime, "dd/MM/yyyy HH:mm");
        }


        if (UtilClass.isValidFormat(endDateFormat, meetingConfigurationAttendee.ActivationEndDate + " " + meetingConfigurationAttendee.ActivationEndTime)) {
            attendeeEndDt = UtilClass.convertDateIntoMiliSec(meetingConfigurationAttendee.ActivationEndDate + " " + meetingConfigurationAttendee.ActivationEndTime, endDateFormat);
        } else if (UtilClass.isValidFormat("dd/MM/yyyy HH:mm", meetingConfigurationAttendee.ActivationEndDate + " " + meetingConfigurationAttendee.ActivationEndTime)) {
            attendeeEndDt = UtilClass.convertDateIntoMiliSec(meetingConfigurationAttendee.ActivationEndDate + " " + meetingConfigurationAttendee.ActivationEndTime, "dd/MM/yyyy HH:mm");
        }

        // Setup-meeting button in the toolbar; setVisibility shows it only on tab "14", and
        // onClick acts on it only while it is fully opaque.
        btn_right = (ImageView) m_activity.findViewById(R.id.btn_right);
        btn_right.setContentDescription("Setup meeting");
        btn_right.setImageResource(R.drawable.btn_set_up_meeting);


        btn_right.setOnClickListener(this);
        // Category and track filter button for tab "12"; tabs "13" and "14" hide it, and
        // populateSessionByDate swaps its image when a filter is applied.
        btn_right2 = (ImageView) m_activity.findViewById(R.id.btn_right2);
        btn_right2.setContentDescription("Filter");
        btn_right2.setImageResource(R.drawable.filter_photowall);
        btn_right2.setOnClickListener(this);
        // Arguments come from whoever opened this screen: ADMIN, AGENDA_ONLY, a deep-link id,
        // TrackID and TrackName for nested listings, TrackDateIndex and TrackDateSelect carried
        // from the parent listing, SELECTED_TAB_INDEX, SEND_DATE and SEND_TIME. Blank strings are
        // skipped so the defaults stand.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("ADMIN")) {
                if (bundle.getString("ADMIN") != null && bundle.getString("ADMIN").length() > 0) {
                    scheduleSettingEnbaled = bundle.getString("ADMIN");
                    // Only a value different from "1" turns on admin view; the header caption is
                    // looked up again and gets the suffix.
                    if (!scheduleSettingEnbaled.equalsIgnoreCase("1")) {
                        isAdminView = true;
                        txt_topHeading.setText(dataBaseHandler.getHeaderCaptionforList(
                                util.currentevents.eventID, String.valueOf(5)) + " (Admin View)");
                    }
                }
            }

            // Agenda-only mode restricts populateTabs to tab "14" and changes the title further
            // down.
            if (bundle.containsKey("AGENDA_ONLY")) {
                isAgendaTabOnly = bundle.getBoolean("AGENDA_ONLY");
            }


            if (bundle.containsKey("DEEPLINKEDSESSIONID")) {
                String id = bundle.getString("DEEPLINKEDSESSIONID");
                if (!UtilClass.isNullOrBlank(id)) {
                    deepLinkedSessionId = bundle.getString("DEEPLINKEDSESSIONID");
                }
            }
            if (bundle.containsKey("TrackID")) {
                String id = bundle.getString("TrackID");
                if (!UtilClass.isNullOrBlank(id)) {
                    parentID = bundle.getString("TrackID");
                }
            }
            if (bundle.containsKey("TrackName")) {
                if (bundle.getString("TrackName") != null && bundle.getString("TrackName").length() > 0) {
                    trackName = bundle.getString("TrackName");
                }
            }

            // Both track date arguments are read only when this instance did not just open a
            // nested listing, so the parent keeps its own date on return.
            if (bundle.containsKey("TrackDateIndex") && !isDetailTrackClick) {
                selectedTrackTabDateIndex = bundle.getInt("TrackDateIndex");
            }

            if (bundle.containsKey("TrackDateSelect") && !isDetailTrackClick) {
                selectedTrackDate = bundle.getString("TrackDateSelect");
            }

            if (bundle.containsKey("SELECTED_TAB_INDEX")) {
                String id = bundle.getString("SELECTED_TAB_INDEX");
                if (!UtilClass.isNullOrBlank(id)) {
                    SELECTED_TAB_INDEX = bundle.getString("SELECTED_TAB_INDEX");
                }
            }
            if (bundle.containsKey("SEND_DATE")) {
                sendDate = bundle.getString("SEND_DATE");

            }
            if (bundle.containsKey("SEND_TIME")) {
                SendTime = bundle.getString("SEND_TIME");

            }

        }

        // The export icon starts hidden and shows only when agn_EnableAgendaExport is "true".
        // setTab("14") checks again and also needs at least one agenda item.
        enableAgendaExport = false;
        iv_export.setVisibility(View.GONE);
        String enableAgendaExport_value = dataBaseHandler.getSettingValuebyName("agn_EnableAgendaExport", util.currentevents.eventID);
        if (!UtilClass.isNullOrBlank(enableAgendaExport_value)) {
            if (enableAgendaExport_value.equalsIgnoreCase("true")) {
                enableAgendaExport = true;
                iv_export.setVisibility(View.VISIBLE);
            }
        }

        // Meetings join tab "14" unless the setting says "false"; setVisibility reads the same
        // setting again.
        meetingenabledinMyagenda = true;
        String meetingenabledinMyagenda_value = dataBaseHandler.getSettingValuebyName("agn_meetingenabledinmyagenda", util.currentevents.eventID);
        if (!UtilClass.isNullOrBlank(meetingenabledinMyagenda_value)) {
            if (meetingenabledinMyagenda_value.equalsIgnoreCase("false")) {
                meetingenabledinMyagenda = false;
            }
        }

        // Passed to the meeting queries for tab "14" and to the agenda search. The status dialog
        // shows the rejected row only while it is true.
        includeRejectedMeeting = true;
        String IncludeRejectedMeeting_value = dataBaseHandler.getSettingValuebyName("agn_IncludeRejectedMeeting", util.currentevents.eventID);
        if (!UtilClass.isNullOrBlank(IncludeRejectedMeeting_value)) {
            if (IncludeRejectedMeeting_value.equalsIgnoreCase("false")) {
                includeRejectedMeeting = false;
            }
        }
        // Session export is off unless the setting says "true"; the three meeting status flags
        // below follow the same rule.
        includeSessionExport = false;
        String IncludeSessionExport_value = dataBaseHandler.getSettingValuebyName("agn_IncludeSessionExport", util.currentevents.eventID);
        if (!UtilClass.isNullOrBlank(IncludeSessionExport_value)) {
            if (IncludeSessionExport_value.equalsIgnoreCase("true")) {
                includeSessionExport = true;
            }
        }
        includeMeetingAcceptedExport = false;
        String IncludeMeetingAcceptedExport_value = dataBaseHandler.getSettingValuebyName("agn_IncludeMeetingAcceptedExport", util.currentevents.eventID);
        if (!UtilClass.isNullOrBlank(IncludeMeetingAcceptedExport_value)) {
            if (IncludeMeetingAcceptedExport_value.equalsIgnoreCase("true")) {
                includeMeetingAcceptedExport = true;
            }
        }
        includeMeetingRejectedExport = false;
        String IncludeMeetingRejectedExport_value = dataBaseHandler.getSettingValuebyName("agn_IncludeMeetingRejectedExport", util.currentevents.eventID);
        if (!UtilClass.isNullOrBlank(IncludeMeetingRejectedExport_value)) {
            if (IncludeMeetingRejectedExport_value.equalsIgnoreCase("true")) {
                includeMeetingRejectedExport = true;
            }
        }
        includeMeetingPendingExport = false;
        String IncludeMeetingPendingExport_value = dataBaseHandler.getSettingValuebyName("agn_IncludeMeetingPendingExport", util.currentevents.eventID);
        if (!UtilClass.isNullOrBlank(IncludeMeetingPendingExport_value)) {
            if (IncludeMeetingPendingExport_value.equalsIgnoreCase("true")) {
                includeMeetingPendingExport = true;
            }
        }


        // Four colours cycled by the refresh spinner; onRefresh receives the gesture.
        swipe_container = (GeneralSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Pull-to-refresh starts only when the active list is at its top or empty. On tab "14"
        // with the week view shown (ismeetingListVisible false), this always reports the child as
        // scrollable, so swiping never refreshes there.
        swipe_container.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            // canScrollVertically(-1) is true while content lies above the visible part, so the
            // gesture scrolls the list instead of starting a refresh.
            @Override
            public boolean canChildScrollUp() {

                if (selectedTab.equalsIgnoreCase("12")) {
                    return rv_sessionlist.canScrollVertically(-1);
                } else if (selectedTab.equalsIgnoreCase("13")) {
                    return lv_track_list.canScrollVertically(-1);
                } else {
                    return !ismeetingListVisible || rv_myagenda.canScrollVertically(-1);

                }
            }
        });

        // Used by the adapters built during search; opens the session details page for the tapped
        // row.
        clickListener = new AgendaAdapter.ClickListener() {
            @Override
            public void onAdapterItemClick(View view, Session session) {
                callDetailsPage(session);
            }
        };


        // The tapped track is taken from the adapter, not from all_tracks, so a filtered search
        // result opens the track actually shown at that row.
        lv_track_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int pos, long id) {
                if (pos > -1) {
                    Session track = (Session) lv_track_list.getAdapter().getItem(pos);
                    callTrackDetailsPage(track);
                }
            }
        });


        // The guard has done its job for this pass; clearing it lets later argument reads work
        // again.
        if (isDetailTrackClick) {
            isDetailTrackClick = false;
        }

        // The push session's start date becomes selectedDate, and the agenda is marked as
        // user-positioned so today does not override it.
        if (isPush && !UtilClass.isNullOrBlank(sessionId)) {
            pushSession = dataBaseHandler.getSessionByID(util.currentevents.eventID, sessionId);
            if (pushSession != null) {
                selectedDate = pushSession.startDate;
                isMyAgendaTabDateHeaderClicked = true;
            }
        }

        // All tracks of the event, used by the track search. populateTracks replaces them with the
        // children for the selected date when tab "13" is built.
        all_tracks = dataBaseHandler.getAllTracks(util.currentevents.eventID);

        // Text size and cursor are set up before the query listener is added.
        initSearchView();

        searching();

        // Three ways to start. With no tab argument at top level, populateTabs picks the first
        // tab, or "14" for a push session. With no tab argument inside a track, only tab "13" is
        // built and the strip hidden. With a tab argument, populateTabs selects it if that tab is
        // listed.
        if (SELECTED_TAB_INDEX.equalsIgnoreCase("0")) {
            if (parentID.equalsIgnoreCase("0")) {
                populateTabs();
            } else {
                selectedTab = "13";

                if (trackName != null) {
                    txt_topHeading.setText(trackName);
                }
                // setTab is called directly because no tabs are added in this case, so
                // tabSelection is never registered.
                setTab(selectedTab);
                tab_layout.setVisibility(View.GONE);
            }
        } else {
            selectedTab = SELECTED_TAB_INDEX;
            populateTabs();
        }

        // The shared isDeepLinked flag is cleared only when the session exists. The details page
        // then opens once; with an unknown id the flag stays set.
        if (util.isDeepLinked && !UtilClass.isNullOrBlank(deepLinkedSessionId)) {
            deepLinkedSession = dataBaseHandler.getSessionByID(util.currentevents.eventID, deepLinkedSessionId);
            if (deepLinkedSession != null) {
                util.isDeepLinked = false;
                callDetailsPage(deepLinkedSession);
            }
        }

        // On tablets the activity's list pane is made visible for this list.
        if (((MainHome_Activity) m_activity).util.isTablet) {
            ((MainHome_Activity) m_activity).setListVisibility(true);

        }

        // Agenda-only screens take their caption from key "58" instead of the list caption.
        if (isAgendaTabOnly) {
            sessionListTitle = dataBaseHandler.getHeaderCaptionforList(util.currentevents.eventID, String.valueOf(58));
            txt_topHeading.setText(sessionListTitle);
        }


        // Colours the headers and the tab strip from the event branding and sets the screen
        // background.
        branding(view);

        return view;
    }

    /**
     * Set from AGENDA_ONLY. Only tab "14" is listed, the title uses caption "58" and the global
     * search stays hidden.
     */
    boolean isAgendaTabOnly = false;
    /**
     * Category and track id filters for tab "12", null when none is applied. They are public and
     * handed to the filter screen opened by btn_right2. When either is non-null, sessions come
     * from getAllSessionByDate_Category_Track, the filter icon shows as applied, and
     * setCurrentDateTimeIndex scrolls to the top instead of to the current session.
     */
    public String strCategoryFilter = null;
    public String strTrackFilter = null;

    /**
     * Walks a view tree and gives each direct child the listener. Nested LinearLayouts and
     * RelativeLayouts are entered as well. TextViews are made unfocusable so a tap reaches the
     * listener instead of opening the keyboard.
     */
    public static void setSearchViewOnClickListener(View view, final View.OnClickListener listener) {
        // if the child is a ViewGroup, then iterate thru all its children
        if (view instanceof ViewGroup) {
            ViewGroup cont = (ViewGroup) view;
            for (int i = 0, l = cont.getChildCount(); i < l; i++) {
                View c = cont.getChildAt(i);
                if (c instanceof LinearLayout || c instanceof RelativeLayout) {
                    setSearchViewOnClickListener(c, listener);
                }
                if (c instanceof TextView) {
                    ((TextView) c).setFocusable(false);
                }
                c.setOnClickListener(listener);
            }

        }
    }

    /**
     * Finds the platform's text field inside the SearchView by its resource name, since SearchView
     * offers no getter for it, and sets its size in pixels from R.dimen.text_12. Writing 0 into
     * TextView's private mCursorDrawableRes by reflection makes the cursor follow the text colour.
     * If the field is missing or access is refused, the exception is printed and the default
     * cursor stays.
     */
    private void initSearchView() {

        SearchView mSearchView = vw_search;
        AutoCompleteTextView mSearchTextView = (AutoCompleteTextView) mSearchView.findViewById(mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        Resources res = getResources();
        int textSize = res.getDimensionPixelSize(R.dimen.text_12);
        mSearchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(mSearchTextView, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Filters on every keystroke through populateSearchResult. Both callbacks return false, so the
     * SearchView's own handling still runs and a submit is not consumed here.
     */
    private void searching() {
        vw_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                populateSearchResult(newText);
                return false;
            }
        });

    }

    /**
     * Adds one tab for each tab setting of the event: only "14" in agenda-only mode, every setting
     * in admin view, otherwise only those whose isActive is "true". It then selects the tab whose
     * tag equals selectedTab and runs setTab for it. Only after that does it register the
     * selection listener, so the initial select() does not run setTab a second time.
     */
    private void populateTabs() {

        alltabSettings = dataBaseHandler.getAllSettingsByType(util.currentevents.eventID, "2", "1", null);

        if (alltabSettings != null && !alltabSettings.isEmpty()) {
            for (AppSettings tab : alltabSettings) {
                if (tab != null) {
                    if (isAgendaTabOnly) {
                        if (tab.optionCode.equalsIgnoreCase("14")) {
                            TabLayout.Tab newTab = tab_layout.newTab();
                            newTab.setTag(tab.optionCode);
                            newTab.setText(tab.name);

                            tab_layout.addTab(newTab);
                        }
                    } else {
                        if (isAdminView) {
                            TabLayout.Tab newTab = tab_layout.newTab();
                            newTab.setTag(tab.optionCode);
                            newTab.setText(tab.name);

                            tab_layout.addTab(newTab);
                            continue;
                        }
                        if (tab.isActive.equalsIgnoreCase("true")) {
                            TabLayout.Tab newTab = tab_layout.newTab();
                            newTab.setTag(tab.optionCode);
                            newTab.setText(tab.name);

                            tab_layout.addTab(newTab);
                        }
                    }

                }
            }
        }

        // When no tab is preset, the first tab wins, or tab "14" if a push session was found.
        for (int i = 0; i < tab_layout.getTabCount(); i++) {
            TabLayout.Tab tab = tab_layout.getTabAt(i);

            if (UtilClass.isNullOrBlank(selectedTab)) {
                if (isPush && pushSession != null) {
                    if (tab.getTag().toString().equalsIgnoreCase("14")) {
                        selectedTab = tab.getTag().toString();
                    }
                } else {
                    if (i == 0) {
                        selectedTab = tab.getTag().toString();
                    }
                }
            }

            if (tab != null && tab.getTag().toString().equalsIgnoreCase(selectedTab)) {
                tab.select();
                setTab(tab.getTag().toString());
                tabSelection();
            }
        }

        // A single tab needs no strip. With no tab at all, nothing is selected and the lists stay
        // hidden.
        if (tab_layout.getTabCount() == 1) {
            tab_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Opens SessionInfo_Fragment for a session id. The parent track is looked up from
     * session.parentID to pass its title and background colour. Both stay empty strings when no
     * track is found. isDetail is set first so the list keeps its scroll position on return.
     */
    private void callDetailsPage(Session session) {
        vw_search.clearFocus();
        if (session != null) {
            isDetail = true;

            Bundle b = new Bundle();
            b.putString("SESSIONID", session.instanceId);

            String trackName = "";
            String trackColor = "";
            Session track = dataBaseHandler.getSessionTrack(session.parentID, util.currentevents.eventID);
            if (track != null) {
                trackName = track.title;
                trackColor = track.TrackBackgroundColor;
            }

            b.putString("SESSIONTRACKNAME", trackName);
            b.putString("SESSIONTRACKBGCOLOR", trackColor);

            // Propagates admin view to the details page.
            if (isAdminView) {
                b.putString("ADMIN", "2");
            }

            MyApplication.setScreenNameGa(activity, "Session Info");

            // Tablets show details in the side pane; phones replace this fragment.
            if (util.isTablet) {
                Fragment fragment = new SessionInfo_Fragment();
                fragment.setArguments(b);
                util.startTabletDetailsFragment((MainHome_Activity) m_activity, fragment, "SessionInfo_Fragment", true, true);
            } else {
                util.startFragment(this, new SessionInfo_Fragment(), "SessionInfo_Fragment", b);
            }

        }
    }

    /**
     * In multilevel mode, a tapped item that has children opens a nested SessionListFragment
     * carrying its title, its id and the date string selected here, which may be SELECT_ALL_TRACK.
     * The nested instance looks that string up in its own date list, and TrackDateIndex 0 is the
     * fallback. An item without children that is itself a session opens its details; any other
     * item does nothing.
     */
    private void callTrackDetailsPage(Session track) {
        vw_search.clearFocus();
        if (track != null) {
            Bundle b = new Bundle();
            b.putString("TrackName", track.title);
            b.putString("TrackID", track.instanceId);

            if (isMultilevel) {
                Fragment fragment = null;
                // Marks the coming return so onCreateView keeps this instance's date index instead
                // of reading the arguments again.
                isDetailTrackClick = true;
                final ArrayList<Session> all_sessionsbytype = dataBaseHandler.getAllSessionByTrackNew(track.instanceId, util.currentevents.eventID, null);
                if (all_sessionsbytype != null && !all_sessionsbytype.isEmpty()) {
                    b.putInt("TrackDateIndex", 0);
                    b.putString("TrackDateSelect", all_filter_dates.get(selectedTrackTabDateIndex));
                    if (util.isTablet) {
                        fragment = new SessionListFragment();
                        fragment.setArguments(b);
                        util.startTabletDetailsFragment((MainHome_Activity) m_activity, fragment, "SessionListFragment", true, true);
                    } else {
                        ((MainHome_Activity) m_activity).util.startFragment(this, new SessionListFragment(), "SessionListFragment", b);
                    }
                } else if (track.isSession.equalsIgnoreCase("true")) {
                    callSessionDetailsFromTrack(track);
                }
            } else {
                if (util.isTablet) {
                    Fragment fragment = new TrackSessionFragment();
                    fragment.setArguments(b);
                    util.startTabletDetailsFragment((MainHome_Activity) m_activity, fragment, "TrackSessionFragment", true, true);
                } else {
                    ((MainHome_Activity) m_activity).util.startFragment(this, new TrackSessionFragment(), "TrackSessionFragment", b);
            }
            }
        }
    }

    /**
     * Same navigation as callDetailsPage, but it passes only the track title, no colour, and
     * leaves isDetail unchanged.
     */
    void callSessionDetailsFromTrack(Session session) {
        if (session != null) {

            Bundle b = new Bundle();
            b.putString("SESSIONID", session.instanceId);
            Session track = dataBaseHandler.getSessionTrack(session.parentID, util.currentevents.eventID);
            String strTrackName = "";
            if (track != null) {
                strTrackName = track.title;
            }
            b.putString("SESSIONTRACKNAME", strTrackName);

            if (isAdminView) {
                b.putString("ADMIN", "2");
            }

            MyApplication.setScreenNameGa(activity, "Session Info");

            if (util.isTablet) {
                Fragment fragment = new SessionInfo_Fragment();
                fragment.setArguments(b);
                util.startTabletDetailsFragment((MainHome_Activity) m_activity, fragment, "SessionInfo_Fragment", true, true);
            } else {
                util.startFragment(this, new SessionInfo_Fragment(), "SessionInfo_Fragment", b);
            }

        }
    }

    /**
     * Called after the initial tab is selected. Selecting tab "12", "13" or "14" pops the whole
     * back stack on tablets, so a details pane from the previous tab does not linger. It then
     * clears isDetail, records the tag and rebuilds the views with setTab. Reselecting a tab does
     * nothing.
     */
    private void tabSelection() {
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getTag().toString()) {
                    case "12":
                        if (util.isTablet) {
                            ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                        isDetail = false;
                        selectedTab = "12";
                        setTab(tab.getTag().toString());
                        break;

                    case "13":
                        if (util.isTablet) {
                            ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                        isDetail = false;
                        selectedTab = "13";
                        setTab(tab.getTag().toString());
                        break;

                    case "14":
                        if (util.isTablet) {
                            ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                        isDetail = false;
                        selectedTab = "14";
                        setTab(tab.getTag().toString());
                        break;

                    default:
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
     * Hides every list, header and the calendar and clears the search query, then shows and fills
     * the views of one tab. Order matters in each case: the tab's date list must be built before
     * its index is set, and the index before the populate method reads it.
     */
    private void setTab(String tab) {
        rl_agenda_meeting_search.setVisibility(View.GONE);
        rl_date_header.setVisibility(View.GONE);
        ll_date_agenda.setVisibility(View.GONE);
        rv_sessionlist.setVisibility(View.GONE);
        lv_track_list.setVisibility(View.GONE);
        rv_myagenda.setVisibility(View.GONE);
        swipe_container.setVisibility(View.GONE);
        mWeekView.setVisibility(View.GONE);

        vw_search.setVisibility(View.VISIBLE);
        vw_search.setQuery("", false);
        vw_search.clearFocus();
        // Runs with selectedTab already set to the new tab, so the toolbar buttons match the tab
        // being shown.
        setVisibility();


        switch (tab) {
            case "12":
                MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Session-Time");

                swipe_container.setVisibility(View.VISIBLE);
                rv_sessionlist.setVisibility(View.VISIBLE);
                lv_track_list.setVisibility(View.GONE);
                rv_myagenda.setVisibility(View.GONE);
                ll_normal_search.setVisibility(View.VISIBLE);
                rl_agenda_meeting_search.setVisibility(View.GONE);

                // Dates come first, so setCurrentDateTimeIndex can find today in them before
                // populateSessionByDate reads the index.
                populateDateFilter(parentID);

                if (!isTimeTabDateHeaderClicked) {
                    setCurrentDateTimeIndex();
                }

                populateSessionByDate();
                // On tablets, opens the first session in the details pane after a delay.
                showFirstItem(null);
                break;

            case "13":
                MyApplication.setScreenNameGa((MainHome_Activity) m_activity, " Session-Tracks");
                // Multilevel mode needs the date list and the TrackDateSelect mapping before
                // populateTracks reads selectedTrackTabDateIndex.
                if (isMultilevel) {
                    populateDateFilter(parentID);
                } else {
                    rl_date_header.setVisibility(View.GONE);
                }
                ll_normal_search.setVisibility(View.VISIBLE);
                rl_agenda_meeting_search.setVisibility(View.GONE);
                swipe_container.setVisibility(View.VISIBLE);
                rv_sessionlist.setVisibility(View.GONE);
                lv_track_list.setVisibility(View.VISIBLE);
                rv_myagenda.setVisibility(View.GONE);
                // The category filter belongs to tab "12", so its button is hidden here.
                btn_right2.setVisibility(View.GONE);
                populateTracks();
                showFirstItem(null);
                break;

            case "14":
                MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Session-MyAgenda");

                setVisibility();

                ll_normal_search.setVisibility(View.GONE);
                vw_search.setVisibility(View.GONE);
                rl_agenda_meeting_search.setVisibility(View.VISIBLE);
                btn_right2.setVisibility(View.GONE);

                rv_sessionlist.setVisibility(View.GONE);
                lv_track_list.setVisibility(View.GONE);


                // Rebuilt from scratch on every visit, so meetings changed elsewhere show up.
                allAgendaMeeting = new ArrayList<>();

                if (meetingenabledinMyagenda) {
                    ArrayList<Meeting> sendersMeetings = dataBaseHandler.getAllMeeting(util.currentevents.eventID, util.user.userID, "SENDER", null, includeRejectedMeeting);
                    if (sendersMeetings != null && !sendersMeetings.isEmpty()) {
                        allAgendaMeeting.addAll(sendersMeetings);
                    }

                    ArrayList<Meeting> receiverMeetings = dataBaseHandler.getAllMeeting(util.currentevents.eventID, util.user.userID, "RECEIVER", null, includeRejectedMeeting);
                    if (receiverMeetings != null && !receiverMeetings.isEmpty()) {
                        allAgendaMeeting.addAll(receiverMeetings);
                    }
                }

                ArrayList<Session> sessions = dataBaseHandler.getMyAgendaSessionByDate(util.currentevents.eventID, null, util.user.userID);
                if (sessions != null && !sessions.isEmpty()) {
                    for (Session session : sessions) {
                        // An agenda session becomes a Meeting with isMeetingType false, so one
                        // list, one adapter and one calendar handle both kinds. Id, parent, times
                        // and speakers are kept for details and export.
                        Meeting meeting = new Meeting();
                        meeting.isMeetingType = false;
                        meeting.MeetingTitle = session.title;
                        meeting.eventID = session.eventID;
                        meeting.MeetingID = session.instanceId;
                        meeting.MeetingVenue = session.location;
                        // Start and end become "yyyy-MM-dd HH:mm": the date is trimmed and dots in
                        // the time turn into colons, so a start time "09.30" becomes "09:30". The
                        // calendar parses this form, and populateMyAgendaSessionByDate compares it
                        // with the clock as a string.
                        meeting.MeetingStartDateTime = session.startDate.trim() + " " + session.startTime.replace(".", ":");
                        meeting.MeetingEndDateTime = session.endDate.trim() + " " + session.endTime.replace(".", ":");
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
                        allAgendaMeeting.add(meeting);
                    }
                }

                // Sorting first makes both the date list and each day's rows come out in start
                // order.
                Collections.sort(allAgendaMeeting, UtilClass.MEETING_START_ORDER);


                // A LinkedHashSet keeps the first-seen order and drops repeats. After the sort,
                // items on days A, A and B give [A, B].
                Set<String> filterDates = new LinkedHashSet<String>();

                for (Meeting meeting : allAgendaMeeting) {
                    String mtime = meeting.MeetingStartDateTime;
                    String meetingDate = UtilClass.convertDateformat(mtime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
                    filterDates.add(meetingDate);

                }

                all_filter_dates = new ArrayList<String>(filterDates);

                // For "14" populateDateFilter leaves the list built above as it is; it only shows
                // the agenda date header and its dropdown arrow.
                populateDateFilter(parentID);

                // indexOf gives -1 when the push session's date is not in the agenda, which leaves
                // no date selected.
                if (isPush && pushSession != null) {
                    selectedMyAgendaTabDateIndex = all_filter_dates.indexOf(selectedDate);
                }

                // Before the user picks a date, the SEND_DATE argument wins if it is in the list,
                // and today otherwise. A SEND_DATE that is not found leaves the previous index as
                // it is.
                if (!isMyAgendaTabDateHeaderClicked) {
                    if (sendDate != null) {
                        String date = UtilClass.convertDateformat(sendDate, "MM/dd/yyyy", "yyyy-MM-dd");
                        int sendDateIndex = all_filter_dates.indexOf(date);
                        if (sendDateIndex > -1) {
                            selectedMyAgendaTabDateIndex = sendDateIndex;
                        }
                    } else {
                        setCurrentDateTimeIndex();
                    }

                }

                // Export is offered only when there is something to export and the setting allows
                // it.
                iv_export.setVisibility(View.GONE);
                if (allAgendaMeeting != null && !allAgendaMeeting.isEmpty()) {
                    String export_enableAgendaExport = dataBaseHandler.getSettingValuebyName("agn_EnableAgendaExport", util.currentevents.eventID);
                    if (!UtilClass.isNullOrBlank(export_enableAgendaExport)) {
                        if (export_enableAgendaExport.equalsIgnoreCase("true")) {
                            enableAgendaExport = true;
                            iv_export.setVisibility(View.VISIBLE);
                        }
                    }
                }

                populateMyAgendaSessionByDate();
                showFirstItem(null);
                break;
        }
    }

    /**
     * Filters the current tab's list by a case-insensitive substring: tab "12" on session title or
     * location, tab "13" on track title only. A blank query restores the full list. Matches
     * replace the adapter, while no match only switches on the no-result view. Tab "14" has its
     * own search screen and is ignored here.
     */
    private void populateSearchResult(String search_text) {
        ArrayList<Session> all_results = new ArrayList<Session>();

        switch (selectedTab) {
            case "12":

                if (!UtilClass.isNullOrBlank(search_text)) {
                    search_text = search_text.toLowerCase();
                    if (all_sessionsbydate != null && !all_sessionsbydate.isEmpty()) {
                        for (int i = 0; i < all_sessionsbydate.size(); i++) {
                            Session session = all_sessionsbydate.get(i);
                            // Both sides are lower-cased, so the query "Hall" matches a session
                            // located in "Main hall".
                            if (session.title.toLowerCase().indexOf(search_text) > -1 ||
                                    session.location.toLowerCase().indexOf(search_text) > -1) {
                                all_results.add(session);
                            }
                        }
                    }
                } else {
                    if (all_sessionsbydate != null) {
                        all_results.addAll(all_sessionsbydate);
                    }
                }

                ll_no_result.setVisibility(View.VISIBLE);

                if (!all_results.isEmpty()) {
                    agendaAdapter = new AgendaAdapter(m_activity, SessionListFragment.this, all_results, false, clickListener, imageLoader, options, all_tracks, isAdminView);
                    rv_sessionlist.setAdapter(agendaAdapter);
                    rv_sessionlist.setVisibility(View.VISIBLE);
                    ll_no_result.setVisibility(View.GONE);
                    // On tablets the first match also opens in the details pane.
                    showFirstItem(all_results.get(0));
                }
                break;

            case "13":
                if (!UtilClass.isNullOrBlank(search_text)) {
                    search_text = search_text.toLowerCase();
                    if (all_tracks != null && !all_tracks.isEmpty()) {
                        for (int i = 0; i < all_tracks.size(); i++) {
                            Session session = all_tracks.get(i);
                            if (session.title.toLowerCase().indexOf(search_text) > -1) {
                                all_results.add(session);
                            }
                        }
                    }
                } else {
                    if (all_tracks != null) {
                        all_results.addAll(all_tracks);
                    }
                }

                ll_no_result.setVisibility(View.VISIBLE);

                if (!all_results.isEmpty()) {
                    lv_track_list.setAdapter(new TrackAdapter(SessionListFragment.this, android.R.layout.simple_list_item_1, all_results));
                    lv_track_list.setVisibility(View.VISIBLE);
                    ll_no_result.setVisibility(View.GONE);
                    showFirstItem(null);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Formats today with DATE_FORMAT and, only if that string is in all_filter_dates, moves the
     * current tab's index to it. On tab "12" it also loads today's sessions and asks the database
     * for the row of the current session, which populateSessionByDate scrolls to. With a category
     * or track filter the target is the top. When today is not in the list, nothing changes.
     */
    private void setCurrentDateTimeIndex() {

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat outputFormat = new SimpleDateFormat(DATE_FORMAT);
        String formattedDate = outputFormat.format(cal.getTime());
        if (all_filter_dates != null && !all_filter_dates.isEmpty() && all_filter_dates.indexOf(formattedDate) > -1) {
            if (selectedTab.equalsIgnoreCase("12")) {
                selectedTimeTabDateIndex = all_filter_dates.indexOf(formattedDate);

                if (strCategoryFilter == null && strTrackFilter == null) {
                    all_sessionsbydate = dataBaseHandler.getAllSessionByDate(util.currentevents.eventID, formattedDate, isAdminView);
                    currentlistIndex = dataBaseHandler.getCurrentSessionIndex(selectedTab, util.currentevents.eventID, formattedDate, all_sessionsbydate, util.user.userID, false);
                } else {
                    currentlistIndex = 0;
                }

            } else if (!selectedTab.equalsIgnoreCase("13") && selectedTab.equalsIgnoreCase("14")) {
                selectedMyAgendaTabDateIndex = all_filter_dates.indexOf(formattedDate);
            }
        }
    }

    /**
     * Loads tab "12" for the date at selectedTimeTabDateIndex, updates the header and arrows, and
     * sets a fresh adapter. An index outside the list leaves the session list empty and shows the
     * no-result view.
     */
    private void populateSessionByDate() {
        all_sessionsbydate = new ArrayList<>();

        if (selectedTimeTabDateIndex > -1) {
            if (all_filter_dates != null && !all_filter_dates.isEmpty() && all_filter_dates.size() > selectedTimeTabDateIndex) {
                selectedDate = all_filter_dates.get(selectedTimeTabDateIndex);
                tv_date.setText(getFormattedDate(selectedDate));
                img_bkwrd.setVisibility(View.VISIBLE);
                img_frwd.setVisibility(View.VISIBLE);

                // With three dates, index 0 hides the back arrow and index 2 hides the forward
                // arrow; with a single date both are hidden.
                if (selectedTimeTabDateIndex == 0) {
                    img_bkwrd.setVisibility(View.INVISIBLE);
                }
                if (((selectedTimeTabDateIndex + 1) == all_filter_dates.size())) {
                    img_frwd.setVisibility(View.INVISIBLE);
                }
                // Either filter being set routes the query through the category and track variant
                // and marks the filter icon as applied.
                if(strCategoryFilter == null && strTrackFilter == null){
                    btn_right2.setImageResource(R.drawable.filter_photowall);
                    all_sessionsbydate = dataBaseHandler.getAllSessionByDate(util.currentevents.eventID, selectedDate, isAdminView);
                }else{
                    btn_right2.setImageResource(R.drawable.filter_applied);
                    all_sessionsbydate = dataBaseHandler.getAllSessionByDate_Category_Track(util.currentevents.eventID, selectedDate, isAdminView, strTrackFilter ,strCategoryFilter);

                }

            }
        }

        if (all_sessionsbydate != null && !all_sessionsbydate.isEmpty()) {
            rv_sessionlist.setVisibility(View.VISIBLE);
            ll_no_result.setVisibility(View.GONE);

            // Single mode of the swipe adapter lets only one row be swiped open at a time.
            agendaAdapter = new AgendaAdapter(m_activity, SessionListFragment.this, all_sessionsbydate, false, clickListener, imageLoader, options, all_tracks, isAdminView);
            ((AgendaAdapter) agendaAdapter).setMode(Attributes.Mode.Single);

            // Sets an item click listener that opens the details page, the same action as
            // clickListener.
            rv_sessionlist.setAdapter(agendaAdapter);
            ((AgendaAdapter) agendaAdapter).setAdapterItemClickListener(new AgendaAdapter.ClickListener() {
                @Override
                public void onAdapterItemClick(View view, Session session) {
                    callDetailsPage(session);
                }
            });

            // Scrolls to the current session 500 ms later, after the new adapter has laid out its
            // rows, 20 px from the top. This is skipped on return from details and once the user
            // chose a date, so neither resets their place.
            if (!isDetail && !isTimeTabDateHeaderClicked) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        layoutManager.scrollToPositionWithOffset(currentlistIndex, 20);
                    }
                }, 500);
            }

            // Sets the manager again so the pending scroll acts on the manager bound to this list.
            rv_sessionlist.setLayoutManager(layoutManager);
        } else {
            rv_sessionlist.setVisibility(View.GONE);
            ll_no_result.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the agenda items of the selected date through the status filter, then shows them as a
     * list scrolled near the current time, or in the calendar at the first item's hour. It also
     * sets the header text, the view-switch icon and the filter icon.
     */
    private void populateMyAgendaSessionByDate() {
        agendaMeetingByDate = new ArrayList<>();
        ll_date_agenda.setVisibility(View.GONE);

        if (selectedMyAgendaTabDateIndex > -1) {
            // An index equal to the list size, as after a forward press on the last date or a list
            // that shrank, steps back one: three dates with index 3 become index 2.
            if (all_filter_dates != null && !all_filter_dates.isEmpty() && all_filter_dates.size() == selectedMyAgendaTabDateIndex) {
                selectedMyAgendaTabDateIndex--;
            }
        }

        if (selectedMyAgendaTabDateIndex > -1) {
            if (all_filter_dates != null && !all_filter_dates.isEmpty() && all_filter_dates.size() > selectedMyAgendaTabDateIndex) {
                ll_date_agenda.setVisibility(View.VISIBLE);
                selectedDate = all_filter_dates.get(selectedMyAgendaTabDateIndex);
                tv_date_agenda.setText(getFormattedDate(selectedDate));

                if (allAgendaMeeting != null) {
                    boolean isSession = false;
                    boolean isMeeting = false;
                    for (Meeting meeting : allAgendaMeeting) {
                        String mtime = meeting.MeetingStartDateTime;
                        // The yyyy-MM-dd date is searched for in the start string, so an item
                        // belongs to the day it starts on.
                        if (mtime.indexOf(selectedDate) > -1) {
                            // Statuses come from Boolean strings, where anything other than "true"
                            // (ignoring case) counts as false; pending means neither accepted,
                            // declined nor canceled. Sessions appear only under -1, 0 and 5.
                            switch (meetingFilterIndex) {
                                case -1:
                                case 0:
                                    if (meeting.isMeetingType) {
                                        isMeeting = true;
                                    } else {
                                        isSession = true;
                                    }
                                    agendaMeetingByDate.add(meeting);
                                    break;
                                case 1://Accepted
                                    if (meeting.isMeetingType && Boolean.parseBoolean(meeting.IsAccepted)) {
                                        if (meeting.isMeetingType) {
                                            isMeeting = true;
                                        } else {
                                            isSession = true;
                                        }
                                        agendaMeetingByDate.add(meeting);
                                    }
                                    break;
                                case 2://Rejected
                                    if (meeting.isMeetingType && (Boolean.parseBoolean(meeting.IsDeclined) || Boolean.parseBoolean(meeting.IsCanceled))) {
                                        if (meeting.isMeetingType) {
                                            isMeeting = true;
                                        } else {
                                            isSession = true;
                                        }
                                        agendaMeetingByDate.add(meeting);
                                    }
                                    break;
                                case 3://Pending
                                    if (meeting.isMeetingType && !Boolean.parseBoolean(meeting.IsAccepted) && !Boolean.parseBoolean(meeting.IsDeclined) && !Boolean.parseBoolean(meeting.IsCanceled)) {
                                        if (meeting.isMeetingType) {
                                            isMeeting = true;
                                        } else {
                                            isSession = true;
                                        }
                                        agendaMeetingByDate.add(meeting);
                                    }
                                    break;
                                case 4://All MEETINGS
                                    if (meeting.isMeetingType) {
                                        if (meeting.isMeetingType) {
                                            isMeeting = true;
                                        } else {
                                            isSession = true;
                                        }
                                        agendaMeetingByDate.add(meeting);
                                    }
                                    break;
                                case 5://All sessions
                                    if (!meeting.isMeetingType) {
                                        if (meeting.isMeetingType) {
                                            isMeeting = true;
                                        } else {
                                            isSession = true;
                                        }
                                        agendaMeetingByDate.add(meeting);
                                    }
                                    break;
                            }


                        }
                    }
                    // The kind label is shown only when both kinds occur on this date.
                    myAgendaSessionMeetingLabelShow = false;
                    if (isMeeting && isSession) {
                        myAgendaSessionMeetingLabelShow = true;
                    }
                }
            }
        }

        ll_no_result.setVisibility(View.VISIBLE);
        rv_myagenda.setVisibility(View.GONE);
        mWeekView.setVisibility(View.GONE);

        // The icon on offer is the other view: the grid icon in list mode, the list icon in
        // calendar mode.
        iv_meetingGrid.setVisibility(View.GONE);
        iv_meetinglist.setVisibility(View.GONE);
        swipe_container.setVisibility(View.GONE);

        if (ismeetingListVisible) {
            iv_meetingGrid.setVisibility(View.VISIBLE);
        } else {
            iv_meetinglist.setVisibility(View.VISIBLE);
        }

        if (meetingFilterIndex > 0) {
            iv_filter.setImageResource(R.drawable.filter_applied);
        } else {
            iv_filter.setImageResource(R.drawable.filter_photowall);
        }
        if (!agendaMeetingByDate.isEmpty()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            Calendar c = Calendar.getInstance();
            String currentTime = format.format(c.getTime());

            // Takes the hour field of "yyyy-MM-dd HH:mm". Unless it is "00", the reference time
            // moves one hour back, so an item that started within the last hour can still be the
            // target: at 10:15 the reference becomes 09:15 the same day.
            String minute = currentTime.split(" ")[1].split(":")[0];
            if (!minute.equalsIgnoreCase("00")) {
                Calendar cc = Calendar.getInstance();
                cc.add(Calendar.HOUR, -1);
                currentTime = format.format(cc.getTime());

                currentTime.split(" ");
            }

            currentlistIndex = 0;
            // Fixed-width, zero-padded fields make string order equal time order, so the first
            // item at or after the reference is the scroll target. If no item qualifies, the list
            // starts at the top.
            for (Meeting meeting : agendaMeetingByDate) {
                if (!UtilClass.isNullOrBlank(meeting.MeetingStartDateTime)) {
                    if (meeting.MeetingStartDateTime.compareTo(currentTime) == 0) {
                        currentlistIndex = agendaMeetingByDate.indexOf(meeting);
                        break;
                    } else if (meeting.MeetingStartDateTime.compareTo(currentTime) > 0) {
                        currentlistIndex = agendaMeetingByDate.indexOf(meeting);
                        break;
                    }
                }
            }

            ll_no_result.setVisibility(View.GONE);
            if (ismeetingListVisible) {
                swipe_container.setVisibility(View.VISIBLE);
                rv_myagenda.setVisibility(View.VISIBLE);
                // A tapped meeting opens attendee meeting info when its TopicID is "0" and expert
                // meeting info otherwise. A tapped session is rebuilt as a minimal Session and
                // goes through callDetailsPage. On tablets the back stack is cleared first, so
                // only one details pane exists.
                agendaMeetingViewAdapter = new AgendaMeetingViewAdapter(activity, SessionListFragment.this, agendaMeetingByDate, meetingConfigurationAttendee, meetingConfigurationGenuis,false, sessionListTitle, myAgendaSessionMeetingLabelShow, new RecycleViewAdapterItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position, Object model) {
                        if (model instanceof Meeting) {
                            Meeting meeting = (Meeting) model;
                            // Remembered so the rebuilt list can return to this row when the user
                            // comes back.
                            selcetedMyAgendaMeetingID = meeting.MeetingID;
                            Bundle bundle = new Bundle();
                            bundle.putString("MEETINGID", meeting.MeetingID);
                            if (meeting.isMeetingType) {
                                if (meeting.TopicID.equalsIgnoreCase("0")) {
                                    Fragment fragment = new MeetingAttendeeInfoFragment();
                                    fragment.setArguments(bundle);
                                    if (util.isTablet) {
                                        ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        util.startTabletDetailsFragment((MainHome_Activity) m_activity, fragment, "meetingAttendeeInfoFragment", true, true);
                                    } else {
                                        util.startFragment(SessionListFragment.this, fragment, "meetingAttendeeInfoFragment");
                                    }
                                } else {
                                    Fragment fragment = new MeetingExpertInfoFragment();
                                    fragment.setArguments(bundle);
                                    if (util.isTablet) {
                                        ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        util.startTabletDetailsFragment((MainHome_Activity) m_activity, fragment, "meetingExpertInfoFragment", true, true);
                                    } else {
                                        util.startFragment(SessionListFragment.this, fragment, "meetingExpertInfoFragment");
                                    }
                                }
                            } else {
                                Session session = new Session();
                                session.instanceId = meeting.MeetingID;
                                session.parentID = meeting.TopicID;
                                callDetailsPage(session);
                            }
                        }
                    }
                });
                rv_myagenda.setAdapter(agendaMeetingViewAdapter);
                // The remembered row is used only when the time-based search found index 0.
                if (selcetedMyAgendaMeetingID != null) {
                    if (currentlistIndex == 0 && agendaMeetingByDate != null) {
                        for (int i = 0; i < agendaMeetingByDate.size(); i++) {
                            if (agendaMeetingByDate.get(i).MeetingID.equalsIgnoreCase(selcetedMyAgendaMeetingID)) {
                                currentlistIndex = i;
                                break;
                            }
                        }
                    }
                    selcetedMyAgendaMeetingID = null;
                }

                // The delay gives the new adapter time to lay out before scrolling.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        myagendalayoutManager.scrollToPositionWithOffset(currentlistIndex, 20);
                    }
                }, 500);

                rv_myagenda.setLayoutManager(myagendalayoutManager);
            } else {
                // Calendar mode moves to the first item's day and hour. An unparsable start leaves
                // the calendar at the current time. The events themselves come from onMonthChange.
                mWeekView.setVisibility(View.VISIBLE);
                Calendar cal = Calendar.getInstance();
                if (agendaMeetingByDate != null && !agendaMeetingByDate.isEmpty()) {
                    Meeting meeting = agendaMeetingByDate.get(0);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                    try {
                        cal.setTime(sdf.parse(meeting.MeetingStartDateTime));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    double i = cal.get(Calendar.HOUR_OF_DAY);

                    mWeekView.goToDate(cal);
                    mWeekView.goToHour(i);
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    try {
                        cal.setTime(sdf.parse(selectedDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    mWeekView.goToDate(cal);
                }

            }
        }
    }

    /**
     * Fills the track list for tab "13". In multilevel mode it lists children of parentID for the
     * selected date, or for every date under SELECT_ALL_TRACK, and updates the header; otherwise
     * it lists every track. An empty result shows the no-result view.
     */
    private void populateTracks() {
        all_tracks = new ArrayList<Session>();

        if (isMultilevel) {
            if (selectedTrackTabDateIndex > -1) {
                if (all_filter_dates != null && !all_filter_dates.isEmpty() && all_filter_dates.size() > selectedTrackTabDateIndex) {
                    selectedDate = all_filter_dates.get(selectedTrackTabDateIndex);

                    if (selectedDate.equalsIgnoreCase(SELECT_ALL_TRACK)) {
                        tv_date.setText(selectedDate);
                    } else {
                        tv_date.setText(getFormattedDate(selectedDate));
                    }

                    img_bkwrd.setVisibility(View.VISIBLE);
                    img_frwd.setVisibility(View.VISIBLE);

                    // Index 0 is SELECT_ALL_TRACK, so the back arrow is hidden at index 1 and
                    // below and the arrows move only between real dates. With ["Select All", A,
                    // B], index 1 hides back and index 2 hides forward. The dialog is the way to
                    // reach "Select All".
                    if (selectedTrackTabDateIndex <= 1) {
                        img_bkwrd.setVisibility(View.INVISIBLE);
                    }
                    if (((selectedTrackTabDateIndex + 1) == all_filter_dates.size())) {
                        img_frwd.setVisibility(View.INVISIBLE);
                    }

                    String date = selectedDate;
                    if (selectedDate.equalsIgnoreCase(SELECT_ALL_TRACK)) {
                        date = null;
                    }
                    // A null date asks for the children on every date.
                    all_tracks = dataBaseHandler.getAllSessionByTrackNew(parentID, util.currentevents.eventID, date);
                }
            }
        } else {
            // Without multilevel there is no date header and every track is listed.
            all_tracks = dataBaseHandler.getAllTracks(util.currentevents.eventID);
        }

        ll_no_result.setVisibility(View.VISIBLE);

        if (all_tracks != null && !all_tracks.isEmpty()) {
            lv_track_list.setAdapter(new TrackAdapter(SessionListFragment.this, android.R.layout.simple_list_item_1, all_tracks));
            lv_track_list.setVisibility(View.VISIBLE);
            ll_no_result.setVisibility(View.GONE);
        }
    }

    /**
     * Builds all_filter_dates for tabs "12" and "13" and shows the right date header. Tab "14"
     * builds its list in setTab, and this method only handles its header there. The dropdown arrow
     * appears only when there is more than one entry to choose from.
     */
    private void populateDateFilter(String topicID) {
        switch (selectedTab) {
            case "12":
                all_filter_dates = new ArrayList<>();
                // Session dates for the tab come from the database, filtered by user and admin
                // flag.
                all_filter_dates = dataBaseHandler.getAllSessionDatesByType(selectedTab, util.currentevents.eventID, util.user.userID, isAdminView);
                break;
            case "13":
                all_filter_dates = new ArrayList<>();

                if (isMultilevel) {
                    // Each row from getTrackDate may hold several dates joined by commas. They are
                    // split, blanks skipped and repeats dropped, so rows "A,B" and "B,C" give A, B
                    // and C.
                    ArrayList<String> filterDates = activity.databaseHandler.getTrackDate(activity.util.currentevents.eventID, topicID);
                    Set<String> m_aldata = new LinkedHashSet<String>();
                    if (filterDates != null && !filterDates.isEmpty()) {
                        for (int i = 0; i < filterDates.size(); i++) {
                            String mdata = filterDates.get(i);
                            if (mdata != null && mdata.length() > 0) {
                                String str[] = mdata.split(",");
                                if (str != null) {
                                    for (String sessionDate : str) {
                                        if (sessionDate.length() > 0) {
                                            m_aldata.add(sessionDate);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (!m_aldata.isEmpty()) {
                        all_filter_dates = new ArrayList<String>(m_aldata);
                        // Sorts by parsed date. When either side does not parse, the comparison
                        // returns -1.
                        Collections.sort(all_filter_dates, new Comparator<String>() {
                            @Override
                            public int compare(String m1, String m2) {
                                int flag = -1;
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));

                                try {

                                    return formatter.parse(m1).compareTo(
                                            formatter.parse(m2));
                                } catch (Exception e) {
                                }
                                return flag;
                            }
                        });
                        // The sentinel goes in after sorting so it stays first. An empty date list
                        // gets no sentinel, and the header then stays hidden.
                        all_filter_dates.add(0, SELECT_ALL_TRACK);

                        // Maps the TrackDateSelect argument to its position in the new list,
                        // unless the user already picked a date here.
                        if (selectedTrackDate != null && !isTrackTabDateHeaderClicked) {
                            int sendDateIndex = all_filter_dates.indexOf(selectedTrackDate);
                            if (sendDateIndex > -1) {
                                selectedTrackTabDateIndex = sendDateIndex;
                            }
                        }
                    }
                }
                break;
            case "14":

                break;
            default:
                break;
        }

        // The bar for the current tab is shown only when there is at least one date.
        rl_date_header.setVisibility(View.GONE);
        ll_date_agenda.setVisibility(View.GONE);

        if (all_filter_dates != null && !all_filter_dates.isEmpty()) {
            if (selectedTab.equalsIgnoreCase("14")) {
                ll_date_agenda.setVisibility(View.VISIBLE);
            } else {
                rl_date_header.setVisibility(View.VISIBLE);
            }
        }

        img_down.setVisibility(View.GONE);
        img_down_agenda.setVisibility(View.GONE);
        // The dropdown arrow appears only when there is more than one entry to choose from.
        if (all_filter_dates != null && all_filter_dates.size() > 1) {
            if (selectedTab.equalsIgnoreCase("14")) {
                img_down_agenda.setVisibility(View.VISIBLE);
            } else {
                img_down.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Dispatches every button that registered this fragment as listener, both in the fragment's
     * layout and in the activity's toolbar.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_home:
                activity.toggle();
                break;
            case R.id.btn_right:
                // Acts only when the button is visible and fully opaque. setVisibility dims it to
                // 0.5 once the activation window has passed, so a dimmed button ignores taps. The
                // legacy path checks the window again before opening a screen.
                if (btn_right.getVisibility() == View.VISIBLE && btn_right.getAlpha() == 1) {
                    activity.util.tempPrevMeeting = null;
                    ((MainHome_Activity) m_activity).databaseHandler.open();
                    // The type string is searched for "5" and "8" to set the two roles, and both
                    // may be present. The database is opened and closed around this single query.
                    String meeting_user = ((MainHome_Activity) m_activity).databaseHandler.getMeetingUserType(
                            ((MainHome_Activity) m_activity).util.currentevents.eventID,
                            ((MainHome_Activity) m_activity).util.currentevents.userId);
                    ((MainHome_Activity) m_activity).databaseHandler.close();
                    boolean Meeting_Attendee = false;
                    boolean Meeting_Genius = false;
                    if (meeting_user != null && meeting_user.indexOf("5") > -1) {
                        Meeting_Attendee = true;
                    }
                    if (meeting_user != null && meeting_user.indexOf("8") > -1) {
                        Meeting_Genius = true;
                    }

                    // The redesign flow clears the shared topic and date lists and the current
                    // meeting before opening the type chooser. It opens the chooser when either
                    // role has its lab icon.
                    if (UtilClass.IS_MEETING_REDISIGN) {
                        activity.currentMeeting = null;
                        UtilClass.mMeetingTopicList.clear();
                        UtilClass.mMeetingDateList.clear();
                        if ((Meeting_Attendee && !UtilClass.isNullOrBlank(meetingConfigurationAttendee.AttendeeLabIcon))
                                || (Meeting_Genius && !UtilClass.isNullOrBlank(meetingConfigurationGenuis.GeniusLabIcon))) {
                            if (activity.util.isTablet) {
                                activity.util.startTabletListFragmentAdd(activity, new Meeting_Type_Fragment(), "meetingTypeFragment", false, null, null);
                            } else {
                                activity.util.startFragment(this, new Meeting_Type_Fragment(), "Meeting_Type_Fragment");
                            }
                        }
                    } else {

                        // Legacy flow: both roles with icons open a chooser. One role opens its
                        // own setup screen, but only while its activation end lies after
                        // currentDateTime.
                        if (Meeting_Attendee && Meeting_Genius
                                && !UtilClass.isNullOrBlank(meetingConfigurationAttendee.AttendeeLabIcon)
                                && !UtilClass.isNullOrBlank(meetingConfigurationGenuis.GeniusLabIcon)) {
                            Fragment fragment = new MeetingTypeFragment();
                            if (activity.util.isTablet) {
                                activity.util.startTabletListFragmentAdd(activity, fragment, "meetingTypeFragment", false, null, null);
                            } else {
                                activity.util.startFragment(this, fragment, "meetingTypeFragment");
                            }
                        } else if (Meeting_Attendee && !UtilClass.isNullOrBlank(meetingConfigurationAttendee.AttendeeLabIcon)) {
                            if (attendeeEndDt > currentDateTime) {
                                Fragment fragment = new MeetingAttendeeViewFragment();
                                if (activity.util.isTablet) {
                                    activity.util.startTabletListFragmentAdd(activity, fragment, "meetingAttendeeViewFragment", false, null, null);
                                } else {
                                    activity.util.startFragment(this, fragment, "meetingAttendeeViewFragment");
                                }
                            } else {
                                Toast.makeText(m_activity, "Date Time is not available", Toast.LENGTH_SHORT).show();
                            }
                        } else if (Meeting_Genius && !UtilClass.isNullOrBlank(meetingConfigurationGenuis.GeniusLabIcon)) {
                            if (genuiusEndDt > currentDateTime) {
                                Fragment fragment = new MeetingTopicFragment();
                                if (activity.util.isTablet) {
                                    activity.util.startTabletListFragmentAdd(activity, fragment, "meetingTopicFragment", false, null, null);
                                } else {
                                    activity.util.startFragment(this, fragment, "meetingTopicFragment");
                                }
                            } else {
                                Toast.makeText(m_activity, "Date Time is not available", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;
            case R.id.btn_right2:
                // Opens the category and track filter with the current selections, so the screen
                // starts from them.
                Session_category_filter_fragment fragment = new Session_category_filter_fragment();
                Bundle bundle = new Bundle();
                if(strCategoryFilter !=null){
                    bundle.putString("seltctCategoryIDs", strCategoryFilter);
                }
                if(strTrackFilter !=null){
                    bundle.putString("seltctTrackIDs", strTrackFilter);
                }
                fragment.setArguments(bundle);
                if (((MainHome_Activity) m_activity).util.isTablet) {

                    ((MainHome_Activity) m_activity).util.startTabletListFragment((MainHome_Activity) m_activity, fragment, "Session_category_filter_fragment", true, true);
                } else {
                    activity.util.startFragment(this, fragment, "Session_category_filter_fragment");
                }
                break;
            // The date arrows share onBackPress and onForwardPress; both dropdowns open the same
            // dialog.
            case R.id.img_bkwrd:
                onBackPress();
                break;
            case R.id.img_down:
                openDateFilterDialog();
                break;
            case R.id.img_down_agenda:
                openDateFilterDialog();
                break;
            case R.id.img_frwd:
                onForwardPress();
                break;
            case R.id.iv_export:
                exportDialog();
                break;
            case R.id.iv_filter:
                statusDialog();
                break;
            // Switching views only changes the flag and rebuilds the current date; the data stays
            // the same.
            case R.id.iv_meetingGrid:
                ismeetingListVisible = false;
                populateMyAgendaSessionByDate();
                break;
            case R.id.iv_meetinglist:
                ismeetingListVisible = true;
                populateMyAgendaSessionByDate();
                break;
            case R.id.iv_search:
                // The agenda search gets the date, the status filter and the rejected-meeting
                // setting, so it can show the same subset.
                Agenda_meeting_serach_fragment agendaSearch = new Agenda_meeting_serach_fragment();
                Bundle b = new Bundle();
                b.putString("SELECTEDDATE", selectedDate);
                b.putInt("FILTERINDEX", meetingFilterIndex);
                b.putString("SESSIONLISTTITLE", sessionListTitle);
                b.putBoolean("IS_SHOWSESSION", true);
                b.putBoolean("IS_SHOWMEETINGS", true);
                b.putBoolean("IS_INCLUDEREJECTMEETING", includeRejectedMeeting);
                agendaSearch.setArguments(b);
                if (((MainHome_Activity) m_activity).util.isTablet) {
                    ((MainHome_Activity) m_activity).util.startTabletListFragment((MainHome_Activity) m_activity, agendaSearch, "meetingSearchViewFragment", true, true);
                } else {
                    activity.util.startFragment(this, agendaSearch, "meetingSearchViewFragment");
                }
                break;
        }
    }

    /**
     * Shows all_filter_dates as a single-choice list for the current tab, titled with the tab's
     * caption setting, or "Filter by Date" on "14". Picking a row sets that tab's index to the row
     * position, marks the date as user-chosen and rebuilds the tab. The position maps straight to
     * the index because the adapter shows the list in order.
     */
    private void openDateFilterDialog() {
        String strFormat = "";
        if (selectedTab.equalsIgnoreCase("12")) {
            strFormat = dataBaseHandler.getSettingValuebyName("agn_timetab_caption", util.currentevents.eventID);
            strFormat = "Filter by " + strFormat;
        } else if (selectedTab.equalsIgnoreCase("13")) {
            strFormat = dataBaseHandler.getSettingValuebyName("agn_tracktab_caption", util.currentevents.eventID);
            strFormat = "Filter by " + strFormat;
        } else if (selectedTab.equalsIgnoreCase("14")) {
            strFormat = "Filter by Date";
        }

        MyApplication.setGATracking(m_activity, "Arrow", "Down Arrow", "popup", null);
        AlertDialog.Builder adb = new AlertDialog.Builder(m_activity);

        LayoutInflater li = m_activity.getLayoutInflater();

        View filterDialogView = li.inflate(R.layout.filter_dialog, null);
        adb.setView(filterDialogView);

        final ListView lv_filter_dates = (ListView) filterDialogView.findViewById(R.id.listView);
        Button btn_csdialog_cancel = (Button) filterDialogView.findViewById(R.id.btn_csdialog_cancel);

        // Dialog text and separators take the event's font colour.
        btn_csdialog_cancel.setTextColor(util.currentevents.Branding.getFont());
        filterDialogView.findViewById(R.id.view_bottom).setBackgroundColor(util.currentevents.Branding.getFont());
        ((TextView) filterDialogView.findViewById(R.id.tv_title)).setTextColor(util.currentevents.Branding.getFont());
        filterDialogView.findViewById(R.id.view_sep).setBackgroundColor(util.currentevents.Branding.getFont());

        ((TextView) filterDialogView.findViewById(R.id.tv_title)).setText(strFormat);
        lv_filter_dates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1, int pos, long arg3) {
                if (pos > -1) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    selectedDate = (String) lv_filter_dates.getAdapter().getItem(pos);
                    MyApplication.setGATracking(m_activity, "Arrow", "Down Arrow", selectedDate, null);

                    switch (selectedTab) {
                        case "12":
                            selectedTimeTabDateIndex = pos;
                            isTimeTabDateHeaderClicked = true;
                            populateSessionByDate();
                            showFirstItem(null);
                            break;

                        case "13":
                            if (isMultilevel) {
                                selectedTrackTabDateIndex = pos;
                                isTrackTabDateHeaderClicked = true;
                                populateTracks();
                                showFirstItem(null);
                            }
                            break;

                        case "14":
                            selectedMyAgendaTabDateIndex = pos;
                            isMyAgendaTabDateHeaderClicked = true;
                            populateMyAgendaSessionByDate();
                            showFirstItem(null);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        btn_csdialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        StringAdapter dateFilterAdapter = new StringAdapter(SessionListFragment.this, android.R.layout.simple_list_item_single_choice, all_filter_dates);
        lv_filter_dates.setAdapter(dateFilterAdapter);

        // Checks the row of the tab's current index; -1 leaves every row unchecked.
        switch (selectedTab) {
            case "12":
                if (selectedTimeTabDateIndex > -1) {
                    lv_filter_dates.setItemChecked(selectedTimeTabDateIndex, true);
                }
                break;
            case "13":
                if (isMultilevel) {
                    if (selectedTrackTabDateIndex > -1) {
                        lv_filter_dates.setItemChecked(selectedTrackTabDateIndex, true);
                    }
                }
                break;
            case "14":
                if (selectedMyAgendaTabDateIndex > -1) {
                    lv_filter_dates.setItemChecked(selectedMyAgendaTabDateIndex, true);
                }
                break;
            default:
                break;
        }

        // A new dialog is made on every open and stored, so its listeners dismiss this one.
        dialog = adb.create();

        // The dialog opens only when there is at least one date.
        if (lv_filter_dates.getCount() >= 1) {
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Shows date strings as single-choice rows. Real dates go through getFormattedDate, and the
     * SELECT_ALL_TRACK sentinel is shown as it is. It holds the list it was given, so row
     * positions match indexes in all_filter_dates.
     */
    class StringAdapter extends ArrayAdapter<String> {
        private ArrayList<String> objects;
        private Activity context;

        StringAdapter(Fragment context, int resource, ArrayList<String> objects) {
            super(context.getActivity(), resource, objects);
            this.objects = objects;
            this.context = context.getActivity();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            // A recycled row keeps its TextView in the tag, so findViewById runs once per row
            // view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(android.R.layout.simple_list_item_single_choice, null);
                holder.tv_text = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String date = objects.get(position);
            if (date.equalsIgnoreCase(SELECT_ALL_TRACK)) {
                holder.tv_text.setText(date);
            } else {
                holder.tv_text.setText(getFormattedDate(date));
            }
            // Text is forced to black whatever the theme sets.
            holder.tv_text.setTextColor(Color.BLACK);
            return convertView;
        }

        private class ViewHolder {
            TextView tv_text;
        }
    }

    /**
     * Converts a yyyy-MM-dd string to the event's date format. Anything else, such as an
     * MM/dd/yyyy meeting date or the sentinel, fails to parse and yields an empty string.
     * createMailTemplate relies on that empty result to switch to its own MM/dd/yyyy parsing.
     */
    private String getFormattedDate(String date) {
        SimpleDateFormat outputdf = new SimpleDateFormat(util.currentevents.dateFormat);
        SimpleDateFormat inputdf = new SimpleDateFormat(DATE_FORMAT);
        String formattedDate = "";
        try {

            Date yourDate = inputdf.parse(date);
            formattedDate = outputdf.format(yourDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Called by the calendar for a tapped event. Only events whose type is "Meeting" take the
     * meeting branch, where the id is the MeetingID the event was built with and parent "0" picks
     * attendee over expert info. Other events are treated as sessions and opened through
     * callDetailsPage.
     */
    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        if (event != null) {
            if (event.getMeetingType().equalsIgnoreCase("Meeting")) {

                Bundle bundle = new Bundle();
                bundle.putString("MEETINGID",String.valueOf(event.getId()));
                if (event.getParentID().equalsIgnoreCase("0")) {
                    Fragment fragment = new MeetingAttendeeInfoFragment();
                    fragment.setArguments(bundle);
                    if (util.isTablet) {
                        ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        util.startTabletDetailsFragment((MainHome_Activity) m_activity, fragment, "meetingAttendeeInfoFragment", true, true);
                    } else {
                        util.startFragment(this, fragment, "meetingAttendeeInfoFragment");
                    }
                } else {
                    Fragment fragment = new MeetingExpertInfoFragment();
                    fragment.setArguments(bundle);
                    if (util.isTablet) {
                        ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        util.startTabletDetailsFragment((MainHome_Activity) m_activity, fragment, "meetingExpertInfoFragment", true, true);
                    } else {
                        util.startFragment(this, fragment, "meetingExpertInfoFragment");
                    }
                }
            } else {
                Session session = new Session();
                session.instanceId = String.valueOf(event.getId());
                session.parentID = event.getParentID();
                callDetailsPage(session);
            }

        }
    }


    /**
     * Gives the calendar events built from agendaMeetingByDate, the filtered items of the selected
     * date, whatever year and month are asked for. Each event gets a 12-hour time range, a type
     * label and colour, a status and status colour for meetings, and a location.
     */
    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        System.out.println("---------onMonthChange-----");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Populate the week view with some events.
        List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();
        if (agendaMeetingByDate != null && !agendaMeetingByDate.isEmpty()) {
            for (Meeting meeting : agendaMeetingByDate) {
                // A start or end that fails to parse stays at the current time.
                Calendar startTime = Calendar.getInstance();
                try {
                    startTime.setTime(formatter.parse(meeting.MeetingStartDateTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar endTime = Calendar.getInstance();
                try {
                    endTime.setTime(formatter.parse(meeting.MeetingEndDateTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String strTime = "";
                // A session continuing the next day shows its closing text instead of an end time.
                if (!meeting.isMeetingType) {
                    if (!UtilClass.isNullOrBlank(meeting.IsContinueNextDay) && meeting.IsContinueNextDay.equalsIgnoreCase("true")) {
                        strTime = "" + UtilClass.convertDateformat(meeting.MeetingStartDateTime, "yyyy-MM-dd HH:mm", "hh:mm a") + " - " + meeting.ClosingTimeText;
                    } else {
                        strTime = "" + UtilClass.convertDateformat(meeting.MeetingStartDateTime, "yyyy-MM-dd HH:mm", "hh:mm a") + " - " + UtilClass.convertDateformat(meeting.MeetingEndDateTime, "yyyy-MM-dd HH:mm", "hh:mm a");
                    }
                } else {
                    strTime = "" + UtilClass.convertDateformat(meeting.MeetingStartDateTime, "yyyy-MM-dd HH:mm", "hh:mm a") + " - " + UtilClass.convertDateformat(meeting.MeetingEndDateTime, "yyyy-MM-dd HH:mm", "hh:mm a");
                }

                // Long.valueOf requires MeetingID to be numeric and throws NumberFormatException
                // otherwise.
                WeekViewEvent event = new WeekViewEvent(Long.valueOf(meeting.MeetingID), meeting.MeetingTitle, startTime, endTime);
                event.setDisplayTime(strTime);
                event.setParentID(meeting.TopicID);

                // Meetings are labelled "Meeting" unless the attendee or expert configuration sets
                // a header text, chosen by TopicID "0" or not.
                if (meeting.isMeetingType) {
                    event.setMeetingType("Meeting");
                    if (meeting.TopicID.equalsIgnoreCase("0")) {
                        if (!UtilClass.isNullOrBlank(meetingConfigurationAttendee.MeetingHeaderText)) {
                            event.setMeetingType(meetingConfigurationAttendee.MeetingHeaderText);
                        }
                    } else {
                        if (!UtilClass.isNullOrBlank(meetingConfigurationGenuis.MeetingHeaderText)) {
                            event.setMeetingType(meetingConfigurationGenuis.MeetingHeaderText);
                        }
                    }

                    event.setMetingTypeColor(Color.parseColor("#2682AF"));

                    // Accepted is checked first, so an item flagged both accepted and declined
                    // shows as confirmed.
                    if (Boolean.parseBoolean(meeting.IsAccepted)) {
                        event.setMeetingStatus("CONFIRMED");
                        event.setMeetingStatusColor(acceptColor);
                    } else if (Boolean.parseBoolean(meeting.IsDeclined) || Boolean.parseBoolean(meeting.IsCanceled)) {
                        event.setMeetingStatus("REJECTED");
                        event.setMeetingStatusColor(rejectColor);
                    } else {
                        event.setMeetingStatus("PENDING");
                        event.setMeetingStatusColor(pendingColor);
                    }
                } else {
                    // Sessions carry the list caption, the top bar colour and no status.
                    event.setMeetingType(sessionListTitle);
                    event.setMetingTypeColor(activity.util.currentevents.Branding.getTopBar());
                    event.setMeetingStatus("");
                    event.setMeetingStatusColor(Color.BLACK);
                }
                event.setAgendaMeetingLabelShow(myAgendaSessionMeetingLabelShow);
                // The venue is preferred; LocationText is the fallback.
                if (!UtilClass.isNullOrBlank(meeting.MeetingVenue)) {
                    event.setLocation(meeting.MeetingVenue);
                } else if (!UtilClass.isNullOrBlank(meeting.LocationText)) {
                    event.setLocation(meeting.LocationText);
                }
                event.setMetingTitleColor(activity.util.currentevents.Branding.getFont());
                events.add(event);
            }
        }

        return events;
    }

    /**
     * Formats the calendar's labels. Dates show the upper-cased short weekday in the default
     * locale, followed by month and day without zero padding. With shortDate only the weekday's
     * first letter remains; onCreateView passes false.
     */
    private void setupDateTimeInterpreter(final boolean shortDate) {
        mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                SimpleDateFormat weekdayNameFormat = new SimpleDateFormat("EEE", Locale.getDefault());
                String weekday = weekdayNameFormat.format(date.getTime());
                SimpleDateFormat format = new SimpleDateFormat(" M/d", Locale.getDefault());

                // For short dates only the first letter of the weekday name is shown.
                if (shortDate)
                    weekday = String.valueOf(weekday.charAt(0));
                return weekday.toUpperCase() + format.format(date.getTime());
            }

            // Hour 0 gives "12 AM", 9 gives "9 AM", 12 gives "12 PM" and 15 gives "3 PM".
            @Override
            public String interpretTime(int hour) {
                return hour > 11 ? (hour - 12 != 0 ? hour - 12 : 12) + " PM" : (hour == 0 ? "12 AM" : hour + " AM");
            }
        });
    }

    /**
     * Reloads the current tab from the database. Tabs "12" and "13" rebuild their date list before
     * populating again. Tab "14" goes through setTab, because its dates come from the merged
     * agenda that setTab rebuilds.
     */
    @Override
    public void doAutoScreenRefresh() {

        System.out.println("------FILTER------"+strCategoryFilter+" ----- "+strTrackFilter);

        switch (selectedTab) {
            case "12":
                populateDateFilter(parentID);
                if (!isTimeTabDateHeaderClicked) {
                    setCurrentDateTimeIndex();
                }
                populateSessionByDate();
                break;

            case "13":
                populateDateFilter(parentID);
                populateTracks();
                break;

            case "14":
                setTab("14");
                break;
        }

    }

    /**
     * Handles the back arrow in the date header. The index drops first; the tracking call runs
     * only for an index inside the list, and the populate method shows the empty state when the
     * index has left it. Marking the header as clicked keeps later refreshes from jumping back to
     * today.
     */
    private void onBackPress() {
        switch (selectedTab) {
            case "12":
                selectedTimeTabDateIndex--;
                if (selectedTimeTabDateIndex >= 0 && all_filter_dates.size() > selectedTimeTabDateIndex) {
                    MyApplication.setGATracking(m_activity, "Arrow", "Left Arrow", all_filter_dates.get(selectedTimeTabDateIndex), null);
                }
                isTimeTabDateHeaderClicked = true;
                populateSessionByDate();
                showFirstItem(null);
                break;

            case "13":
                if (isMultilevel) {
                    selectedTrackTabDateIndex--;
                    if (selectedTrackTabDateIndex >= 0 && all_filter_dates.size() > selectedTrackTabDateIndex) {
                        MyApplication.setGATracking(m_activity, "Arrow", "Left Arrow", all_filter_dates.get(selectedTrackTabDateIndex), null);
                    }
                    isTrackTabDateHeaderClicked = true;
                    populateTracks();
                    showFirstItem(null);
                }
                break;

            case "14":
                selectedMyAgendaTabDateIndex--;
                if (selectedMyAgendaTabDateIndex >= 0 && all_filter_dates.size() > selectedMyAgendaTabDateIndex) {
                    MyApplication.setGATracking(m_activity, "Arrow", "Left Arrow", all_filter_dates.get(selectedMyAgendaTabDateIndex), null);
                }
                isMyAgendaTabDateHeaderClicked = true;
                populateMyAgendaSessionByDate();
                showFirstItem(null);
                break;
        }
    }

    /**
     * Mirror of onBackPress for the forward arrow. The index rises first, and an index past the
     * end is handled by the populate method.
     */
    private void onForwardPress() {
        switch (selectedTab) {
            case "12":
                selectedTimeTabDateIndex++;
                if (all_filter_dates.size() > selectedTimeTabDateIndex) {
                    MyApplication.setGATracking(m_activity, "Arrow", "Right Arrow", all_filter_dates.get(selectedTimeTabDateIndex), null);
                }
                isTimeTabDateHeaderClicked = true;
                populateSessionByDate();
                showFirstItem(null);
                break;
            case "13":
                if (isMultilevel) {
                    selectedTrackTabDateIndex++;
                    if (all_filter_dates.size() > selectedTrackTabDateIndex) {
                        MyApplication.setGATracking(m_activity, "Arrow", "Right Arrow", all_filter_dates.get(selectedTrackTabDateIndex), null);
                    }
                    isTrackTabDateHeaderClicked = true;
                    populateTracks();
                    showFirstItem(null);
                }
                break;
            case "14":
                selectedMyAgendaTabDateIndex++;
                if (all_filter_dates.size() > selectedMyAgendaTabDateIndex) {
                    MyApplication.setGATracking(m_activity, "Arrow", "Right Arrow", all_filter_dates.get(selectedMyAgendaTabDateIndex), null);
                }
                isMyAgendaTabDateHeaderClicked = true;
                populateMyAgendaSessionByDate();
                showFirstItem(null);
                break;
        }
    }

    /**
     * Pull-to-refresh. Online, it runs two RefreshTasks in turn, codes "1" then "3", the second
     * started from the first one's completion. After the second it stops the spinner and fills the
     * tab again from the database. Each callback checks isAdded first, so no view is touched after
     * the fragment left its activity. Offline, it only fills the tab again, and any exception
     * stops the spinner.
     */
    @Override
    public void onRefresh() {
        try {
            if (UtilClass.isNetworkAvailable(m_activity)) {
                RefreshTask refreshTask = new RefreshTask(m_activity, new ProcessTask() {
                    @Override
                    public void completeTask() {

                        if (isAdded()) {

                            RefreshTask refreshTask = new RefreshTask(m_activity, new ProcessTask() {
                                @Override
                                public void completeTask() {
                                    if (isAdded()) {
                                        try {
                                            if (swipe_container.isRefreshing()) {
                                                swipe_container.setRefreshing(false);
                                            }
                                            switch (selectedTab) {
                                                case "12":
                                                    populateSessionByDate();
                                                    break;

                                                case "13":
                                                    populateTracks();
                                                    break;

                                                case "14":
                                                    setTab("14");
                                                    break;
                                            }
                                        } catch (Exception e) {
                                            if (swipe_container.isRefreshing()) {
                                                swipe_container.setRefreshing(false);
                                            }
                                        }
                                    }
                                }
                            }, false, "3");
                            refreshTask.execute();
                        }

                    }
                }, false, "1");
                refreshTask.execute();
            } else {
                try {
                    if (swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }

                    switch (selectedTab) {
                        case "12":
                            populateSessionByDate();
                            break;

                        case "13":
                            populateTracks();
                            break;

                        case "14":
                            setTab("14");
                            break;
                    }
                } catch (Exception e) {
                    if (swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                }
            }
        } catch (Exception e) {
            if (swipe_container.isRefreshing()) {
                swipe_container.setRefreshing(false);
            }
        }
    }

    /**
     * The toolbar buttons and the bell belong to the activity and are reused by other screens, so
     * they are hidden while this fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        bell_rell.setVisibility(View.GONE);
        ((MainHome_Activity) m_activity).sm
                .setTouchModeAbove(1);
        btn_right.setVisibility(View.GONE);
        btn_right2.setVisibility(View.GONE);
        iv_GlobalSearch.setVisibility(View.GONE);
        txt_rightButton2.setVisibility(View.GONE);
    }

    /**
     * Refreshes the notification state and the tab-dependent toolbar buttons, then decides whether
     * the global search icon and label show.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) m_activity).setNotificationStatus();
        ((MainHome_Activity) m_activity).sm
                .setTouchModeAbove(2);

        setVisibility();


        // The global search shows only when Gen_Setting_GlobalSearchIsShow reads "true".
        boolean isGlobalSerch_enableTab = false;
        String global_ButtonText = activity.databaseHandler.getSettingValuebyName("Gen_Setting_GlobalSearchIsShow", activity.util.currentevents.eventID);
        if (!UtilClass.isNullOrBlank(global_ButtonText)) {
            isGlobalSerch_enableTab = Boolean.parseBoolean(global_ButtonText);
        }

        // Nested track listings and agenda-only screens keep the global search hidden.
        if (parentID.equalsIgnoreCase("0") && !isAgendaTabOnly) {
            if (isGlobalSerch_enableTab) {
                iv_GlobalSearch.setVisibility(View.VISIBLE);
                txt_rightButton2.setVisibility(View.VISIBLE);

                global_ButtonText = activity.databaseHandler.getSettingValuebyName("Gen_Setting_GlobalSearchIconIsCustom", activity.util.currentevents.eventID);
                if (!UtilClass.isNullOrBlank(global_ButtonText)) {
                    boolean isCustomeIconImage = Boolean.parseBoolean(global_ButtonText);
                    if (isCustomeIconImage) {
                        String global_ButtonImagePath = activity.databaseHandler.getSettingValuebyName("Gen_Setting_GlobalSearchIconUrl", activity.util.currentevents.eventID);
                        if (!UtilClass.isNullOrBlank(global_ButtonImagePath)) {
                            // The custom icon is fetched once per fragment instance, off the main
                            // thread, and set when it arrives. Later resumes reuse the cached bytes.
                            if (searchIconByteArray == null) {
                                if (!global_ButtonImagePath.toLowerCase().startsWith("http://") && !global_ButtonImagePath.toLowerCase().startsWith("https://")) {
                                    global_ButtonImagePath = "https://cms.example/" + global_ButtonImagePath;
                                }

                                final String iconUrl = global_ButtonImagePath;
                                // The download runs on a plain thread; the result is posted back
                                // to the icon's thread before any view is touched.
                                new Thread(new Runnable() {
                                    public void run() {
                                        final byte[] icon = new HttpManager().getByteArray(iconUrl);
                                        iv_GlobalSearch.post(new Runnable() {
                                            public void run() {
                                                searchIconByteArray = icon;
                                                if (icon != null && icon.length > 0) {
                                                    iv_GlobalSearch.setImageBitmap(UtilClass.getInstance().getPhoto(icon));
                                                }
                                            }
                                        });
                                    }
                                }).start();
                            }

                            // On resumes after the first download the cached bytes are decoded
                            // right away; a decode error is printed and the default image stays.
                            if (searchIconByteArray != null) {
                                if (searchIconByteArray.length > 0) {
                                    try {
                                        iv_GlobalSearch.setImageBitmap(UtilClass.getInstance().getPhoto(searchIconByteArray));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }

                        }
                    }
                }
            }
        }

    }

   /**
    * Downloaded bytes of the custom global search icon, null until a download completes. A failed
    * download stores null, so the next resume tries again; an empty array is kept and stops
    * further attempts.
    */
   byte[] searchIconByteArray = null;

    /**
     * Colours the date header, the agenda header and the tab strip with the event's header colour,
     * and lets the activity set the screen background.
     */
    @Override
    public void branding(View view) {
        rl_date_header.setBackgroundColor(util.currentevents.Branding.getHeaderBar());
        rl_agenda_meeting_search.setBackgroundColor(util.currentevents.Branding.getHeaderBar());
        tab_layout.setBackgroundColor(util.currentevents.Branding.getHeaderBar());

        activity.setBackground(ll_session_catalog);
    }

    /**
     * After detaching, clears the fragment's private mChildFragmentManager by reflection. If that
     * field does not exist or cannot be written, the checked exception is rethrown as a
     * RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();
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

    /**
     * Separator views of the export sheet, shown and hidden together with their option texts.
     */
    View vw_export_mysessions, vw_export_mymeetings;

    /**
     * Bottom sheet offering the exports the settings allow. Each option stores EXPORT_TYPE and
     * calls fetchData, which happens only when the network is available.
     */
    private void exportDialog() {
        final Dialog dialog1 = new Dialog(m_activity);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.export_layout_popup);
        dialog1.setCancelable(true);
        dialog1.getWindow().setBackgroundDrawableResource(R.color.black_trans);

        dialog1.setCanceledOnTouchOutside(true);
        TextView tv_Cancel = (TextView) dialog1.findViewById(R.id.tv_Cancel);
        tv_Cancel.setTextColor(activity.util.currentevents.Branding.getFont());
        vw_export_mysessions = (View) dialog1.findViewById(R.id.vw_export_mysessions);
        vw_export_mymeetings = (View) dialog1.findViewById(R.id.vw_export_mymeetings);
        TextView tv_export_mysessions = (TextView) dialog1.findViewById(R.id.tv_export_mysessions);
        tv_export_mysessions.setTextColor(activity.util.currentevents.Branding.getFont());

        tv_export_mysessions.setVisibility(View.GONE);
        vw_export_mysessions.setVisibility(View.GONE);
        // The name of tab "14" labels the session options, for example "Export <name> & Meetings".
        AppSettings agendaType = dataBaseHandler.getSettingsByType(util.currentevents.eventID, "2", "1", "14", null);
        String catagoryName = agendaType.name;
        if (includeSessionExport) {
            tv_export_mysessions.setVisibility(View.VISIBLE);
            vw_export_mysessions.setVisibility(View.VISIBLE);
            tv_export_mysessions.setText("Export " + catagoryName);
        }

        TextView tv_export_mymeetings = (TextView) dialog1.findViewById(R.id.tv_export_mymeetings);
        tv_export_mymeetings.setTextColor(activity.util.currentevents.Branding.getFont());
        tv_export_mymeetings.setVisibility(View.GONE);
        vw_export_mymeetings.setVisibility(View.GONE);
        // The meeting option needs at least one included status and meetings in the agenda.
        if (includeMeetingAcceptedExport || includeMeetingRejectedExport || includeMeetingPendingExport) {
            if (meetingenabledinMyagenda) {
                tv_export_mymeetings.setVisibility(View.VISIBLE);
                vw_export_mymeetings.setVisibility(View.VISIBLE);
            }
        }

        TextView tv_session_meetings = (TextView) dialog1.findViewById(R.id.tv_session_meetings);
        tv_session_meetings.setTextColor(activity.util.currentevents.Branding.getFont());
        tv_session_meetings.setVisibility(View.GONE);

        // The combined option needs both the session export and the meeting option to be allowed.
        if (includeSessionExport) {
            if ((includeMeetingAcceptedExport || includeMeetingRejectedExport || includeMeetingPendingExport)) {
                if (meetingenabledinMyagenda) {
                    tv_session_meetings.setVisibility(View.VISIBLE);
                    tv_session_meetings.setText("Export " + catagoryName + " & Meetings");
                }
            }
        }
        tv_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialog1.isShowing()) {
                    dialog1.dismiss();
                }

            }
        });
        tv_export_mysessions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialog1.isShowing()) {
                    dialog1.dismiss();

                    // The choice is stored before the request, since fetchData and
                    // createMailTemplate both read EXPORT_TYPE.
                    EXPORT_TYPE = "1";

                    if (UtilClass.isNetworkAvailable(getActivity())) {
                        fetchData();
                    }
                }

            }
        });
        tv_export_mymeetings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialog1.isShowing()) {
                    dialog1.dismiss();

                    EXPORT_TYPE = "2";
                    if (UtilClass.isNetworkAvailable(getActivity())) {
                        fetchData();
                    }
                }

            }
        });

        tv_session_meetings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialog1.isShowing()) {
                    dialog1.dismiss();

                    EXPORT_TYPE = "3";
                    if (UtilClass.isNetworkAvailable(getActivity())) {
                        fetchData();
                    }
                }

            }
        });

        // Stores the screen size in the shared util and uses it for the sheet's window.
        Display display = m_activity.getWindowManager().getDefaultDisplay();
        activity.util.SCREEN_WIDTH = display.getWidth();
        activity.util.SCREEN_HEIGHT = display.getHeight();
        Window window = dialog1.getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wlp.dimAmount = 0.0f;

        wlp.gravity = Gravity.BOTTOM;
        wlp.width = activity.util.SCREEN_WIDTH;
        wlp.height = activity.util.SCREEN_HEIGHT;
        // This assignment replaces every window flag with FLAG_NOT_TOUCH_MODAL, so touches outside
        // the sheet reach the windows behind it.
        wlp.flags = android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        window.setAttributes(wlp);
        dialog1.getWindow().setWindowAnimations(R.style.dialog_animation);
        dialog1.show();

    }

    /**
     * Posts the export request in the background behind a modal progress dialog. It stores the
     * returned file path in file_url. Afterwards it starts DownloadFileTask at once when storage
     * permission is held, or onRequestPermissionsResult starts it after the user grants it.
     */
    public void fetchData() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            private ProgressDialog progdialog;

            @Override
            protected void onPreExecute() {
                // Not cancellable and ignores outside taps, so the user waits for the request to
                // finish.
                progdialog = new ProgressDialog(getActivity(), R.style.CustomDialogTheme);

                progdialog.show();
                progdialog.setContentView(R.layout.customdialog);
                progdialog.setCanceledOnTouchOutside(false); // disable outside click
                progdialog.setIndeterminate(false);
                progdialog.setCancelable(false);


            }

            HttpManager objHttpConnHndlr;

            @Override
            protected Void doInBackground(Void... args) {
                objHttpConnHndlr = new HttpManager();
                try {
                    // The body carries user id, event id and the export choice as optionCode.
                    JSONObject object = new JSONObject();
                    object.put("userID", util.user.userID);
                    object.put("eventID", util.currentevents.eventID);
                    object.put("optionCode", EXPORT_TYPE);

                    objHttpConnHndlr.setRequestEntity(object);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                String userEmailId = "";
                if (util.user != null) {
                    userEmailId = util.user.email;
                }

                String eventID = "";
                if (util.currentevents != null) {
                    eventID = util.currentevents.eventID;
                }

                // Request headers are built from a fresh 16-character random string together with
                // the user's email and the event id.
                String key = EncryptionDecryption.RandomString(16);
                AppPreferences appPrefObj = new AppPreferences(activity);
                UtilClass utilobj = UtilClass.getInstance();
                java.util.HashMap<String, String> authKey = utilobj.getCustomHeader(activity, key, appPrefObj, userEmailId, eventID, "YOUR_APP_SECRET");

                objHttpConnHndlr.setCustomHeader(authKey);
                try {
                    // The returned JSON is read only when it is not blank; parse and network
                    // errors are printed and leave file_url unchanged.
                    String json = objHttpConnHndlr.sendHttpRequest("/E2MService.svc/PostAgendaExport", 1);

                    if(!UtilClass.isNullOrBlank(json)) {
                        try {
                            JSONObject jResObject = new JSONObject(json);
                            JSONObject  jObjectData = jResObject.optJSONObject("AgendaExportDetails");

                            // ExcelSource holds the relative path of the generated file.
                            if(jObjectData!=null){
                                file_url = jObjectData.optString("ExcelSource");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (CS_Exception e1) {
                    e1.printStackTrace();
                }

                return null;

            }


            // Runs on the main thread; it dismisses the progress dialog before asking for
            // permission.
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                if (progdialog != null && progdialog.isShowing()) {
                    progdialog.dismiss();
                }


                if (UtilClass.checkAndroidRuntimeFragmentPermission(activity, SessionListFragment.this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        PERMISSION_INT_STORAGE_UPLD_LIB, getString(R.string.permission_storage_title), getString(R.string.permission_storage_msg))) {
                    // The target folder is named after the event id, so each event keeps its own
                    // exports.
                    filePath = UtilClass.getInstance().setDirpath(util.currentevents.eventID+"_exportedSessionData");
                    new DownloadFileTask().execute();
                }
            }

        };


        task.execute((Void) null);
    }


    /**
     * Shared with DownloadFileTask. filePath is set before the task starts, in fetchData or after
     * the storage grant.
     */
    String fileExtension = "";
    /**
     * fileName is set by DownloadFileTask in the background and read in its onPostExecute together
     * with filePath.
     */
    String filePath = "", fileName = "";
    /**
     * Downloads file_url into filePath in the background. Back on the main thread, it hands the
     * file's full path to createMailTemplate if the file exists. It must start after filePath is
     * set and file_url holds the export path.
     */
    private class DownloadFileTask extends AsyncTask<String, Void, String> {


        ProgressDialog progDialog;
        TextView tv_text;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A modal progress dialog while the file downloads; tv_text is kept so
            // onProgressUpdate can change the message.
            progDialog = new ProgressDialog(m_activity, R.style.CustomDialogTheme);

            progDialog.show();
            progDialog.setContentView(R.layout.customdialog);
            tv_text = (TextView) progDialog.findViewById(R.id.tv_text);
            progDialog.setIndeterminate(false);
            progDialog.setCancelable(false);
            progDialog.setCanceledOnTouchOutside(false);
        }

        /**
         * The message changes once, when the download call has returned.
         */
        @Override
        protected void onProgressUpdate(Void... progress) {
            if (progDialog != null && progDialog.isShowing()) {
                tv_text.setText("Saving File...\nPlease wait");
            }
        }

        /**
         * Builds the mail only when the downloaded file is on disk.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progDialog != null && progDialog.isShowing()) {
                progDialog.dismiss();
            }

            File file = new File(filePath,fileName);
            if (file.exists()) {
                createMailTemplate(filePath+"/"+fileName);
            }
        }

        /**
         * The name is the text after the last '/', and the extension the text after the last '.':
         * "exports/agenda.xlsx" gives "agenda.xlsx" and "xlsx". A path without '/' is used whole
         * as the name.
         */
        @Override
        protected String doInBackground(String... arg0) {
            fileExtension = file_url.substring(file_url.lastIndexOf(".") + 1).trim();

            fileName = file_url.substring(file_url.lastIndexOf('/') + 1, file_url.length());

            HttpManager manager = new HttpManager();

            // The relative path is joined to the service's base address.
            String webserviceurl = "https://service.example/" + file_url;

            manager.downloadFromUrl(webserviceurl, filePath, fileName);

            publishProgress();

            return null;

        }
    }

    /**
     * Builds an HTML summary of allAgendaMeeting grouped by the dates in all_filter_dates, then
     * opens a chooser to send it with the downloaded file attached. EXPORT_TYPE decides which
     * kinds appear, and isValidMeeting filters meetings by status. Nothing is sent when there are
     * no agenda items or no dates.
     */
    private void createMailTemplate(String filePath) {
        AppSettings agendaType = dataBaseHandler.getSettingsByType(util.currentevents.eventID, "2", "1", "14", null);
        String catagoryName = agendaType.name;
        // The setting that orders attendee names also decides how "Meeting With" names are
        // written.
        String speakerSortBy = dataBaseHandler.getSettingValuebyName("settings_sortinggrouping_attendees_sortby", util.currentevents.eventID);

        if (allAgendaMeeting != null && !allAgendaMeeting.isEmpty()) {

            if (all_filter_dates != null && !all_filter_dates.isEmpty()) {
                StringBuffer contentset = new StringBuffer();
                contentset.append("Herewith your agenda for the event:" + UtilClass.CURRENT_EVENT_NAME_GA+"<br/>");

                String dateFormat = "yyyy-MM-dd";
                String oldDateFormat = "MM/dd/yyyy";
                // index marks whether this date already has its heading; the first matching item
                // writes a separator and the date, later ones only a line break.
                for (String filterDate : all_filter_dates) {
                    int index = 0;
                    SimpleDateFormat inPutFormat = new SimpleDateFormat(dateFormat, Locale.US);
                    SimpleDateFormat outPutFormat = new SimpleDateFormat(oldDateFormat, Locale.US);

                    for (Meeting meeting : allAgendaMeeting) {
                        String date = filterDate;
                        if (meeting.isMeetingType) {
                            if (!UtilClass.isNullOrBlank(date)) {
                                try {
                                    // A meeting entry compares with the filter date converted
                                    // to MM/dd/yyyy, the form of a meeting's MeetingDate; a
                                    // session entry with the filter date as it is.
                                    date = outPutFormat.format(inPutFormat.parse(date));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // An item is listed under a date only when its MeetingDate equals that
                        // date in the form its kind uses.
                        if (meeting.MeetingDate.equalsIgnoreCase(date)) {
                            if (EXPORT_TYPE.equalsIgnoreCase("1") && !meeting.isMeetingType) {
                                if (index == 0) {
                                    contentset.append("----------------------------------------<br/>");
                                    // A meeting date in MM/dd/yyyy form makes getFormattedDate
                                    // return blank, so the heading falls back to parsing
                                    // MM/dd/yyyy with the event's output format.
                                    if (!UtilClass.isNullOrBlank(getFormattedDate(date))) {
                                        contentset.append("Date : " + getFormattedDate(date) + "<br/>");
                                    } else {
                                        SimpleDateFormat outputdf = new SimpleDateFormat(util.currentevents.dateFormat);
                                        SimpleDateFormat inputdf = new SimpleDateFormat("MM/dd/yyyy");
                                        String formattedDate = "";
                                        try {

                                            Date yourDate = inputdf.parse(date);
                                            formattedDate = outputdf.format(yourDate);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        contentset.append("Date : " + formattedDate + "<br/>");
                                    }
                                    index = 1;
                                } else {
                                    contentset.append("<br/>");
                                }
                                // The pseudo-tags around headings are dropped by Html.fromHtml,
                                // while the strong text stays bold.
                                contentset.append("<style=\"font-family:Arial; size:16px;\"><strong>");
                                contentset.append("Session");
                                contentset.append("</strong><br/>");

                                // Sessions continuing the next day show the closing text instead
                                // of an end time.
                                if (!UtilClass.isNullOrBlank(meeting.IsContinueNextDay) && meeting.IsContinueNextDay.equalsIgnoreCase("true")) {
                                    contentset.append("Time : " + util.displayTime(meeting.MeetingStartTime) + " - " + meeting.ClosingTimeText + "<br/>");
                                } else {
                                    contentset.append("Time : " + util.displayTime(meeting.MeetingStartTime) + " - " + util.displayTime(meeting.MeetingEndTime) + "<br/>");
                                }


                                contentset.append("<style=\"font-family:Arial; size:16px;\"><strong>");
                                contentset.append("Session Name : " + meeting.MeetingTitle);
                                contentset.append("</strong><br/>");

                                if (!UtilClass.isNullOrBlank(meeting.MeetingVenue)) {
                                    contentset.append("Location :" + meeting.MeetingVenue + "<br/>");
                                }

                                // Speaker ids are resolved through the database, and names are
                                // joined with commas.
                                if (!UtilClass.isNullOrBlank(meeting.speakers)) {
                                    ArrayList<Speaker> speakers = dataBaseHandler.getSessionSpeaker(util.currentevents.eventID, meeting.speakers, false);

                                    if (speakers != null && !speakers.isEmpty()) {
                                        String speaker = "";
                                        for (Speaker m : speakers) {
                                            if (!UtilClass.isNullOrBlank(speaker)) {
                                                speaker += "," + util.getSpeakerName(m, dataBaseHandler, util.currentevents.eventID);
                                            } else {
                                                speaker = util.getSpeakerName(m, dataBaseHandler, util.currentevents.eventID);
                                            }
                                        }
                                        contentset.append("Speakers : " + speaker + "<br/>");
                                    }
                                }

                            } else if (EXPORT_TYPE.equalsIgnoreCase("2") && meeting.isMeetingType) {
                                // Meetings with a status switched off in the export settings are
                                // left out.
                                if (isValidMeeting(meeting)) {
                                    if (index == 0) {
                                        contentset.append("----------------------------------------<br/>");
                                        if (!UtilClass.isNullOrBlank(getFormattedDate(date))) {
                                            contentset.append("Date : " + getFormattedDate(date) + "<br/>");
                                        } else {
                                            SimpleDateFormat outputdf = new SimpleDateFormat(util.currentevents.dateFormat);
                                            SimpleDateFormat inputdf = new SimpleDateFormat("MM/dd/yyyy");
                                            String formattedDate = "";
                                            try {

                                                Date yourDate = inputdf.parse(date);
                                                formattedDate = outputdf.format(yourDate);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            contentset.append("Date : " + formattedDate + "<br/>");
                                        }
                                        index = 1;
                                    } else {
                                        contentset.append("<br/>");
                                    }
                                    contentset.append("<style=\"font-family:Arial; size:16px;\"><strong>");
                                    contentset.append("Meeting ");
                                    contentset.append("</strong><br/>");
                                    // Meeting times are printed as stored, without displayTime.
                                    contentset.append("Time : " + meeting.MeetingStartTime + "-" + meeting.MeetingEndTime + "<br/>");
                                    contentset.append("<style=\"font-family:Arial; size:16px;\"><strong>");
                                    contentset.append("Meeting Title : " + meeting.MeetingTitle);
                                    contentset.append("</strong><br/>");
                                    if (!UtilClass.isNullOrBlank(meeting.MeetingVenue)) {
                                        contentset.append("Location : " + meeting.MeetingVenue + "<br/>");
                                    }

                                    // The other party is the attendee in RequestedTo, named with
                                    // the sort setting.
                                    Attendee attendee = dataBaseHandler.getAttendeeByID(util.currentevents.eventID, meeting.RequestedTo);
                                    if (attendee != null) {
                                        contentset.append("Meeting With : " + attendee.getFullName(speakerSortBy) + "<br/>");
                                    }
                                    contentset.append("Status : ");
                                    contentset.append("<style=\"font-family:Arial; size:16px;\"><strong>");
                                    // Status words follow the same precedence as the calendar:
                                    // accepted, then declined or canceled, then pending.
                                    if (Boolean.parseBoolean(meeting.IsAccepted)) {
                                        contentset.append("Confirmed");
                                    } else if (Boolean.parseBoolean(meeting.IsDeclined) || Boolean.parseBoolean(meeting.IsCanceled)) {
                                        contentset.append("Rejected");
                                    } else {
                                        contentset.append("Pending");
                                    }
                                    contentset.append("</strong><br/>");
                                }
                            } else if (EXPORT_TYPE.equalsIgnoreCase("3")) {
                                // The combined export writes meetings as in type "2" and sessions
                                // under the tab "14" name.
                                if (meeting.isMeetingType) {
                                    if (isValidMeeting(meeting)) {
                                        if (index == 0) {
                                            contentset.append("----------------------------------------<br/>");
                                            if (!UtilClass.isNullOrBlank(getFormattedDate(date))) {
                                                contentset.append("Date : " + getFormattedDate(date) + "<br/>");
                                            } else {
                                                SimpleDateFormat outputdf = new SimpleDateFormat(util.currentevents.dateFormat);
                                                SimpleDateFormat inputdf = new SimpleDateFormat("MM/dd/yyyy");
                                                String formattedDate = "";
                                                try {

                                                    Date yourDate = inputdf.parse(date);
                                                    formattedDate = outputdf.format(yourDate);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                contentset.append("Date : " + formattedDate + "<br/>");
                                            }
                                            index = 1;
                                        } else {
                                            contentset.append("<br/>");
                                        }
                                        contentset.append("<style=\"font-family:Arial; size:16px;\"><strong>");
                                        contentset.append("Meeting ");
                                        contentset.append("</strong><br/>");
                                        contentset.append("Time : " + meeting.MeetingStartTime + "-" + meeting.MeetingEndTime + "<br/>");

                                        contentset.append("<style=\"font-family:Arial; size:16px;\"><strong>");
                                        contentset.append("Meeting Title : " + meeting.MeetingTitle);
                                        contentset.append("</strong><br/>");
                                        if (!UtilClass.isNullOrBlank(meeting.MeetingVenue)) {
                                            contentset.append("Location : " + meeting.MeetingVenue + "<br/>");
                                        }

                                        Attendee attendee = dataBaseHandler.getAttendeeByID(util.currentevents.eventID, meeting.RequestedTo);
                                        if (attendee != null) {
                                            contentset.append("Meeting With : " + attendee.getFullName(speakerSortBy) + "<br/>");
                                        }
                                        contentset.append("Status : ");
                                        contentset.append("<style=\"font-family:Arial; size:16px;\"><strong>");
                                        if (Boolean.parseBoolean(meeting.IsAccepted)) {
                                            contentset.append("Confirmed");
                                        } else if (Boolean.parseBoolean(meeting.IsDeclined) || Boolean.parseBoolean(meeting.IsCanceled)) {
                                            contentset.append("Rejected");
                                        } else {
                                            contentset.append("Pending");
                                        }
                                        contentset.append("</strong><br/>");
                                    }
                                } else {

                                    if (index == 0) {
                                        contentset.append("----------------------------------------<br/>");
                                        if (!UtilClass.isNullOrBlank(getFormattedDate(date))) {
                                            contentset.append("Date : " + getFormattedDate(date) + "<br/>");
                                        } else {
                                            SimpleDateFormat outputdf = new SimpleDateFormat(util.currentevents.dateFormat);
                                            SimpleDateFormat inputdf = new SimpleDateFormat("MM/dd/yyyy");
                                            String formattedDate = "";
                                            try {

                                                Date yourDate = inputdf.parse(date);
                                                formattedDate = outputdf.format(yourDate);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            contentset.append("Date : " + formattedDate + "<br/>");
                                        }
                                        index = 1;
                                    } else {
                                        contentset.append("<br/>");
                                    }
                                    contentset.append("<style=\"font-family:Arial; size:16px;\"><strong>");
                                    // In the combined export, sessions are headed by the agenda
                                    // tab name instead of "Session".
                                    contentset.append(catagoryName);
                                    contentset.append("</strong><br/>");

                                    if (!UtilClass.isNullOrBlank(meeting.IsContinueNextDay) && meeting.IsContinueNextDay.equalsIgnoreCase("true")) {
                                        contentset.append("Time : " + util.displayTime(meeting.MeetingStartTime) + " - " + meeting.ClosingTimeText + "<br/>");
                                    } else {
                                        contentset.append("Time : " + util.displayTime(meeting.MeetingStartTime) + " - " + util.displayTime(meeting.MeetingEndTime) + "<br/>");
                                    }

                                    contentset.append("<style=\"font-family:Arial; size:16px;\"><strong>");
                                    contentset.append("Session Name : " + meeting.MeetingTitle);
                                    contentset.append("</strong><br/>");

                                    if (!UtilClass.isNullOrBlank(meeting.MeetingVenue)) {
                                        contentset.append("Location : " + meeting.MeetingVenue + "<br/>");
                                    }

                                    if (!UtilClass.isNullOrBlank(meeting.speakers)) {
                                        ArrayList<Speaker> speakers = dataBaseHandler.getSessionSpeaker(util.currentevents.eventID, meeting.speakers, false);

                                        if (speakers != null && !speakers.isEmpty()) {
                                            String speaker = "";
                                            for (Speaker m : speakers) {
                                                if (!UtilClass.isNullOrBlank(speaker)) {
                                                    speaker += "," + util.getSpeakerName(m, dataBaseHandler, util.currentevents.eventID);
                                                } else {
                                                    speaker = util.getSpeakerName(m, dataBaseHandler, util.currentevents.eventID);
                                                }
                                            }
                                            contentset.append("Speakers : " + speaker + "<br/>");
                                        }
                                    }
                                }


                            }
                        }
                    }

                }
                System.out.println("----NOTE EMAIL----------" + contentset.toString());

                // The body is HTML turned into styled text by Html.fromHtml. The file is attached
                // as a content URI from FileProvider under the app's provider authority.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("plain/text");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, UtilClass.CURRENT_EVENT_NAME_GA+": " + catagoryName);
                Uri uri = FileProvider.getUriForFile(getActivity(), "ws.e2m.millenia.provider", new File(filePath));
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(contentset.toString()));
                startActivity(Intent.createChooser(sendIntent, "Send mail..."));
            }
        }
    }

    /**
     * Returns false when the meeting's status is switched off in the export settings. Statuses are
     * checked in the order accepted, rejected, pending, so an accepted meeting is dropped when
     * includeMeetingAcceptedExport is false. A null meeting counts as valid.
     */
    private boolean isValidMeeting(Meeting meeting) {
        if (meeting != null) {
            if (!includeMeetingAcceptedExport && Boolean.parseBoolean(meeting.IsAccepted)) {
                return false;
            } else if (!includeMeetingRejectedExport && (Boolean.parseBoolean(meeting.IsDeclined) || Boolean.parseBoolean(meeting.IsCanceled))) {
                return false;
            } else if (!includeMeetingPendingExport && !Boolean.parseBoolean(meeting.IsAccepted) && !Boolean.parseBoolean(meeting.IsDeclined) && !Boolean.parseBoolean(meeting.IsCanceled)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Bottom sheet for the tab "14" status filter. Each option sets meetingFilterIndex, updates
     * the icon, rebuilds the date and closes the sheet. Meeting rows show only when meetings are
     * in the agenda, and the rejected row only when rejected meetings are included.
     */
    private void statusDialog() {
        final Dialog dialog = new Dialog(m_activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_agenda_meeting_status);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);

        dialog.setCanceledOnTouchOutside(true);

        ImageView iv_all_meeting = (ImageView) dialog.findViewById(R.id.iv_all_meeting);
        ImageView iv_all_session = (ImageView) dialog.findViewById(R.id.iv_all_session);
        ImageView iv_clear_filter = (ImageView) dialog.findViewById(R.id.iv_clear_filter);

        ImageView iv_accepted = (ImageView) dialog.findViewById(R.id.iv_accepted);
        ImageView iv_rejected = (ImageView) dialog.findViewById(R.id.iv_rejected);
        ImageView iv_Pending = (ImageView) dialog.findViewById(R.id.iv_Pending);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setTextColor(activity.util.currentevents.Branding.getFont());

        dialog.findViewById(R.id.vw_divider).setBackgroundColor(activity.util.currentevents.Branding.getFont());

        LinearLayout row_meeting_filter = (LinearLayout) dialog.findViewById(R.id.row_meeting_filter);
        LinearLayout ll_meeting_filter = (LinearLayout) dialog.findViewById(R.id.ll_meeting_filter);
        LinearLayout ll_rejected_meeting = (LinearLayout) dialog.findViewById(R.id.ll_rejected_meeting);
        // Rows start hidden and are shown by the two settings below.
        ll_rejected_meeting.setVisibility(View.GONE);
        row_meeting_filter.setVisibility(View.GONE);
        ll_meeting_filter.setVisibility(View.GONE);
        if (meetingenabledinMyagenda) {
            row_meeting_filter.setVisibility(View.VISIBLE);
            ll_meeting_filter.setVisibility(View.VISIBLE);
        }

        if (includeRejectedMeeting) {
            ll_rejected_meeting.setVisibility(View.VISIBLE);
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });

        // Each option sets its index, then rebuilds the current date's items with it.
        iv_accepted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meetingFilterIndex = 1;
                iv_filter.setImageResource(R.drawable.filter_applied);
                populateMyAgendaSessionByDate();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        iv_rejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meetingFilterIndex = 2;
                iv_filter.setImageResource(R.drawable.filter_applied);
                populateMyAgendaSessionByDate();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        iv_Pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meetingFilterIndex = 3;
                iv_filter.setImageResource(R.drawable.filter_applied);
                populateMyAgendaSessionByDate();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        iv_all_meeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meetingFilterIndex = 4;
                iv_filter.setImageResource(R.drawable.filter_applied);
                populateMyAgendaSessionByDate();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        iv_all_session.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meetingFilterIndex = 5;
                iv_filter.setImageResource(R.drawable.filter_applied);
                populateMyAgendaSessionByDate();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        iv_clear_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meetingFilterIndex = 0;
                iv_filter.setImageResource(R.drawable.filter_photowall);
                populateMyAgendaSessionByDate();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // Outlines the option matching the current filter. With the initial -1 no option is
        // outlined, not even clear.
        setSelectedBackground(iv_clear_filter, 0, meetingFilterIndex);
        setSelectedBackground(iv_accepted, 1, meetingFilterIndex);
        setSelectedBackground(iv_rejected, 2, meetingFilterIndex);
        setSelectedBackground(iv_Pending, 3, meetingFilterIndex);

        setSelectedBackground(iv_all_meeting, 4, meetingFilterIndex);
        setSelectedBackground(iv_all_session, 5, meetingFilterIndex);
        // Same full-screen, bottom-aligned, undimmed window as the export sheet.
        Display display = m_activity.getWindowManager().getDefaultDisplay();
        activity.util.SCREEN_WIDTH = display.getWidth();
        activity.util.SCREEN_HEIGHT = display.getHeight();
        Window window = dialog.getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wlp.dimAmount = 0.0f;

        wlp.gravity = Gravity.BOTTOM;
        wlp.width = activity.util.SCREEN_WIDTH;
        wlp.height = activity.util.SCREEN_HEIGHT;
        wlp.flags = android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        window.setAttributes(wlp);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        dialog.show();
    }

    /**
     * Grey rounded background with a 10 px radius. A black stroke, with its width from
     * event_filter_sep, is added only to the option whose index equals the current filter.
     * setBackground needs API 16, so older devices keep the default background.
     */
    private void setSelectedBackground(ImageView baground, int index, int meetingFilterIndex) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(10);
        if (index == meetingFilterIndex) {
            gd.setStroke((int) getResources().getDimension(R.dimen.event_filter_sep), ContextCompat.getColor(getContext(), R.color.black));
        }

        gd.setColor(Color.parseColor("#e0e0e0"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            baground.setBackground(gd);
        }

    }

    /**
     * Shows the bell and sets the setup-meeting button and status filter icon for the current tab.
     * The button is hidden unless tab "14" is shown, the user has a meeting role, a lab icon
     * exists and meetings are in the agenda. Its opacity then shows whether the activation window
     * is still open.
     */
    private void setVisibility() {
        btn_right.setVisibility(View.GONE);
        bell_rell.setVisibility(View.VISIBLE);
        ((MainHome_Activity) m_activity).setNotificationStatus();

        meetingenabledinMyagenda = true;
        String meetingenabledinMyagenda_value = dataBaseHandler.getSettingValuebyName("agn_meetingenabledinmyagenda", util.currentevents.eventID);
        if (!UtilClass.isNullOrBlank(meetingenabledinMyagenda_value)) {
            if (meetingenabledinMyagenda_value.equalsIgnoreCase("false")) {
                meetingenabledinMyagenda = false;
            }
        }

        // Only tab "14" looks up the user's meeting roles; the filter icon stays hidden without
        // one.
        if (selectedTab.equalsIgnoreCase("14")) {
            ((MainHome_Activity) m_activity).databaseHandler.open();
            String meeting_user = ((MainHome_Activity) m_activity).databaseHandler.getMeetingUserType(((MainHome_Activity) m_activity).util.currentevents.eventID, ((MainHome_Activity) m_activity).util.currentevents.userId);
            ((MainHome_Activity) m_activity).databaseHandler.close();

            iv_filter.setVisibility(View.GONE);

            boolean Meeting_Attendee = false;
            boolean Meeting_Genius = false;
            if (meeting_user != null && meeting_user.indexOf("5") > -1) {
                Meeting_Attendee = true;
            }
            if (meeting_user != null && meeting_user.indexOf("8") > -1) {
                Meeting_Genius = true;
            }

            // A role without any configured lab icon keeps the button hidden.
            if (Meeting_Attendee || Meeting_Genius) {
                if (UtilClass.isNullOrBlank(meetingConfigurationAttendee.AttendeeLabIcon) && UtilClass.isNullOrBlank(meetingConfigurationGenuis.GeniusLabIcon)) {
                    btn_right.setVisibility(View.GONE);
                } else {
                    if (meetingenabledinMyagenda) {
                        btn_right.setVisibility(View.GONE);
                        btn_right.setVisibility(View.VISIBLE);
                        ((MainHome_Activity) m_activity).setNotificationLayout(28);
                    }
                    iv_filter.setVisibility(View.VISIBLE);
                }

                // When the attendee icon is set, its end time decides the opacity even if the
                // expert icon is set too.
                if (!UtilClass.isNullOrBlank(meetingConfigurationAttendee.AttendeeLabIcon)) {
                    if (attendeeEndDt > currentDateTime) {
                        btn_right.setAlpha(1.0f);
                    } else {
                        btn_right.setAlpha(0.5f);
                    }

                } else if (!UtilClass.isNullOrBlank(meetingConfigurationGenuis.GeniusLabIcon)) {
                    if (genuiusEndDt > currentDateTime) {
                        btn_right.setAlpha(1.0f);
                    } else {
                        btn_right.setAlpha(0.5f);
                    }

                }

            }
        }
    }

    /**
     * Shows a toast, then rebuilds the current tab's list without rebuilding its dates.
     */
    public void doUpdateBookmarkList() {
        Toast.makeText(getContext(), "SessionList Bookmark", Toast.LENGTH_LONG).show();
        onUpdate();
    }

    /**
     * Refreshes only the current date's list; dates and indexes stay as they are.
     */
    public void onUpdate() {

        switch (selectedTab) {
            case "12":
                populateSessionByDate();
                break;

            case "13":
                populateTracks();
                break;

            case "14":
                populateMyAgendaSessionByDate();
                break;
        }
    }

    /**
     * Tablet only. After two seconds, opens the given session, or else the first item of the
     * current tab, in the details pane. In list mode, tab "14" opens its first agenda item.
     */
    public void showFirstItem(final Session session) {
        if (((MainHome_Activity) m_activity).util.isTablet && isAdded()) {
            final Handler handler = new Handler();
            // The delay lets the lists and adapters fill before an item is chosen.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    switch (selectedTab) {
                        case "12":
                            if (session != null) {
                                callDetailsPage(session);
                            } else {
                                if (all_sessionsbydate != null && !all_sessionsbydate.isEmpty()) {
                                    Session session = all_sessionsbydate.get(0);
                                    callDetailsPage(session);
                                }
                            }
                            break;
                        // A simulated click on row 0 goes through the track list's listener, so
                        // the first track opens exactly as a tap would open it.
                        case "13":
                            if (lv_track_list != null && lv_track_list.getVisibility() == View.VISIBLE) {
                                if (lv_track_list.getAdapter() != null && !lv_track_list.getAdapter().isEmpty()) {
                                    lv_track_list.performItemClick(
                                            lv_track_list.getAdapter().getView(0, null, null),
                                            0,
                                            lv_track_list.getItemIdAtPosition(0));
                                }
                            }
                            break;
                        // Only list mode auto-opens; calendar mode waits for a tap.
                        case "14":
                            if (!agendaMeetingByDate.isEmpty() && ismeetingListVisible) {
                                Meeting meeting = agendaMeetingByDate.get(0);
                                Bundle bundle = new Bundle();
                                bundle.putString("MEETINGID", meeting.MeetingID);
                                if (meeting.isMeetingType) {

                                    if (meeting.TopicID.equalsIgnoreCase("0")) {
                                        Fragment fragment = new MeetingAttendeeInfoFragment();
                                        fragment.setArguments(bundle);
                                        if (util.isTablet) {
                                            ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                            util.startTabletDetailsFragment((MainHome_Activity) m_activity, fragment, "meetingAttendeeInfoFragment", true, true);
                                        } else {
                                            util.startFragment(SessionListFragment.this, fragment, "meetingAttendeeInfoFragment");
                                        }
                                    } else {
                                        Fragment fragment = new MeetingExpertInfoFragment();
                                        fragment.setArguments(bundle);
                                        if (util.isTablet) {
                                            ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                            util.startTabletDetailsFragment((MainHome_Activity) m_activity, fragment, "meetingExpertInfoFragment", true, true);
                                        } else {
                                            util.startFragment(SessionListFragment.this, fragment, "meetingExpertInfoFragment");
                                        }
                                    }


                                } else {
                                    Session session = new Session();
                                    session.instanceId = meeting.MeetingID;
                                    session.parentID = meeting.TopicID;
                                    callDetailsPage(session);
                                }
                            }
                            break;
                    }

                }
            }, 2000);
        }
    }

    /**
     * A storage grant starts the pending export download. A calendar write grant asks next for
     * read permission, and read permission rebuilds the agenda.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_INT_STORAGE_UPLD_LIB:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    filePath = UtilClass.getInstance().setDirpath(util.currentevents.eventID+"_exportedSessionData");
                    new DownloadFileTask().execute();
                }
                break;
            // When read permission is already held, the agenda is rebuilt at once; otherwise the
            // read result case does it.
            case Manifest_Permission_Calendar_Write:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (UtilClass.checkAndroidRuntimeFragmentPermission(activity, SessionListFragment.this, Manifest.permission.READ_CALENDAR, Manifest_Permission_Calendar_Read,
                            getString(R.string.permission_required), getString(R.string.permission_calendar_read))) {
                        populateMyAgendaSessionByDate();
                    }
                }
                break;
            case Manifest_Permission_Calendar_Read:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    populateMyAgendaSessionByDate();
                }
                break;
        }
    }

    /**
     * Applies the activity's font scale to its current configuration; onCreate calls it before any
     * view is built.
     */
    public void adjustFontScale() {
        ((MainHome_Activity)m_activity).adjustFontScale(((MainHome_Activity)m_activity).getResources().getConfiguration());
    }

}
