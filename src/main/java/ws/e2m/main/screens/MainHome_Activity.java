package ws.e2m.main.screens;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import com.google.firebase.firestore.FirebaseFirestore;

import com.google.firebase.firestore.FirebaseFirestore;
import com.twilio.chat.Channel;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import beacon.BeaconManager;

import ws.e2m.main.E2mFirebaseMessagingService;
import ws.e2m.main.Image.util.ImageTransform;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.BeaconProductTask;
import ws.e2m.main.asynctask.ExhibitorDataByEventIDTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppContent;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Banner;
import ws.e2m.main.models.BeaconSensorGameSetting;
import ws.e2m.main.models.BeconProduct;
import ws.e2m.main.parser.ParserBeaconProduct;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.fragments.ExhibitorByProductFragment;
import ws.e2m.main.screens.fragments.MyInterestsList_Fragment;
import ws.e2m.main.screens.fragments.QAList_Fragment;
import ws.e2m.main.screens.fragments.SpeakerRecycleListFragment;
import ws.e2m.main.models.EventBranding;
import ws.e2m.main.models.Menu;
import ws.e2m.main.models.MenuGroup;
import ws.e2m.main.models.Notification;
import ws.e2m.main.screens.fragments.About_Fragment;
import ws.e2m.main.screens.fragments.Blank_Fragment;
import ws.e2m.main.screens.fragments.Contributors_Listing_Fragment;
import ws.e2m.main.screens.fragments.DisclaimerFragment;
import ws.e2m.main.screens.fragments.Social_Fragment;
import ws.e2m.main.screens.fragments.UsefulInfo_Fragment;
import ws.e2m.main.screens.fragments.WebFragment;
import ws.e2m.main.screens.fragments.ExchangeList_Fragment;
import ws.e2m.main.screens.fragments.Gamification_Fragment;
import ws.e2m.main.screens.fragments.Games_LeaderboardFragment;
import ws.e2m.main.screens.fragments.Maps_Fragment;
import ws.e2m.main.screens.fragments.Me_Interest_Exhibitor_Fragment;
import ws.e2m.main.screens.fragments.RecognitionDetailsFragment;
import ws.e2m.main.screens.fragments.TreasureHuntFragment;
import ws.e2m.main.screens.fragments.VenueFragment;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.screens.fragments.AttendeeFragment;
import ws.e2m.main.screens.fragments.AttendeeListFragment;
import ws.e2m.main.screens.fragments.AttendeeMarkSafeFragment;
import ws.e2m.main.screens.fragments.GroupCheckedFragment;
import ws.e2m.main.screens.fragments.Me_Interest_Attendee_Fragment;
import ws.e2m.main.screens.fragments.MyProfileFragment;
import ws.e2m.main.screens.fragments.NeedAssistanceFragment;
import ws.e2m.main.screens.fragments.Message_Attendee_Fragment;
import ws.e2m.main.screens.fragments.SelectPersonGroupFragment;
import ws.e2m.main.screens.fragments.Social_QA_Fragment;
import ws.e2m.main.screens.fragments.StarredMsgFragment;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.ChatClientManager;
import ws.e2m.main.util.UtilClass;

/**
 * The event's home: the header, the home menu (or the feature screen opened from it) in the
 * middle, the footer and the banner, with the side menu behind. The menus are built from the
 * event's menu rows; menu entries open their screens through onOptionsItemSelectedForDynamicMenu.
 */
public class MainHome_Activity extends BaseActivity {

	public UtilClass util;
	public DataBaseHandler databaseHandler;
	public AppPreferences pref;
	public FragmentManager fragmentManager;

	public RelativeLayout include_header;
	public RelativeLayout include_banner;
	public LinearLayout include_footer;

	/** The menu index of the screen opened last. */
	public int CURRENT_MENU_INDEX = -1;
	public int selectedPosition = 0;
	public Attendee currentAttendee;
	public String comingform = "";

	private Fragment currentFragment;

	/** The home in front, told by NotificationReceiver that a push message arrived. */
	private static WeakReference<MainHome_Activity> homeInFront = new WeakReference<MainHome_Activity>(null);

	private TextView txt_topHeading;
	private ListView list_menu;
	private GridView grid_home_menu;
	/** The home menu group whose entries the home menu shows, or null for the home's own entries. */
	private MenuGroup openGroup;
	private final Handler bannerHandler = new Handler(Looper.getMainLooper());

	/** The device's beacons, ranged while the event home is open: treasures and places with products. */
	public BeaconManager beaconManager;
	private TreasureHuntInterface treasureHuntInterface;

	/** The treasure hunt, told of each of its beacons that comes in range. */
	public interface TreasureHuntInterface {
		void updateTreasurHuntBeacons(String beaconId, String major, String minor, String desc);
	}

	public MainHome_Activity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_home);
		setBehindContentView(R.layout.menu_frame);

		util = UtilClass.getInstance();
		databaseHandler = DataBaseHandler.getInstance(this);
		pref = new AppPreferences(this);
		fragmentManager = getSupportFragmentManager();
		beaconManager = new BeaconManager(this);
		connectToService();

		include_header = (RelativeLayout) findViewById(R.id.include_header);
		include_banner = (RelativeLayout) findViewById(R.id.include_banner);
		include_footer = (LinearLayout) findViewById(R.id.include_footer);
		txt_topHeading = (TextView) findViewById(R.id.txt_topHeading);
		list_menu = (ListView) findViewById(R.id.list_menu);
		grid_home_menu = (GridView) findViewById(R.id.grid_home_menu);

		// Each screen that implements ChangeBrand is coloured with the event's branding once its
		// view exists.
		fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
				if (f instanceof ChangeBrand && util.currentevents != null) {
					((ChangeBrand) f).branding(v);
				}
			}
		}, true);
		// The home menu shows while no feature screen is open.
		fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				if (fragmentManager.getBackStackEntryCount() == 0) {
					showHome();
				} else {
					grid_home_menu.setVisibility(View.GONE);
				}
			}
		});

		findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggle();
			}
		});
		findViewById(R.id.bell_rell).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showNotifications();
			}
		});
		list_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Menu menu = (Menu) parent.getItemAtPosition(position);
				onOptionsItemSelectedForDynamicMenu(Integer.parseInt(menu.ID), true);
			}
		});
		grid_home_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof MenuGroup) {
					openGroup = (MenuGroup) item;
					buildHomeMenu();
				} else {
					onOptionsItemSelectedForDynamicMenu(Integer.parseInt(((Menu) item).ID), false);
				}
			}
		});

		buildMenus();
		showHome();
		openFromPush(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		openFromPush(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		homeInFront = new WeakReference<MainHome_Activity>(this);
		// The menus follow the event's menu data as the last sync left it.
		buildMenus();
		setNotificationStatus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		bannerHandler.removeCallbacksAndMessages(null);
		homeInFront = new WeakReference<MainHome_Activity>(null);
	}

	/**
	 * Back closes an open home menu group, else goes to the previous screen (the pop runs after
	 * the calling screen's code, so a screen may go back and open the next one in the same step);
	 * at the home itself it leaves the event for the event list.
	 */
	@Override
	public void onBackPressed() {
		if (openGroup != null && fragmentManager.getBackStackEntryCount() == 0) {
			openGroup = null;
			buildHomeMenu();
		} else if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack();
		} else {
			util.leaveEvent(this);
		}
	}

	/**
	 * Opens the screen of the menu entry with this index; an index whose screen is not in the
	 * app opens nothing. From the side menu, the screen replaces whatever screens are open.
	 */
	public void onOptionsItemSelectedForDynamicMenu(int menuIndex, boolean isFromSideMenu) {
		Fragment fragment = null;
		String tag = null;
		Menu menu = util.currentevents == null ? null
				: databaseHandler.getMenubyID(util.currentevents.eventID, String.valueOf(menuIndex));
		String menuText = menu == null ? "" : menu.Text;
		switch (menuIndex) {
			case 10:
				fragment = new ws.e2m.main.screens.fragments.SocialWall_Fragment();
				tag = "SocialWall_Fragment";
				break;
			case 11:
				fragment = new ws.e2m.main.screens.fragments.PhotoWall_Fragment();
				tag = "PhotoWall_Fragment";
				break;
			case 17:
				fragment = new ws.e2m.main.screens.fragments.VideoWallGrid_Fragment();
				tag = "VideoWallGrid_Fragment";
				break;
			case 37:
				fragment = new ws.e2m.main.screens.fragments.VideoLibrary_Fragment();
				tag = "VideoLibrary_Fragment";
				break;
			case 51:
				ws.e2m.main.models.LiveVideo liveVideo = databaseHandler.getLiveVideo(util.currentevents.eventID);
				fragment = new ws.e2m.main.screens.fragments.LiveVideo_Fragment();
				Bundle live = new Bundle();
				live.putString("VIDEOURL", liveVideo == null ? "" : liveVideo.videoURL);
				fragment.setArguments(live);
				tag = "LiveVideo_Fragment";
				break;
			case 57:
			case 19:
				fragment = new QAList_Fragment();
				tag = "QAList_Fragment";
				break;
			case 6:
				fragment = new SpeakerRecycleListFragment();
				tag = "SpeakerRecycleListFragment";
				break;
			case 20:
				fragment = new MyInterestsList_Fragment();
				tag = "MyInterestsList_Fragment";
				break;
			case 115:
				// The list shows the stored exhibitors and reloads them once the exhibitor data is in
				final ExhibitorByProductFragment exhibitors = new ExhibitorByProductFragment();
				new ExhibitorDataByEventIDTask(this, false, databaseHandler, new ProcessTask() {
					public void completeTask() {
						if (exhibitors.isAdded()) {
							exhibitors.onRefresh();
						}
					}
				}).execute(util.currentevents.eventID, util.user.userID);
				fragment = exhibitors;
				tag = "ExhibitorByProductFragment";
				break;
			case 2:
				fragment = new About_Fragment();
				tag = "About_Fragment";
				break;
			case 3:
				fragment = new DisclaimerFragment();
				tag = "DisclaimerFragment";
				break;
			case 4:
				fragment = new Social_Fragment();
				tag = "Social_Fragment";
				break;
			case 7:
				// A web page entry holds its address in its description.
				fragment = new WebFragment();
				Bundle webBundle = new Bundle();
				webBundle.putString("URL", menu == null ? "" : menu.Description);
				webBundle.putString("txt_title", menuText);
				fragment.setArguments(webBundle);
				tag = "WebFragment";
				break;
			case 8:
				fragment = new Blank_Fragment(menuText);
				tag = "Blank_Fragment";
				break;
			case 13:
				fragment = new Contributors_Listing_Fragment();
				tag = "Contributors_Listing_Fragment";
				break;
			case 29:
				fragment = new UsefulInfo_Fragment();
				Bundle infoBundle = new Bundle();
				infoBundle.putString("MENUID", String.valueOf(menuIndex));
				fragment.setArguments(infoBundle);
				tag = "UsefulInfo_Fragment";
				break;
			case 27:
				fragment = new ExchangeList_Fragment();
				tag = "ExchangeList_Fragment";
				break;
			case 28:
				fragment = new VenueFragment();
				tag = "VenueFragment";
				break;
			case 30:
				fragment = new Maps_Fragment();
				tag = "Maps_Fragment";
				break;
			case 18:
				fragment = new Games_LeaderboardFragment();
				tag = "mGames_LeaderboardFragment";
				break;
			case 34:
				fragment = new TreasureHuntFragment();
				tag = "TreasureHuntFragment";
				break;
			case 38:
				fragment = new Me_Interest_Exhibitor_Fragment();
				tag = "Me_Interest_Exhibitor_Fragment";
				break;
			case 42:
				fragment = new Gamification_Fragment();
				tag = "Gamification_Fragment";
				break;
			case 60: {
				// The user's own recognitions.
				fragment = new RecognitionDetailsFragment();
				Bundle args = new Bundle();
				args.putString("AttendeeID", util.user.userID);
				fragment.setArguments(args);
				tag = "RecognitionDetailsFragment";
				break;
			}
			case 12:
				// An event whose attendee groups or matchmaking are used as filters gets the
				// filtered list; otherwise the list with its groups and matchmaking tabs.
				fragment = "TRUE".equalsIgnoreCase(databaseHandler.getSettingValuebyName("grpmap_enabled", util.currentevents.eventID))
						|| "TRUE".equalsIgnoreCase(databaseHandler.getSettingValuebyName("mtch_enabled", util.currentevents.eventID))
						? new AttendeeListFragment() : new AttendeeFragment();
				tag = "AttendeeFragment";
				break;
			case 21:
				fragment = new GroupCheckedFragment();
				tag = "GroupCheckedFragment";
				break;
			case 22:
				fragment = new Me_Interest_Attendee_Fragment();
				tag = "Me_Interest_Attendee_Fragment";
				break;
			case 23:
				fragment = new MyProfileFragment();
				tag = "MyProfileFragment";
				break;
			case 24:
				fragment = new NeedAssistanceFragment();
				tag = "NeedAssistanceFragment";
				break;
			case 59:
				fragment = new AttendeeMarkSafeFragment();
				tag = "AttendeeMarkSafeFragment";
				break;
			case 9:
				fragment = new Message_Attendee_Fragment();
				tag = "Message_Attendee_Fragment";
				break;
			case 25:
				fragment = new StarredMsgFragment();
				tag = "StarredMsgFragment";
				break;
			case 26:
				fragment = new SelectPersonGroupFragment();
				tag = "SelectPersonGroupFragment";
				break;
			case 116:
				fragment = new Social_QA_Fragment();
				tag = "Social_QA_Fragment";
				break;
			case 117:
				fragment = new ws.e2m.main.screens.fragments.Attendee_Social_QA_Fragment();
				tag = "Attendee_Social_QA_Fragment";
				break;
			case 5:
				fragment = new ws.e2m.main.screens.fragments.SessionListFragment();
				tag = "SessionListFragment";
				break;
			case 58:
				fragment = new ws.e2m.main.screens.fragments.SessionListFragment();
				Bundle agendaOnly = new Bundle();
				agendaOnly.putBoolean("AGENDA_ONLY", true);
				fragment.setArguments(agendaOnly);
				tag = "SessionListFragment";
				break;
			case 14:
				fragment = new ws.e2m.main.screens.fragments.MyNewScheduleList_Fragment();
				Bundle attendee = new Bundle();
				attendee.putString("ATTENDEEID", util.user.userID);
				fragment.setArguments(attendee);
				tag = "MyNewScheduleList_Fragment";
				break;
			case 41:
				fragment = new ws.e2m.main.screens.fragments.Meeting_List_Fragment();
				tag = "Meeting_List_Fragment";
				break;
			default:
				break;
		}
		if (fragment != null) {
			if (sm.isMenuShowing()) {
				sm.showContent();
			}
			if (isFromSideMenu) {
				fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			CURRENT_MENU_INDEX = menuIndex;
			txt_topHeading.setText(menuText);
			util.startFragment(this, fragment, tag);
		}
	}

	public void adjustFontScale(Configuration configuration) {
		UtilClass.adjustFontScale(this, configuration);
	}

	/**
	 * Colours a screen's background white, which the event's font colour and grey texts read on.
	 */
	public void setBackground(View view) {
		if (view != null) {
			view.setBackgroundColor(Color.WHITE);
		}
	}

	public void setCurrentFragment(Fragment fragment) {
		currentFragment = fragment;
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	/**
	 * Shows or hides the side menu's list.
	 */
	public void setListVisibility(boolean isVisible) {
		list_menu.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Moves the notification bell left by marginRight dp, making room for a screen's right
	 * header button; 0 puts it back.
	 */
	public void setNotificationLayout(int marginRight) {
		View bell = findViewById(R.id.bell_rell);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bell.getLayoutParams();
		params.rightMargin = Math.round(marginRight * getResources().getDisplayMetrics().density);
		bell.setLayoutParams(params);
	}

	/**
	 * Refreshes the notification badge: the bell shows the number of the event's unread push
	 * messages, and hides when there are none.
	 */
	public void setNotificationStatus() {
		if (util.currentevents == null) {
			return;
		}
		int count = databaseHandler.getUnreadNotificationCount(util.currentevents.eventID, loginID());
		findViewById(R.id.bell_rell).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.tv_notification_count)).setText(String.valueOf(count));
	}

	/**
	 * Shows content (its Category or Name as the title when set, its HTML description) with a
	 * button labelled buttonRes that closes it and runs completeTask, and a cancel button.
	 */
	public void showPopUpDialog(AppContent content, int buttonRes, final CompleteTask completeTask) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String title = !UtilClass.isNullOrBlank(content.Category) ? content.Category : content.Name;
		if (!UtilClass.isNullOrBlank(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(Html.fromHtml(content.Description == null ? "" : content.Description));
		builder.setPositiveButton(buttonRes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (completeTask != null) {
					completeTask.completeTask(null);
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	/**
	 * True unless this app's process is running at foreground importance.
	 */
	public static boolean isApplicationSentToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.pid == android.os.Process.myPid()
						&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Told by the push services that a notification arrived while the home is in front: the
	 * badge is refreshed.
	 */
	public static class NotificationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MainHome_Activity home = homeInFront.get();
			if (home != null) {
				home.setNotificationStatus();
			}
		}
	}

	private String loginID() {
		return util.user != null ? util.user.userID : pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ID.name());
	}

	/**
	 * Opening a push message of the current event marks its messages read and opens the screen
	 * the message is about (its type is a menu index).
	 */
	private void openFromPush(Intent intent) {
		Bundle bundle = intent == null ? null : intent.getExtras();
		if (bundle == null || !"PUSHMESSAGE".equals(bundle.getString("COMINGFROM")) || util.currentevents == null) {
			return;
		}
		comingform = "PUSHMESSAGE";
		String eventID = bundle.getString("PUSHMSGEVENTID");
		if (util.currentevents.eventID.equals(eventID)) {
			databaseHandler.updateNotificationRead(eventID);
			setNotificationStatus();
			try {
				onOptionsItemSelectedForDynamicMenu(Integer.parseInt(bundle.getString("PUSHMSGTYPE")), false);
			} catch (NumberFormatException e) {
				// a message about no screen: the home stays
			}
		}
	}

	/**
	 * Lists the event's unread push messages and marks them read.
	 */
	private void showNotifications() {
		ArrayList<Notification> notifications = databaseHandler.getUnreadNotifications(util.currentevents.eventID, loginID());
		String[] titles = new String[notifications.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = notifications.get(i).title;
		}
		new AlertDialog.Builder(this).setTitle(R.string.notifications).setItems(titles, null)
				.setPositiveButton(android.R.string.ok, null).show();
		databaseHandler.updateNotificationRead(util.currentevents.eventID);
		setNotificationStatus();
	}

	/**
	 * The home without a feature screen: the event's name as the heading, the home menu and the
	 * badge (screens hide or show the bell as they close).
	 */
	private void showHome() {
		CURRENT_MENU_INDEX = 0;
		if (util.currentevents != null) {
			txt_topHeading.setText(util.currentevents.eventName);
		}
		grid_home_menu.setVisibility(View.VISIBLE);
		setNotificationStatus();
	}

	/**
	 * Builds the side menu, the home menu and the footer from the event's menu rows, and colours
	 * them with the event's branding.
	 */
	private void buildMenus() {
		if (util.currentevents == null) {
			return;
		}
		String eventID = util.currentevents.eventID;
		EventBranding branding = util.currentevents.Branding;
		include_header.setBackgroundColor(branding.getTopBar());

		list_menu.setAdapter(new MenuAdapter(databaseHandler.getSideMenu(eventID), R.layout.row_menu));
		buildHomeMenu();

		include_footer.removeAllViews();
		include_footer.setBackgroundColor(branding.getHeaderBar());
		for (final Menu menu : databaseHandler.getFooterMenu(eventID)) {
			TextView item = new TextView(this);
			item.setText(menu.Text);
			item.setTextColor(Color.WHITE);
			item.setGravity(Gravity.CENTER);
			item.setMinHeight(getResources().getDimensionPixelSize(R.dimen.header_height));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onOptionsItemSelectedForDynamicMenu(Integer.parseInt(menu.ID), false);
				}
			});
			include_footer.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		include_footer.setVisibility(include_footer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
		buildBanner(eventID);
	}

	/**
	 * The banner: the event's banners in turn, each for its interval (seconds); tapping one opens
	 * its link. Shown only when the app shows banners and the event has some.
	 */
	private void buildBanner(String eventID) {
		bannerHandler.removeCallbacksAndMessages(null);
		include_banner.removeAllViews();
		final ArrayList<Banner> banners = UtilClass.isShowBanner ? databaseHandler.getAllBanner(eventID) : new ArrayList<Banner>();
		include_banner.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
		if (banners.isEmpty()) {
			return;
		}
		final ImageView image = new ImageView(this);
		image.setAdjustViewBounds(true);
		include_banner.addView(image, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		bannerHandler.post(new Runnable() {
			int index = 0;

			@Override
			public void run() {
				final Banner banner = banners.get(index++ % banners.size());
				image.setImageBitmap(banner.blob == null ? null : util.getPhoto(banner.blob));
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!UtilClass.isNullOrBlank(banner.url)) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.url.trim())));
						}
					}
				});
				if (banners.size() > 1) {
					int seconds = 5;
					try {
						seconds = Math.max(1, Integer.parseInt(banner.interval.trim()));
					} catch (Exception e) {
						// no usable interval: the default
					}
					bannerHandler.postDelayed(this, seconds * 1000L);
				}
			}
		});
	}

	/**
	 * The home menu: the home entries and the home menu groups by their home display order, or
	 * the entries of the open group. An event with a custom home menu template takes its column
	 * count and background from it.
	 */
	private void buildHomeMenu() {
		String eventID = util.currentevents.eventID;
		List<Object> items = new ArrayList<Object>();
		if (openGroup != null) {
			items.addAll(databaseHandler.getGroupMenu(eventID, openGroup.getId()));
		} else {
			items.addAll(databaseHandler.getHomeMenu(eventID));
			items.addAll(databaseHandler.getMenuGroups(eventID));
			Collections.sort(items, new Comparator<Object>() {
				@Override
				public int compare(Object a, Object b) {
					return homeOrder(a) - homeOrder(b);
				}
			});
		}
		JSONArray templates = databaseHandler.getHomeMenuTemplates(eventID);
		JSONObject template = templates.optJSONObject(0);
		if (template != null && "true".equalsIgnoreCase(util.currentevents.isHomeMenuType)) {
			grid_home_menu.setNumColumns(Math.max(1, template.optInt("Columns", 3)));
			try {
				grid_home_menu.setBackgroundColor(Color.parseColor(template.optString("BackgroundColor")));
			} catch (IllegalArgumentException e) {
				// no usable colour: the default background stays
			}
		}
		grid_home_menu.setAdapter(new MenuAdapter(items, R.layout.tile_home_menu));
	}

	private static int homeOrder(Object item) {
		if (item instanceof MenuGroup) {
			return ((MenuGroup) item).getHomeMenuDisplayOrder();
		}
		try {
			return Integer.parseInt(((Menu) item).HomeMenuDisplayOrder);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Rows of menu entries and menu groups: the icon (the menu's own, or a placeholder) and the
	 * text.
	 */
	private class MenuAdapter extends ArrayAdapter<Object> {
		private final int layout;

		MenuAdapter(List<? extends Object> items, int layout) {
			super(MainHome_Activity.this, layout, new ArrayList<Object>(items));
			this.layout = layout;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
			Object item = getItem(position);
			ImageView icon = (ImageView) row.findViewById(R.id.iv_menu_icon);
			TextView text = (TextView) row.findViewById(R.id.tv_menu_text);
			if (item instanceof MenuGroup) {
				text.setText(((MenuGroup) item).getName());
				icon.setImageResource(R.drawable.menu_group_icon);
			} else {
				Menu menu = (Menu) item;
				text.setText(menu.Text);
				if (menu.MenuImageBlob != null && menu.MenuImageBlob.length > 0) {
					icon.setImageBitmap(util.getPhoto(menu.MenuImageBlob));
				} else {
					icon.setImageResource(R.drawable.menu_icon);
				}
			}
			if (layout == R.layout.tile_home_menu) {
				row.setBackgroundColor(util.currentevents.Branding.getIconback());
				text.setTextColor(Color.WHITE);
			}
			return row;
		}
	}

	/** Told on a tablet when a list's data changed beside the screen shown (onScreenFrag). */
	public interface DataUpdateListener {
		void onDataUpdated(Fragment screen);
	}

	public DataUpdateListener newUpdateListener;
	public Fragment onScreenFrag;

	public void setTreasureHuntInterfaceListener(TreasureHuntInterface listener) {
		treasureHuntInterface = listener;
	}

	/**
	 * Starts ranging the device's beacons: a beacon of the event's treasure hunt in range is handed
	 * to the treasure hunt, while it is shown, as its treasure (id, major, minor, name); any other
	 * beacon is registered (RegisterWithSensors) and the message and products of its place shown.
	 */
	public void connectToService() {
		beaconManager.startRanging(new BeaconManager.RangingListener() {
			@Override
			public void onBeaconDiscovered(String major, String minor) {
				if (!UtilClass.listMajor.contains(major)) {
					UtilClass.listMajor.add(major);
				}
				ArrayList<BeaconSensorGameSetting> treasures = databaseHandler.getAllBeaconSensorGameSettings(
						util.currentevents.eventID, major, minor);
				for (BeaconSensorGameSetting treasure : treasures) {
					if (treasureHuntInterface instanceof Fragment && ((Fragment) treasureHuntInterface).isAdded()) {
						treasureHuntInterface.updateTreasurHuntBeacons(treasure.ParentID, major, minor, treasure.Name);
					}
				}
				if (treasures.isEmpty()) {
					new BeaconProductTask(MainHome_Activity.this, new CompleteTask() {
						public void completeTask(Object result) {
							showBeaconProducts((ParserBeaconProduct) result);
						}
					}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, major, minor);
				}
			}
		});
	}

	/** Shows the message and products of a beacon's place as a notification, as a push message is shown. */
	private void showBeaconProducts(ParserBeaconProduct beacon) {
		if (!"true".equalsIgnoreCase(beacon.IsSuccess)) {
			return;
		}
		StringBuilder text = new StringBuilder(UtilClass.isNullOrBlank(beacon.ReturnMessage) ? "" : beacon.ReturnMessage);
		for (int i = 0; beacon.mBeconProduct != null && i < beacon.mBeconProduct.size(); i++) {
			BeconProduct product = beacon.mBeconProduct.get(i);
			text.append("\n").append(product.ProductName).append(": ").append(product.Price);
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, util.currentevents.eventID)
				.setSmallIcon(R.drawable.ic_stat_notify_msg).setContentTitle(beacon.ReturnMessageTitle)
				.setContentText(beacon.ReturnMessage).setStyle(new NotificationCompat.BigTextStyle().bigText(text))
				.setAutoCancel(true);
		E2mFirebaseMessagingService.setNotification(this, (beacon.Major + "," + beacon.Minor).hashCode(), builder,
				beacon.ReturnMessage, util.currentevents.eventID, getString(R.string.app_name));
	}

	@Override
	protected void onDestroy() {
		beaconManager.stopRanging();
		super.onDestroy();
	}

	// ---- Attendees ----

	/** A list pane that can be filled again. */
	public interface ListPane {
		void populateListView();
	}

	public ListPane mMe_Interest_Fragment;

	/**
	 * A photo taken (request 100, saved at UtilClass.image_path) or picked from the gallery for the
	 * profile photo editor goes into its selected slot when a photo is being replaced, else into the
	 * add slot, which is then followed by a new add slot while there are fewer than five.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (!UtilClass.isProfileImage || (requestCode != 100 && requestCode != ImageTransform.SELECT_PHOTO)) {
			return;
		}
		UtilClass.isProfileImage = false;
		Bitmap bitmap = null;
		try {
			if (resultCode == RESULT_OK && requestCode == 100) {
				bitmap = BitmapFactory.decodeFile(UtilClass.image_path);
			} else if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				java.io.InputStream in = getContentResolver().openInputStream(data.getData());
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					if (in != null) {
						in.close();
					}
				}
			}
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		if (bitmap == null || UtilClass.myPrflImages.isEmpty()) {
			return;
		}
		int position = UtilClass.editingProfileImage ? selectedPosition : UtilClass.myPrflImages.size() - 1;
		ProfileImage slot = UtilClass.myPrflImages.get(position);
		slot.bitmap = util.getResizedBitmap(bitmap);
		if (slot.isAdd) {
			slot.isAdd = false;
			slot.newAdded = true;
			if (UtilClass.myPrflImages.size() < 5) {
				ProfileImage add = new ProfileImage();
				add.isAdd = true;
				UtilClass.myPrflImages.add(add);
			}
		}
		selectedPosition = position;
		UtilClass.isPhotoTaken = true;
	}

	/* ---------- Messages, posts and chat ---------- */

	/** Online status of the attendees (Firestore collection app-user-status). */
	public FirebaseFirestore dbFireStore = FirebaseFirestore.getInstance();
	/** The Twilio chat client of the posts' channels; connected when a posts screen opens. */
	public ChatClientManager chatClientManager;
	/** The chat channel open in TwilioMessageFragment. */
	public Channel currentChannel;

	/**
	 * A one-to-one channel is named after both people ("Ann Lee~_~Ben Ortiz"): it shows the other
	 * one's name. A group shows its own name.
	 */
	public String getChannelDisplayName(String channelName) {
		if (channelName == null || !channelName.contains("~_~")) {
			return channelName;
		}
		String me = util.user == null ? "" : (util.user.firstName + " " + util.user.lastName).trim();
		for (String name : channelName.split("~_~")) {
			if (!name.trim().equalsIgnoreCase(me)) {
				return name.trim();
			}
		}
		return me;
	}

	/**
	 * The media store's content address of an image file; the file's own address when the media
	 * store doesn't list it. Null when there is no such file.
	 */
	public static Uri getImageContentUri(Context context, File imageFile) {
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
				new String[]{imageFile.getAbsolutePath()}, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return imageFile.exists() ? Uri.fromFile(imageFile) : null;
	}

	// Agenda and meetings: the meeting a meeting screen works on, and the image loader of the
	// speaker rows.
	public ws.e2m.main.models.Meeting currentMeeting;
	public com.nostra13.universalimageloader.core.ImageLoader imageloader =
			com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	public com.nostra13.universalimageloader.core.DisplayImageOptions options =
			new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).build();
}
