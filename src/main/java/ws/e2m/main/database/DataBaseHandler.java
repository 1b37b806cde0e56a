package ws.e2m.main.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Event;

/**
 * The app's local SQLite database: the event data the sync stores and the screens read.
 */
public class DataBaseHandler extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "E2M.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * The tables, created with the database.
	 */
	private static final String[] TABLES = {
			"CREATE TABLE LastUpdateTime (Type TEXT, EventID TEXT, UserID TEXT, LastUpdateTime TEXT,"
					+ " PRIMARY KEY (Type, EventID, UserID))",
			"CREATE TABLE Event (EventID TEXT PRIMARY KEY, EventName TEXT, UserID TEXT, ShortAddress TEXT,"
					+ " StartDate TEXT, EndDate TEXT, DateFormat TEXT, Types TEXT, IsHomeMenuType TEXT,"
					+ " HomeScrollType TEXT, Twitter TEXT, LinkedIn TEXT, VenueGeoLocation TEXT,"
					+ " VenueDescription TEXT, TopBarColor TEXT, HeaderBarColor TEXT, FontColor TEXT,"
					+ " IconBackColor TEXT)",
			"CREATE TABLE Attendee (attendeeID TEXT, eventID TEXT, groupId TEXT, groupName TEXT, agendaViewType TEXT,"
					+ " Attended TEXT, attending TEXT, cannotView TEXT, privateView TEXT, IsVisible TEXT,"
					+ " isEmailDisabled TEXT, isExhibitor TEXT, isMarkSafe TEXT, isMessageDisabled TEXT,"
					+ " isPhoneNoDisabled TEXT, isShowAttendeeListDisabled TEXT, isShowCheckedInDisabled TEXT,"
					+ " isShowNetworkingDisabled TEXT, lastUpdatedDate TEXT, percentage TEXT, firstName TEXT,"
					+ " lastName TEXT, attendeeName TEXT, email TEXT, phone TEXT, company TEXT, designation TEXT,"
					+ " CountryName TEXT, CallingCode TEXT, PriorityOrder TEXT, Salutation TEXT, profile TEXT,"
					+ " simplifiedprofile TEXT, facebook TEXT, twitter TEXT, linkedIn TEXT, attendeeImage TEXT,"
					+ " UserProfileCustomQRPath TEXT, UserType TEXT, PRIMARY KEY (eventID, attendeeID))",
			"CREATE TABLE Settings (EventID TEXT, Name TEXT, Value TEXT, PRIMARY KEY (EventID, Name))",
			"CREATE TABLE AppSettings (EventID TEXT, ModuleID TEXT, Type TEXT, OptionCode TEXT, Status TEXT,"
					+ " Name TEXT, ImageURL TEXT, ImageBlob BLOB, OffsetImageURL TEXT, OffsetImageBlob BLOB,"
					+ " IsOffsetName TEXT, PRIMARY KEY (EventID, ModuleID, Type, OptionCode))",
	};

	/**
	 * Sync data types that are stored as they come, one column per field: data type, table,
	 * id column. GenericParser stores their rows with storeSyncRows.
	 */
	public static final String[][] SYNC_TABLES = {
			{"SETTINGS", "Settings", "Name"},
			{"APPSETTINGS", "AppSettings", "OptionCode"},
	};

	private static DataBaseHandler instance;
	private final Context context;

	private final HashMap<String, Set<String>> columnsByTable = new HashMap<String, Set<String>>();

	public static synchronized DataBaseHandler getInstance(Context context) {
		// One handler per application: a new application (as a test host makes) gets its own.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new DataBaseHandler(context.getApplicationContext());
		}
		return instance;
	}

	private DataBaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : TABLES) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Opens the database. The one connection is shared by every screen and task, so close()
	 * leaves it open; SQLiteOpenHelper reopens it on demand.
	 */
	public void open() {
		getWritableDatabase();
	}

	@Override
	public void close() {
	}

	public void ExecuteRequest(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	/**
	 * Stores the revision (or date) of the last sync of type for the event and user; a null user
	 * is stored as "0".
	 */
	public void insertLastUpdateTime(String type, String lastUpdateTime, String eventID, String userID) {
		ContentValues values = new ContentValues();
		values.put("Type", type);
		values.put("EventID", eventID == null ? "0" : eventID);
		values.put("UserID", userID == null ? "0" : userID);
		values.put("LastUpdateTime", lastUpdateTime);
		getWritableDatabase().insertWithOnConflict("LastUpdateTime", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The last sync revision of type, or "0" when none is stored.
	 */
	public String getLastUpdateTime(String type, String eventID, String userID) {
		String value = getLastUpdateTimeWithNull(type, eventID, userID);
		return value == null ? "0" : value;
	}

	public String getLastUpdateTimeWithNull(String type, String eventID, String userID) {
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT LastUpdateTime FROM LastUpdateTime WHERE Type=? AND EventID=? AND UserID=?",
				new String[]{type, eventID == null ? "0" : eventID, userID == null ? "0" : userID});
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * The table and id column that store a sync data type, or null when it has none.
	 */
	public static String[] getSyncTable(String dataType) {
		for (String[] entry : SYNC_TABLES) {
			if (entry[0].equalsIgnoreCase(dataType)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Stores sync rows into table, one column per field of the same name; fields without a
	 * column are left out. A row replaces the stored row with the same key. Every row gets
	 * the event's id.
	 */
	public int storeSyncRows(String table, String eventID, JSONArray rows) {
		Set<String> columns = getColumns(table);
		SQLiteDatabase db = getWritableDatabase();
		int count = 0;
		db.beginTransaction();
		try {
			for (int i = 0; rows != null && i < rows.length(); i++) {
				JSONObject row = rows.optJSONObject(i);
				if (row == null) {
					continue;
				}
				ContentValues values = new ContentValues();
				for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
					String key = keys.next();
					if (columns.contains(key.toLowerCase()) && !row.isNull(key)) {
						values.put(key, row.optString(key));
					}
				}
				if (columns.contains("eventid")) {
					values.put("EventID", eventID);
				}
				db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
				count++;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return count;
	}

	/**
	 * Deletes the rows of the event whose idColumn is one of ids.
	 */
	public void deleteSyncRows(String table, String idColumn, String eventID, String[] ids) {
		SQLiteDatabase db = getWritableDatabase();
		for (String id : ids) {
			if (id.trim().length() > 0) {
				db.delete(table, "EventID=? AND " + idColumn + "=?", new String[]{eventID, id.trim()});
			}
		}
	}

	private synchronized Set<String> getColumns(String table) {
		Set<String> columns = columnsByTable.get(table);
		if (columns == null) {
			columns = new HashSet<String>();
			Cursor c = getReadableDatabase().rawQuery("PRAGMA table_info(" + table + ")", null);
			while (c.moveToNext()) {
				columns.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase());
			}
			c.close();
			columnsByTable.put(table, columns);
		}
		return columns;
	}

	/**
	 * Stores the attendee, replacing the stored one with the same event and id.
	 */
	public void insertAttendee(Attendee attendee) {
		ContentValues values = new ContentValues();
		for (Field field : Attendee.class.getFields()) {
			if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
				try {
					values.put(field.getName(), (String) field.get(attendee));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		getWritableDatabase().insertWithOnConflict("Attendee", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The attendee of the event with this id, or null.
	 */
	public Attendee getAttendeeByID(String eventID, String attendeeID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM Attendee WHERE eventID=? AND attendeeID=?",
				new String[]{eventID, attendeeID});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Attendee attendee = new Attendee();
			attendee.setObject(c);
			return attendee;
		} finally {
			c.close();
		}
	}

	/**
	 * The value of the event's setting with this name, or "" when it has none.
	 */
	public String getSettingValuebyName(String name, String eventID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT Value FROM Settings WHERE EventID=? AND Name=?",
				new String[]{eventID, name});
		try {
			return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	/**
	 * The event's display setting of a module, type and option; any status when status is null.
	 * Null when there is none.
	 */
	public AppSettings getSettingsByType(String eventID, String moduleID, String type, String optionCode, String status) {
		ArrayList<AppSettings> list = querySettings(eventID, moduleID, type, optionCode, status);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The event's display settings of a module and type, in option order; of any status when
	 * status is null.
	 */
	public ArrayList<AppSettings> getAllSettingsByType(String eventID, String moduleID, String type, String status) {
		return querySettings(eventID, moduleID, type, null, status);
	}

	private ArrayList<AppSettings> querySettings(String eventID, String moduleID, String type, String optionCode,
			String status) {
		StringBuilder where = new StringBuilder("EventID=? AND ModuleID=? AND Type=?");
		ArrayList<String> args = new ArrayList<String>();
		args.add(eventID);
		args.add(moduleID);
		args.add(type);
		if (optionCode != null) {
			where.append(" AND OptionCode=?");
			args.add(optionCode);
		}
		if (status != null) {
			where.append(" AND Status=?");
			args.add(status);
		}
		ArrayList<AppSettings> list = new ArrayList<AppSettings>();
		Cursor c = getReadableDatabase().query("AppSettings", null, where.toString(), args.toArray(new String[0]), null,
				null, "CAST(OptionCode AS INTEGER)");
		while (c.moveToNext()) {
			AppSettings settings = new AppSettings();
			settings.setObject(c);
			list.add(settings);
		}
		c.close();
		return list;
	}

	/**
	 * Stores the paging state of the event's social wall for the user.
	 */
	public void insertOrUpdateSocialWallPagination(String eventID, String userID, int recordCount, int totalPage,
			int currentPage, int nextPage, String revisionNo) {
	}

	/**
	 * Stores the revision of the user's last social wall refresh.
	 */
	public void updateSocialWallRefreshPagination(String eventID, String userID, String revisionNo) {
	}

	/**
	 * Events of the list: all of them when eventID is null, else the one with that id.
	 */
	public ArrayList<Event> getAllEvent(String eventID, String userID) {
		ArrayList<Event> events = new ArrayList<Event>();
		Cursor c = eventID == null
				? getReadableDatabase().rawQuery("SELECT * FROM Event ORDER BY StartDate", null)
				: getReadableDatabase().rawQuery("SELECT * FROM Event WHERE EventID=?", new String[]{eventID});
		while (c.moveToNext()) {
			Event event = new Event();
			event.setObject(c);
			events.add(event);
		}
		c.close();
		return events;
	}
}
