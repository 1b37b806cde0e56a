package ws.e2m.main.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.database.Cursor;
import android.os.Environment;
import android.provider.CalendarContract;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.load.model.GlideUrl;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.models.MeetingTopic;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.networkhandler.EncryptionDecryption;

/**
 * The app's shared state (the signed-in user, the current event, remote settings) and the helpers
 * the screens share.
 */
public class UtilClass {

	/** The event API's address; the start and the tests point it at the API stand-in. */
	public static String API_BASE_URL = "http://localhost:8080";

	// Remote settings, read by the splash from the Realtime Database.
	public static String API_CACHE_BASE_URL = "";
	public static boolean API_CACHE_ENABLED = false;
	public static String API_CACHE_XAPI_KEY = "";
	public static String IMAGE_URL_CDN = "";
	public static boolean IS_CDN = false;
	public static boolean IS_FLOORMAP_CDN = false;
	public static boolean IS_RESOURCE_CDN = false;
	public static boolean IS_GOOGLE_LOGIN_ENABLED = false;
	public static String SSL_CERTIFICATE_KEY = "";
	public static String OFFLINE_APP_DATABASEBASE_URL = "";
	public static boolean IS_OFFLINEDB_USED = false;

	/** When true, the first InitialData5 sync reads the bundled asset instead of the network. */
	public static boolean API_JSON_FILE_USED = false;

	// Client settings.
	public static boolean HASCLIENTSETTING = false;
	public static boolean HASADDEVENT = true;
	public static boolean ISSSOENABLED = false;
	public static boolean ISSSODIRECT = false;
	public static boolean ISSSOUSER = false;
	public static boolean ISSIT = false;
	public static boolean HAS_DEFAULT_SSO_DOMAIN = false;
	public static String SSOURL = "";
	public static String DEFAULT_SSO_URL = "";
	public static boolean MCK_REG = false;
	public static boolean IS_NIC = false;
	public static boolean IS_MEETING_REDISIGN = false;
	public static boolean ISBUSINESS_CARD = false;
	public static boolean ISBUSINESS_CARD_BACK_CAMERA = false;
	public static boolean GROUP_CREATION_ENABLED = false;
	public static String WEATHER_API_KEY = "";

	public static final String BLANK_DATE = "0001-01-01T00:00:00";
	public static final String inputDateFormat = "MM/dd/yyyy";
	public static final String NO_VIDEO_CATEGORY = "No Category";
	public static final String rootName = "E2M";
	public static final int IMAGE_QUALITY = 80;
	public static final Pattern tagMatcher = Pattern.compile("#\\w+");

	public static String CURRENT_EVENT_NAME_GA = "";
	public static String sessionName = "";
	public static int MSG_COUNT = 0;
	public static int NTS_COUNT = 0;

	// Screen size as the splash measured it, and as sent to the API.
	public static Point devicesize = new Point();
	public static String deviceresolution = "";
	public static int SCREEN_X = 0;
	public static int SCREEN_Y = 0;
	public static String SCREEN_X_PIXEL = "";
	public static String SCREEN_Y_PIXEL = "";
	public static String BANNER_SCREEN_X_PIXEL = "";
	public static String BANNER_SCREEN_Y_PIXEL = "";

	// Theme switches of the event home.
	public static boolean isShowBanner = false;
	public static boolean isShowLeftMenu = false;
	public static boolean isShowSlidingSideMenu = false;
	public static boolean isApplyMenuTheme = false;
	public static boolean isApplyActionIconTheme = false;
	public static boolean isMilleniumTheme = false;
	public static boolean isHttpsEnable = true;
	public static boolean isSalutationON = false;
	public static boolean isServiceInvoked = false;

	/** Entity names ("Menu", ...) whose visible screens should reload after a silent sync. */
	public static HashMap<String, Boolean> screenUpdateEntity = new HashMap<String, Boolean>();
	public static ArrayList<String> UserKeyWords = new ArrayList<String>();
	public static HashMap<String, Integer> quicKScroll = new HashMap<String, Integer>();

	// Profile photo editing.
	public static boolean isPhotoTaken = false;
	public static boolean isProfileImage = false;
	public static boolean noProfileImage = false;
	public static boolean editingProfileImage = false;
	public static ArrayList<String> pImageDeletedIds = new ArrayList<String>();
	public static ArrayList<String> pImageDeletedPos = new ArrayList<String>();

	// Attendee CSV export.
	public static String CSVFileType = "";
	public static String fileExtension = "";
	public static String downloadCSVURLPath = "";
	public static String defaultCSVImagePath = "";

	// Video wall and library display mode, "GRID" or "LIST".
	public static String vWall = "GRID";
	public static String vlib = "GRID";

	private static UtilClass instance;

	public ProfileUser user;
	public Event currentevents;
	public String clientId;
	public String regid = "";
	public boolean isTablet = false;
	public String comingFrom = "";
	public boolean isDeepLinked = false;
	public int SCREEN_WIDTH;
	public int SCREEN_HEIGHT;
	public int downloadCount = 0;
	public String image_path;
	public int selectedTab = 0;
	public long idleResumeTime = 0;
	public boolean idleTimeOut = false;
	public boolean wasInPauseState = false;
	public String uservalidityStatus = "";
	public String uservalidityMessage = "";

	// Attendee filters: the working selection and the saved one.
	public String filterGroup = "";
	public String filterGroupSave = "";
	public String filterMatchKeyword = "";
	public String filterMatchKeywordSave = "";
	public ArrayList<String> filterMatchObject = new ArrayList<String>();
	public ArrayList<String> filterMatchObjectSave = new ArrayList<String>();
	public ArrayList<String> allfilterMatchObject = new ArrayList<String>();
	public boolean selectAllGroup = false;
	public boolean selectAllGroupSave = false;
	public boolean selectAllTags = false;
	public boolean selectAllTagsSave = false;

	public static UtilClass getInstance() {
		if (instance == null) {
			instance = new UtilClass();
		}
		return instance;
	}

	/**
	 * The shared instance; with reset a new one replaces it, dropping the user and event state.
	 */
	public static UtilClass getInstance(boolean reset) {
		if (reset) {
			instance = new UtilClass();
		}
		return getInstance();
	}

	public static boolean isNullOrBlank(String value) {
		return value == null || value.trim().length() == 0 || value.trim().equalsIgnoreCase("null");
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The text of key in obj, or "" when the key is missing or null.
	 */
	public static String getJsonValue(JSONObject obj, String key) {
		if (obj == null || obj.isNull(key)) {
			return "";
		}
		return obj.optString(key, "").trim();
	}

	public static String removeCommaAtEnd(String value) {
		if (value == null) {
			return null;
		}
		String result = value.trim();
		while (result.endsWith(",")) {
			result = result.substring(0, result.length() - 1).trim();
		}
		return result;
	}

	public static boolean emailValidation(String email) {
		return email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/**
	 * The initials shown where a person has no photo: the first letters of the two names.
	 */
	public static String manipulateStringNoImage(String first, String second) {
		StringBuilder sb = new StringBuilder();
		if (!isNullOrBlank(first)) {
			sb.append(first.trim().charAt(0));
		}
		if (!isNullOrBlank(second)) {
			sb.append(second.trim().charAt(0));
		}
		return sb.toString().toUpperCase(Locale.getDefault());
	}

	public static String removeHTML(String html) {
		if (html == null) {
			return "";
		}
		return android.text.Html.fromHtml(html).toString().trim();
	}

	/**
	 * The date in milliseconds, or 0 when it doesn't match the format.
	 */
	public static long convertDateIntoMiliSec(String date, String format) {
		try {
			return new SimpleDateFormat(format, Locale.ENGLISH).parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The date rewritten from one format into another; the date itself when it can't be read.
	 */
	public static String convertDateformat(String date, String fromFormat, String toFormat) {
		try {
			return new SimpleDateFormat(toFormat, Locale.ENGLISH).format(new SimpleDateFormat(fromFormat, Locale.ENGLISH).parse(date));
		} catch (ParseException | RuntimeException e) {
			return date;
		}
	}

	/**
	 * Local data that the app keeps encrypted with the device's own key; dataDecryption reads it.
	 */
	public static String dataEncryption(String value) {
		if (isNullOrBlank(value)) {
			return value;
		}
		return EncryptionDecryption.encryptString(value, deviceKey());
	}

	public static String dataDecryption(String value) {
		if (isNullOrBlank(value)) {
			return value;
		}
		return EncryptionDecryption.decryptString(value, deviceKey());
	}

	private static String deviceKey() {
		return MyApplication.encryptionDecryptionPrefManager == null ? "default"
				: MyApplication.encryptionDecryptionPrefManager.getKey();
	}

	public static int getDeviceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Keeps text at the standard size whatever font scale the device is set to.
	 */
	public static void adjustFontScale(Context context, Configuration configuration) {
		if (configuration.fontScale != 1.0f) {
			configuration.fontScale = 1.0f;
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			metrics.scaledDensity = configuration.fontScale * metrics.density;
			context.getResources().updateConfiguration(configuration, metrics);
		}
	}

	/**
	 * Hides the soft keyboard when the user touches outside an edit field anywhere in view.
	 */
	public static void setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(final Activity activity, View view) {
		if (activity == null || view == null) {
			return;
		}
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (activity.getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
					}
					return false;
				}
			});
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(activity, ((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/**
	 * True when the permission is granted; otherwise asks for it with requestCode and gives false.
	 */
	public static boolean checkAndroidRuntimePermission(Activity activity, String permission, int requestCode,
			String title, String message) {
		if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
		return false;
	}

	public static boolean checkAndroidRuntimeFragmentPermission(Activity activity, Fragment fragment, String permission,
			int requestCode, String title, String message) {
		if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		fragment.requestPermissions(new String[]{permission}, requestCode);
		return false;
	}

	public Bitmap getPhoto(byte[] image) {
		if (image == null || image.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}

	/**
	 * The headers that identify the app, the user and the event to the API: the request key
	 * travels encrypted with the shared key "default", the values with the request key.
	 */
	public HashMap<String, String> getCustomHeader(Context context, String encKey, AppPreferences pref, String email,
			String eventID, String accessToken) {
		HashMap<String, String> header = new HashMap<String, String>();
		if (isNullOrBlank(encKey)) {
			encKey = EncryptionDecryption.RandomString(16);
		}
		header.put("SecretKey", EncryptionDecryption.encryptString(encKey, "default"));
		header.put("UserName", EncryptionDecryption.encryptString(email == null ? "" : email, encKey));
		header.put("EventID", EncryptionDecryption.encryptString(eventID == null ? "" : eventID, encKey));
		header.put("AccessToken", accessToken == null ? "" : accessToken);
		if (pref != null) {
			header.put("RefreshToken", pref.LoadPreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name()));
		}
		return header;
	}

	/**
	 * The folder of the app's files, with dirName below it when given; created when missing.
	 */
	public String setCSDirpath(String dirName, Context context) {
		String path = getCSDirpath("", context) + (isNullOrBlank(dirName) ? "" : dirName + "/");
		createDir(path);
		return path;
	}

	public String getCSDirpath(String dirName, Context context) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		return base.getAbsolutePath() + "/" + rootName + "/" + (isNullOrBlank(dirName) ? "" : dirName + "/");
	}

	/**
	 * A folder below the shared storage's app folder; created when missing.
	 */
	public String setDirpath(String dirName) {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + rootName + "/" + dirName + "/";
		createDir(path);
		return path;
	}

	public void createDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * The image's address, on the CDN when the remote settings say so.
	 */
	public String getfullImagePath(String imagePath) {
		if (isNullOrBlank(imagePath)) {
			return imagePath;
		}
		if (imagePath.startsWith("http://") || imagePath.startsWith("https://")) {
			return imagePath;
		}
		return (IS_CDN ? IMAGE_URL_CDN : API_BASE_URL + "/") + imagePath;
	}

	public GlideUrl getGlideUrl(Context context, String imagePath) {
		return new GlideUrl(getfullImagePath(imagePath));
	}

	public Bitmap getResizedBitmap(Bitmap bitmap) {
		return getResizedBitmap(bitmap, 1024);
	}

	/**
	 * The bitmap scaled down so that its longer side is at most maxSize.
	 */
	public Bitmap getResizedBitmap(Bitmap bitmap, int maxSize) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width <= maxSize && height <= maxSize) {
			return bitmap;
		}
		float ratio = (float) width / (float) height;
		if (ratio > 1) {
			width = maxSize;
			height = (int) (width / ratio);
		} else {
			height = maxSize;
			width = (int) (height * ratio);
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * The attendee of the current event with this id, or null.
	 */
	public Attendee getAttendeDetail(String attendeeID, DataBaseHandler dbHandler) {
		if (currentevents == null || isNullOrBlank(attendeeID)) {
			return null;
		}
		return dbHandler.getAttendeeByID(currentevents.eventID, attendeeID);
	}

	/**
	 * Shows fragment in the event home's content frame, on the back stack under tag.
	 */
	public void startFragment(Object from, Fragment fragment, String tag) {
		startFragment(from, fragment, tag, null, false);
	}

	/**
	 * With isAdd the fragment is laid over the current screen instead of replacing it.
	 */
	public void startFragment(Object from, Fragment fragment, String tag, boolean isAdd) {
		startFragment(from, fragment, tag, null, isAdd);
	}

	public void startFragment(Object from, Fragment fragment, String tag, Bundle arguments) {
		startFragment(from, fragment, tag, arguments, false);
	}

	public void startFragment(Object from, Fragment fragment, String tag, Bundle arguments, boolean isAdd) {
		FragmentActivity activity = toActivity(from);
		if (activity == null || fragment == null) {
			return;
		}
		if (arguments != null) {
			fragment.setArguments(arguments);
		}
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		if (isAdd) {
			transaction.add(R.id.content_frame, fragment, tag);
		} else {
			transaction.replace(R.id.content_frame, fragment, tag);
		}
		transaction.addToBackStack(tag);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * On a tablet the details go beside the list; a phone shows them full screen.
	 */
	public void startTabletDetailsFragment(Object from, Fragment fragment, String tag, boolean addToBackStack,
			boolean isReplace) {
		startFragment(from, fragment, tag);
	}

	public void startTabletListingLeftFragment(Object from, Fragment fragment, String tag, boolean addToBackStack,
			boolean isReplace) {
		startFragment(from, fragment, tag);
	}

	public void startTabletListFragment(Object from, Fragment fragment, String tag, boolean addToBackStack,
			boolean isReplace) {
		startFragment(from, fragment, tag);
	}

	/**
	 * A list and its first details: a phone shows the list alone.
	 */
	public void startTabletListFragment(Object from, Fragment fragment, String tag, boolean addToBackStack,
			Fragment detailsFragment, String detailsTag) {
		startFragment(from, fragment, tag);
	}

	public void startTabletListFragmentAdd(Object from, Fragment fragment, String tag, boolean addToBackStack,
			Fragment detailsFragment, String detailsTag) {
		startFragment(from, fragment, tag);
	}

	private static FragmentActivity toActivity(Object from) {
		if (from instanceof Fragment) {
			return ((Fragment) from).getActivity();
		}
		Object context = from;
		while (context instanceof ContextWrapper) {
			if (context instanceof FragmentActivity) {
				return (FragmentActivity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	// ---- Agenda and meetings ----

	/** The days of the meeting screens (cache of the date chooser); emptied when a flow starts or ends. */
	public static ArrayList<String> mMeetingDateList = new ArrayList<String>();
	/** The meeting topics of the expert screens (cache); emptied when a flow starts. */
	public static ArrayList<MeetingTopic> mMeetingTopicList = new ArrayList<MeetingTopic>();
	/** What the user typed on the reschedule screen before going back to choose another time. */
	public Meeting tempPrevMeeting;

	public static String convertDateFormat(String date, String fromFormat, String toFormat) {
		return convertDateformat(date, fromFormat, toFormat);
	}

	/** True when the whole text reads in the format. */
	public static boolean isValidFormat(String format, String value) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
			sdf.setLenient(false);
			return value != null && sdf.format(sdf.parse(value)).equalsIgnoreCase(value);
		} catch (ParseException e) {
			return false;
		}
	}

	public static long currentDateInMiliSec() {
		return System.currentTimeMillis();
	}

	public static String currentDateAsString(String format) {
		return new SimpleDateFormat(format, Locale.ENGLISH).format(new Date());
	}

	/** Each day from fromDate to toDate (both in inFormat, both included), written in outFormat. */
	public static ArrayList<String> getAllMeetingDatesBetweenTwoDates(String fromDate, String toDate, String inFormat,
			String outFormat) throws ParseException {
		SimpleDateFormat in = new SimpleDateFormat(inFormat, Locale.ENGLISH);
		SimpleDateFormat out = new SimpleDateFormat(outFormat, Locale.ENGLISH);
		ArrayList<String> dates = new ArrayList<String>();
		Calendar day = Calendar.getInstance();
		day.setTime(in.parse(fromDate));
		Date end = in.parse(toDate);
		while (!day.getTime().after(end)) {
			dates.add(out.format(day.getTime()));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return dates;
	}

	/** A long text cut to 25 characters for a header. */
	public static String manipulateString(String text) {
		if (text == null) {
			return "";
		}
		return text.length() > 25 ? text.substring(0, 25) + "..." : text;
	}

	/** A session time (HH:mm, or HH.mm) as the app shows it: hh:mm AM/PM. */
	public String displayTime(String time) {
		if (isNullOrBlank(time)) {
			return "";
		}
		return convertDateformat(time.replace(".", ":"), "HH:mm", "hh:mm a");
	}

	/** The speaker's name as the event shows speakers: "1" last name first, else first name first. */
	public String getSpeakerName(Speaker speaker, DataBaseHandler dbHandler, String eventID) {
		String format = dbHandler.getSettingValuebyName("settings_sortinggrouping_speakers_namedisplayformat", eventID);
		String name;
		if (isNullOrBlank(speaker.speakerFirstName) && isNullOrBlank(speaker.speakerLastName)) {
			name = speaker.speakerName;
		} else if ("1".equals(format)) {
			name = speaker.speakerLastName + ", " + speaker.speakerFirstName;
		} else {
			name = speaker.speakerFirstName + " " + speaker.speakerLastName;
		}
		if (isSalutationON && !isNullOrBlank(speaker.Salutation)) {
			name = speaker.Salutation + " " + name;
		}
		return name == null ? "" : name.trim();
	}

	/** True when the session offers the action (its ButtonOptions list it) and the event defines it. */
	public boolean isSessionIconAvailiable(DataBaseHandler dbHandler, Session session, String optionID) {
		if (session == null || isNullOrBlank(session.ButtonOptions)) {
			return false;
		}
		for (String option : session.ButtonOptions.split(",")) {
			if (option.trim().equals(optionID)) {
				return dbHandler.getEntityOptionsByID(currentevents.eventID, optionID, "SESN") != null;
			}
		}
		return false;
	}

	/** The session's action optionID, or null when the session doesn't offer it. */
	public EntityOptions getSessionEntity(DataBaseHandler dbHandler, Session session, String optionID) {
		return isSessionIconAvailiable(dbHandler, session, optionID)
				? dbHandler.getEntityOptionsByID(currentevents.eventID, optionID, "SESN") : null;
	}

	/** Whether the session can still be added to the agenda: it hasn't ended yet. */
	public boolean isSessionAvaliableForRegistration(Session session) {
		long end = convertDateIntoMiliSec(session.endDate + " " + session.endTime.replace(".", ":"), "yyyy-MM-dd HH:mm");
		return end == 0 || System.currentTimeMillis() < end;
	}

	/**
	 * The session's agenda status for the user: "3" in the itinerary, "7" a session with limited
	 * seats to register for, "1" one to add.
	 */
	public String checkSessionStatus(Session session, DataBaseHandler dbHandler) {
		if (dbHandler.isSessionExistsInItinerary(currentevents.eventID, user.userID, session.instanceId)) {
			return "3";
		}
		return "true".equalsIgnoreCase(session.CapacityEnabled) ? "7" : "1";
	}

	/** Adds the session to the user's itinerary (their agenda). */
	public void addToMyItienary(DataBaseHandler dbHandler, String eventID, String sessionID, String userID, Activity activity) {
		dbHandler.insertItinerary(eventID, userID, sessionID, true);
	}

	/** Takes the session out of the user's itinerary when it may be taken out. */
	public void removeFromMyAgenda(DataBaseHandler dbHandler, Session session, String eventID, String sessionID,
			String userID, boolean isRemovable, Activity activity) {
		if (isRemovable) {
			dbHandler.deleteItinerary(eventID, userID, sessionID);
		}
	}

	private static long meetingStart(Meeting meeting) {
		return convertDateIntoMiliSec(meeting.MeetingDate + " " + meeting.MeetingStartTime, "MM/dd/yyyy hh:mma");
	}

	/** True when the device calendar holds the meeting (by title and start). */
	public static boolean checkMeetingExists(ContentResolver resolver, Meeting meeting) {
		try {
			Cursor c = resolver.query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events._ID},
					CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DTSTART + "=?",
					new String[]{meeting.MeetingTitle, String.valueOf(meetingStart(meeting))}, null);
			if (c == null) {
				return false;
			}
			boolean exists = c.moveToFirst();
			c.close();
			return exists;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public static void deleteMeetingToCalander(ContentResolver resolver, Meeting meeting) {
		resolver.delete(CalendarContract.Events.CONTENT_URI,
				CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DTSTART + "=?",
				new String[]{meeting.MeetingTitle, String.valueOf(meetingStart(meeting))});
	}

	/** Puts an accepted meeting into the device's first calendar. */
	public static void addMeetingToCalander(ContentResolver resolver, Meeting meeting) {
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Events.CALENDAR_ID, 1);
		values.put(CalendarContract.Events.TITLE, meeting.MeetingTitle);
		values.put(CalendarContract.Events.DESCRIPTION, meeting.MeetingDescription);
		values.put(CalendarContract.Events.EVENT_LOCATION, meeting.MeetingVenue);
		values.put(CalendarContract.Events.DTSTART, meetingStart(meeting));
		values.put(CalendarContract.Events.DTEND,
				convertDateIntoMiliSec(meeting.MeetingDate + " " + meeting.MeetingEndTime, "MM/dd/yyyy hh:mma"));
		values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		try {
			resolver.insert(CalendarContract.Events.CONTENT_URI, values);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}
