package ws.e2m.main.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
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
import java.util.Comparator;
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
import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.models.MeetingTopic;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;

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

	// Client settings. HASCLIENTSETTING (the client build) and IS_NIC (the attendee CSV export) are
	// build switches, which the start sets from its properties (-Dclient, -Dnic).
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
	public static String image_path;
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

	/**
	 * Orders meetings (and sessions listed as meetings) by their start date-time, "yyyy-MM-dd
	 * HH:mm"; those without a readable one go after the dated ones.
	 */
	public static final Comparator<Meeting> MEETING_START_ORDER = new Comparator<Meeting>() {
		@Override
		public int compare(Meeting lhs, Meeting rhs) {
			Date lhsDate = meetingStartDateTime(lhs), rhsDate = meetingStartDateTime(rhs);
			if (lhsDate == null)
				return rhsDate == null ? 0 : 1;
			if (rhsDate == null)
				return -1;
			return lhsDate.compareTo(rhsDate);
		}
	};

	private static Date meetingStartDateTime(Meeting meeting) {
		try {
			if (meeting != null && !isNullOrBlank(meeting.MeetingStartDateTime))
				return new SimpleDateFormat("yyyy-MM-dd HH:mm", new Locale("en")).parse(meeting.MeetingStartDateTime);
		} catch (ParseException e) {
		}
		return null;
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
		return EncryptionDecryption.encryptString(value, getDeviceKey());
	}

	public static String dataDecryption(String value) {
		if (isNullOrBlank(value)) {
			return value;
		}
		return EncryptionDecryption.decryptString(value, getDeviceKey());
	}

	/** The device's own key of the data the app stores encrypted. */
	public static String getDeviceKey() {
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
			transaction.add(R.id.realtabcontent, fragment, tag);
		} else {
			transaction.replace(R.id.realtabcontent, fragment, tag);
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

	// Social wall, photo wall and videos.

	/** The video category the video wall shows; "-1" for all. */
	public String selectedVideoCategory = "-1";

	/** The forum service that takes the social wall's multipart posts. */
	public static String forumServiceUrl() {
		return API_BASE_URL + "/Forum.ashx";
	}

	/** Where the photo wall uploads a picture, for the current event and user. */
	public static String photoWallUploadUrl() {
		UtilClass util = getInstance();
		return API_BASE_URL + "/FileUploader.ashx?eventID=" + (util.currentevents == null ? "" : util.currentevents.eventID)
				+ "&userID=" + (util.user == null ? "" : util.user.userID);
	}

	/**
	 * Downloads what changed on the event's social wall since the user's last refresh (run off the
	 * main thread): the posts go to the Forum table, the revision to the paging state.
	 */
	public void incrementalDataEventMicroServices(Activity activity, DataBaseHandler dbHandler) {
		if (currentevents == null || user == null) {
			return;
		}
		String eventID = currentevents.eventID;
		String revisionNo = dbHandler.getSocialWallRevision(eventID, user.userID);
		try {
			ws.e2m.main.networkhandler.HttpManager manager = new ws.e2m.main.networkhandler.HttpManager();
			manager.setRequestEntity(new JSONObject().put("eventID", Integer.parseInt(eventID)).put("pageindex", 1)
					.put("revisionNo", Integer.parseInt(revisionNo)).put("userID", Integer.parseInt(user.userID))
					.put("sorttype", 1));
			String encKey = EncryptionDecryption.RandomString(16);
			AppPreferences pref = new AppPreferences(activity);
			manager.setCustomHeader(getCustomHeader(activity, encKey, pref, user.email, eventID,
					pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name())));
			String response = manager.sendHttpRequest("/api/SocialWall/SocialWallByEventID", 1);
			if (!isNullOrBlank(response)) {
				ws.e2m.main.parser.ParseSocialWallDataByEventID wall = new ws.e2m.main.parser.ParseSocialWallDataByEventID();
				wall.doParse(dbHandler, response, eventID);
				dbHandler.updateSocialWallRefreshPagination(eventID, user.userID, wall.revisionNo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** True when the "|"-separated user ids hold the signed-in user. */
	public boolean isSelfLiked(String likedUsers) {
		if (user == null || isNullOrBlank(likedUsers)) {
			return false;
		}
		for (String id : likedUsers.split("\\|")) {
			if (id.trim().equalsIgnoreCase(user.userID)) {
				return true;
			}
		}
		return false;
	}

	/** The "|"-separated user ids with the signed-in user added (isLike) or taken out. */
	public String getLikesByUser(String likedUsers, boolean isLike) {
		StringBuilder sb = new StringBuilder();
		if (!isNullOrBlank(likedUsers)) {
			for (String id : likedUsers.split("\\|")) {
				if (id.trim().length() > 0 && !id.trim().equalsIgnoreCase(user.userID)) {
					sb.append(sb.length() > 0 ? "|" : "").append(id.trim());
				}
			}
		}
		if (isLike) {
			sb.append(sb.length() > 0 ? "|" : "").append(user.userID);
		}
		return sb.toString();
	}

	/** The text's hashtags (tagMatcher), comma-separated. */
	public static String getHashTags(String text) {
		StringBuilder tags = new StringBuilder();
		java.util.regex.Matcher m = tagMatcher.matcher(text);
		while (m.find()) {
			tags.append(tags.length() > 0 ? "," : "").append(m.group());
		}
		return tags.toString();
	}

	private static final String[] SERVER_DATE_FORMATS = {"MMM dd yyyy h:mma", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm"};

	/** The server's (UTC) date as a moment, or null when it can't be read. */
	public static java.util.Date convertToLocal(String utcDate) {
		for (String format : SERVER_DATE_FORMATS) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
				sdf.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
				return sdf.parse(utcDate);
			} catch (Exception e) {
				// next format
			}
		}
		return null;
	}

	/** How long ago date was ("Just now", "5 mins ago", "3 hours ago"); older ones as the date in dateFormat. */
	public static String timeDifferent(java.util.Date date, String dateFormat) {
		if (date == null) {
			return "";
		}
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "Just now";
		} else if (minutes < 60) {
			return minutes + (minutes == 1 ? " min ago" : " mins ago");
		} else if (minutes < 24 * 60) {
			return (minutes / 60) + (minutes < 120 ? " hour ago" : " hours ago");
		}
		return new SimpleDateFormat(isNullOrBlank(dateFormat) ? inputDateFormat : dateFormat, Locale.ENGLISH).format(date);
	}

	/** Asks before opening a web address of a post in the browser. */
	public void showBrowserDialog(final Activity activity, final String url) {
		new android.app.AlertDialog.Builder(activity).setMessage(url)
				.setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
					public void onClick(android.content.DialogInterface dialog, int which) {
						activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
								android.net.Uri.parse(url)));
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	// ---- Event home

	/**
	 * The folder of the home menu group icons; created when missing.
	 */
	public String setMenuGroupIconsDirPath(Context context) {
		return setCSDirpath("MenuGroupIcons", context);
	}

	/**
	 * Records the user's action (actionCode, on instanceID when given) in the current event with
	 * the event API; the answer is not awaited.
	 */
	public void registerUserAction(Activity activity, String actionCode, String instanceID) {
		if (user == null || currentevents == null || !isNetworkAvailable(activity)) {
			return;
		}
		new ws.e2m.main.asynctask.RegisterUserActionTask(activity, "", null).execute(
				new String[]{instanceID == null ? "" : instanceID, actionCode, user.userID, currentevents.eventID, "1"});
	}

	// ---- Push messages

	/**
	 * Where the push registration token and the app version it was made for are kept.
	 */
	public static SharedPreferences getGCMPreferences(Context context) {
		return context.getSharedPreferences("E2M_PUSH", Context.MODE_PRIVATE);
	}

	public static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public String getDeviceID(Context context) {
		return android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
	}

	/**
	 * Registers the device's push token for the user with the event API, in the background.
	 */
	public void sendRegistrationIdToBackend(Context context, final String userID, final String regId,
			final String deviceID) {
		new android.os.AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					HttpManager manager = new HttpManager();
					manager.setRequestEntity(new JSONObject().put("UserID", userID).put("RegistrationID", regId)
							.put("DeviceID", deviceID).put("DeviceType", "Android"));
					manager.sendHttpRequest("/E2MService.svc/RegisterDevice", 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
	}

	// Sign-in, the event list and the entry into an event.

	/** The meeting locations the meeting screens share; the event list empties them. */
	public static ArrayList<String> mMeetingLocationList = new ArrayList<String>();

	/**
	 * The date rewritten from inputFormat into outputFormat (inputDateFormat when none is given);
	 * the date itself when it can't be read.
	 */
	public static String TimeStampConverter(String inputFormat, String date, String outputFormat) {
		return convertDateformat(date, inputFormat, UtilClass.isNullOrBlank(outputFormat) ? inputDateFormat : outputFormat);
	}

	/**
	 * The display size as the API expects it ("1080x1920"); also keeps it in the SCREEN_*
	 * statics.
	 */
	public String getDeviceResolution(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		SCREEN_X = metrics.widthPixels;
		SCREEN_Y = metrics.heightPixels;
		SCREEN_X_PIXEL = SCREEN_X + "px";
		SCREEN_Y_PIXEL = SCREEN_Y + "px";
		BANNER_SCREEN_X_PIXEL = SCREEN_X_PIXEL;
		BANNER_SCREEN_Y_PIXEL = SCREEN_X / 4 + "px";
		return SCREEN_X + "x" + SCREEN_Y;
	}

	public String getB64ByteArraytoString(byte[] data) {
		return data == null ? null : android.util.Base64.encodeToString(data, android.util.Base64.DEFAULT);
	}

	/** The folder of the event's (or with event "0" the event list's) media of this folder name. */
	public String setMckSplashDirpath(String dirName, String folderName, String eventID, Context context) {
		return setCSDirpath("splash/" + eventID + (isNullOrBlank(folderName) ? "" : "/" + folderName)
				+ (isNullOrBlank(dirName) ? "" : "/" + dirName), context);
	}

	/** The folder of the menu icons that ship with the app. */
	public String setMenuIconsDirPath(String dirName, Context context) {
		return setCSDirpath("menu_icons" + (isNullOrBlank(dirName) ? "" : "/" + dirName), context);
	}

	/** Copies the menu icons that ship in the app's assets ("menu_icons") into path. */
	public void copyAssets(Context context, String path) {
		copyAssetFolder(context, "menu_icons", path);
	}

	/** Copies the event list's media that ship in the app's assets ("all_events") into path. */
	public void copyAllEventAssets(Context context, String path) {
		copyAssetFolder(context, "all_events", path);
	}

	private static void copyAssetFolder(Context context, String assetDir, String path) {
		try {
			String[] names = context.getAssets().list(assetDir);
			for (int i = 0; names != null && i < names.length; i++) {
				java.io.InputStream in = context.getAssets().open(assetDir + "/" + names[i]);
				java.nio.file.Files.copy(in, new File(path, names[i]).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				in.close();
			}
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}

	/** The text of an asset file, or null when the app has none of that name. */
	public String loadJSONFromAsset(Activity activity, String fileName) {
		try {
			java.io.InputStream in = activity.getAssets().open(fileName);
			String text = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			return text;
		} catch (Exception e) {
			return null;
		}
	}

	public void firebaseTopicSubscribe(String topic) {
		try {
			com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic(topic);
		} catch (RuntimeException e) {
			// No Firebase app is configured on this device: pushes are not received.
			android.util.Log.w("Push", "topic " + topic + " not subscribed: " + e);
		}
	}

	public void firebaseTopicUnsubscribe(String topic) {
		try {
			com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
		} catch (RuntimeException e) {
			android.util.Log.w("Push", "topic " + topic + " not unsubscribed: " + e);
		}
	}

	/** Registers the device for the signed-in user's push messages. */
	public void initiateGCM(Activity activity) {
		if (user != null) {
			firebaseTopicSubscribe("U" + user.userID);
		}
	}

	/** Tells the API that the user opened a push message (action 17) of the current event. */
	public void registerUserPushCapture(Activity activity, String instanceID, String pushType, boolean isDialogShow) {
		if (user != null && currentevents != null && !isNullOrBlank(instanceID)) {
			new ws.e2m.main.asynctask.RegisterUserActionTask(activity, "", null).execute(instanceID, "17", user.userID,
					currentevents.eventID);
		}
	}

	public boolean isAnyEventAvailiable(DataBaseHandler dbHandler) {
		return !dbHandler.getAllEvent(null, user == null ? null : user.userID).isEmpty();
	}

	/** The stored current event, or null. */
	public Event getSelectedEvent(DataBaseHandler dbHandler, AppPreferences pref) {
		String eventID = pref.LoadPreferences(AppPreferences.Storage.CS_CURRENTEVENT.name());
		if (isNullOrBlank(eventID)) {
			return null;
		}
		ArrayList<Event> events = dbHandler.getAllEvent(eventID, null);
		return events.isEmpty() ? null : events.get(0);
	}

	public boolean isCurrentEventAvailiable(DataBaseHandler dbHandler, AppPreferences pref) {
		return getSelectedEvent(dbHandler, pref) != null;
	}

	/**
	 * Settings of the current event that switch app features, by the names of these statics
	 * ("true"/"false"); an event without the setting keeps the app's default.
	 */
	public void setEventSettings(DataBaseHandler dbHandler) {
		if (currentevents == null) {
			return;
		}
		CURRENT_EVENT_NAME_GA = currentevents.eventName;
		for (String name : new String[]{"IS_MEETING_REDISIGN", "ISBUSINESS_CARD", "ISBUSINESS_CARD_BACK_CAMERA",
				"GROUP_CREATION_ENABLED", "isShowBanner", "isShowLeftMenu", "isShowSlidingSideMenu", "isApplyMenuTheme",
				"isApplyActionIconTheme", "isMilleniumTheme", "isSalutationON"}) {
			String value = dbHandler.getSettingValuebyName(name, currentevents.eventID);
			if (!isNullOrBlank(value)) {
				try {
					UtilClass.class.getField(name).setBoolean(null, Boolean.parseBoolean(value));
				} catch (ReflectiveOperationException e) {
					e.printStackTrace();
				}
			}
		}
		String weatherKey = dbHandler.getSettingValuebyName("WEATHER_API_KEY", currentevents.eventID);
		if (!isNullOrBlank(weatherKey)) {
			WEATHER_API_KEY = weatherKey;
		}
	}

	/**
	 * How long the app may stay idle before the user is signed out, in milliseconds: the current
	 * event's "IdleTimeout" setting in minutes; 0 (no time-out) without one.
	 */
	public long getTimeoutDuration(DataBaseHandler dbHandler) {
		if (currentevents == null) {
			return 0;
		}
		try {
			return Long.parseLong(dbHandler.getSettingValuebyName("IdleTimeout", currentevents.eventID).trim()) * 60000L;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Leaves the current event: it is no longer opened at the next start, and the event list opens. */
	public void leaveEvent(Activity activity) {
		new AppPreferences(activity).SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "");
		activity.startActivity(new android.content.Intent(activity, ws.e2m.main.screens.EventListActivity.class));
		activity.finish();
	}

	/** Signs the user out: drops the user's data and settings and opens the email sign-in. */
	public void doLogout(Activity activity, DataBaseHandler dbHandler) {
		dbHandler.deleteAlldata();
		new AppPreferences(activity).clearAllPreferences();
		user = null;
		currentevents = null;
		android.content.Intent intent = new android.content.Intent(activity, ws.e2m.main.screens.EmailLoginActivity.class);
		intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * The IDs of attendees that the event's stored data names (DataBaseHandler.ATTENDEE_ID_COLUMNS)
	 * but the Attendee table lacks, comma-separated.
	 */
	public static String getMissingAttendeIds(String eventID, DataBaseHandler dbHandler) {
		java.util.Set<String> known = dbHandler.getAttendeeIDs(eventID);
		java.util.Set<String> missing = new java.util.TreeSet<String>();
		for (String id : dbHandler.getReferencedAttendeeIDs(eventID)) {
			if (!isNullOrBlank(id) && !known.contains(id)) {
				missing.add(id);
			}
		}
		return android.text.TextUtils.join(",", missing);
	}

	/** Downloads the event's banners for this screen and stores them with their images. */
	public static void downloadEventBanner(DataBaseHandler dbHandler, String eventID) {
		ArrayList<ws.e2m.main.models.Banner> banners = new ArrayList<ws.e2m.main.models.Banner>();
		for (ws.e2m.main.models.EventMediaInfo info : dbHandler.getBannerInfo(BANNER_SCREEN_X_PIXEL, BANNER_SCREEN_Y_PIXEL, eventID)) {
			String[] parts = info.URI.split("\\|");
			ws.e2m.main.models.Banner banner = new ws.e2m.main.models.Banner();
			banner.eventID = eventID;
			banner.bannerID = info.ID;
			banner.interval = info.TimeSpan;
			banner.name = getInstance().getfullImagePath(parts[0]);
			banner.BannerImagePathData = banner.name;
			banner.blob = new ws.e2m.main.networkhandler.HttpManager().getByteArray(banner.name);
			banner.url = parts.length > 1 ? parts[1] : null;
			banners.add(banner);
		}
		dbHandler.insertorupdateBanner(banners);
	}

	/** Downloads the event's splash and welcome media into their folders, in the background. */
	public void downloadEventMedia(Activity activity, DataBaseHandler dbHandler, Event event, boolean isDialogShow) {
		for (ws.e2m.main.models.EventMediaInfo info : dbHandler.getSplashInfo(SCREEN_X_PIXEL, SCREEN_Y_PIXEL, event.eventID)) {
			new ws.e2m.main.asynctask.DownloadSplashTaskNew(activity, info, null, isDialogShow)
					.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Fetches the event's services beside the event data (social wall, resources) in the
	 * background.
	 */
	public void InitialDataEventMicroServices(Activity activity, DataBaseHandler dbHandler) {
		for (String code : new String[]{"6", "11"}) {
			new ws.e2m.main.asynctask.GenericServiceTask(activity, false, null, dbHandler, currentevents.eventID,
					user.userID, null).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, code);
		}
	}

	/**
	 * Downloads the event's tutorial images and its splash and welcome media; then, with
	 * navigate, enters the event (navigateToDisclaimer).
	 */
	public void downloadTutorialAssets(final Activity activity, final DataBaseHandler dbHandler, final Event event,
			final boolean navigate) {
		new android.os.AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				String dir = setMckSplashDirpath("", "tutorial", event.eventID, activity);
				ws.e2m.main.networkhandler.HttpManager manager = new ws.e2m.main.networkhandler.HttpManager();
				for (String image : dbHandler.getTutorialImages(event.eventID)) {
					manager.downloadFromUrl(getfullImagePath(image), dir, image.substring(image.lastIndexOf('/') + 1));
				}
				for (ws.e2m.main.models.EventMediaInfo info : dbHandler.getSplashInfo(SCREEN_X_PIXEL, SCREEN_Y_PIXEL, event.eventID)) {
					ws.e2m.main.asynctask.DownloadSplashTaskNew.download(activity, info);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (navigate && !activity.isFinishing()) {
					navigateToDisclaimer(activity, dbHandler, new AppPreferences(activity));
				}
			}
		}.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Enters the current event: its disclaimer first when it has one to accept (frequency "1":
	 * until accepted once), then navigateToApp.
	 */
	public void navigateToDisclaimer(Activity activity, DataBaseHandler dbHandler, AppPreferences pref) {
		ArrayList<ws.e2m.main.models.Disclaimer> disclaimers = dbHandler.getAllDisclaimerInfo(currentevents.eventID, "true");
		if (!disclaimers.isEmpty() && (!"1".equals(disclaimers.get(0).frequency)
				|| isNullOrBlank(pref.LoadPreferences(currentevents.eventID + "disclaimer")))) {
			activity.startActivity(new android.content.Intent(activity, ws.e2m.main.screens.DisclaimerActivity.class));
			activity.finish();
		} else {
			navigateToApp(activity, dbHandler, pref);
		}
	}

	/**
	 * Opens the current event's home, after its splash (type 1) or welcome screen (type 2) when one
	 * is downloaded: with Switch "true" at every entry, otherwise the first time.
	 */
	public void navigateToApp(Activity activity, DataBaseHandler dbHandler, AppPreferences pref) {
		Class<?> next = ws.e2m.main.screens.MainHome_Activity.class;
		android.content.Intent intent = new android.content.Intent();
		ArrayList<ws.e2m.main.models.EventMediaInfo> media = dbHandler.getSplashInfo(SCREEN_X_PIXEL, SCREEN_Y_PIXEL, currentevents.eventID);
		if (!media.isEmpty()) {
			ws.e2m.main.models.EventMediaInfo info = media.get(0);
			String key = currentevents.eventID + "splash";
			File file = new File(setMckSplashDirpath("", info.folderName, currentevents.eventID, activity),
					info.URI.substring(info.URI.lastIndexOf('/') + 1));
			if (file.exists() && ("true".equalsIgnoreCase(info.Switch) || isNullOrBlank(pref.LoadPreferences(key)))) {
				pref.SavePreferences(key, "true".equalsIgnoreCase(info.Switch) ? "" : "true");
				next = "1".equals(info.Type) ? ws.e2m.main.screens.EventSplashScreenActivity.class
						: ws.e2m.main.screens.EventWelcomeScreenActivity.class;
				intent.putExtra("TimeSpan", info.TimeSpan);
				intent.putExtra("URL", info.URI);
				intent.putExtra("FolderName", info.folderName);
				intent.putExtra("Path", file.getAbsolutePath());
			}
		}
		intent.setClass(activity, next);
		activity.startActivity(intent);
		activity.finish();
	}

	// Maps, resources and games.

	/** The weather service's address (the venue's current weather); the start and the tests point it at the API stand-in. */
	public static String WEATHER_URL = "http://api.wunderground.com/";

	/** Whether the file at url can be fetched (HTTP 200 to a HEAD request). */
	public boolean isRemoteFileExist(String url) {
		try {
			java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
			connection.setRequestMethod("HEAD");
			connection.setConnectTimeout(10000);
			return connection.getResponseCode() == java.net.HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		}
	}

	/** The app's User-Agent for file hosts: app version and Android release. */
	public String getUserAgent(Context context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "E2M/" + version + " (Android " + android.os.Build.VERSION.RELEASE + ")";
	}

	/** The majors of the beacons seen in range. */
	public static ArrayList<String> listMajor = new ArrayList<String>();
	/** The game badge to open once the badge list shows (a notification names it). */
	public String mappedBadgeId = "";
	/** The place selected in a location game's list; -1 none. */
	public int gameLocationIndex = -1;

	private static final String[] DATE_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

	/**
	 * Compares now with the date ("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"):
	 * negative while the date is still to come, positive once it has passed, 0 for a blank or
	 * unreadable date.
	 */
	public int compareDateWithCurrentDate(String date) {
		if (isNullOrBlank(date)) {
			return 0;
		}
		for (String format : DATE_FORMATS) {
			try {
				return new java.util.Date().compareTo(new SimpleDateFormat(format, Locale.ENGLISH).parse(date.trim()));
			} catch (ParseException e) {
				// try the next format
			}
		}
		return 0;
	}

	/** Now, as "yyyy-MM-dd HH:mm:ss". */
	public static String getCurrentDateTime() {
		return currentDateAsString("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Refreshes part of the current event's data in the background by GenericServiceTask's steps:
	 * type 1 the user's own data (its InitialData5U step), 4 the attendees; the task starts on the
	 * main thread's turn.
	 */
	public void refreshIncrementalServiceByType(final DataBaseHandler dbHandler, final int type, final Context context,
			AppPreferences pref) {
		if (currentevents == null || user == null || !isNetworkAvailable(context)) {
			return;
		}
		final String eventID = currentevents.eventID;
		final String userID = user.userID;
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				new ws.e2m.main.asynctask.GenericServiceTask(context, false, null, dbHandler, eventID, userID, null)
						.execute(type == 1 ? "3" : String.valueOf(type));
			}
		});
	}


	// ---- Attendees ----

	/** The user's profile photos as the photo editor holds them, and another user's photos being viewed. */
	public static ArrayList<ProfileImage> myPrflImages = new ArrayList<ProfileImage>();
	public static ArrayList<ProfileImage> userImages = new ArrayList<ProfileImage>();

	/** The groups of the attendee filter: the working selection and the saved one. */
	public ArrayList<GroupAttendee> filterGroupObject = new ArrayList<GroupAttendee>();
	public ArrayList<GroupAttendee> filterGroupSaveObject = new ArrayList<GroupAttendee>();

	/** The MIME type of the file's extension (after its last '.'; the name may hold spaces), or null. */
	public static String getMimeType(String path) {
		String extension = path.substring(path.lastIndexOf('.') + 1);
		return android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
	}

	/** The device's maker and model. */
	public static String getDeviceName() {
		return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
	}


	/* ---------- Messages and posts ---------- */

	/** The attendees the user has conversations with (from the message sync). */
	public static ArrayList<String> linkedAttendeIds = new ArrayList<String>();

	public static void setLinkedAttendeIds(String attendeeID) {
		if (!isNullOrBlank(attendeeID) && !linkedAttendeIds.contains(attendeeID)) {
			linkedAttendeIds.add(attendeeID);
		}
	}

	/**
	 * A node's time as the server gives it (UTC) in the device's time zone; the time itself when
	 * it can't be read.
	 */
	public static String getNodeDetailsTime(String date, String fromFormat, String toFormat) {
		try {
			SimpleDateFormat in = new SimpleDateFormat(fromFormat, Locale.ENGLISH);
			in.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
			return new SimpleDateFormat(toFormat, Locale.ENGLISH).format(in.parse(date));
		} catch (ParseException | RuntimeException e) {
			return date;
		}
	}

	/**
	 * The image the crop screen saved at path, or null when there is none.
	 */
	public Bitmap loadCropImageFile(String path) {
		if (isNullOrBlank(path) || !new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}


	// ---- Agenda and meetings ----

	/** The days of the meeting screens (cache of the date chooser); emptied when a flow starts or ends. */
	public static ArrayList<String> mMeetingDateList = new ArrayList<String>();
	/** The meeting topics of the expert screens (cache); emptied when a flow starts. */
	public static ArrayList<MeetingTopic> mMeetingTopicList = new ArrayList<MeetingTopic>();
	/** What the user typed on the reschedule screen before going back to choose another time. */
	public Meeting tempPrevMeeting;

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
