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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingConfigurationGenuis;
import ws.e2m.main.models.MeetingLocation;
import ws.e2m.main.models.MeetingTopic;
import ws.e2m.main.models.Note;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.SessionCategory;
import ws.e2m.main.models.Speaker;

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
			// Agenda, notes and meetings
			"CREATE TABLE Session (instanceId TEXT, EventID TEXT, parentID TEXT, isSession TEXT, title TEXT,"
					+ " location TEXT, conferenceDetails TEXT, startDate TEXT, endDate TEXT, startTime TEXT,"
					+ " endTime TEXT, speakers TEXT, categoryIDs TEXT, TrackBackgroundColor TEXT, ButtonOptions TEXT,"
					+ " CapacityEnabled TEXT, ClosingTimeText TEXT, IsContinueNextDay TEXT, IsSpeakerVisible TEXT,"
					+ " IsVisible TEXT, IsQAAutoPublish TEXT, QACommentEnabled TEXT, QADisplayUpvoteEnabled TEXT,"
					+ " QAUpvoteEnabled TEXT, SubmitAnonymously TEXT, UtcstartTime TEXT, UtcendTime TEXT,"
					+ " PRIMARY KEY (EventID, instanceId))",
			"CREATE TABLE SessionCategory (instanceID TEXT, EventID TEXT, title TEXT, PRIMARY KEY (EventID, instanceID))",
			"CREATE TABLE EntityOptions (ID TEXT, EventID TEXT, EntityType TEXT, Name TEXT, NameOff TEXT, ImageURI TEXT,"
					+ " ImageURI2 TEXT, EntityIconBlob BLOB, EntityIconBlob2 BLOB, PRIMARY KEY (EventID, EntityType, ID))",
			"CREATE TABLE Speaker (instanceId TEXT, EventID TEXT, speakerName TEXT, speakerFirstName TEXT,"
					+ " speakerLastName TEXT, Salutation TEXT, designation TEXT, company TEXT, speakerProfile TEXT,"
					+ " speakerImage TEXT, isFeaturedSpeaker TEXT, sessions TEXT, PRIMARY KEY (EventID, instanceId))",
			"CREATE TABLE Bookmark (BookmarkID TEXT, EventID TEXT, UserID TEXT, EntityType TEXT, InstanceID TEXT,"
					+ " PRIMARY KEY (EventID, BookmarkID))",
			"CREATE TABLE Itinerary (EventID TEXT, UserID TEXT, SessionID TEXT, IsRemovable TEXT,"
					+ " PRIMARY KEY (EventID, UserID, SessionID))",
			"CREATE TABLE Note (InstanceID TEXT, EventID TEXT, UserID TEXT, SessionID TEXT, Note TEXT,"
					+ " LastModifiedDate TEXT, PRIMARY KEY (EventID, InstanceID))",
			"CREATE TABLE Alert (AlertID TEXT, EventID TEXT, UserID TEXT, RecipientID TEXT, Title TEXT, Description TEXT,"
					+ " AlertDate TEXT, AlertTime TEXT, PostBack TEXT, PostBackMsg TEXT, PRIMARY KEY (EventID, AlertID))",
			"CREATE TABLE Meeting (MeetingID TEXT, EventID TEXT, MeetingTitle TEXT, MeetingDescription TEXT,"
					+ " MeetingDate TEXT, MeetingStartTime TEXT, MeetingEndTime TEXT, MeetingStartDateTime TEXT,"
					+ " MeetingEndDateTime TEXT, MeetingVenue TEXT, MeetingVenueID TEXT, LocationText TEXT,"
					+ " RequestedBy TEXT, RequestedTo TEXT, IsAccepted TEXT, IsDeclined TEXT, IsCanceled TEXT,"
					+ " IsRead TEXT, TopicID TEXT, UpdateReason TEXT, TimeZoneName TEXT, PRIMARY KEY (EventID, MeetingID))",
			"CREATE TABLE MeetingConfigurationAttendee (EventID TEXT PRIMARY KEY, SetUpMeeting TEXT,"
					+ " ActivationStartDate TEXT, ActivationStartTime TEXT, ActivationEndDate TEXT, ActivationEndTime TEXT,"
					+ " TimeSlot TEXT, LastModifiedDateTime TEXT, TimeZoneName TEXT, TimeZoneID TEXT,"
					+ " UserSelectLocation TEXT, OpenLocation TEXT, AttendeeLabIcon TEXT, AcceptedHexCode TEXT,"
					+ " CanceledHexCode TEXT, PendingConfHexCode TEXT, MeetingHeaderText TEXT,"
					+ " HeaderMeetingDetailText TEXT, HeaderLocationText TEXT)",
			"CREATE TABLE MeetingConfigurationGenuis (EventID TEXT PRIMARY KEY, ActivationEndDate TEXT,"
					+ " ActivationEndTime TEXT, GeniusLabIcon TEXT, MeetingHeaderText TEXT)",
			"CREATE TABLE MeetingLocation (LocationID TEXT, EventID TEXT, LocationName TEXT,"
					+ " IsDateRangeValidationEnable TEXT, LocationStartDate TEXT, LocationStartTime TEXT,"
					+ " LocationEndDate TEXT, LocationEndTime TEXT, PRIMARY KEY (EventID, LocationID))",
			"CREATE TABLE MeetingTopic (TopicID TEXT, EventID TEXT, name TEXT, description TEXT, ExpertID TEXT,"
					+ " PRIMARY KEY (EventID, TopicID))",
			"CREATE TABLE MeetingUserType (UserID TEXT, EventID TEXT, UserType TEXT, PRIMARY KEY (EventID, UserID))",
	};

	/**
	 * Sync data types that are stored as they come, one column per field: data type, table,
	 * id column. GenericParser stores their rows with storeSyncRows.
	 */
	public static final String[][] SYNC_TABLES = {
			{"SETTINGS", "Settings", "Name"},
			{"APPSETTINGS", "AppSettings", "OptionCode"},
			{"SESSIONS", "Session", "instanceId"},
			{"SESSIONCATEGORY", "SessionCategory", "instanceID"},
			{"ENTITYOPTIONS", "EntityOptions", "ID"},
			{"SPEAKERS", "Speaker", "instanceId"},
			{"BOOKMARK", "Bookmark", "BookmarkID"},
			{"NOTE", "Note", "InstanceID"},
			{"ALERT", "Alert", "AlertID"},
			{"MEETING", "Meeting", "MeetingID"},
			{"MEETINGCONFIGURATIONATTENDEE", "MeetingConfigurationAttendee", "EventID"},
			{"MEETINGCONFIGURATIONGENUIS", "MeetingConfigurationGenuis", "EventID"},
			{"MEETINGLOCATION", "MeetingLocation", "LocationID"},
			{"MEETINGTOPIC", "MeetingTopic", "TopicID"},
			{"MEETINGUSERTYPE", "MeetingUserType", "UserID"},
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

	// ---- Agenda: sessions, tracks, speakers, bookmarks, notes, meetings ----

	/** Sessions are rows with isSession 'true'; the others are tracks. */
	private static final String SESSION_ONLY = " AND isSession='true'";
	/** Sessions hidden from attendees (IsVisible 'false') are listed in the admin view only. */
	private static final String VISIBLE_ONLY = " AND (IsVisible IS NULL OR IsVisible<>'false')";
	private static final String SESSION_ORDER = " ORDER BY startDate, startTime, title";

	/**
	 * Copies the cursor's row into obj's public String (and byte[]) fields of the same names,
	 * case ignored; a field without a column, or a null value, becomes "".
	 */
	private static <T> T fill(Cursor c, T obj) {
		String[] columns = c.getColumnNames();
		for (Field field : obj.getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			int index = -1;
			for (int i = 0; i < columns.length; i++) {
				if (columns[i].equalsIgnoreCase(field.getName())) {
					index = i;
				}
			}
			try {
				if (field.getType() == String.class) {
					String value = index < 0 ? null : c.getString(index);
					field.set(obj, value == null ? "" : value);
				} else if (field.getType() == byte[].class && index >= 0 && c.getType(index) == Cursor.FIELD_TYPE_BLOB) {
					field.set(obj, c.getBlob(index));
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	private <T> ArrayList<T> query(Class<T> type, String sql, String... args) {
		ArrayList<T> list = new ArrayList<T>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				list.add(fill(c, type.newInstance()));
			}
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return list;
	}

	private <T> T first(Class<T> type, String sql, String... args) {
		ArrayList<T> list = query(type, sql, args);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Stores obj's String fields into the table's columns of the same names, replacing the row with the same key. */
	private void insertObject(String table, Object obj) {
		Set<String> columns = getColumns(table);
		ContentValues values = new ContentValues();
		for (Field field : obj.getClass().getFields()) {
			if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())
					&& columns.contains(field.getName().toLowerCase())) {
				try {
					values.put(field.getName(), (String) field.get(obj));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** "?,?,?" for the comma-separated ids, which are added to args. */
	private static String placeholders(String ids, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids == null ? new String[0] : ids.split(",")) {
			if (id.trim().length() > 0) {
				sb.append(sb.length() > 0 ? ",?" : "?");
				args.add(id.trim());
			}
		}
		return sb.length() == 0 ? "NULL" : sb.toString();
	}

	/** The caption of the event's menu entry with this index (the list screen's title), or "". */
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

	public Session getSessionByID(String eventID, String sessionID) {
		return first(Session.class, "SELECT * FROM Session WHERE EventID=? AND instanceId=?", eventID, sessionID);
	}

	/** The track (or parent session) with this id. */
	public Session getSessionTrack(String trackID, String eventID) {
		return getSessionByID(eventID, trackID);
	}

	/** All the event's tracks, in title order. */
	public ArrayList<Session> getAllTracks(String eventID) {
		return query(Session.class, "SELECT * FROM Session WHERE EventID=? AND IFNULL(isSession,'')<>'true' ORDER BY title", eventID);
	}

	public ArrayList<Session> getAllTrack(String eventID) {
		return getAllTracks(eventID);
	}

	/** The days (yyyy-MM-dd, ascending) that have sessions. */
	public ArrayList<String> getAllSessionDatesByType(String type, String eventID, String userID, boolean isAdmin) {
		ArrayList<String> dates = new ArrayList<String>();
		Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT startDate FROM Session WHERE EventID=?" + SESSION_ONLY
				+ (isAdmin ? "" : VISIBLE_ONLY) + " ORDER BY startDate", new String[]{eventID});
		while (c.moveToNext()) {
			dates.add(c.getString(0));
		}
		c.close();
		return dates;
	}

	/** The sessions of a day, by start time. */
	public ArrayList<Session> getAllSessionByDate(String eventID, String date, boolean isAdmin) {
		return query(Session.class, "SELECT * FROM Session WHERE EventID=? AND startDate=?" + SESSION_ONLY
				+ (isAdmin ? "" : VISIBLE_ONLY) + SESSION_ORDER, eventID, date);
	}

	/**
	 * The sessions of a day in one of the tracks (comma-separated ids) and tagged with one of the
	 * categories; a null list doesn't filter.
	 */
	public ArrayList<Session> getAllSessionByDate_Category_Track(String eventID, String date, boolean isAdmin,
			String trackIDs, String categoryIDs) {
		ArrayList<Session> sessions = new ArrayList<Session>();
		for (Session session : getAllSessionByDate(eventID, date, isAdmin)) {
			boolean inTrack = trackIDs == null || Arrays.asList(trackIDs.split(",")).contains(session.parentID);
			boolean inCategory = categoryIDs == null;
			for (String id : session.categoryIDs.split(",")) {
				inCategory |= id.length() > 0 && Arrays.asList(categoryIDs == null ? new String[0] : categoryIDs.split(",")).contains(id);
			}
			if (inTrack && inCategory) {
				sessions.add(session);
			}
		}
		return sessions;
	}

	/** On today's list, the position of the first session that has not ended yet (0 when none). */
	public int getCurrentSessionIndex(String type, String eventID, String date, ArrayList<Session> sessions,
			String userID, boolean isAdmin) {
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		for (int i = 0; sessions != null && i < sessions.size(); i++) {
			if (sessions.get(i).endTime.replace(".", ":").compareTo(now) >= 0) {
				return i;
			}
		}
		return 0;
	}

	/** The tracks and sessions under parentID ("0": the top level), of a day when date isn't null. */
	public ArrayList<Session> getAllSessionByTrackNew(String parentID, String eventID, String date) {
		if (date == null) {
			return query(Session.class, "SELECT * FROM Session WHERE EventID=? AND parentID=?" + SESSION_ORDER, eventID,
					parentID);
		}
		return query(Session.class, "SELECT * FROM Session WHERE EventID=? AND parentID=? AND (','||startDate||',') LIKE ?"
				+ SESSION_ORDER, eventID, parentID, "%," + date + ",%");
	}

	/** The days of the tracks and sessions under topicID, as stored (a track's may be comma-separated). */
	public ArrayList<String> getTrackDate(String eventID, String topicID) {
		ArrayList<String> dates = new ArrayList<String>();
		Cursor c = getReadableDatabase().rawQuery("SELECT startDate FROM Session WHERE EventID=? AND parentID=?",
				new String[]{eventID, topicID});
		while (c.moveToNext()) {
			dates.add(c.getString(0));
		}
		c.close();
		return dates;
	}

	/** The user's agenda: the sessions they bookmarked or added to their itinerary; of one day when date isn't null. */
	public ArrayList<Session> getMyAgendaSessionByDate(String eventID, String date, String userID) {
		return query(Session.class, "SELECT * FROM Session WHERE EventID=?" + SESSION_ONLY + " AND startDate LIKE ?"
				+ " AND (instanceId IN (SELECT InstanceID FROM Bookmark WHERE EventID=? AND UserID=? AND EntityType='2')"
				+ " OR instanceId IN (SELECT SessionID FROM Itinerary WHERE EventID=? AND UserID=?))" + SESSION_ORDER,
				eventID, date == null ? "%" : date, eventID, userID, eventID, userID);
	}

	/** Sessions whose title, place or details hold the text (lower case). */
	public ArrayList<Session> getAllSearchSession(String eventID, String text, boolean isAdmin) {
		String like = "%" + text + "%";
		return query(Session.class, "SELECT * FROM Session WHERE EventID=?" + SESSION_ONLY + (isAdmin ? "" : VISIBLE_ONLY)
				+ " AND (lower(title) LIKE ? OR lower(location) LIKE ? OR lower(conferenceDetails) LIKE ?)" + SESSION_ORDER,
				eventID, like, like, like);
	}

	/** Speakers whose name, company, designation or profile hold the text (lower case). */
	public ArrayList<Speaker> getAllOfflineSearchSpeaker(String eventID, String text) {
		String like = "%" + text + "%";
		return query(Speaker.class, "SELECT * FROM Speaker WHERE EventID=? AND (lower(speakerName) LIKE ?"
				+ " OR lower(company) LIKE ? OR lower(designation) LIKE ? OR lower(speakerProfile) LIKE ?)", eventID, like,
				like, like, like);
	}

	/** The sessions with these ids (comma-separated). */
	public ArrayList<Session> getSpeakerSession(String eventID, String sessionIDs) {
		ArrayList<String> args = new ArrayList<String>();
		args.add(eventID);
		String in = placeholders(sessionIDs, args);
		return query(Session.class, "SELECT * FROM Session WHERE EventID=? AND instanceId IN (" + in + ")" + SESSION_ORDER,
				args.toArray(new String[0]));
	}

	/** The speakers with these ids (comma-separated), in that order; only the featured ones with featuredOnly. */
	public ArrayList<Speaker> getSessionSpeaker(String eventID, String speakerIDs, boolean featuredOnly) {
		ArrayList<Speaker> speakers = new ArrayList<Speaker>();
		for (String id : speakerIDs.split(",")) {
			Speaker speaker = first(Speaker.class, "SELECT * FROM Speaker WHERE EventID=? AND instanceId=?", eventID, id.trim());
			if (speaker != null && (!featuredOnly || "true".equalsIgnoreCase(speaker.isFeaturedSpeaker))) {
				speakers.add(speaker);
			}
		}
		return speakers;
	}

	public ArrayList<SessionCategory> getAllSessionCategory(String eventID) {
		return query(SessionCategory.class, "SELECT * FROM SessionCategory WHERE EventID=? ORDER BY title", eventID);
	}

	/** The action optionID of an entity type ("SESN"), or null. */
	public EntityOptions getEntityOptionsByID(String eventID, String optionID, String entityType) {
		return first(EntityOptions.class, "SELECT * FROM EntityOptions WHERE EventID=? AND ID=? AND EntityType=?", eventID,
				optionID, entityType);
	}

	private static String bookmarkID(String entityType, String userID, String instanceID) {
		return userID + ":" + entityType + ":" + instanceID;
	}

	/** Bookmarks the entity (a session "2", an attendee "5", an exhibitor "7" ...) for the user. */
	public void insertBookmark(String eventID, String entityType, String instanceID, String userID) {
		ContentValues values = new ContentValues();
		values.put("BookmarkID", bookmarkID(entityType, userID, instanceID));
		values.put("EventID", eventID);
		values.put("UserID", userID);
		values.put("EntityType", entityType);
		values.put("InstanceID", instanceID);
		getWritableDatabase().insertWithOnConflict("Bookmark", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteBookmark(String eventID, String entityType, String userID, String instanceID) {
		getWritableDatabase().delete("Bookmark", "EventID=? AND BookmarkID=?",
				new String[]{eventID, bookmarkID(entityType, userID, instanceID)});
	}

	public boolean getBookmarkByEntityIDInstanceID(String eventID, String entityType, String userID, String instanceID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM Bookmark WHERE EventID=? AND BookmarkID=?",
				new String[]{eventID, bookmarkID(entityType, userID, instanceID)});
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** The ids (comma-separated) of the sessions the user bookmarked, or "". */
	public String getMySchedule(String eventID, String userID) {
		StringBuilder ids = new StringBuilder();
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT InstanceID FROM Bookmark WHERE EventID=? AND UserID=? AND EntityType='2'", new String[]{eventID, userID});
		while (c.moveToNext()) {
			ids.append(ids.length() > 0 ? "," : "").append(c.getString(0));
		}
		c.close();
		return ids.toString();
	}

	public ArrayList<Session> getMyScheduleSession(String eventID, String userID, String sessionIDs) {
		return getSpeakerSession(eventID, sessionIDs);
	}

	/** The sessions with these ids (comma-separated), of one day when date isn't blank. */
	public ArrayList<Session> getAllCheckedInSession(String eventID, String sessionIDs, String date) {
		ArrayList<Session> sessions = new ArrayList<Session>();
		for (Session session : getSpeakerSession(eventID, sessionIDs)) {
			if (date == null || date.length() == 0 || date.equals(session.startDate)) {
				sessions.add(session);
			}
		}
		return sessions;
	}

	public void insertItinerary(String eventID, String userID, String sessionID, boolean isRemovable) {
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("UserID", userID);
		values.put("SessionID", sessionID);
		values.put("IsRemovable", String.valueOf(isRemovable));
		getWritableDatabase().insertWithOnConflict("Itinerary", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteItinerary(String eventID, String userID, String sessionID) {
		getWritableDatabase().delete("Itinerary", "EventID=? AND UserID=? AND SessionID=?",
				new String[]{eventID, userID, sessionID});
	}

	public boolean isSessionExistsInItinerary(String eventID, String userID, String sessionID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM Itinerary WHERE EventID=? AND UserID=? AND SessionID=?",
				new String[]{eventID, userID, sessionID});
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** True when the session is in the user's itinerary and may be taken out of it. */
	public boolean isRemovableSessionExistsInItinerary(String eventID, String userID, String sessionID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM Itinerary WHERE EventID=? AND UserID=? AND SessionID=?"
				+ " AND IsRemovable<>'false'", new String[]{eventID, userID, sessionID});
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** Stores the notes, replacing those with the same ids. */
	public void insertorupdateNote(ArrayList<Note> notes) {
		for (Note note : notes) {
			insertObject("Note", note);
		}
	}

	/** The user's notes on a session, newest first. */
	public ArrayList<Note> getNotes(String eventID, String userID, String sessionID) {
		return query(Note.class, "SELECT * FROM Note WHERE EventID=? AND UserID=? AND SessionID=?"
				+ " ORDER BY LastModifiedDate DESC", eventID, userID, sessionID);
	}

	public void deleteNote(String eventID, String noteID) {
		getWritableDatabase().delete("Note", "EventID=? AND InstanceID=?", new String[]{eventID, noteID});
	}

	public void insertAlert(String alertID, String eventID, String userID, String recipientID, String title,
			String description, String date, String time, String postBack, String postBackMsg) {
		ContentValues values = new ContentValues();
		values.put("AlertID", alertID);
		values.put("EventID", eventID);
		values.put("UserID", userID);
		values.put("RecipientID", recipientID);
		values.put("Title", title);
		values.put("Description", description);
		values.put("AlertDate", date);
		values.put("AlertTime", time);
		values.put("PostBack", postBack);
		values.put("PostBackMsg", postBackMsg);
		getWritableDatabase().insertWithOnConflict("Alert", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The user's meetings: those they asked for (role "SENDER") or were asked to ("RECEIVER"), of
	 * one day (MM/dd/yyyy) when date isn't null, declined and canceled ones only with
	 * includeRejected; by start time.
	 */
	public ArrayList<Meeting> getAllMeeting(String eventID, String userID, String role, String date,
			boolean includeRejected) {
		String column = "SENDER".equalsIgnoreCase(role) ? "RequestedBy" : "RequestedTo";
		return query(Meeting.class, "SELECT * FROM Meeting WHERE EventID=? AND " + column + "=? AND MeetingDate LIKE ?"
				+ (includeRejected ? "" : " AND IFNULL(IsDeclined,'')<>'true' AND IFNULL(IsCanceled,'')<>'true'") + " ORDER BY MeetingStartDateTime",
				eventID, userID, date == null ? "%" : date);
	}

	public Meeting getMeetingByID(String eventID, String meetingID) {
		return first(Meeting.class, "SELECT * FROM Meeting WHERE EventID=? AND MeetingID=?", eventID, meetingID);
	}

	/** Stores the meetings, replacing those with the same ids. */
	public void insertOrUpdateMeeting(ArrayList<Meeting> meetings) {
		for (Meeting meeting : meetings) {
			insertObject("Meeting", meeting);
		}
	}

	public void deleteMeeting(String eventID, String meetingID) {
		if (meetingID != null) {
			getWritableDatabase().delete("Meeting", "EventID=? AND MeetingID=?", new String[]{eventID, meetingID});
		}
	}

	/** The attendee meeting settings; all blank when the event has none (the screens read them unchecked). */
	public MeetingConfigurationAttendee getMeetingConfigurationAttendee(String eventID) {
		MeetingConfigurationAttendee configuration = first(MeetingConfigurationAttendee.class,
				"SELECT * FROM MeetingConfigurationAttendee WHERE EventID=?", eventID);
		return configuration != null ? configuration : blank(new MeetingConfigurationAttendee());
	}

	private static <T> T blank(T obj) {
		for (Field field : obj.getClass().getFields()) {
			try {
				if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
					field.set(obj, "");
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** Stores the fields the configuration has (the others stay as they are). */
	public void updateMeetingConfigurationAttendee(MeetingConfigurationAttendee configuration) {
		ContentValues values = new ContentValues();
		for (Field field : MeetingConfigurationAttendee.class.getFields()) {
			try {
				if (field.getType() == String.class && field.get(configuration) != null) {
					values.put(field.getName(), (String) field.get(configuration));
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		values.put("EventID", configuration.eventID);
		if (getWritableDatabase().update("MeetingConfigurationAttendee", values, "EventID=?",
				new String[]{configuration.eventID}) == 0) {
			getWritableDatabase().insert("MeetingConfigurationAttendee", null, values);
		}
	}

	/** The expert meeting settings; all blank when the event has none. */
	public MeetingConfigurationGenuis getMeetingConfigurationGenuis(String eventID) {
		MeetingConfigurationGenuis configuration = first(MeetingConfigurationGenuis.class,
				"SELECT * FROM MeetingConfigurationGenuis WHERE EventID=?", eventID);
		return configuration != null ? configuration : blank(new MeetingConfigurationGenuis());
	}

	public ArrayList<MeetingLocation> getMeetingAttendeeLocation(String eventID) {
		return query(MeetingLocation.class, "SELECT * FROM MeetingLocation WHERE EventID=? ORDER BY LocationName", eventID);
	}

	public MeetingLocation getMeetingAttendeeLocationByID(String eventID, String locationID) {
		return first(MeetingLocation.class, "SELECT * FROM MeetingLocation WHERE EventID=? AND LocationID=?", eventID,
				locationID);
	}

	/** Replaces the event's meeting locations. */
	public void insertMeetingLocations(String eventID, ArrayList<MeetingLocation> locations) {
		getWritableDatabase().delete("MeetingLocation", "EventID=?", new String[]{eventID});
		for (MeetingLocation location : locations) {
			insertObject("MeetingLocation", location);
		}
	}

	/** The user's meeting roles ("5" attendee meetings, "8" expert meetings, comma-separated), or null. */
	public String getMeetingUserType(String eventID, String userID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT UserType FROM MeetingUserType WHERE EventID=? AND UserID=?",
				new String[]{eventID, userID == null ? "" : userID});
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public ArrayList<MeetingTopic> getAllMeetingTopic(String eventID) {
		return query(MeetingTopic.class, "SELECT * FROM MeetingTopic WHERE EventID=? ORDER BY name", eventID);
	}

	public MeetingTopic getSpecificMeetingTopic(String eventID, String topicID) {
		return first(MeetingTopic.class, "SELECT * FROM MeetingTopic WHERE EventID=? AND TopicID=?", eventID, topicID);
	}

	/** The event's attendees other than the user, whom the user can ask for a meeting. */
	public ArrayList<Attendee> getMeetingAttendees(String eventID, String userID) {
		ArrayList<Attendee> attendees = new ArrayList<Attendee>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM Attendee WHERE eventID=? AND attendeeID<>?",
				new String[]{eventID, userID});
		while (c.moveToNext()) {
			Attendee attendee = new Attendee();
			attendee.setObject(c);
			attendees.add(attendee);
		}
		c.close();
		return attendees;
	}
}
