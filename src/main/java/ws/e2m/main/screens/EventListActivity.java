/*
 * Shows the signed-in user's events from the local database in a RecyclerView, with text search,
 * four sort modes, optional event-type filters, pull-to-refresh and a logout on idle timeout.
 * onCreate wires the views, then setAllEventBranding and getEventsAfterFilter load
 * originalEventList, copy the rows that pass the type filters into temp_eventlist and hand that to
 * prepareListView. Search and sort both go through filterEvent, which narrows temp_eventlist (or
 * the holder_eventlist snapshot while typing) and installs a fresh adapter whose item clicks reach
 * doEventClick, which downloads or refreshes the event before the UtilClass helpers move on.
 * onPause stores the last action time in preferences; onResume and onUserInteraction compare
 * elapsed time with the timeout. One connectivity receiver at a time is registered in onCreate and
 * onResume and removed in onPause and onDestroy.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.EventAdapterForRecyclerView;
import ws.e2m.main.asynctask.CheckUserAvailiablityTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.GenericMultiThreadDataDownloadTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.asynctask.RegisterUserActionTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Child;
import ws.e2m.main.models.Disclaimer;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.EventFilter;
import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class EventListActivity extends Activity implements OnClickListener,  SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Unfiltered events read from the database for util.user; each reload reassigns it, and
	 * temp_eventlist is built from it by copying, so searches and sorts never shrink it.
	 */
	ArrayList<Event> originalEventList;
	private LinearLayout buttonLayout;
	private ImageView image_atoz;
	private ImageView image_date;
	private ImageView btn_refresh;
	private ImageView btn_right;
	private ImageView btn_logout;
	private ImageView btn_settings;
	private ImageView btn_search;
	private TextView txt_topHeading;
	RelativeLayout include_banner;
	private EditText id_edttxt_search;
	private LinearLayout ll_buttonLayout;
	private LinearLayout ll_btn_settings;
	private LinearLayout ll_btn_logout;
	private LinearLayout ll_btn_search;
	private LinearLayout ll_btn_refresh;
	private SwipeRefreshLayout swipeLayout;


	private ImageView btn_search_header;
	private ImageView btn_settings_header;
	private ImageView btn_refresh_header;
	private ImageView btn_logout_header;
	private LinearLayout ll_search_header;
	private LinearLayout ll_setting_header;
	private LinearLayout ll_refresh_header;
	private LinearLayout ll_logout_header;
	private View title_header;
	private RecyclerView.LayoutManager mLayoutManager=null;
	public UtilClass util = UtilClass.getInstance () ;
	/**
	 * Copy of the search text kept beside search; onTextChanged writes both.
	 */
	protected String filter = "";
	/**
	 * Events currently on screen. filterEvent replaces it with its own output, so a sort button
	 * pressed while text is typed starts from the rows already shown, not from originalEventList.
	 */
	private ArrayList<Event> temp_eventlist = new ArrayList<Event>();
	/**
	 * Snapshot of the list taken when the search text first becomes one non-blank character; later
	 * keystrokes filter this snapshot so deleting characters can widen the results again.
	 * filterEvent sets it back to null once the text is empty.
	 */
	private ArrayList<Event> holder_eventlist = null;
	/**
	 * Header date button state, flipped on each tap in callSortByDate(); starts true, so the first
	 * tap selects mode 2.
	 */
	private boolean orderDate = true;
	/**
	 * Header name button state, flipped on each tap in callSortByAtoZ(); starts false, so the
	 * first tap selects mode 4.
	 */
	private boolean orderA2Z = false;
	RelativeLayout include_search;
	private EventMediaInfo mEventMediaInfo;
	private TextView tv_no_records_found;
	private RelativeLayout rl_event_list;
	private Dialog pDialog;
	public AppPreferences pref;
	public DataBaseHandler dbHandler;
	private Button btn_sort_A_Z;
	private Button btn_sort_Z_A;
	private Button btn_assending;
	private Button btn_dessending;
	private Button cancel_btn;
	private Dialog mDialog;
	private Button btn_cancel;
	InputMethodManager imm ;
	private RecyclerView recyclerView;
	private ImageView iv_proceed;
	private String fileName;

	private EventAdapterForRecyclerView adapter;
	private ImageView img_logo;
	public RelativeLayout include_no_internet;
	public LinearLayout ll_btn_add_event;
	public ImageView img_cross;
	AtomicInteger msgId = new AtomicInteger();
	private final long PERIOD = 3000 ; // 3 SEC
	private ScheduledExecutorService service;

	private LinearLayout ll_filter;
	private TextView tvFilter;
	private ImageView ivFilter;
	/**
	 * Passed to every adapter built here; getEventsAfterFilter sets it true when type filters are
	 * off and false when they are on.
	 */
	private boolean showHeader;
	/**
	 * Request code for EventFilterActivity, matched in onActivityResult to reload the list with
	 * the new filter selection.
	 */
	public static final int REQUEST_CODE_ACTIVITY_FILTER = 511;

	/**
	 * Current search text, handed to every sort call so a sort keeps the text filter applied;
	 * closing the search bar resets it to empty.
	 */
	String search = "";
	private ImageView img_logo_2;
	/**
	 * Whether the search bar is open; the search buttons toggle it and onRestoreInstanceState
	 * restores it.
	 */
	boolean isSearched= false;
	/**
	 * Last choice made in showFilterDialog, used only to grey out the matching button the next
	 * time that dialog opens.
	 */
	private String sortType ="";

	/**
	 * Fixed colours applied by setAllEventBranding through Color.parseColor, so each must stay a
	 * string that method accepts, such as "#RRGGBB".
	 */
	private String topBarColor = "#FFFFFF";
	public String iconbackColor = "#000000";
	public String eventbodyfontColor = "#000000";
	public String eventboxbackColor = "#FFFFFF";
	public String eventtitlefontColor = "#000000";

	Bundle pushbundle;

	/**
	 * Sort mode last given to filterEvent and passed on to the adapter. callSortByDate(boolean)
	 * and callSortByAlphabet label 1 newest to oldest, 2 oldest to newest, 3 A to Z and 4 Z to A.
	 * Typing in the search box reuses this value, so the chosen order survives each keystroke.
	 */
	private int param = 1;
	
	long lastAnimationUpdateTime;
	String regid ;
	/**
	 * Connectivity receiver; checkInternetConnection unregisters any existing one before making a
	 * new one, so at most one is registered at a time.
	 */
	BroadcastReceiver br = null;
	/**
	 * Filter bar tint read from preferences; applied only when it starts with '#'.
	 */
	private String themeColor = "";
	private String screenId ="";
	private String selectEventtitleTextColor = "";

	/**
	 * Request codes handled in onRequestPermissionsResult, both of which retry the click on
	 * tempClickEvent.
	 */
	private final int PERMISSION_INT_WRITE_EXT_STORAGE = 586;
	private final int PERMISSION_INT_READ_EXT_STORAGE = 587;
	/**
	 * Last event tapped in the list, kept so a permission result can repeat doEventClick for it.
	 */
	Event tempClickEvent = null;
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Tablets follow the user's rotation setting; phones keep whatever orientation the
		// manifest declares.
		if(util.isTablet){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
		// Window features must be requested before setContentView adds content, otherwise the
		// platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Takes this Firebase database instance offline while the event list is shown, so it keeps
		// no live connection here.
		if (FirebaseDatabase.getInstance("https://event-data.example/") != null) {
			// Calling goOffline
			FirebaseDatabase.getInstance("https://event-data.example/").goOffline();
		}
		System.out.println("All Event Screen");
		// Global UtilClass state is reset on entering this screen: no current event name, and the
		// side menu, left menu, menu theme and banner flags all set to true.
		UtilClass.CURRENT_EVENT_NAME_GA = "";
		UtilClass.isShowSlidingSideMenu = true;
		UtilClass.isShowLeftMenu = true;
		UtilClass.isApplyMenuTheme = true;
		UtilClass.isShowBanner = true;
		MyApplication.setScreenNameGa(this, "All Events");
		setContentView(R.layout.eventlist);
		title_header = getLayoutInflater().inflate(R.layout.list_item_header_footer, null);
		showHeader = true;

		// The shared meeting date and location lists in UtilClass are emptied when the event list
		// opens.
		UtilClass.mMeetingDateList.clear();
		UtilClass.mMeetingLocationList.clear();

		// reference to root layout
		rl_event_list = (RelativeLayout) findViewById(R.id.rl_event_list);
		// init header textview
		txt_topHeading =  (TextView)findViewById(R.id.txt_topHeading);
		txt_topHeading.setText("All Events");
		txt_topHeading.setTextColor(ContextCompat.getColor(getApplicationContext() ,R.color.off_white));

		// init no records found text view
		tv_no_records_found = (TextView ) findViewById(R.id.tv_no_records_found);
		pref = new AppPreferences(getApplicationContext());
		dbHandler = DataBaseHandler.getInstance(this);

		// init event list recycler view
		recyclerView = (RecyclerView) findViewById(R.id.rv_event_list);
		// Two columns on tablets and one on phones; setSpanArrangementsForTablets later lets some
		// view types span both tablet columns.
		if(util.isTablet){
			mLayoutManager = new GridLayoutManager(getApplicationContext(),2);
		}else{
			mLayoutManager = new GridLayoutManager(getApplicationContext(),1);
		}
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// init e2m include banner
		include_banner = (RelativeLayout) findViewById(R.id.include_banner_e2m);
		include_banner.setVisibility(View.VISIBLE);

		// init all UI elements from include search option
		include_search =   (RelativeLayout) findViewById(R.id.include_search);
		include_search.setVisibility(View.GONE);

		// init all UI elements from include internet option
		include_no_internet = (RelativeLayout)  findViewById(R.id.include_no_internet);
		include_no_internet.setVisibility(View.GONE);

		img_cross = (ImageView)  findViewById(R.id.img_cross);
		// Registers the connectivity receiver, which shows include_no_internet when the network is
		// not connected; the cross icon below only hides the banner until the next broadcast.
		checkInternetConnection();

		img_cross.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				include_no_internet.setVisibility(View.GONE);
			}
		});
		ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
		tvFilter = (TextView) findViewById(R.id.tv_filter);
		ivFilter = (ImageView) findViewById(R.id.iv_filter);
		ll_filter.setOnClickListener(new OnClickListener() {
			public void onClick(final View view) {
				Intent i = new Intent(EventListActivity.this,
						EventFilterActivity.class);

				startActivityForResult(i, REQUEST_CODE_ACTIVITY_FILTER);

			}
		});
		// The filter bar appears only when filtering is enabled in preferences. The colour is
		// tested for '#' first because Color.parseColor throws IllegalArgumentException on text it
		// cannot read.
		boolean iFlag = pref.getBooleanPref(AppPreferences.Storage.ALL_EVENT_FILTER_ENABLED.name());
		if (iFlag) {
			ll_filter.setVisibility(View.VISIBLE);
			themeColor = pref.LoadPreferences(AppPreferences.Storage.ALL_EVENT_FILTER_THEME_COLOR.name());

			if (themeColor != null && !themeColor.isEmpty() && themeColor.startsWith("#")) {
				tvFilter.setTextColor(Color.parseColor(themeColor));
				if(ivFilter.getDrawable() != null){
					ivFilter.getDrawable().setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.MULTIPLY);
				}
			}
		} else {
			ll_filter.setVisibility(View.GONE);
		}
		// init button layout container
		buttonLayout = (LinearLayout)  findViewById(R.id.buttonLayout);
		buttonLayout.setVisibility(View.VISIBLE);

		// init sort by name button
		image_atoz =  (ImageView)  findViewById(R.id.atoz);
		image_atoz.setBackgroundResource(R.drawable.btn_sort_name);
		image_atoz.setVisibility(View.VISIBLE);
		image_atoz.setOnClickListener(this);

		// init sort by date button
		image_date = (ImageView) findViewById(R.id.date);
		image_date.setBackgroundResource(R.drawable.btn_sort_date_descending);
		image_date.setVisibility(View.VISIBLE);
		image_date.setOnClickListener(this);


		ll_btn_add_event = (LinearLayout)  findViewById(R.id.ll_btn_add_event);
		btn_right = (ImageView) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);

		// init button for logout
		btn_logout = (ImageView) findViewById(R.id.btn_logout);
		btn_logout.setVisibility(View.VISIBLE);
		btn_logout.setColorFilter(ContextCompat.getColor(getApplicationContext() ,R.color.off_white));
		btn_logout.setOnClickListener(this);

		// init button for settings
		btn_settings = (ImageView) findViewById(R.id.btn_settings);
		btn_settings.setOnClickListener(this);
		btn_settings.setColorFilter(ContextCompat.getColor(getApplicationContext() ,R.color.off_white));

		// init logo image view
		img_logo_2 = (ImageView) findViewById(R.id.img_logo_2);
		img_logo_2.setOnClickListener(this);

		// init button for refresh
		btn_refresh = (ImageView) findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(this);
		btn_refresh.setColorFilter(ContextCompat.getColor(getApplicationContext() ,R.color.off_white));

		// button layout container
		ll_buttonLayout =  (LinearLayout)  findViewById(R.id.ll_buttonLayout);
		ll_buttonLayout.setVisibility(View.VISIBLE);

		// separate buttons for logout
		ll_btn_logout =  (LinearLayout)  findViewById(R.id.ll_btn_logout);
		ll_btn_logout.setOnClickListener(this);

		// separate buttons for settings
		ll_btn_settings =  (LinearLayout)  findViewById(R.id.ll_btn_settings);
		ll_btn_settings.setOnClickListener(this);

		// separate buttons for refresh
		ll_btn_refresh =  (LinearLayout)  findViewById(R.id.ll_btn_refresh);
		ll_btn_refresh.setOnClickListener(this);

		// separate buttons for search
		ll_btn_search =  (LinearLayout)  findViewById(R.id.ll_btn_search);
		ll_btn_search.setOnClickListener(this);


		// init button for search
		btn_search = (ImageView) findViewById(R.id.btn_search);

		// container for add event button
		ll_btn_add_event =  (LinearLayout)  findViewById(R.id.ll_btn_add_event);
		ll_btn_add_event.setOnClickListener(this);
		// init button for add event
		ImageView btn_add_event = (ImageView) findViewById(R.id.btn_add_event);
		btn_add_event.setColorFilter(ContextCompat.getColor(getApplicationContext() ,R.color.black));

		// The add-event button stays visible only when UtilClass.HASADDEVENT is true.
		if(!UtilClass.HASADDEVENT)
				ll_btn_add_event.setVisibility(View.GONE);


		// init search box
		id_edttxt_search = (EditText) findViewById(R.id.edtxt_search);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setTextColor(ContextCompat.getColor(getApplicationContext() ,R.color.lightgray));

		// set on click listener to clear button
		btn_cancel.setOnClickListener(this);


		// set on Action listeners in search option
		id_edttxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				boolean handled = false;
				// The search key only closes the keyboard and reports the action handled;
				// filtering already happens on every text change.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					}
					handled= true;
				}
				return handled  ;
			}
		});

		id_edttxt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke re-filters with the current sort mode, source "header" and
				// isListSorted true, so filterEvent works from the holder snapshot. Typing "c"
				// then "ca" narrows the snapshot twice; deleting back to "" restores the whole
				// snapshot.
				filter=s.toString();
				search = s.toString();
				filterEvent(param, "header",search, true);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
		});


		// mark the event list as the current screen
		util.comingFrom = "EVENTLIST";

		// retrieving the SwipeRefeshLayout settings
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

		// The swipe layout calls onRefresh, which checks the user and reloads events; its spinner
		// is stopped in the fetchEvents callback or on any failure path in onRefresh.
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// Branding runs before the list loads because it sets selectEventtitleTextColor, which the
		// adapters built in prepareListView receive.
		setAllEventBranding();
		getEventsAfterFilter();
		MyApplication.setScreenNameGa(this, "Event List");
	}
	
	@Override
	protected void onSaveInstanceState(final Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	
		// Only the visibility of the search bar and its text are saved; the list itself is
		// reloaded from the database on restore.
		savedInstanceState.putBoolean("IS_SEARCH_ACTIVE", include_search.isShown());
		if (include_search.isShown()) {
			savedInstanceState.putString("KEY_SEARCH_QUERY", id_edttxt_search.getText().toString());
		}
	}
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The list is rebuilt first so the restored search text below has something to filter.
		setAllEventBranding();
		getEventsAfterFilter();
		isSearched = savedInstanceState.getBoolean("IS_SEARCH_ACTIVE", false);

		if (isSearched) {
			include_search.setVisibility(View.VISIBLE);
			String query = savedInstanceState.getString("KEY_SEARCH_QUERY", "");
			// For an empty or multi-character query the snapshot is set to the freshly loaded
			// list, because setText below fires onTextChanged and filterEvent only takes a
			// snapshot by itself for one-character text. With "ab", holder takes the list and
			// setText filters it to rows containing "ab".
			if (query.length() == 0 ||
					query.length() > 1) {
				holder_eventlist = temp_eventlist;
			}
			// Setting the text runs the TextWatcher, which re-applies the filter; the cursor is
			// then placed after the last character.
			id_edttxt_search.setText(query);
			id_edttxt_search.setSelection(query.length());
		}
	}
	public void checkInternetConnection() {
        // Removing the old receiver first lets this run from both onCreate and onResume without
        // leaving two registered.
        if(br != null){
            unregisterReceiver(br);
            br = null;
        }

        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the "networkInfo" extra carried by the CONNECTIVITY_ACTION broadcast and
                // shows or hides the no-internet banner by its state.
                Bundle extras = intent.getExtras();
                NetworkInfo info = (NetworkInfo) extras
                        .getParcelable("networkInfo");
                NetworkInfo.State state = info.getState();
                Log.d("TEST Internet", info.toString() + " "
                        + state.toString());
                if (state == NetworkInfo.State.CONNECTED) {
					include_no_internet.setVisibility(View.GONE);
                } else {
					include_no_internet.setVisibility(View.VISIBLE);
                }
            }
        };

        // Only the connectivity change action is listened for.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

       // An IllegalArgumentException from registration is printed and the screen carries on
       // without connectivity updates.
       try {
        registerReceiver(br, filter);
       } catch (IllegalArgumentException e) {
	    e.printStackTrace();
	  }
    }
	@Override
	protected void onPause() {
		super.onPause();
		// in case someone opens recent apps list and just close it idle timer will work in else condition
		if(util.user != null) {
			// Only for a logged-in user who has not already timed out: mark the app as paused and
			// store the current time in milliseconds as a string, which onResume compares with the
			// timeout.
			if (!util.idleTimeOut) {
				// now when app is idle or moved to background the corresponding boolean is set
				util.wasInPauseState = true;
				// store the last saved app action time in case the app was using idle for a long time
				long lastTimeInResume = System.currentTimeMillis();

				pref.SavePreferences(AppPreferences.Storage.WF_APP_LASTACTION_TIME.name(),
						String.valueOf(lastTimeInResume));

			}
		}
		// Pairs with the registration in onResume, so the receiver is not held while the activity
		// is paused.
		if(br != null){
            unregisterReceiver(br);
            br = null;
        }
	}
	
	// log the user out if the app stayed in background longer than the idle timeout
		@Override
		protected void onResume() {
			super.onResume();
			checkInternetConnection();
			// wasInPauseState is set only by onPause for a logged-in user; it is cleared here so
			// the check runs once per return to the foreground.
			if (util.wasInPauseState) {	
				// when app comes back to foreground or active screen then
				util.wasInPauseState = false;
					String lastActionTime = pref.LoadPreferences(AppPreferences.Storage.WF_APP_LASTACTION_TIME.name());
					// An empty stored time skips the check, and a timeout of zero or less turns
					// idle logout off.
					if (lastActionTime.length() > 0) {
						long timeoutDuration = util.getTimeoutDuration(dbHandler);
						if (timeoutDuration > 0) {
							// Integer division makes diff / timeoutDuration >= 1 mean that diff is
							// at least the timeout. With a 600000 ms timeout, a gap of 700000 ms
							// gives 1 and logs out; 500000 ms gives 0 and the user stays.
							long approxTimeInPause = Long.parseLong(lastActionTime);
							long diff = System.currentTimeMillis() - approxTimeInPause;
							// if the time since the last action exceeds the timeout then log out the user
							if (approxTimeInPause > 0 && diff > 0 && diff / timeoutDuration >= 1) {
								util.idleTimeOut = true;
								util.doLogout(this, dbHandler);
							}
						}
					}
			} else {
				// else if the idle or background flag is false then do nothing
				// this can be a case in just open close the notification drawer or open
				// incoming call screen for some fraction of a second
				util.idleTimeOut = false;
				// Restarts the idle clock that onUserInteraction measures from.
				util.idleResumeTime = System.currentTimeMillis();
			}
			// The filter tint is read again on every resume so a colour changed elsewhere shows
			// without recreating the screen.
			themeColor = pref.LoadPreferences(AppPreferences.Storage.ALL_EVENT_FILTER_THEME_COLOR.name());

			if (themeColor != null && !themeColor.isEmpty() && themeColor.startsWith("#")) {
				tvFilter.setTextColor(Color.parseColor(themeColor));
				if(ivFilter.getDrawable() != null){
					ivFilter.getDrawable().setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.MULTIPLY);
				}
			}

		}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// will be navigating user to login activity in case of idle timeout
		if (util.user != null && !util.idleTimeOut) {
			// Every touch or key press checks the time since idleResumeTime against the timeout; a
			// timeout of zero or less skips the check.
			long timeoutDuration = util.getTimeoutDuration(dbHandler);
			if (timeoutDuration > 0) {
				long difference = System.currentTimeMillis() - util.idleResumeTime;
				// With a 300000 ms timeout, an interaction 350000 ms after the last one logs out,
				// while one 200000 ms after only moves idleResumeTime to now.
				if (util.idleResumeTime > 0 && difference > 0 && difference / timeoutDuration >= 1) {
					util.idleTimeOut = true;
					util.doLogout(this, dbHandler);
				} else {
					// Any interaction inside the timeout restarts the clock, so only an unbroken
					// idle period longer than the timeout ends the session.
					util.idleTimeOut = false;
					util.idleResumeTime = System.currentTimeMillis();
				}
			}
		}
	}
	/*
	 * Set all branding and bg, header, body, footer, related methods for this activity
	 */
	public void setAllEventBranding() {
		//set bg with file File
		mEventMediaInfo = dbHandler.getAllEventMediaInfoByType("11",
				UtilClass.SCREEN_X_PIXEL,UtilClass.SCREEN_Y_PIXEL);

		// Media type "11" is a background image matched to the screen size. The local path is
		// rebuilt from the URI: ".../bg/img.png" gives file "img.png", fileName "img" and fileType
		// "png", then the splash directory plus "/img.png". Drawable.createFromPath returns null
		// for a file it cannot read, which leaves no background drawable.
		if(mEventMediaInfo != null){
			String file = mEventMediaInfo.URI.substring(mEventMediaInfo.URI.lastIndexOf('/')+1,
					mEventMediaInfo.URI.length());
			String fileName =  file.substring(0,file.lastIndexOf('.'));
			String fileType =  mEventMediaInfo.URI.substring(mEventMediaInfo.URI.lastIndexOf(".")+1).trim();
			String mCurrentEvent = "0";
			String splashURIPath = util.setMckSplashDirpath("", mEventMediaInfo.folderName, mCurrentEvent,EventListActivity.this);
			String imgPath = splashURIPath+"/"+fileName+"."+fileType;

			Drawable bgDrawable = Drawable.createFromPath(imgPath);
			rl_event_list.setBackground(bgDrawable);
		}

		//set bg with color
		mEventMediaInfo = dbHandler.getAllEventMediaInfoByType("12",
				"","");

		// Media type "12" is a background colour; set after the image, so when both exist the
		// colour replaces the image. Color.parseColor needs the URI field to hold a colour string.
		if(mEventMediaInfo != null){
			rl_event_list.setBackgroundColor(Color.parseColor(mEventMediaInfo.URI));
		}

		// set header image
		mEventMediaInfo = dbHandler.getAllEventMediaInfoByType("13",
				"600px","300px");

		// Media type "13" is the header image, loaded the same way as the background into
		// img_logo_2.
		if(mEventMediaInfo != null){
			String file = mEventMediaInfo.URI.substring(mEventMediaInfo.URI.lastIndexOf('/')+1,
					mEventMediaInfo.URI.length());
			String fileName =  file.substring(0,file.lastIndexOf('.'));
			String fileType =  mEventMediaInfo.URI.substring(mEventMediaInfo.URI.lastIndexOf(".")+1).trim();
			String mCurrentEvent = "0";
			String splashURIPath = util.setMckSplashDirpath("", mEventMediaInfo.folderName, mCurrentEvent,EventListActivity.this);
			String imgPath = splashURIPath+"/"+fileName+"."+fileType;

			Drawable topBannerDrawable = Drawable.createFromPath(imgPath);
			img_logo_2.setImageDrawable(topBannerDrawable);
		}

		// event title text color
		mEventMediaInfo = dbHandler.getAllEventMediaInfoByType("23",
				"0px","0px");
		// Media type "23" holds the event title text colour, kept for the adapters; when absent
		// the previous value stays.
		if(mEventMediaInfo != null){
			selectEventtitleTextColor= mEventMediaInfo.URI;
		}

		// The remaining colours come from the fixed fields declared above, not from the database.
		include_banner.setBackgroundColor(Color.parseColor(topBarColor));
		// mutate() gives the search box its own copy of the background drawable, so the tint does
		// not reach other views sharing that drawable.
		id_edttxt_search.getBackground().mutate().setColorFilter(Color.parseColor(topBarColor), PorterDuff.Mode.SRC_ATOP);
		Drawable drawable = getResources().getDrawable(R.drawable.search_login);
		drawable.setColorFilter(Color.parseColor(iconbackColor), PorterDuff.Mode.SRC_ATOP);
		id_edttxt_search.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		include_search.setBackgroundColor(Color.parseColor(topBarColor));
		id_edttxt_search.setTextColor(Color.parseColor(eventbodyfontColor));
		id_edttxt_search.setHintTextColor(Color.parseColor(eventbodyfontColor));
		btn_search.setColorFilter(Color.parseColor(iconbackColor));
		btn_settings.setColorFilter(Color.parseColor(iconbackColor));
	}

	/*
	    * Show sort popup
	    */
	public Dialog showFilterDialog(){
		mDialog = new Dialog(this);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.setContentView(R.layout.event_filter);

		btn_sort_A_Z = (Button) mDialog.findViewById(R.id.btn_sort_A_Z);
		btn_sort_Z_A =(Button) mDialog.findViewById(R.id.btn_sort_Z_A);
		btn_assending = (Button) mDialog.findViewById(R.id.btn_assending);
		btn_dessending = (Button) mDialog.findViewById(R.id.btn_dessending);
		cancel_btn = (Button) mDialog.findViewById(R.id.cancel_btn);

		// The sort that is currently active is shown greyed out.
		if(sortType.equalsIgnoreCase("SORT_A_Z")){
			btn_sort_A_Z.setTextColor(getResources().getColor(R.color.gray));
		}else if(sortType.equalsIgnoreCase("SORT_Z_A")){
			btn_sort_Z_A.setTextColor(getResources().getColor(R.color.gray));
		}else if(sortType.equalsIgnoreCase("SORT_ASC")){
			btn_assending.setTextColor(getResources().getColor(R.color.gray));
		}else if(sortType.equalsIgnoreCase("SORT_DSC")){
			btn_dessending.setTextColor(getResources().getColor(R.color.gray));
		}

		// Each option closes the dialog, records sortType for the next opening and sorts: A to Z
		// gives mode 3, Z to A mode 4, ascending mode 2 and descending mode 1.
		btn_sort_A_Z.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				sortType ="SORT_A_Z";
				callSortByAlphabet(true);
			}
		});

		btn_sort_Z_A.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				sortType ="SORT_Z_A";
				callSortByAlphabet(false);
			}
		});

		btn_assending.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				sortType ="SORT_ASC";
				callSortByDate(true);
			}
		});

		btn_dessending.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				sortType ="SORT_DSC";
				callSortByDate(false);
			}
		});

		cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		mDialog.show();
		return mDialog;
	}
	/*
	 * Show Popup on Settings Menu
	 */
	protected void openDialog() {
		// The keyboard is hidden first so it does not cover the popup.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}

		pDialog = new Dialog(this);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pDialog.setContentView(R.layout.layout_event_popup);
		pDialog.setCancelable(true);
		pDialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
		pDialog.setCanceledOnTouchOutside(true);

		LinearLayout ll_sort_A_Z =(LinearLayout)pDialog.findViewById(R.id.ll_sort_A_Z);
		LinearLayout ll_sort_Z_A =(LinearLayout)pDialog.findViewById(R.id.ll_sort_Z_A);
		LinearLayout ll_new_to_old = (LinearLayout)pDialog.findViewById(R.id.ll_new_to_old);
		LinearLayout ll_old_to_new =(LinearLayout) pDialog.findViewById(R.id.ll_old_to_new);
		LinearLayout ll_sign_out =(LinearLayout)pDialog.findViewById(R.id.ll_sign_out);
		LinearLayout ll_cancel  =(LinearLayout)pDialog.findViewById(R.id.ll_cancel);


		// Same sort actions as showFilterDialog, but sortType is not updated from here.
		ll_sort_A_Z.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pDialog.dismiss();
				callSortByAlphabet(true);
			}
		});

		ll_sort_Z_A.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pDialog.dismiss();
				callSortByAlphabet(false);
			}
		});

		ll_new_to_old.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pDialog.dismiss();
				callSortByDate(false);
			}
		});

		ll_old_to_new.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pDialog.dismiss();
				callSortByDate(true);
			}
		});

		ll_sign_out.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pDialog.dismiss();
				onlogout();
			}
		});

		ll_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pDialog.dismiss();
			}
		});


		// The popup window is sized to the full display and the size is also stored on util for
		// other code to read.
		Display display =  getWindowManager().getDefaultDisplay();
		util.SCREEN_WIDTH = display.getWidth();
		util.SCREEN_HEIGHT = display.getHeight();
		Window win = pDialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		// Dimming is removed and the content anchored to the bottom, so the screen behind stays
		// fully visible.
		win.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		params.dimAmount=0.0f;
		params.gravity = Gravity.BOTTOM;
		params.width = util.SCREEN_WIDTH;
		params.height = util.SCREEN_HEIGHT;
		// Assigning flags replaces every existing window flag with FLAG_NOT_TOUCH_MODAL, which
		// lets touches outside the window reach the windows behind it.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		win.setAttributes(params);
		pDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
		pDialog.show();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		// Drops the receiver if onPause has not already done so.
		if(br != null){
			unregisterReceiver(br);
			br = null;
		}
		super.onDestroy();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// The push extras are kept in pushbundle for setCurrentEvent and onAutoCallMainActivity;
		// setIntent is not called, so getIntent() elsewhere still returns the launch intent.
		this.pushbundle = intent.getExtras();
		if (pushbundle != null) {
			String mInstanceId = "";
			// Instance id and type are read only when present and non-empty; otherwise the
			// instance id stays "" and screenId keeps its previous value.
			if (pushbundle.containsKey("PUSHMSGINSTANCEID") && pushbundle.getString("PUSHMSGINSTANCEID") != null && pushbundle.getString("PUSHMSGINSTANCEID").length() > 0) {
				mInstanceId = pushbundle.getString("PUSHMSGINSTANCEID");
			}
			if (pushbundle.containsKey("PUSHMSGTYPE") && pushbundle.getString("PUSHMSGTYPE") != null && pushbundle.getString("PUSHMSGTYPE").length() > 0) {
				try {
					screenId = pushbundle.getString("PUSHMSGTYPE");
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
			// The push open is reported through util before the list is reloaded.
			util.registerUserPushCapture(this, mInstanceId, screenId, false);	
		}
		// Reloading runs prepareListView, which can open the pushed event automatically through
		// setCurrentEvent.
		getEventsAfterFilter();	
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (pushbundle != null) {
			String mInstanceId = "";
			String pushType = "";
			if (pushbundle.containsKey("PUSHMSGINSTANCEID") && pushbundle.getString("PUSHMSGINSTANCEID") != null && pushbundle.getString("PUSHMSGINSTANCEID").length() > 0) {
				mInstanceId = pushbundle.getString("PUSHMSGINSTANCEID");
			}
			if (pushbundle.containsKey("PUSHMSGTYPE") && pushbundle.getString("PUSHMSGTYPE") != null && pushbundle.getString("PUSHMSGTYPE").length() > 0) {
				try {
					pushType = pushbundle.getString("PUSHMSGTYPE");
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
			util.registerUserPushCapture(this, mInstanceId, pushType, false);	
		}
	}


	private void setCurrentEvent() {
		// The target id is the stored current event, replaced by the pushed event id when a push
		// bundle carries one.
		if (adapter != null) {
			int count = adapter.getItemCount();
			String currentEventId = pref.LoadPreferences(AppPreferences.Storage.CS_CURRENTEVENT.name());
			if (pushbundle != null) {
				if (pushbundle.containsKey("PUSHMSGEVENTID") && pushbundle.getString("PUSHMSGEVENTID") != null && pushbundle.getString("PUSHMSGEVENTID").length() > 0) {
					currentEventId = pushbundle.getString("PUSHMSGEVENTID");
				}
			}

			// When util reports the current event available, the first adapter item whose id
			// matches case-insensitively is opened; blank ids never match.
			if (util.isCurrentEventAvailiable(dbHandler, pref)) {
				for (int i = 0; i < count; i++) {
					Event event = adapter.getItem(i);
					if (event != null && currentEventId != null && currentEventId.trim().length() > 0 && event.eventID.equalsIgnoreCase(currentEventId)) {
						onAutoCallMainActivity(event);
						break;
					}
				}
			} else {
				// Otherwise a stored current event is cleared and the user is told it can no
				// longer be opened; a blank stored value shows nothing.
				currentEventId = pref.LoadPreferences(AppPreferences.Storage.CS_CURRENTEVENT.name());
				if(currentEventId != null && currentEventId.trim().length() >0){
					pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "");
					Toast.makeText(EventListActivity.this, R.string.curr_event_no_access, Toast.LENGTH_LONG).show();
				}
			}
		}

	}
	
	@Override
	public void onClick(View v) {
		//code for all  Upper buttons , sort, search, refresh, settings, add, logout short circuited
		switch (v.getId()) {	
		// Header sort buttons flip between two orders; the settings and popup sorts use the
		// explicit overloads instead.
		case R.id.atoz:
			callSortByAtoZ();
			break;
		case R.id.date:
			callSortByDate();
			break;
		// Every logout button only opens the confirmation dialog.
		case R.id.ll_logout_header:
		case R.id.ll_btn_logout:
		case R.id.btn_logout_header:
		case R.id.btn_logout:
			onlogout();
			break;
		// Button refreshes pass true, so EventTask shows its "Refreshing..." progress;
		// pull-to-refresh passes false.
		case R.id.ll_refresh_header:
		case R.id.btn_refresh:
		case R.id.btn_right:
		case R.id.ll_btn_refresh:
			fetchEvents(true);
			break;
		case R.id.ll_setting_header:
		case R.id.btn_settings:
		case R.id.btn_settings_header:
		case R.id.ll_btn_settings:
			openDialog();
			break;
		// The add-event screen replaces this one, which is finished.
		case R.id.ll_btn_add_event:
			startActivity(new Intent(this, OpenEventListActivity.class));
			finish();
			break;
		case R.id.ll_search_header:
		case R.id.ll_btn_search:
			// The first press opens the bar, focuses the box and forces the keyboard up; the next
			// press hides both and resets search so later sorts apply no text filter.
			if(!isSearched){
				include_search.setVisibility(View.VISIBLE);
				id_edttxt_search.setFocusableInTouchMode(true);
				id_edttxt_search.requestFocus();
				id_edttxt_search.setFocusable(true);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				isSearched = true;
			}else{
				search = "";
				include_search.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(id_edttxt_search.getWindowToken(), 0);
				isSearched = false;
			}
			break;
		// Clearing the text fires onTextChanged with "", and filterEvent then restores the whole
		// holder snapshot.
		case R.id.btn_cancel:
			id_edttxt_search.setText("");
			imm.hideSoftInputFromWindow(id_edttxt_search.getWindowToken(),0);
			break;
		default:
			break;
		}
	}

	public  void onlogout() {
		// Logout happens only when the user confirms with tv_yes and a user is signed in; cancel
		// just closes the dialog.
		final Dialog alertDialog = new Dialog(this);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.custom_alert_dialog);
		TextView tv_cancel = (TextView) alertDialog
				.findViewById(R.id.tv_cancel);
		TextView tv_yes = (TextView) alertDialog.findViewById(R.id.tv_yes);

		TextView tv_message = (TextView) alertDialog.findViewById(R.id.tv_message);
		tv_message.setText("Are you sure you want to log-out?");
		
		tv_yes.setEnabled(true);

		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		tv_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApplication.setScreenNameGa(EventListActivity.this,
						"User Logout");
				alertDialog.dismiss();
				if (util.user != null) {
					if (util.user != null) {
						util.doLogout(EventListActivity.this, dbHandler);
					}
				}
			}
		});
		if (!alertDialog.isShowing())
			alertDialog.show();
	}

	public void onAutoCallMainActivity(Event currentevents) {
		// move to Main Activity if this flag is true
		System.out.println("==== clicked on ======: "+ currentevents.eventID);
		// The event becomes the global current event and its id is stored as CS_CURRENTEVENT for
		// later launches.
		UtilClass.getInstance().currentevents = currentevents;

		// Each event's download time is stored under its own id; a blank value means its data has
		// not been fetched yet.
		String eventDate = pref.LoadPreferences(currentevents.eventID);

		pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(),
				UtilClass.getInstance().currentevents.eventID);

		// Not yet fetched: download the event data, store the time formatted as "MMM d, yyyy h:mm
		// a", apply event settings, then open the main screen and finish.
		if (UtilClass.isNullOrBlank(eventDate)) {
			final DataBaseHandler dbHandler = DataBaseHandler
					.getInstance(this);
			new GenericMultiThreadDataDownloadTask(this, true, null, dbHandler,
					currentevents.eventID, UtilClass.getInstance().user.userID,
					new ProcessTask() {
						@Override
						public void completeTask() {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"MMM d, yyyy h:mm a");
							String date = sdf.format(new Date(System
									.currentTimeMillis()));
							pref.SavePreferences(
									UtilClass.getInstance().currentevents.eventID,
									date);
							util.setEventSettings(dbHandler);
							// now navigate to the app
							Intent mainIntent = new Intent(
									EventListActivity.this,
									MainHome_Activity.class);
							startActivity(mainIntent);
							finish();

						}
					}).execute();
		} else {
			Intent mainIntent = new Intent(EventListActivity.this,
					MainHome_Activity.class);
			// Already fetched: extras from the launch intent are forwarded when they carry
			// COMINGFROM, otherwise any push extras are forwarded.
			Bundle bundle = getIntent().getExtras();
			String comingfrom = null;
			if (bundle != null) {
				if (bundle.containsKey("COMINGFROM")
						&& bundle.getString("COMINGFROM") != null
						&& bundle.getString("COMINGFROM").length() > 0) {
					comingfrom = bundle.getString("COMINGFROM");
				}
			}
			if (comingfrom != null && bundle != null) {
				mainIntent.putExtras(bundle);
			} else {
				if (pushbundle != null) {
					mainIntent.putExtras(pushbundle);
				}
			}
			startActivity(mainIntent);
			finish();
		}
	}
	public void callMainActivity() {
		// The database is opened only around populateGroup and closed before navigation.
		dbHandler.open();
		List<Child> group = dbHandler
				.populateGroup(util.currentevents.eventID);
		dbHandler.close();
		// A non-empty group sends the user to the disclaimer flow.
		if (group != null && !group.isEmpty()) {
			util.navigateToDisclaimer(EventListActivity.this, dbHandler, pref);
		} else {
			// With no group, the stored download time for the event is cleared, so the next open
			// downloads the event again.
			pref.SavePreferences(UtilClass.getInstance().currentevents.eventID, "");
		}
	}
	private void navigateToApp(EventMediaInfo mEventMediaInfo) {
		if (mEventMediaInfo != null) {
			// The extension keeps its dot: "/x/splash.jpg" gives ext ".jpg" and fileName
			// "splash.jpg" after the two lines below.
			String ext = mEventMediaInfo.URI.substring(mEventMediaInfo.URI.lastIndexOf('.'));
			String file = mEventMediaInfo.URI.substring(
					mEventMediaInfo.URI.lastIndexOf('/') + 1,
					mEventMediaInfo.URI.length());
			fileName = file.substring(0, file.lastIndexOf('.'));
			fileName = fileName + ext;
			// Unlike branding, the directory here is built with the stored current event id.
			String mCurrentEvent = pref
					.LoadPreferences(AppPreferences.Storage.CS_CURRENTEVENT
							.name());

			String splashURIPath = util.setMckSplashDirpath("",
					mEventMediaInfo.folderName, mCurrentEvent, EventListActivity.this);
			String drawablePath = splashURIPath + "/" + fileName;
			System.out.println("assestpath: " + drawablePath);

			File ff = new File(drawablePath);

			// A missing splash file goes straight to the main screen.
			if (ff.exists()) {
				Intent splashIntent = null;
				// Switch "true" shows the splash on every open and clears the per-event "splash"
				// flag; otherwise it is shown once, the flag is set to "true", and later opens go
				// to the main screen.
				if (mEventMediaInfo.Switch
						.equalsIgnoreCase("true")) {
					// splash is shown right after login
						pref.SavePreferences(UtilClass.getInstance().currentevents.eventID + "splash", "");
						// Type "1" opens EventSplashScreenActivity with its time span; type "2"
						// opens EventWelcomeScreenActivity. Any other type leaves splashIntent
						// null, so no screen is started.
						if (mEventMediaInfo.Type
								.equalsIgnoreCase("1")) {
							splashIntent = new Intent(EventListActivity.this, EventSplashScreenActivity.class);
							splashIntent.putExtra("TimeSpan",mEventMediaInfo.TimeSpan);
							splashIntent.putExtra("URL",mEventMediaInfo.URI);
							splashIntent.putExtra("FolderName",mEventMediaInfo.folderName);
						}else if (mEventMediaInfo.Type
								.equalsIgnoreCase("2")) {
							splashIntent = new Intent(EventListActivity.this,EventWelcomeScreenActivity.class);
							splashIntent.putExtra("URL",mEventMediaInfo.URI);
							splashIntent.putExtra("FolderName",mEventMediaInfo.folderName);
						}
				} else {
					// now only show when the splash is offf
					String checkSplashRead = pref
							.LoadPreferences(UtilClass.getInstance().currentevents.eventID + "splash");
					// if the splash is not already shown then just show the splash screen
					if (checkSplashRead == null
							|| checkSplashRead.trim().length() <= 0) {
						// splash is shown right after login
						pref.SavePreferences(UtilClass.getInstance().currentevents.eventID + "splash", "true");
						if (mEventMediaInfo.Type
								.equalsIgnoreCase("1")) {
							splashIntent = new Intent(EventListActivity.this, EventSplashScreenActivity.class);
							splashIntent.putExtra("TimeSpan",
									mEventMediaInfo.TimeSpan);
							splashIntent.putExtra("URL",
									mEventMediaInfo.URI);
							splashIntent.putExtra("FolderName",
									mEventMediaInfo.folderName);
						}else if (mEventMediaInfo.Type
								.equalsIgnoreCase("2")) {
							splashIntent = new Intent(EventListActivity.this,EventWelcomeScreenActivity.class);
							splashIntent.putExtra("URL",mEventMediaInfo.URI);
							splashIntent.putExtra("FolderName",mEventMediaInfo.folderName);
						}
					} else {
						// now navigate to the app
						splashIntent = new Intent(EventListActivity.this,
								MainHome_Activity.class);
					}
				}

				// This activity is finished only when another screen is actually started.
				if (splashIntent != null) {
					startActivity(splashIntent);
					finish();
				}
			} else {
				// now navigate to the app
				Intent mainIntent = new Intent(EventListActivity.this,
						MainHome_Activity.class);
				startActivity(mainIntent);
				finish();
			}
		} else {
			// now navigate to the app
			Intent mainIntent = new Intent(EventListActivity.this,
					MainHome_Activity.class);
			startActivity(mainIntent);
			finish();

		}
	}

	private void navigatetoDisclaimer(EventMediaInfo mEventMediaInfo) {
		// Disclaimers are read for the current event with the "true" argument; with none,
		// navigateToApp decides the splash step.
		ArrayList<Disclaimer> disclaimerList = dbHandler
				.getAllDisclaimerInfo(
						UtilClass.getInstance().currentevents.eventID,
						"true");
		Intent intent = null;
		if (disclaimerList == null || disclaimerList.isEmpty()) {
			navigateToApp(mEventMediaInfo);

		} else {
			Disclaimer disclaimer = disclaimerList.get(0);
			// Only the first disclaimer is checked. Frequency "1" shows it once per event,
			// remembered under the id plus "disclaimer"; the second open goes to the main screen.
			if (disclaimer != null
					&& disclaimer.frequency
							.equalsIgnoreCase("1")) {
				// read the value from preference to decide to navigate to
				// disclaimer screen or the Main Home Screen
				String checkDisclaimerRead = pref
						.LoadPreferences(UtilClass.getInstance().currentevents.eventID
								+ "disclaimer");
				// if the disclaimer is not already shown then just show the
				// disclaimer screen
				if (checkDisclaimerRead == null
						|| checkDisclaimerRead.trim().length() <= 0) {
					// disclaimer is shown right after login
					pref.SavePreferences(UtilClass.getInstance().currentevents.eventID
							+ "disclaimer", "true");
					intent = new Intent(EventListActivity.this,
							DisclaimerActivity.class);
				} else {
					// now navigate to the app
					intent = new Intent(EventListActivity.this,
							MainHome_Activity.class);
				}
			} else {
				// otherwise always reset it and show the disclaimer
				pref.SavePreferences(
						UtilClass.getInstance().currentevents.eventID + "disclaimer",
						"");
				// Any other frequency clears the remembered flag and shows the disclaimer on each
				// open.
				intent = new Intent(EventListActivity.this,
						DisclaimerActivity.class);
			}

		}
		if (intent != null) {
			startActivity(intent);
			finish();
		}
	}

	private void callSortByDate() {
		// Tapping the date button makes the name button's next tap show its descending icon,
		// because orderA2Z is set to true here and flipped there.
		MyApplication.setScreenNameGa(this, "Sort By Time");
		orderA2Z =true;
		image_atoz.setBackgroundResource(R.drawable.btn_sort_name);
		// Flips the order on each tap. From the initial true, the first tap gives false, the
		// ascending icon and mode 2; the second tap gives true, the descending icon and mode 1.
		orderDate ^= true;
		if (orderDate) {
			image_date
			.setBackgroundResource(R.drawable.btn_sort_date_descending);
			filterEvent(1, null, search, false);
			
		} else {
			image_date
			.setBackgroundResource(R.drawable.btn_sort_date_ascending);
			filterEvent(2, null, search, false);
		}

	}

	private void callSortByDate(boolean isOldToNew) {
		// Used by the two popups; no icons change here, and the current search text stays applied.
		if (isOldToNew) {
			MyApplication.setScreenNameGa(this, "Sort by Oldest to Newest");
		} else {
			MyApplication.setScreenNameGa(this, "Sort by Newest to Oldest");
		}
		// Makes the header name button's next tap pick mode 3.
		orderA2Z =true;
		if (isOldToNew) {
			filterEvent(2, null, search, false);
		} else {
			filterEvent(1, null, search, false);
		}
	}
	private void callSortByAtoZ() {
		// Resets the date button to its neutral icon, so its next tap flips orderDate to true and
		// mode 1.
		orderDate = false;
		image_date.setBackgroundResource(R.drawable.btn_sort_date);	
		// From the initial false, the first tap gives true, the ascending icon and mode 4; the
		// second tap gives the descending icon and mode 3.
		orderA2Z ^=true;
		if(orderA2Z){
			image_atoz
			.setBackgroundResource(R.drawable.btn_sort_name_ascending);
			filterEvent(4, null, search, false);
		}else{
			image_atoz
			.setBackgroundResource(R.drawable.btn_sort_name_descending);
			filterEvent(3, null, search, false);	
		}
	}
	private void callSortByAlphabet(boolean flag) {
		// true selects mode 3 and false mode 4; only the true branch changes the name button's
		// icon.
		orderDate = false;
		if(flag){
			image_atoz
			.setBackgroundResource(R.drawable.btn_sort_name_descending);
			MyApplication.setScreenNameGa(this, "Sort by A to Z");
			filterEvent(3, null, search, false);	
		}else{			
			MyApplication.setScreenNameGa(this, "Sort by Z to A");
			filterEvent(4, null, search, false);
		}
	}

	/*
	 * to download events on pull to refresh
	 */
	private void fetchEvents(final boolean showDialog) {
		// Runs only for a signed-in user; EventTask receives the user id with fixed empty and "0"
		// arguments.
		MyApplication
		.setScreenNameGa(this, "All Events: Refresh Data");
		if (util.user != null) {
			new EventTask(this, dbHandler, new ProcessTask() {
				@Override
				public void completeTask() {
					// On completion the swipe spinner is stopped, both sort icons go back to their
					// defaults, and branding and the list are reloaded, which returns the list to
					// mode 1.
					if(swipeLayout.isRefreshing()){
						swipeLayout.setRefreshing(false);
					}
					image_atoz.setBackgroundResource(R.drawable.btn_sort_name);
					image_date.setBackgroundResource(R.drawable.btn_sort_date_descending);
					
					setAllEventBranding();
					getEventsAfterFilter();
					
					// A pull-to-refresh reload applies the current search text again once the list
					// is rebuilt.
					if (!showDialog && include_banner != null && include_banner.isShown() && id_edttxt_search != null &&
							id_edttxt_search.getText() != null && id_edttxt_search.getText().toString().length() >0
							) {
						// The reloaded list becomes the search snapshot, also replacing one taken
						// before the reload.
						holder_eventlist = temp_eventlist;
						// apply the current search text again
						filterEvent(param,"header", id_edttxt_search.getText().toString(), true);
					}
				}
			}, showDialog, "Refreshing...")
			.execute(util.user.userID,
					"",
					"",
					"",
					"0",
					"");
		}

	}
	//get all the events from local sqlite db
	private void getEvents() {
		// The list is recreated or emptied, then replaced by the query result below when a user is
		// signed in.
		if (originalEventList != null && !originalEventList.isEmpty()) {
			originalEventList.clear();
		} else {
			originalEventList = new ArrayList<>();
		}
		// Open and close bracket the single query, so the database is not left open.
		dbHandler.open();
		if (util.user != null) {
			originalEventList = dbHandler.getAllEvent(null, util.user.userID);
		}
		dbHandler.close();
		// A non-empty result is copied into a new temp_eventlist and shown with mode 1; an empty
		// or null result hides the list and shows the no-records text.
		if (originalEventList != null && !originalEventList.isEmpty()) {
			System.out.println("=========originalEventList size: " + originalEventList.size());
			temp_eventlist = new ArrayList<>();
			if (originalEventList != null && !originalEventList.isEmpty()) {
				temp_eventlist.addAll(originalEventList);
			}

			prepareListView(1, null);

		}else{
			recyclerView.setVisibility(View.GONE);
			tv_no_records_found.setVisibility(View.VISIBLE);
		}
	}
	//get filtered events
	private void getEventsAfterFilter() {
		// With type filters off, the header flag is on and every event is listed through
		// getEvents.
		boolean iFlag = pref.getBooleanPref(AppPreferences.Storage.ALL_EVENT_FILTER_ENABLED.name());
		if (!iFlag) {
			ll_filter.setVisibility(View.GONE);
			showHeader = true;
			getEvents();

		} else {
			ll_filter.setVisibility(View.VISIBLE);
			// With filters on, the header flag is off, the filter tint is refreshed and only
			// matching events are kept.
			showHeader = false;
			themeColor = pref.LoadPreferences(AppPreferences.Storage.ALL_EVENT_FILTER_THEME_COLOR.name());

			if (themeColor != null && !themeColor.isEmpty() && themeColor.startsWith("#")) {
				tvFilter.setTextColor(Color.parseColor(themeColor));
				if(ivFilter.getDrawable() != null){
					ivFilter.getDrawable().setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.MULTIPLY);
				}
			}

			List<EventFilter> list = new ArrayList<EventFilter>();

			if (originalEventList != null && !originalEventList.isEmpty()) {
				originalEventList.clear();
			} else {
				originalEventList = new ArrayList<>();
			}
			dbHandler.open();
			if (util.user != null) {
				originalEventList = dbHandler.getAllEvent(null, util.user.userID);
			}
			// The available filter types come from the same open database session as the events.
			list = dbHandler.getAllEventFilterTypes();
			dbHandler.close();
			if (originalEventList != null && !originalEventList.isEmpty()) {
				System.out.println("=========originalEventList size: " + originalEventList.size());
				temp_eventlist = new ArrayList<Event>();
				if (originalEventList != null && !originalEventList.isEmpty()) {
					ArrayList<String> selectedList = new ArrayList<>();
					int count = 0;
					// Selection is stored per type Name while events refer to type ID, so selected
					// IDs are collected here and unselected types counted. With types A, B, C and
					// only B selected: selectedList holds B's ID and count is 2.
					for (int i = 0; i < list.size(); i++) {
						boolean b = pref.getBooleanPrefForFilters(list.get(i).Name);
						if (b) {
							selectedList.add(list.get(i).ID);
						} else
							count++;
					}
					// every filter selected: show all events
					if (count == 0) {
						temp_eventlist.addAll(originalEventList);
					} else {
						// No type selected is treated the same as all selected: every event is
						// shown.
						if (selectedList.isEmpty()) {
							temp_eventlist.addAll(originalEventList);
						} else {
							// An event's types field is a comma-separated list of IDs; an event
							// with empty types matches nothing and is dropped.
							for (Event item : originalEventList) {

								String arrEventFilters[] = new String[0];
								if (item.types != null && !item.types.isEmpty()) {
									if (item.types.contains(",")) {
										arrEventFilters = item.types.split(",");
									} else {
										arrEventFilters = new String[1];
										arrEventFilters[0] = item.types;
									}
								}
								// An event is added at most once: both loops stop at the first
								// match. With types "3,7" and selected ["7"] the event is kept;
								// tokens are compared without trimming, so " 7" would not equal
								// "7".
								for (String selFilter : selectedList) {
									boolean b = false;
									for (String singleType : arrEventFilters) {
										if (selFilter.trim().equals(singleType)) {
											temp_eventlist.add(item);
											b = true;
											break;
										}
									}
									if (b) {
										break;
									}
								}
							}
						}
					}
				}
				// The filtered list is shown with mode 1.
				prepareListView(1, null);
			} else {
				recyclerView.setVisibility(View.GONE);
				tv_no_records_found.setVisibility(View.VISIBLE);
			}
		}
	}

	private void listPrep(final int param,final String source) {
		new AsyncTask<Object, Object, Object>() {
			private ProgressDialog progdialog;

			@Override
			public void onPreExecute() {
				progdialog = new ProgressDialog(EventListActivity.this,
						R.style.CustomDialogTheme);
				progdialog.show();
				progdialog.setContentView(R.layout.customdialog);
				progdialog.setCanceledOnTouchOutside(false);
				progdialog.setIndeterminate(false);
				progdialog.setCancelable(false);
			}

			@Override
			protected Object doInBackground(Object... params) {
				if (temp_eventlist == null) {
					temp_eventlist = new ArrayList<Event>();
				}

				if (!temp_eventlist.isEmpty()) {
					temp_eventlist.clear();
				}

				if (originalEventList != null && !originalEventList.isEmpty()) {
					if (filter.trim().length() == 0) {
						temp_eventlist.addAll(originalEventList);
					} else {
						filter = filter.toLowerCase();

						for (int i = 0; i < originalEventList.size(); i++) {
							Event item = originalEventList.get(i);
							if (item.eventName.trim().toLowerCase()
									.contains(filter)
									|| item.shortAddress.trim().toLowerCase()
									.contains(filter)) {
								temp_eventlist.add(item);
							}
						}
					}

				}

				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				if (progdialog != null && progdialog.isShowing()) {
					progdialog.dismiss();
				}
				prepareListView(param,source);
			}
		}.execute(null, null, null);

	}
	
	/*
	 *sort events based on the param, like a-z, z-a 
	 *if filter is not empty add it to filtered list after sorting
	 */
	private void filterEvent(int param, String source,String search, Boolean isListSorted) {
		
		// Stored so later keystrokes reuse this sort mode.
		this.param =param;
		recyclerView.setVisibility(View.VISIBLE);

		ArrayList<Event> filterEvents = new ArrayList<>();
		// true comes from typing and filters the holder snapshot; false comes from the sort
		// buttons and filters the current temp_eventlist.
		if (isListSorted) {
			// With 10 events shown, typing "c" takes all 10 as the snapshot and filters them to,
			// say, 4; "ca" filters the snapshot again to 2; deleting back to "c" gives the 4
			// again.
			if (search.trim().length() == 1 && holder_eventlist == null) {
				holder_eventlist = temp_eventlist;
			}
			// Without a non-empty snapshot the result is empty, and the no-records text is shown.
			if (holder_eventlist != null && !holder_eventlist.isEmpty()) {

				// Empty text restores the whole snapshot and drops it, so the next first character
				// takes a fresh one.
				if (search.trim().length() == 0) {
					filterEvents.addAll(holder_eventlist);
					holder_eventlist = null;
				} else {
					// Matching is a case-insensitive substring test on the trimmed event name or
					// short address.
					search = search.toLowerCase();

					for (int i = 0; i < holder_eventlist.size(); i++) {
						Event item = holder_eventlist.get(i);
						if (item.eventName.trim().toLowerCase()
								.contains(search)
								|| item.shortAddress.trim().toLowerCase()
										.contains(search)) {
							filterEvents.add(item);
						}
					}
				}
			}
		} else {
			// Sort buttons re-filter the shown list by the current search text; with no text every
			// shown row is kept.
			if (temp_eventlist != null && !temp_eventlist.isEmpty()) {

				if (search.trim().length() == 0) {
					filterEvents.addAll(temp_eventlist);
				} else {
					search = search.toLowerCase();

					for (int i = 0; i < temp_eventlist.size(); i++) {
						Event item = temp_eventlist.get(i);
						if (item.eventName.trim().toLowerCase()
								.contains(search)
								|| item.shortAddress.trim().toLowerCase()
										.contains(search)) {
							filterEvents.add(item);
						}
					}
				}
			}
		}
		// The filtered result becomes the shown list, so a following sort starts from it.
		temp_eventlist = new ArrayList<Event>();
		temp_eventlist = filterEvents;
		if (temp_eventlist != null) {
			// A new adapter is built on every call with the current sort mode and filter types;
			// item clicks go to doEventClick.
			recyclerView.setAdapter(adapter = new EventAdapterForRecyclerView(
					this,0, showHeader, selectEventtitleTextColor, filterEvents,
					dbHandler.getAllEventFilterTypes(), param,
					new RecycleViewAdapterItemClickListener() {
						@Override
						public void onItemClick(View v, int position, Object object) {
							if (object instanceof Event) {
								tempClickEvent = (Event)object;
								doEventClick(tempClickEvent);
							}
						}
					}));

			// The tablet span lookup reads this adapter's view types, so it is installed after the
			// adapter is set.
			setSpanArrangementsForTablets();
			adapter.notifyDataSetInvalidated();
			adapter.notifyDataSetChanged();

			// A "header" source keeps focus in the search box while typing.
			if (!UtilClass.isNullOrBlank(source)
					&& source
							.equalsIgnoreCase("header")) {
				id_edttxt_search.setFocusableInTouchMode(true);
				id_edttxt_search.requestFocus();
				id_edttxt_search.setFocusable(true);
			}
			// Exactly one of the list and the no-records text stays visible.
			if (!temp_eventlist.isEmpty()) {
				recyclerView.setVisibility(View.VISIBLE);
				tv_no_records_found.setVisibility(View.GONE);
				
			} else {
				tv_no_records_found.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}
		}

	}
	/*
     * Called on click of each event in the list
     */
    void doEventClick(Event item) {
        // Opening an event needs the network; without it only a toast is shown.
        if(UtilClass.isNetworkAvailable(this)) {
			AppPreferences pref = new AppPreferences(this);
        	System.out.println("==== clicked on ======: "+ item.eventID);
        	util.currentevents = item;
        	// Registers user action "16" for the event; the result is ignored.
        	new RegisterUserActionTask(this, "", new CompleteTask() {
		 				@Override
		 				public void completeTask(Object result) {
		 				}
		 			}).execute("0", "16",
		 					util.user.userID , util.currentevents.eventID);
        	MyApplication.setGATracking(this, "Event", "Download", util.currentevents.eventName, null);
			// read saved event date from preference
			// if its a new event then no date will be there and the event data is downloaded first
			String eventDate = pref.LoadPreferences(item.eventID);
			pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), util.currentevents.eventID);

			DataBaseHandler dbHandler = DataBaseHandler.getInstance(this);
			// A blank last sync time for user data makes RefreshTask run first with argument "3";
			// its completion stores the time formatted as "MMM d, yyyy h:mm a" before the tutorial
			// assets are downloaded.
			String mLastSyncTime = pref.LoadPreferences(AppPreferences.Storage.LAST_UPDATED_USER_DATA.name());
				if (!UtilClass.isNullOrBlank(eventDate)) {
					if(UtilClass.isNullOrBlank(mLastSyncTime)) {
						new RefreshTask(this, new ProcessTask() {
							@Override
							public void completeTask() {
								SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy h:mm a");
								String mLastSyncTime = sdf.format(new Date(System.currentTimeMillis()));
								pref.SavePreferences(AppPreferences.Storage.LAST_UPDATED_USER_DATA.name(), mLastSyncTime);
								util.downloadTutorialAssets(EventListActivity.this, dbHandler, item, true);
							}
						}, true, "3").execute();
					}else {
						util.downloadTutorialAssets(EventListActivity.this, dbHandler, item, true);
					}
				}else {
					dbHandler.getSplashInfo(UtilClass.SCREEN_X_PIXEL, UtilClass.SCREEN_Y_PIXEL, item.eventID).size();
					util.downloadEventMedia(this,dbHandler,item,false);
					// First open of an event: media is downloaded, then the event data; the
					// completion stores the download time under the event id, applies settings and
					// downloads tutorial assets.
					new GenericMultiThreadDataDownloadTask(this, true, null, dbHandler,
							item.eventID, UtilClass.getInstance().user.userID,
							new ProcessTask() {
								@Override
								public void completeTask() {
									SimpleDateFormat sdf = new SimpleDateFormat(
											"MMM d, yyyy h:mm a");
									String date = sdf.format(new Date(System
											.currentTimeMillis()));
									pref.SavePreferences(util.currentevents.eventID,
											date);
									util.setEventSettings(dbHandler);
										if (UtilClass.IS_OFFLINEDB_USED) {
											util.downloadTutorialAssets(EventListActivity.this, dbHandler, item, true);
										} else {
											util.downloadTutorialAssets(EventListActivity.this, dbHandler, item, true);
										}
								}
							}).execute();
				}
        }else{
            Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
        }

    }

	private void prepareListView(int param,String source) {
		// Both views are hidden first, then exactly one is shown depending on whether
		// temp_eventlist has rows.
		recyclerView.setVisibility(View.GONE);
		tv_no_records_found.setVisibility(View.GONE);
		if (temp_eventlist != null && !temp_eventlist.isEmpty()) {
			recyclerView.setVisibility(View.VISIBLE);
		
		} else {
			tv_no_records_found.setVisibility(View.VISIBLE);
			
		}

		// Builds the adapter from temp_eventlist itself, so a later reassignment of that field
		// does not change the adapter already installed.
		if (temp_eventlist != null) {

				recyclerView.setAdapter(adapter =  new EventAdapterForRecyclerView(EventListActivity.this,0, showHeader, selectEventtitleTextColor,
						temp_eventlist, dbHandler.getAllEventFilterTypes(), param,new RecycleViewAdapterItemClickListener() {
							@Override
							public void onItemClick(View v, int position, Object object) {
								if (object instanceof Event) {
									tempClickEvent = (Event)object;
									doEventClick(tempClickEvent);
								}
							}
						}));

			// Launch extras decide auto-opening. With COMINGFROM and a pushed event id whose
			// download time is stored, that id becomes the current event and setCurrentEvent opens
			// it. Without any extras, setCurrentEvent uses the stored id. Extras without
			// COMINGFROM open nothing.
			String comingfrom = null;
			Bundle extras = getIntent().getExtras();

			if (extras != null) {
				if (extras.containsKey("COMINGFROM")
						&& extras.getString("COMINGFROM") != null
						&& extras.getString("COMINGFROM").length() > 0) {
					comingfrom = extras.getString("COMINGFROM");
				}

				// "-1" is the key looked up when no pushed event id is present.
				String event_id = "-1";
				if (extras.containsKey("PUSHMSGEVENTID")
						&& extras.getString("PUSHMSGEVENTID") != null
						&& extras.getString("PUSHMSGEVENTID").length() > 0) {
					event_id = extras.getString("PUSHMSGEVENTID");
				}

				if (comingfrom != null) {
					String checkEventRead = pref.LoadPreferences(event_id);
					// only an event that was already downloaded becomes the current event
					if (checkEventRead != null && checkEventRead.trim().length() > 0) {
						pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), event_id);
					    setCurrentEvent();
				 }
				}

			} else {
				// Runs after the adapter is set because setCurrentEvent searches the adapter
				// items.
				setCurrentEvent();
			}		

			adapter.notifyDataSetInvalidated();
			adapter.notifyDataSetChanged();

			if (!UtilClass.isNullOrBlank(source)
					&& source.equalsIgnoreCase("header")) {
				id_edttxt_search.setFocusableInTouchMode(true);
				id_edttxt_search.requestFocus();
				id_edttxt_search.setFocusable(true);
			}
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// A write grant retries the tapped event; a denial explains why, and pressing yes
			// retries anyway.
			case PERMISSION_INT_WRITE_EXT_STORAGE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					doEventClick(tempClickEvent);
				} else {
					// permission denied.
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
					alertDialog.setCancelable(true);
					alertDialog.setTitle(getString(R.string.permission_storage_title));
					alertDialog.setMessage(getString(R.string.permission_storage_denied_msg));

					alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							doEventClick(tempClickEvent);
						}
					});

					AlertDialog alert = alertDialog.create();
					alert.show();
				}
				break;
			}
			// The read request retries the tapped event whether or not it was granted.
			case PERMISSION_INT_READ_EXT_STORAGE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
					doEventClick(tempClickEvent);
				}else{
					doEventClick(tempClickEvent);
				}
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Key code 4 is the platform back key; it is handled by exitAppDoubleTap and reported as
		// not consumed.
		if (keyCode == 4) {
			exitAppDoubleTap();
			consumed = false;
		} else {
			consumed = super.onKeyUp(keyCode, event);
		}
		return consumed;
	}


	private void exitApp() {
		final Dialog alertDialog = new Dialog(this);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.custom_alert_dialog);
		TextView tv_cancel = (TextView) alertDialog
				.findViewById(R.id.tv_cancel);
		TextView tv_yes = (TextView) alertDialog.findViewById(R.id.tv_yes);
		tv_yes.setEnabled(true);
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

			}
		});
		tv_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				finish();
			}

		});
		if (!alertDialog.isShowing())
			alertDialog.show();
	}
	
	private  long back_pressed_time;
	// user will press back button again to close app
	private void exitAppDoubleTap(){
		// A second back press within 3000 ms of the previous one runs the normal back handling;
		// otherwise only a toast appears. Presses at t and t+2000 close the screen; presses at t
		// and t+4000 only show the toast again.
		if (back_pressed_time + 3000 > System.currentTimeMillis()){
			super.onBackPressed();
		} else {
			Toast.makeText(getBaseContext(), "Press the Back key again to Close the App",
					Toast.LENGTH_SHORT).show();
		}
		// Updated on every press, so each toast starts a new 3000 ms window.
		back_pressed_time = System.currentTimeMillis();
	}

	//show app web view
	public void showInAppWebView(String title, String e2mURL, String cameFrom) {
		// The web view receives TITLE and URL, plus CAMEFROM when it is given; this activity is
		// finished after starting it.
		Bundle bundle = new Bundle();
		bundle.putString("TITLE", title);
		bundle.putString("URL", e2mURL);
		if(cameFrom!=null || !UtilClass.isNullOrBlank(cameFrom))
			bundle.putString("CAMEFROM", cameFrom);
		Intent intent = new Intent(this,
				WebViewActivity.class);
		MyApplication
		.setScreenNameGa(this, "All Events: e2m url");
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	@Override
	public void onRefresh() {
		// Pull-to-refresh first checks that the account is still valid, then reloads without a
		// progress dialog.
		if(UtilClass.isNetworkAvailable(this)) {
			try{
				
				new CheckUserAvailiablityTask(this, new ProcessTask() {
					@Override
					public void completeTask() {
						// Status "1" with a signed-in user shows the server message and logs out
						// instead of refreshing.
						if (util.uservalidityStatus.equalsIgnoreCase("1") && util.user != null){
							Toast.makeText(EventListActivity.this, util.uservalidityMessage, Toast.LENGTH_SHORT).show();
							util.doLogout(EventListActivity.this, dbHandler);
						}else{
							fetchEvents(false);
						}
					}
				}, false).execute();
			}catch (Exception e){
				// If the check cannot be started, the spinner is stopped so it does not keep
				// spinning.
				if(swipeLayout.isRefreshing()){
					swipeLayout.setRefreshing(false);
				}
			}
		}else{
			// Without a network the spinner is stopped straight away and a toast is shown.
			Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
			if(swipeLayout.isRefreshing()){
				swipeLayout.setRefreshing(false);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result from the filter screen reloads branding and the list with the new
		// selection.
		if (resultCode == Activity.RESULT_OK)
			switch (requestCode) {
				case REQUEST_CODE_ACTIVITY_FILTER:
					setAllEventBranding();
					getEventsAfterFilter();
					break ;
			}
	}
	private void setSpanArrangementsForTablets() {
		// On tablets, view types 0 and 2 take both columns and type 1 takes one.
		if(util.isTablet) {
			((GridLayoutManager) mLayoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					int spancount;
					// The type is read from the adapter set last, so the lookup follows whichever
					// list is shown.
					int mType = adapter.getItemViewType(position);
					switch (mType) {
						case 0:
							spancount = 2;
							break;
						case 1:
							spancount = 1;
							break;
						case 2:
							spancount = 2;
							break;
						default:
							spancount = -1;
							break;
					}
					return  spancount;
				}
			});
		}
	}

	public void adjustFontScale(Configuration configuration) {
		// Delegates to UtilClass.adjustFontScale with this activity and the given configuration.
		UtilClass.adjustFontScale(this,configuration);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the font scale whenever a configuration change is delivered to this activity.
		adjustFontScale(newConfig);
	}
}
