package ws.e2m.main.screens;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The event's home: the header, the feature screens in the content frame, the footer and the
 * banner, with the side menu behind. Menu entries open their screens through
 * onOptionsItemSelectedForDynamicMenu.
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

		include_header = (RelativeLayout) findViewById(R.id.include_header);
		include_banner = (RelativeLayout) findViewById(R.id.include_banner);
		include_footer = (LinearLayout) findViewById(R.id.include_footer);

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

		ImageView btn_home = (ImageView) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		});
	}

	/**
	 * Opens the screen of the menu entry with this index; an index whose screen is not in the
	 * app opens nothing.
	 */
	public void onOptionsItemSelectedForDynamicMenu(int menuIndex, boolean isFromSideMenu) {
		Fragment fragment = null;
		String tag = null;
		switch (menuIndex) {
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
			CURRENT_MENU_INDEX = menuIndex;
			if (sm.isMenuShowing()) {
				sm.showContent();
			}
			util.startFragment(this, fragment, tag);
		}
	}

	public void adjustFontScale(Configuration configuration) {
		UtilClass.adjustFontScale(this, configuration);
	}

	/**
	 * Colours a screen's background with the event's header colour.
	 */
	public void setBackground(View view) {
		if (view != null && util.currentevents != null) {
			view.setBackgroundColor(util.currentevents.Branding.getHeaderBar());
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
		View list = findViewById(R.id.list_menu);
		if (list != null) {
			list.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Shows the notification bell in the header on the home screen (menu index 0) and the
	 * notification list (28); other screens hide it.
	 */
	public void setNotificationLayout(int menuIndex) {
		View bell = findViewById(R.id.bell_rell);
		if (bell != null) {
			bell.setVisibility(menuIndex == 0 || menuIndex == 28 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Refreshes the notification badge.
	 */
	public void setNotificationStatus() {
	}

	/**
	 * True when another app is in front of this one.
	 */
	public static boolean isApplicationSentToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			return topActivity != null && !topActivity.getPackageName().equals(context.getPackageName());
		}
		return false;
	}

	/**
	 * Told by the push services that a notification arrived while the home is in front.
	 */
	public static class NotificationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	// Agenda and meetings: the meeting a meeting screen works on, and the image loader of the
	// speaker rows.
	public ws.e2m.main.models.Meeting currentMeeting;
	public com.nostra13.universalimageloader.core.ImageLoader imageloader =
			com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	public com.nostra13.universalimageloader.core.DisplayImageOptions options =
			new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).build();
}
