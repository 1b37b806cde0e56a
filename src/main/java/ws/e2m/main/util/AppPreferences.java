package ws.e2m.main.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, kept as strings in one SharedPreferences file. Storage names the
 * fixed keys; event ids and other runtime values serve as keys too.
 */
public class AppPreferences {

	public enum Storage {
		CS_LOGIN_ID, CS_LOGIN_TYPE, CS_LOGIN_ACCESSTOKEN, CS_USER_NAME, CS_USER_PASS, CS_CURRENTEVENT,
		CS_DISPLAY_WIDTH, CS_DISPLAY_HEIGHT, CS_DISPLAY_TREASURE, CS_SOCIAL_TWITTER, CS_SOCIAL_IN,
		WF_ACCESSTOKEN, WF_APP_LASTACTION_TIME, JWT_TOKEN, IS_APP_UPGRADE, ASSETS_COPIED,
		ALL_EVENTS_ASSETS_COPIED, ALL_EVENT_FILTER_ENABLED, ALL_EVENT_FILTER_THEME_COLOR,
		LAST_UPDATED_USER_DATA, APP_VERSION
	}

	private static final String PREF_FILE = "E2M_PREFERENCES";
	private static final String FILTER_PREFIX = "EVENT_FILTER_";

	private final SharedPreferences sharedPreferences;

	public AppPreferences(Context context) {
		sharedPreferences = context.getApplicationContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
	}

	public void SavePreferences(String key, String value) {
		sharedPreferences.edit().putString(key, value).commit();
	}

	/**
	 * The stored value, or "" when none is stored.
	 */
	public String LoadPreferences(String key) {
		return sharedPreferences.getString(key, "");
	}

	public boolean getBooleanPref(String key) {
		return Boolean.parseBoolean(LoadPreferences(key));
	}

	/**
	 * Whether the event filter type of this name is selected in the event filter.
	 */
	public boolean getBooleanPrefForFilters(String filterName) {
		return getBooleanPref(FILTER_PREFIX + filterName);
	}

	public void clearAllPreferences() {
		String appVersion = LoadPreferences(Storage.APP_VERSION.name());
		sharedPreferences.edit().clear().commit();
		SavePreferences(Storage.APP_VERSION.name(), appVersion);
	}

	/**
	 * Selects or clears the event filter type of this name (EventFilterActivity).
	 */
	public void setBooleanPrefForFilters(String filterName, boolean selected) {
		SavePreferences(FILTER_PREFIX + filterName, String.valueOf(selected));
	}
}
