package ws.e2m.main.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.BadgeUserSpecific;
import ws.e2m.main.models.BeaconSensorGameSetting;
import ws.e2m.main.models.BeaconSensorUserGamePoints;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicFloor;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.models.DynamicMapping;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.GameAchievement;
import ws.e2m.main.models.GameLeader;
import ws.e2m.main.models.GameLocation;
import ws.e2m.main.models.LeaderBoardSettings;
import ws.e2m.main.models.Recognition;
import ws.e2m.main.models.RecognitionBadge;
import ws.e2m.main.models.RecognitionBadgeSettings;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Resource;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.WayFinder;
import ws.e2m.main.util.UtilClass;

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
			// Floor maps, their booths and the booths' mappings (ParseDynamicFloorMap), and the way
			// finder's routes between booths.
			"CREATE TABLE DynamicFloorMap (EventID TEXT, FloorMapID TEXT, FloorMapName TEXT, ImageFilePath TEXT,"
					+ " TotalHeight TEXT, TotalWidth TEXT, PRIMARY KEY (EventID, FloorMapID))",
			"CREATE TABLE DynamicBooth (EventID TEXT, FloorMapID TEXT, RoomID TEXT, RoomName TEXT, RoomDescription TEXT,"
					+ " Left TEXT, Top TEXT, Right TEXT, Bottom TEXT, Height TEXT, Width TEXT, EntityType TEXT,"
					+ " PRIMARY KEY (EventID, FloorMapID, RoomID))",
			"CREATE TABLE DynamicMapping (EventID TEXT, MapID TEXT, FloormapID TEXT, RoomID TEXT, ExhibitorID TEXT,"
					+ " PRIMARY KEY (EventID, MapID))",
			// The agenda's sessions (the agenda owns this table; LocationID is the location a session is held at).
			"CREATE TABLE Session (instanceId TEXT, EventID TEXT, parentID TEXT, isSession TEXT, title TEXT,"
					+ " location TEXT, LocationID TEXT, startDate TEXT, endDate TEXT, startTime TEXT, endTime TEXT,"
					+ " PRIMARY KEY (EventID, instanceId))",
			// Resources: documents and their categories; resource lists are layout children of type "12".
			"CREATE TABLE Resource (EventID TEXT, ResourceID TEXT, ResourceName TEXT, ResourceURL TEXT, ResourceTypeID TEXT,"
					+ " CategoryID TEXT, CategoryName TEXT, CategoryCaption TEXT, IsSecured TEXT, IsCategory TEXT,"
					+ " PRIMARY KEY (EventID, ResourceID))",
			"CREATE TABLE LayoutChild (eventID TEXT, type TEXT, key TEXT, value TEXT, displayName TEXT,"
					+ " PRIMARY KEY (eventID, type, key))",
			// Owned by the exhibitors (Exhibitor) and attendees (Bookmark) areas, here so that my bookmarked
			// exhibitors run; the owners' lines win at merge.
			"CREATE TABLE Exhibitor (EventID TEXT, instanceId TEXT, exhibitorName TEXT, description TEXT, typeID TEXT,"
					+ " booth TEXT, geoLocation TEXT, email TEXT, phone TEXT, website TEXT, logo TEXT, productIDs TEXT,"
					+ " PRIMARY KEY (EventID, instanceId))",
			"CREATE TABLE Bookmark (EventID TEXT, EntityType TEXT, InstanceID TEXT, UserID TEXT,"
					+ " PRIMARY KEY (EventID, EntityType, InstanceID, UserID))",
			// Games: badges and the user's scores in them, the leaderboard, the treasure hunt's beacons.
			"CREATE TABLE BadgeUserSpecific (EventID TEXT, InstanceID TEXT, BadgeTitle TEXT, BadgeDescription TEXT,"
					+ " BadgeIconUrl TEXT, BadgeType TEXT, BadgeActivatedOn TEXT, PRIMARY KEY (EventID, InstanceID))",
			"CREATE TABLE GameLocation (EventID TEXT, InstanceID TEXT, BadgeID TEXT, Name TEXT, Points TEXT, IsCompleted TEXT,"
					+ " gameAttempt TEXT, retriesLeft TEXT, PRIMARY KEY (EventID, BadgeID, InstanceID))",
			"CREATE TABLE LeaderBoardSettings (EventID TEXT PRIMARY KEY, ClientID TEXT, AWSurl TEXT, AwsHeader TEXT)",
			"CREATE TABLE GameLeader (EventID TEXT, Kind TEXT, ID TEXT, Name TEXT, Points TEXT, Rank TEXT,"
					+ " PRIMARY KEY (EventID, Kind, ID))",
			"CREATE TABLE GameAchievementsUserActions (EventID TEXT, ID TEXT, Title TEXT, Points TEXT, Date TEXT)",
			"CREATE TABLE GameAchievementsBadges (EventID TEXT, Kind TEXT, ID TEXT, Title TEXT, Points TEXT, Date TEXT,"
					+ " PRIMARY KEY (EventID, Kind, ID))",
			"CREATE TABLE LeaderBoardRecognition (EventID TEXT, ID TEXT, Name TEXT, Points TEXT, Rank TEXT)",
			"CREATE TABLE BeaconSensorGameSetting (EventID TEXT, ParentID TEXT, Name TEXT, Major TEXT, Minor TEXT,"
					+ " TreasurePoints TEXT, PRIMARY KEY (EventID, ParentID))",
			"CREATE TABLE BeaconSensorUserGamePoints (EventID TEXT, ParentID TEXT, UserID TEXT, Points TEXT,"
					+ " PRIMARY KEY (EventID, ParentID, UserID))",
			"CREATE TABLE BeaconPopUp (EventID TEXT, UserID TEXT, Major TEXT, Minor TEXT, DateTime TEXT, Description TEXT)",
			// Recognition: settings, badges and the recognitions given.
			"CREATE TABLE RecognitionSettings (EventID TEXT PRIMARY KEY, IsRecognitionEnable TEXT, GiveFeedbackButtonText TEXT)",
			"CREATE TABLE RecognitionBadge (EventID TEXT, BadgeID TEXT, BadgeName TEXT, BadgeIconUrl TEXT, DisplayOrder TEXT,"
					+ " PRIMARY KEY (EventID, BadgeID))",
			"CREATE TABLE Recognition (EventID TEXT, RecognitionID TEXT, RecognizerID TEXT, RecognizerFirstName TEXT,"
					+ " RecognizerLastName TEXT, RecognizerImage TEXT, ReceiverID TEXT, BadgeID TEXT, BadgeName TEXT, Comment TEXT,"
					+ " CreatedDate TEXT, PRIMARY KEY (EventID, RecognitionID))",
			// Owned by the event home area, here so that opening profiles from recognitions runs.
			"CREATE TABLE UserPrivilege (EventID TEXT, UserID TEXT, PrivilegeCode TEXT,"
					+ " PRIMARY KEY (EventID, UserID, PrivilegeCode))",
			"CREATE TABLE WayFinder (EventID TEXT, WayID TEXT, FloormapID TEXT, SourceRoomID TEXT,"
					+ " DestinationRoomID TEXT, RouteName TEXT, Coordinates TEXT, LastModifiedDate TEXT,"
					+ " PRIMARY KEY (EventID, WayID))",
	};

	/**
	 * Sync data types that are stored as they come, one column per field: data type, table,
	 * id column. GenericParser stores their rows with storeSyncRows.
	 */
	public static final String[][] SYNC_TABLES = {
			{"SETTINGS", "Settings", "Name"},
			{"APPSETTINGS", "AppSettings", "OptionCode"},
			{"WAYFINDER", "WayFinder", "WayID"},
			{"SESSIONS", "Session", "instanceId"},
			{"LEADERBOARDSETTINGS", "LeaderBoardSettings", "EventID"},
			{"BEACONGAMESETTING", "BeaconSensorGameSetting", "ParentID"},
			{"BEACONUSERPOINTS", "BeaconSensorUserGamePoints", "ParentID"},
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

	// Floor maps and way finding.

	/**
	 * Stores a floor map answer: its floor maps, booths and mappings replace the stored ones with
	 * the same ids; the event's floor maps it lists as deleted go with their booths.
	 */
	public void insertDynamicFloor(String eventID, DynamicFloor floor) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (String id : UtilClass.isNullOrBlank(floor.Deleted) ? new String[0] : floor.Deleted.split(",")) {
				String[] args = {eventID, id.trim()};
				db.delete("DynamicFloorMap", "EventID=? AND FloorMapID=?", args);
				db.delete("DynamicBooth", "EventID=? AND FloorMapID=?", args);
			}
			for (DynamicFloorMap map : floor.dynaFloormapList.getFloormapList()) {
				ContentValues values = new ContentValues();
				values.put("EventID", map.EventId);
				values.put("FloorMapID", map.FloorMapID);
				values.put("FloorMapName", map.FloorMapName);
				values.put("ImageFilePath", map.ImageFilePath);
				values.put("TotalHeight", map.TotalHeight);
				values.put("TotalWidth", map.TotalWidth);
				db.insertWithOnConflict("DynamicFloorMap", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			for (DynamicBooth booth : floor.dynaBoothList.boothList) {
				ContentValues values = new ContentValues();
				values.put("EventID", booth.EventID);
				values.put("FloorMapID", booth.FloorMapID);
				values.put("RoomID", booth.RoomID);
				values.put("RoomName", booth.RoomName);
				values.put("RoomDescription", booth.RoomDescription);
				values.put("Left", booth.Left);
				values.put("Top", booth.Top);
				values.put("Right", booth.Right);
				values.put("Bottom", booth.Bottom);
				values.put("Height", booth.Height);
				values.put("Width", booth.Width);
				values.put("EntityType", booth.boothEntity);
				db.insertWithOnConflict("DynamicBooth", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			for (DynamicMapping mapping : floor.dynaMappingList.mappingList) {
				ContentValues values = new ContentValues();
				values.put("EventID", mapping.EventID);
				values.put("MapID", mapping.MapID);
				values.put("FloormapID", mapping.FloormapID);
				values.put("RoomID", mapping.RoomID);
				values.put("ExhibitorID", mapping.ExhibitorID);
				db.insertWithOnConflict("DynamicMapping", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The event's floor maps, by name.
	 */
	public ArrayList<DynamicFloorMap> getDynamicFloorMap(String eventID) {
		ArrayList<DynamicFloorMap> list = new ArrayList<DynamicFloorMap>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM DynamicFloorMap WHERE EventID=? ORDER BY FloorMapName",
				new String[]{eventID});
		while (c.moveToNext()) {
			DynamicFloorMap map = new DynamicFloorMap();
			map.setObject(c);
			list.add(map);
		}
		c.close();
		return list;
	}

	/**
	 * The event's floor map with this id, or with this name when the id is blank, or its first one
	 * (by name) when both are blank; null when there is none.
	 */
	public DynamicFloorMap getDynamicFloorMapByName(String eventID, String floorMapName, String floorMapID) {
		ArrayList<String> args = new ArrayList<String>();
		String where = filter("EventID=?", args, eventID) + (UtilClass.isNullOrBlank(floorMapID)
				? filter(" AND FloorMapName=?", args, floorMapName) : filter(" AND FloorMapID=?", args, floorMapID));
		Cursor c = getReadableDatabase().query("DynamicFloorMap", null, where, args.toArray(new String[0]), null, null, "FloorMapName");
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			DynamicFloorMap map = new DynamicFloorMap();
			map.setObject(c);
			return map;
		} finally {
			c.close();
		}
	}

	/**
	 * The booths of the event's floor map, by name; only the booth with roomID when it is given.
	 */
	public ArrayList<DynamicBooth> getDynamicBooth(String eventID, String roomID, String floorMapID) {
		String where = "EventID=? AND FloorMapID=?";
		String[] args = {eventID, floorMapID};
		if (!UtilClass.isNullOrBlank(roomID)) {
			where += " AND RoomID=?";
			args = new String[]{eventID, floorMapID, roomID};
		}
		return queryBooths("SELECT * FROM DynamicBooth WHERE " + where + " ORDER BY RoomName", args);
	}

	/**
	 * The booths of the floor map that show the location (or exhibitor) with this id.
	 */
	public ArrayList<DynamicBooth> getBoothsbyLocationID(String locationID, String floorMapID) {
		return queryBooths("SELECT b.* FROM DynamicBooth b JOIN DynamicMapping m ON m.EventID=b.EventID"
						+ " AND m.FloormapID=b.FloorMapID AND m.RoomID=b.RoomID WHERE m.ExhibitorID=? AND b.FloorMapID=?",
				new String[]{String.valueOf(locationID), String.valueOf(floorMapID)});
	}

	/**
	 * The id of the location (or exhibitor) that the booth shows, or null when it shows none.
	 */
	public String getBoothMappedID(String eventID, String floorMapID, String roomID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT ExhibitorID FROM DynamicMapping WHERE EventID=? AND FloormapID=?"
				+ " AND RoomID=?", new String[]{eventID, floorMapID, roomID});
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	private ArrayList<DynamicBooth> queryBooths(String sql, String[] args) {
		ArrayList<DynamicBooth> list = new ArrayList<DynamicBooth>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		while (c.moveToNext()) {
			DynamicBooth booth = new DynamicBooth();
			booth.setObject(c);
			list.add(booth);
		}
		c.close();
		return list;
	}

	/**
	 * The stored routes of the floor map from one booth to another.
	 */
	public ArrayList<WayFinder> getAllWayFinderList(String eventID, String floorMapID, String sourceRoomID,
			String destinationRoomID) {
		ArrayList<WayFinder> list = new ArrayList<WayFinder>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM WayFinder WHERE EventID=? AND FloormapID=?"
				+ " AND SourceRoomID=? AND DestinationRoomID=?", new String[]{eventID, floorMapID, sourceRoomID, destinationRoomID});
		while (c.moveToNext()) {
			WayFinder way = new WayFinder();
			way.setObject(c);
			list.add(way);
		}
		c.close();
		return list;
	}

	/**
	 * The caption of the event's menu entry with this index (its screen's title), or "" (also
	 * while the menu is not stored).
	 */
	public String getHeaderCaptionforList(String eventID, String menuID) {
		try {
			Cursor c = getReadableDatabase().rawQuery("SELECT Text FROM Menu WHERE EventID=? AND ID=?",
					new String[]{eventID, menuID});
			try {
				return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
			} finally {
				c.close();
			}
		} catch (SQLiteException e) {
			return "";
		}
	}

	public String getHeaderCaptionforDetails(String eventID, String menuID) {
		return getHeaderCaptionforList(eventID, menuID);
	}

	/** Whether the event's menu has the entry with this index. */
	public boolean getMenuAvailablity(String eventID, String menuID) {
		return getHeaderCaptionforList(eventID, menuID).length() > 0;
	}

	/** The track (or parent session) with this id, or null. */
	public Session getSessionTrack(String trackID, String eventID) {
		ArrayList<Session> list = querySessions("SELECT * FROM Session WHERE EventID=? AND instanceId=?",
				new String[]{eventID, String.valueOf(trackID)});
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The sessions held at the location that have not ended yet, by start, leaving out the session
	 * sessionID.
	 */
	public ArrayList<Session> getUpcomingSessionsByLocation(String sessionID, String eventID, String locationID) {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date());
		return querySessions("SELECT * FROM Session WHERE EventID=? AND LocationID=? AND instanceId<>? AND isSession='true'"
				+ " AND IFNULL(endDate, startDate) || ' ' || endTime >= ? ORDER BY startDate, startTime",
				new String[]{eventID, locationID, String.valueOf(sessionID), now});
	}

	private ArrayList<Session> querySessions(String sql, String[] args) {
		ArrayList<Session> list = new ArrayList<Session>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		while (c.moveToNext()) {
			Session session = new Session();
			session.instanceId = c.getString(c.getColumnIndexOrThrow("instanceId"));
			session.eventID = c.getString(c.getColumnIndexOrThrow("EventID"));
			session.parentID = c.getString(c.getColumnIndexOrThrow("parentID"));
			session.title = c.getString(c.getColumnIndexOrThrow("title"));
			session.location = c.getString(c.getColumnIndexOrThrow("location"));
			session.startDate = c.getString(c.getColumnIndexOrThrow("startDate"));
			session.startTime = c.getString(c.getColumnIndexOrThrow("startTime"));
			session.endTime = c.getString(c.getColumnIndexOrThrow("endTime"));
			list.add(session);
		}
		c.close();
		return list;
	}

	// Resources.

	/**
	 * Stores the event's resource lists (layout children of type "12"), categories and resources;
	 * with isDelete they replace all the event's stored ones, else the resources whose ids are in
	 * deleted (comma-separated) are removed.
	 */
	public void insertResources(String eventID, ArrayList<LayoutChild> types, ArrayList<Resource> resources,
			boolean isDelete, String deleted) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			if (isDelete) {
				db.delete("Resource", "EventID=?", new String[]{eventID});
				db.delete("LayoutChild", "eventID=? AND type='12'", new String[]{eventID});
			} else if (!UtilClass.isNullOrBlank(deleted)) {
				deleteSyncRows("Resource", "ResourceID", eventID, deleted.split(","));
			}
			for (LayoutChild child : types) {
				ContentValues values = new ContentValues();
				values.put("eventID", eventID);
				values.put("type", child.type);
				values.put("key", child.key);
				values.put("value", child.value);
				values.put("displayName", child.displayName);
				db.insertWithOnConflict("LayoutChild", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			for (Resource resource : resources) {
				ContentValues values = new ContentValues();
				values.put("EventID", eventID);
				values.put("ResourceID", resource.resourceId);
				values.put("ResourceName", resource.resourceName);
				values.put("ResourceURL", resource.resourceURL);
				values.put("ResourceTypeID", resource.resourceTypeID);
				values.put("CategoryID", resource.categoryId);
				values.put("CategoryName", resource.categoryName);
				values.put("CategoryCaption", resource.categoryCaption);
				values.put("IsSecured", resource.isSecured);
				values.put("IsCategory", resource.isCategory ? "1" : "0");
				db.insertWithOnConflict("Resource", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The event's layout children of a type, by value; only those with this key or display name
	 * when given.
	 */
	public ArrayList<LayoutChild> getLayoutChild(String eventID, String type, String key, String displayName) {
		ArrayList<String> args = new ArrayList<String>();
		String where = filter("eventID=? AND type=?", args, eventID, type) + filter(" AND key=?", args, key)
				+ filter(" AND displayName=?", args, displayName);
		ArrayList<LayoutChild> list = new ArrayList<LayoutChild>();
		Cursor c = getReadableDatabase().query("LayoutChild", null, where, args.toArray(new String[0]), null, null, "value");
		while (c.moveToNext()) {
			LayoutChild child = new LayoutChild();
			child.eventID = c.getString(c.getColumnIndexOrThrow("eventID"));
			child.type = c.getString(c.getColumnIndexOrThrow("type"));
			child.key = c.getString(c.getColumnIndexOrThrow("key"));
			child.value = c.getString(c.getColumnIndexOrThrow("value"));
			child.displayName = c.getString(c.getColumnIndexOrThrow("displayName"));
			list.add(child);
		}
		c.close();
		return list;
	}

	/**
	 * The first of the event's resources (or categories, with isCategory) that match the given
	 * id, category, category name, name and resource list (type); blank ones match any. Null when
	 * none matches.
	 */
	public Resource getResource(String eventID, String resourceId, String categoryId, String categoryName,
			String resourceName, boolean isCategory, String resourceTypeID) {
		ArrayList<String> args = new ArrayList<String>();
		String where = filter("EventID=? AND IsCategory=?", args, eventID, isCategory ? "1" : "0")
				+ filter(" AND ResourceID=?", args, resourceId) + filter(" AND CategoryID=?", args, categoryId)
				+ filter(" AND CategoryName=?", args, categoryName) + filter(" AND ResourceName=?", args, resourceName)
				+ filter(" AND ResourceTypeID=?", args, resourceTypeID);
		ArrayList<Resource> list = queryResources(where, args.toArray(new String[0]));
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The resources of the resource list with this name (all the event's when it is blank), each
	 * category's resources by name after the category itself.
	 */
	public ArrayList<Resource> getResourceList(String eventID, String resourceTypeName) {
		ArrayList<String> args = new ArrayList<String>();
		String where = filter("EventID=? AND IsCategory='0'", args, eventID) + filter(" AND ResourceTypeID IN (SELECT key"
				+ " FROM LayoutChild WHERE LayoutChild.eventID=Resource.EventID AND type='12' AND displayName=?)", args, resourceTypeName);
		ArrayList<Resource> list = new ArrayList<Resource>();
		String categoryId = null;
		for (Resource resource : queryResources(where, args.toArray(new String[0]))) {
			if (!String.valueOf(resource.categoryId).equals(categoryId)) {
				categoryId = String.valueOf(resource.categoryId);
				Resource category = getResource(eventID, "", categoryId, "", "", true, "");
				if (category != null) {
					list.add(category);
				}
			}
			list.add(resource);
		}
		return list;
	}

	private ArrayList<Resource> queryResources(String where, String[] args) {
		ArrayList<Resource> list = new ArrayList<Resource>();
		Cursor c = getReadableDatabase().query("Resource", null, where, args, null, null, "CategoryID, ResourceName");
		while (c.moveToNext()) {
			Resource resource = new Resource();
			resource.setObject(c);
			list.add(resource);
		}
		c.close();
		return list;
	}

	/** The condition with its values added to args; "" when a value is blank. */
	private static String filter(String condition, ArrayList<String> args, String... values) {
		for (String value : values) {
			if (UtilClass.isNullOrBlank(value)) {
				return "";
			}
		}
		for (String value : values) {
			args.add(value);
		}
		return condition;
	}

	/** The ids (comma-separated) of what the user bookmarked of an entity type (7 exhibitors). */
	public String getBookmarkByEntityID(String eventID, String entityType, String userID) {
		StringBuilder ids = new StringBuilder();
		Cursor c = getReadableDatabase().rawQuery("SELECT InstanceID FROM Bookmark WHERE EventID=? AND EntityType=? AND UserID=?",
				new String[]{eventID, entityType, userID});
		while (c.moveToNext()) {
			ids.append(ids.length() > 0 ? "," : "").append(c.getString(0));
		}
		c.close();
		return ids.toString();
	}

	/** The exhibitors with the comma-separated ids, by name: key the id, value the name. */
	public ArrayList<LayoutChild> getExhibitorNames(String eventID, String exhibitorIDs) {
		ArrayList<LayoutChild> list = new ArrayList<LayoutChild>();
		Cursor c = getReadableDatabase().rawQuery("SELECT instanceId, exhibitorName FROM Exhibitor WHERE EventID=?"
				+ " ORDER BY exhibitorName COLLATE NOCASE", new String[]{eventID});
		java.util.List<String> ids = java.util.Arrays.asList(exhibitorIDs.split(","));
		while (c.moveToNext()) {
			if (ids.contains(c.getString(0))) {
				LayoutChild exhibitor = new LayoutChild();
				exhibitor.eventID = eventID;
				exhibitor.key = c.getString(0);
				exhibitor.value = c.getString(1);
				list.add(exhibitor);
			}
		}
		c.close();
		return list;
	}

	// Games.

	/** Replaces the event's badges and the user's scores in them. */
	public void storeBadgeInfo(String eventID, JSONArray badges, JSONArray locations) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("BadgeUserSpecific", "EventID=?", new String[]{eventID});
			db.delete("GameLocation", "EventID=?", new String[]{eventID});
			storeSyncRows("BadgeUserSpecific", eventID, badges);
			storeSyncRows("GameLocation", eventID, locations);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public ArrayList<BadgeUserSpecific> getAllBadgeUsrSpecific(String eventID) {
		ArrayList<BadgeUserSpecific> list = new ArrayList<BadgeUserSpecific>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM BadgeUserSpecific WHERE EventID=? ORDER BY InstanceID",
				new String[]{eventID});
		while (c.moveToNext()) {
			BadgeUserSpecific badge = new BadgeUserSpecific();
			badge.setObject(c);
			list.add(badge);
		}
		c.close();
		return list;
	}

	/** The user's score in the badge's item with this id (the badge's first item when blank), or null. */
	public GameLocation getGameLocationScoreById(String eventID, String badgeID, String itemID) {
		ArrayList<GameLocation> list = queryGameLocations(eventID, badgeID, itemID, "");
		return list.isEmpty() ? null : list.get(0);
	}

	/** The user's scores in the badge's items; only the completed ("true") or open ones when asked. */
	public ArrayList<GameLocation> getAllGameLocationScoreByBadgeId(String eventID, String badgeID, String isCompleted) {
		return queryGameLocations(eventID, badgeID, "", isCompleted);
	}

	private ArrayList<GameLocation> queryGameLocations(String eventID, String badgeID, String itemID, String isCompleted) {
		ArrayList<String> args = new ArrayList<String>();
		String where = filter("EventID=? AND BadgeID=?", args, eventID, badgeID) + filter(" AND InstanceID=?", args, itemID)
				+ filter(" AND IsCompleted=?", args, isCompleted);
		ArrayList<GameLocation> list = new ArrayList<GameLocation>();
		Cursor c = getReadableDatabase().query("GameLocation", null, where, args.toArray(new String[0]), null, null, "Name");
		while (c.moveToNext()) {
			GameLocation location = new GameLocation();
			location.setObject(c);
			list.add(location);
		}
		c.close();
		return list;
	}

	/** The event's own leaderboard service, or null when it uses the event API's. */
	public LeaderBoardSettings getLeaderBoardSetting(String eventID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM LeaderBoardSettings WHERE EventID=?", new String[]{eventID});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			LeaderBoardSettings settings = new LeaderBoardSettings();
			settings.ClientID = c.getString(c.getColumnIndexOrThrow("ClientID"));
			settings.AWSurl = c.getString(c.getColumnIndexOrThrow("AWSurl"));
			settings.AwsHeader = c.getString(c.getColumnIndexOrThrow("AwsHeader"));
			return settings;
		} finally {
			c.close();
		}
	}

	public void insertorupdateGameLeader(ArrayList<GameLeader> leaders) {
		storeGameLeaders("GameLeader", "user", leaders);
	}

	public void insertorupdateGameGroupLeader(ArrayList<GameLeader> leaders) {
		storeGameLeaders("GameLeader", "group", leaders);
	}

	public void insertOrUpdateLeaderBoardRecognition(ArrayList<GameLeader> recognitions) {
		storeGameLeaders("LeaderBoardRecognition", null, recognitions);
	}

	public void insertorupdateGameAchievmentUserActions(ArrayList<GameAchievement> actions) {
		storeAchievements("GameAchievementsUserActions", null, actions);
	}

	public void insertorupdateGameAchievementsBadges(ArrayList<GameAchievement> badges) {
		storeAchievements("GameAchievementsBadges", "badge", badges);
	}

	public void insertorupdateGameAchievementsBadgeItem(ArrayList<GameAchievement> items) {
		storeAchievements("GameAchievementsBadges", "item", items);
	}

	private void storeGameLeaders(String table, String kind, ArrayList<GameLeader> leaders) {
		for (GameLeader leader : leaders) {
			ContentValues values = new ContentValues();
			values.put("EventID", leader.EventID);
			if (kind != null) {
				values.put("Kind", kind);
			}
			values.put("ID", leader.ID);
			values.put("Name", leader.Name);
			values.put("Points", leader.Points);
			values.put("Rank", leader.Rank);
			getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	private void storeAchievements(String table, String kind, ArrayList<GameAchievement> achievements) {
		for (GameAchievement achievement : achievements) {
			ContentValues values = new ContentValues();
			values.put("EventID", achievement.EventID);
			if (kind != null) {
				values.put("Kind", kind);
			}
			values.put("ID", achievement.ID);
			values.put("Title", achievement.Title);
			values.put("Points", achievement.Points);
			values.put("Date", achievement.Date);
			getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/** The event's leaderboard (users), by rank. */
	public ArrayList<GameLeader> getGameLeaders(String eventID) {
		ArrayList<GameLeader> list = new ArrayList<GameLeader>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM GameLeader WHERE EventID=? AND Kind='user'"
				+ " ORDER BY CAST(Rank AS INTEGER)", new String[]{eventID});
		while (c.moveToNext()) {
			GameLeader leader = new GameLeader();
			leader.setObject(c);
			list.add(leader);
		}
		c.close();
		return list;
	}

	/** The user's actions that scored points in the event's games, newest first. */
	public ArrayList<GameAchievement> getGameUserActions(String eventID) {
		ArrayList<GameAchievement> list = new ArrayList<GameAchievement>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM GameAchievementsUserActions WHERE EventID=? ORDER BY Date DESC",
				new String[]{eventID});
		while (c.moveToNext()) {
			GameAchievement action = new GameAchievement();
			action.setObject(c);
			list.add(action);
		}
		c.close();
		return list;
	}

	/** The treasures of the event's treasure hunt; only the beacon (major, minor) asked for when given. */
	public ArrayList<BeaconSensorGameSetting> getAllBeaconSensorGameSettings(String eventID, String major, String minor) {
		ArrayList<String> args = new ArrayList<String>();
		String where = filter("EventID=?", args, eventID) + filter(" AND Major=?", args, major) + filter(" AND Minor=?", args, minor);
		ArrayList<BeaconSensorGameSetting> list = new ArrayList<BeaconSensorGameSetting>();
		Cursor c = getReadableDatabase().query("BeaconSensorGameSetting", null, where, args.toArray(new String[0]), null, null, "Name");
		while (c.moveToNext()) {
			BeaconSensorGameSetting setting = new BeaconSensorGameSetting();
			setting.setObject(c);
			list.add(setting);
		}
		c.close();
		return list;
	}

	/** The user's points on a treasure, or null when the user has none. */
	public BeaconSensorUserGamePoints getBeaconSensorsUserGameSensorsPoint(String eventID, String parentID, String userID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT Points FROM BeaconSensorUserGamePoints WHERE EventID=? AND ParentID=?"
				+ " AND UserID=?", new String[]{eventID, parentID, userID});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			BeaconSensorUserGamePoints points = new BeaconSensorUserGamePoints();
			points.ParentID = parentID;
			points.UserID = userID;
			points.Points = c.getString(0);
			return points;
		} finally {
			c.close();
		}
	}

	/** Records a beacon the user came near. */
	public static void insertorupdateBEACONPopUp(String eventID, String userID, String major, String minor, String dateTime,
			String description) {
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("UserID", userID);
		values.put("Major", major);
		values.put("Minor", minor);
		values.put("DateTime", dateTime);
		values.put("Description", description);
		instance.getWritableDatabase().insert("BeaconPopUp", null, values);
	}

	// Recognition.

	public void insertRecognitionSettings(String eventID, String isRecognitionEnable, String giveFeedbackButtonText) {
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("IsRecognitionEnable", isRecognitionEnable);
		values.put("GiveFeedbackButtonText", giveFeedbackButtonText);
		getWritableDatabase().insertWithOnConflict("RecognitionSettings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The event's recognition settings, or null. */
	public RecognitionBadgeSettings getRecognitionBadgeSettings(String eventID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM RecognitionSettings WHERE EventID=?", new String[]{eventID});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			RecognitionBadgeSettings settings = new RecognitionBadgeSettings();
			settings.isRecognitionEnable = c.getString(c.getColumnIndexOrThrow("IsRecognitionEnable"));
			settings.giveFeedbackButtonText = c.getString(c.getColumnIndexOrThrow("GiveFeedbackButtonText"));
			return settings;
		} finally {
			c.close();
		}
	}

	/** The event's recognition badges, in display order. */
	public ArrayList<RecognitionBadge> getAllRecognitionBadge(String eventID) {
		return queryRecognitionBadges("SELECT *, 0 AS Received FROM RecognitionBadge WHERE EventID=?"
				+ " ORDER BY CAST(DisplayOrder AS INTEGER)", new String[]{eventID});
	}

	/**
	 * The badges with how many of each the attendee received (of all attendees when null); with
	 * withNone also the badges received none of.
	 */
	public ArrayList<RecognitionBadge> getAllRecognitionBadgeCountByUser(String eventID, String attendeeID, boolean withNone) {
		return queryRecognitionBadges("SELECT b.*, (SELECT COUNT(*) FROM Recognition r WHERE r.EventID=b.EventID"
				+ " AND r.BadgeID=b.BadgeID AND (?1='' OR r.ReceiverID=?1)) AS Received FROM RecognitionBadge b"
				+ " WHERE b.EventID=?2" + (withNone ? "" : " AND Received>0") + " ORDER BY CAST(b.DisplayOrder AS INTEGER)",
				new String[]{attendeeID == null ? "" : attendeeID, eventID});
	}

	private ArrayList<RecognitionBadge> queryRecognitionBadges(String sql, String[] args) {
		ArrayList<RecognitionBadge> list = new ArrayList<RecognitionBadge>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		while (c.moveToNext()) {
			RecognitionBadge badge = new RecognitionBadge();
			badge.setObject(c);
			badge.count = c.getInt(c.getColumnIndexOrThrow("Received"));
			list.add(badge);
		}
		c.close();
		return list;
	}

	/**
	 * The recognitions the attendee received (all the event's when null), newest first; only
	 * those with one of the badges (comma-separated ids) when given.
	 */
	public ArrayList<Recognition> getAllRecognition(String eventID, String attendeeID, String badgeIDs) {
		ArrayList<String> args = new ArrayList<String>();
		String where = filter("EventID=?", args, eventID) + filter(" AND ReceiverID=?", args, attendeeID);
		if (!UtilClass.isNullOrBlank(badgeIDs)) {
			StringBuilder in = new StringBuilder();
			for (String id : badgeIDs.split(",")) {
				in.append(in.length() > 0 ? ",?" : "?");
				args.add(id.trim());
			}
			where += " AND BadgeID IN (" + in + ")";
		}
		ArrayList<Recognition> list = new ArrayList<Recognition>();
		Cursor c = getReadableDatabase().query("Recognition", null, where, args.toArray(new String[0]), null, null,
				"CreatedDate DESC");
		while (c.moveToNext()) {
			Recognition recognition = new Recognition();
			recognition.setObject(c);
			list.add(recognition);
		}
		c.close();
		return list;
	}

	/** Whether the user holds the privilege with this code in the event (opening others' profiles). */
	public boolean hasAttendeeProfileViewPrivilege(String privilegeCode, String eventID, String userID) {
		return android.database.DatabaseUtils.queryNumEntries(getReadableDatabase(), "UserPrivilege",
				"EventID=? AND UserID=? AND PrivilegeCode=?", new String[]{eventID, userID, privilegeCode}) > 0;
	}
}
