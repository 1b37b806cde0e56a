/*
 * Stores one string under a fixed key in its own private SharedPreferences file, apart from
 * AppPreferences' file, so AppPreferences.clearAllPreferences leaves it in place.
 */
package ws.e2m.main.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the device's own key for the data the app stores encrypted.
 */
public class EncryptionDecryptionPrefManager {

	private static final String PREF_FILE = "E2M_KEY";
	private static final String KEY = "EncryptionDecryptionKey";

	private final SharedPreferences sharedPreferences;

	public EncryptionDecryptionPrefManager(Context context) {
		sharedPreferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
	}

	public String getKey() {
		// Null until saveEncryptionDecryptionKey has stored a key.
		return sharedPreferences.getString(KEY, null);
	}

	public void saveEncryptionDecryptionKey(String key) {
		sharedPreferences.edit().putString(KEY, key).commit();
	}
}
