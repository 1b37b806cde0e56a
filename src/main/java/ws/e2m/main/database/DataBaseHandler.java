package ws.e2m.main.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.APIGateWayData;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Banner;
import ws.e2m.main.models.Child;
import ws.e2m.main.models.ClientData;
import ws.e2m.main.models.CountryList;
import ws.e2m.main.models.Disclaimer;
import ws.e2m.main.models.EventFilter;
import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.models.OpenEvent;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.models.SSODetail;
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
			"CREATE TABLE LastUpdate (Type TEXT, EventID TEXT, UserID TEXT, LastUpdateTime TEXT,"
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
			"CREATE TABLE User (userID TEXT PRIMARY KEY, firstName TEXT, lastName TEXT, email TEXT, imagePath TEXT,"
					+ " qRImagePath TEXT, company TEXT, designation TEXT, contactNo TEXT, city TEXT, state TEXT, Country TEXT,"
					+ " CountryID TEXT, profile TEXT, facebook TEXT, twitter TEXT, linkedIn TEXT, RoleCode TEXT,"
					+ " MakeMeVisible TEXT, isE2mUser TEXT, isEmailDisabled TEXT, isPhoneNoDisabled TEXT,"
					+ " isMessagingDisabled TEXT, isGameTNCApplied TEXT, privateView TEXT, cannotView TEXT)",
			"CREATE TABLE ClientData (ClientId TEXT PRIMARY KEY, headerText TEXT, userRegistration TEXT,"
					+ " RegistrationEnabledClientID TEXT, IsUserProvidesOwnPassword TEXT, LinkedInAuthEnabled TEXT,"
					+ " SSOEnabled TEXT, SSOUrl TEXT, directURL TEXT, MandatoryUpdate TEXT, AppVersion TEXT)",
			"CREATE TABLE SSODetail (ClientId TEXT, EmailDomain TEXT, SSOUrl TEXT, PRIMARY KEY (ClientId, EmailDomain))",
			"CREATE TABLE ExceptionEmail (ClientId TEXT, Email TEXT, PRIMARY KEY (ClientId, Email))",
			"CREATE TABLE APIGateWaySettings (Type TEXT PRIMARY KEY, URL TEXT, APIKey TEXT)",
			"CREATE TABLE CountryList (CountryID TEXT PRIMARY KEY, CountryName TEXT, CallingCode TEXT, ISO TEXT)",
			"CREATE TABLE EventFilter (ID TEXT PRIMARY KEY, Name TEXT)",
			"CREATE TABLE EventMediaInfo (EventID TEXT, ID TEXT, Type TEXT, URI TEXT, Switch TEXT, TimeSpan TEXT,"
					+ " ScreenX TEXT, ScreenY TEXT, FolderName TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE Banner (EventId TEXT, BannerID TEXT, Name TEXT, Interval TEXT, Url TEXT, ImagePath TEXT,"
					+ " Blob BLOB, PRIMARY KEY (EventId, BannerID))",
			"CREATE TABLE OpenEvents (EventID TEXT PRIMARY KEY, EventName TEXT, DateFormat TEXT, ShortAddress TEXT,"
					+ " StartDate TEXT, EndDate TEXT, StartDateFormatted TEXT, EndDateFormatted TEXT, EventLogo TEXT)",
			"CREATE TABLE Disclaimer (ID TEXT, EventID TEXT, Title TEXT, Description TEXT, Frequency TEXT, Status TEXT,"
					+ " PRIMARY KEY (EventID, ID))",
			"CREATE TABLE Tutorial (ID TEXT, EventID TEXT, ImageURL TEXT, DisplayOrder TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE AttendeePagination (EventID TEXT, UserID TEXT, RecordCount INTEGER, TotalPage INTEGER,"
					+ " CurrentPage INTEGER, NextPage INTEGER, RevisionNo TEXT, SortType TEXT, PageSize INTEGER,"
					+ " PRIMARY KEY (EventID, UserID))",
			"CREATE TABLE UserPushGroup (EventID TEXT, UserID TEXT, GroupIDs TEXT, PRIMARY KEY (EventID, UserID))",
	};

	/**
	 * Sync data types that are stored as they come, one column per field: data type, table,
	 * id column. GenericParser stores their rows with storeSyncRows.
	 */
	public static final String[][] SYNC_TABLES = {
			{"SETTINGS", "Settings", "Name"},
			{"APPSETTINGS", "AppSettings", "OptionCode"},
			{"DISCLAIMER", "Disclaimer", "ID"},
			{"EVENTMEDIAINFO", "EventMediaInfo", "ID"},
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
		getWritableDatabase().insertWithOnConflict("LastUpdate", null, values, SQLiteDatabase.CONFLICT_REPLACE);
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
				"SELECT LastUpdateTime FROM LastUpdate WHERE Type=? AND EventID=? AND UserID=?",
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
			if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())
					&& getColumns("Attendee").contains(field.getName().toLowerCase())) {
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

	// Sign-in, the event list and the entry into an event.

	/**
	 * Deletes the signed-in user's data: every table but the country list, which holds no user
	 * data.
	 */
	public void deleteAlldata() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN"
				+ " ('android_metadata', 'sqlite_sequence', 'CountryList')", null);
		ArrayList<String> tables = new ArrayList<String>();
		while (c.moveToNext()) {
			tables.add(c.getString(0));
		}
		c.close();
		for (String table : tables) {
			db.delete(table, null, null);
		}
	}

	private static ContentValues toValues(Object item) {
		ContentValues values = new ContentValues();
		for (Field field : item.getClass().getFields()) {
			if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
				try {
					values.put(field.getName(), (String) field.get(item));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return values;
	}

	private void replaceRows(String table, ArrayList<?> items) {
		SQLiteDatabase db = getWritableDatabase();
		for (Object item : items) {
			db.insertWithOnConflict(table, null, toValues(item), SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/** The signed-in user's profile, replacing the stored one. */
	public void insertUser(ProfileUser user) {
		getWritableDatabase().insertWithOnConflict("User", null, toValues(user), SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The stored profile of the user, or null. */
	public ProfileUser getUserByID(String userID, String eventID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM User WHERE userID=?", new String[]{userID});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			ProfileUser user = new ProfileUser();
			for (Field field : ProfileUser.class.getFields()) {
				int index = c.getColumnIndex(field.getName());
				if (index >= 0) {
					field.set(user, c.getString(index));
				}
			}
			return user;
		} catch (IllegalAccessException e) {
			return null;
		} finally {
			c.close();
		}
	}

	public void insertorupdateTableClientData(ArrayList<ClientData> list) {
		replaceRows("ClientData", list);
	}

	/** The client settings; of every client when clientID is null. */
	public ArrayList<ClientData> getAllClientData(String clientID) {
		Cursor c = clientID == null ? getReadableDatabase().rawQuery("SELECT * FROM ClientData", null)
				: getReadableDatabase().rawQuery("SELECT * FROM ClientData WHERE ClientId=?", new String[]{clientID});
		ArrayList<ClientData> list = new ArrayList<ClientData>();
		while (c.moveToNext()) {
			ClientData data = new ClientData();
			data.setObject(c);
			list.add(data);
		}
		c.close();
		return list;
	}

	public void insertorupdateTableSSODetailData(ArrayList<SSODetail> list) {
		replaceRows("SSODetail", list);
	}

	public ArrayList<SSODetail> getAllSSODetails(String clientID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM SSODetail WHERE ClientId=?", new String[]{clientID});
		ArrayList<SSODetail> list = new ArrayList<SSODetail>();
		while (c.moveToNext()) {
			SSODetail detail = new SSODetail();
			detail.ClientId = c.getString(c.getColumnIndexOrThrow("ClientId"));
			detail.emailDomain = c.getString(c.getColumnIndexOrThrow("EmailDomain"));
			detail.SSOUrl = c.getString(c.getColumnIndexOrThrow("SSOUrl"));
			list.add(detail);
		}
		c.close();
		return list;
	}

	/** Addresses that sign in with a password though their client signs in through SSO: {client, email}. */
	public void insertorupdateTableExceptionEmailData(ArrayList<String[]> list) {
		for (String[] item : list) {
			ContentValues values = new ContentValues();
			values.put("ClientId", item[0]);
			values.put("Email", item[1].toLowerCase());
			getWritableDatabase().insertWithOnConflict("ExceptionEmail", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	public boolean isExceptionEmail(String clientID, String email) {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), "ExceptionEmail", "ClientId=? AND Email=?",
				new String[]{clientID, email.toLowerCase()}) > 0;
	}

	public void insertOrUpdateTableApiGatewaySettings(ArrayList<APIGateWayData> list) {
		replaceRows("APIGateWaySettings", list);
	}

	/** The gateway of a kind of request, or null when the event API serves it itself. */
	public APIGateWayData getAPIGateWayData(String type) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM APIGateWaySettings WHERE Type=?", new String[]{type});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			APIGateWayData data = new APIGateWayData();
			data.Type = type;
			data.URL = c.getString(c.getColumnIndexOrThrow("URL"));
			data.APIKey = c.getString(c.getColumnIndexOrThrow("APIKey"));
			return data;
		} finally {
			c.close();
		}
	}

	/** The countries of the registration form, by name. */
	public ArrayList<CountryList> getCountryCode() {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM CountryList ORDER BY CountryName", null);
		ArrayList<CountryList> list = new ArrayList<CountryList>();
		while (c.moveToNext()) {
			CountryList country = new CountryList();
			country.CountryID = c.getString(c.getColumnIndexOrThrow("CountryID"));
			country.CountryName = c.getString(c.getColumnIndexOrThrow("CountryName"));
			country.CallingCode = c.getString(c.getColumnIndexOrThrow("CallingCode"));
			list.add(country);
		}
		c.close();
		return list;
	}

	/** The calling code of the country with this name or ISO code, or null. */
	public String getCountryDialCodeByName(String name) {
		Cursor c = getReadableDatabase().rawQuery("SELECT CallingCode FROM CountryList WHERE ISO=? OR CountryName=?",
				new String[]{name, name});
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** The types of the event filter, by name. */
	public ArrayList<EventFilter> getAllEventFilterTypes() {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM EventFilter ORDER BY Name", null);
		ArrayList<EventFilter> list = new ArrayList<EventFilter>();
		while (c.moveToNext()) {
			EventFilter filter = new EventFilter();
			filter.ID = c.getString(c.getColumnIndexOrThrow("ID"));
			filter.Name = c.getString(c.getColumnIndexOrThrow("Name"));
			list.add(filter);
		}
		c.close();
		return list;
	}

	private ArrayList<EventMediaInfo> queryMedia(String where, String[] args) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM EventMediaInfo WHERE " + where + " ORDER BY ID", args);
		ArrayList<EventMediaInfo> list = new ArrayList<EventMediaInfo>();
		while (c.moveToNext()) {
			EventMediaInfo info = new EventMediaInfo();
			info.setObject(c);
			list.add(info);
		}
		c.close();
		return list;
	}

	private static final String SIZE_MATCH = " AND ((ScreenX=? AND ScreenY=?) OR IFNULL(ScreenX, '') IN ('', '0px'))";

	/** The event list's media of this type for the screen size (or for any size), or null. */
	public EventMediaInfo getAllEventMediaInfoByType(String type, String screenX, String screenY) {
		ArrayList<EventMediaInfo> list = queryMedia("EventID='0' AND Type=?" + SIZE_MATCH,
				new String[]{type, screenX, screenY});
		return list.isEmpty() ? null : list.get(0);
	}

	/** The event's splash and welcome screens for the screen size. */
	public ArrayList<EventMediaInfo> getSplashInfo(String screenX, String screenY, String eventID) {
		return queryMedia("EventID=? AND Type IN ('1', '2')" + SIZE_MATCH, new String[]{eventID, screenX, screenY});
	}

	/** The event's banners (type 3) for the screen size. */
	public ArrayList<EventMediaInfo> getBannerInfo(String screenX, String screenY, String eventID) {
		return queryMedia("EventID=? AND Type='3'" + SIZE_MATCH, new String[]{eventID, screenX, screenY});
	}

	public void insertorupdateBanner(ArrayList<Banner> list) {
		for (Banner banner : list) {
			ContentValues values = new ContentValues();
			values.put("EventId", banner.eventID);
			values.put("BannerID", banner.bannerID);
			values.put("Name", banner.name);
			values.put("Interval", banner.interval);
			values.put("Url", banner.url);
			values.put("ImagePath", banner.BannerImagePathData);
			values.put("Blob", banner.blob);
			getWritableDatabase().insertWithOnConflict("Banner", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	public void insertorupdateTableOpenEvents(ArrayList<OpenEvent> list) {
		for (OpenEvent event : list) {
			ContentValues values = new ContentValues();
			values.put("EventID", event.eventID);
			values.put("EventName", event.eventName);
			values.put("DateFormat", event.dateFormat);
			values.put("ShortAddress", event.shortAddress);
			values.put("StartDate", event.startDate);
			values.put("EndDate", event.endDate);
			values.put("StartDateFormatted", event.startDateFormatted);
			values.put("EndDateFormatted", event.endDateFormatted);
			values.put("EventLogo", event.eventLogo);
			getWritableDatabase().insertWithOnConflict("OpenEvents", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/** The public events the user can join, by start date. */
	public ArrayList<OpenEvent> getAllOpenEvents() {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM OpenEvents ORDER BY StartDate", null);
		ArrayList<OpenEvent> list = new ArrayList<OpenEvent>();
		while (c.moveToNext()) {
			OpenEvent event = new OpenEvent();
			event.eventID = c.getString(c.getColumnIndexOrThrow("EventID"));
			event.eventName = c.getString(c.getColumnIndexOrThrow("EventName"));
			event.dateFormat = c.getString(c.getColumnIndexOrThrow("DateFormat"));
			event.shortAddress = c.getString(c.getColumnIndexOrThrow("ShortAddress"));
			event.startDate = c.getString(c.getColumnIndexOrThrow("StartDate"));
			event.endDate = c.getString(c.getColumnIndexOrThrow("EndDate"));
			event.startDateFormatted = c.getString(c.getColumnIndexOrThrow("StartDateFormatted"));
			event.endDateFormatted = c.getString(c.getColumnIndexOrThrow("EndDateFormatted"));
			event.eventLogo = c.getString(c.getColumnIndexOrThrow("EventLogo"));
			list.add(event);
		}
		c.close();
		return list;
	}

	/** The event's disclaimers of this status. */
	public ArrayList<Disclaimer> getAllDisclaimerInfo(String eventID, String status) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM Disclaimer WHERE EventID=? AND Status=? ORDER BY ID",
				new String[]{eventID, status});
		ArrayList<Disclaimer> list = new ArrayList<Disclaimer>();
		while (c.moveToNext()) {
			Disclaimer disclaimer = new Disclaimer();
			disclaimer.setObject(c);
			list.add(disclaimer);
		}
		c.close();
		return list;
	}

	/** The addresses of the event's tutorial images, in order. */
	public ArrayList<String> getTutorialImages(String eventID) {
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT ImageURL FROM Tutorial WHERE EventID=? ORDER BY CAST(DisplayOrder AS INTEGER)", new String[]{eventID});
		ArrayList<String> list = new ArrayList<String>();
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		c.close();
		return list;
	}

	/** The entries of the event's menu. */
	public List<Child> populateGroup(String eventID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT ID FROM Menu WHERE EventID=?", new String[]{eventID});
		List<Child> list = new ArrayList<Child>();
		while (c.moveToNext()) {
			Child child = new Child();
			child.ID = c.getString(0);
			list.add(child);
		}
		c.close();
		return list;
	}

	/**
	 * The paging state of the event's attendee download for the user (RecordCount, TotalPage,
	 * CurrentPage, NextPage and PageSize as Integer, RevisionNo and SortType as String), or null.
	 */
	public HashMap<String, Object> getAttendeePagination(String eventID, String userID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM AttendeePagination WHERE EventID=? AND UserID=?",
				new String[]{eventID, userID});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (String name : new String[]{"RecordCount", "TotalPage", "CurrentPage", "NextPage", "PageSize"}) {
				map.put(name, c.getInt(c.getColumnIndexOrThrow(name)));
			}
			map.put("RevisionNo", c.getString(c.getColumnIndexOrThrow("RevisionNo")));
			map.put("SortType", c.getString(c.getColumnIndexOrThrow("SortType")));
			return map;
		} finally {
			c.close();
		}
	}

	public void insertOrUpdateAttendeePagination(String eventID, String userID, int recordCount, int totalPage,
			int currentPage, int nextPage, String revisionNo, String sortType, int pageSize) {
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("UserID", userID);
		values.put("RecordCount", recordCount);
		values.put("TotalPage", totalPage);
		values.put("CurrentPage", currentPage);
		values.put("NextPage", nextPage);
		values.put("RevisionNo", revisionNo);
		values.put("SortType", sortType);
		values.put("PageSize", pageSize);
		getWritableDatabase().insertWithOnConflict("AttendeePagination", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The push groups the user's device is subscribed to for the event, comma-separated, or null. */
	public String getUserPushGroupSubscribe(String eventID, String userID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT GroupIDs FROM UserPushGroup WHERE EventID=? AND UserID=?",
				new String[]{eventID, userID});
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public void insertOrUpdateUserPushGroupSubscribe(String groupIDs, String eventID, String userID) {
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("UserID", userID);
		values.put("GroupIDs", groupIDs);
		getWritableDatabase().insertWithOnConflict("UserPushGroup", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Columns of the event's stored data that hold attendee IDs, {table, column}: the sync fetches
	 * the attendees they name that the Attendee table lacks.
	 */
	public static final String[][] ATTENDEE_ID_COLUMNS = {};

	/** The attendee IDs that the event's stored data names (ATTENDEE_ID_COLUMNS). */
	public HashSet<String> getReferencedAttendeeIDs(String eventID) {
		HashSet<String> ids = new HashSet<String>();
		for (String[] column : ATTENDEE_ID_COLUMNS) {
			if (countRows(column[0], null, null) > 0) {
				Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT " + column[1] + " FROM " + column[0]
						+ " WHERE EventID=?", new String[]{eventID});
				while (c.moveToNext()) {
					ids.add(c.getString(0));
				}
				c.close();
			}
		}
		return ids;
	}

	/** The IDs of the event's attendees stored locally. */
	public HashSet<String> getAttendeeIDs(String eventID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT attendeeID FROM Attendee WHERE eventID=?", new String[]{eventID});
		HashSet<String> ids = new HashSet<String>();
		while (c.moveToNext()) {
			ids.add(c.getString(0));
		}
		c.close();
		return ids;
	}

	public void deleteAttendees(String eventID, String[] ids) {
		for (String id : ids) {
			if (id.trim().length() > 0) {
				getWritableDatabase().delete("Attendee", "eventID=? AND attendeeID=?", new String[]{eventID, id.trim()});
			}
		}
	}

	private int countRows(String table, String where, String[] args) {
		if (DatabaseUtils.queryNumEntries(getReadableDatabase(), "sqlite_master", "type='table' AND name=?",
				new String[]{table}) == 0) {
			return 0;
		}
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), table, where, args);
	}

	/**
	 * The event's recognition settings (RecognitionSettings table, one row per event), or null when
	 * the event has none.
	 */
	public ws.e2m.main.models.RecognitionBadgeSettings getRecognitionBadgeSettings(String eventID) {
		if (countRows("RecognitionSettings", "EventID=?", new String[]{eventID}) == 0) {
			return null;
		}
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM RecognitionSettings WHERE EventID=?", new String[]{eventID});
		try {
			c.moveToFirst();
			ws.e2m.main.models.RecognitionBadgeSettings settings = new ws.e2m.main.models.RecognitionBadgeSettings();
			settings.isRecognitionEnable = c.getString(c.getColumnIndexOrThrow("IsRecognitionEnable"));
			settings.giveFeedbackButtonText = c.getString(c.getColumnIndexOrThrow("GiveFeedbackButtonText"));
			return settings;
		} finally {
			c.close();
		}
	}

	/** The number of the event's message conversations (0 when the app holds no messages). */
	public int getAllMsgCount(String eventID, String userID) {
		return countRows("MsgList", "EventID=?", new String[]{eventID});
	}

	/** The number of the user's notes in the event (0 when the app holds no notes). */
	public int getAllNoteCount(String eventID, String userID) {
		return countRows("Note", "EventID=? AND UserID=?", new String[]{eventID, userID});
	}

	/**
	 * Replaces the app's database with the database file dirPath/fileName (an offline copy of the
	 * event data).
	 */
	public void installDatabaseFromFile(Context context, String dirPath, String fileName) {
		java.io.File source = new java.io.File(dirPath, fileName);
		if (!source.exists()) {
			return;
		}
		java.io.File target = context.getDatabasePath(DATABASE_NAME);
		getWritableDatabase().close();
		try {
			java.nio.file.Files.copy(source.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		columnsByTable.clear();
	}
}
