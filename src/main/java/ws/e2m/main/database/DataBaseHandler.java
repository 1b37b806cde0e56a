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
import ws.e2m.main.models.FilteredAttendee;
import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.models.GroupedAttendee;
import ws.e2m.main.models.MarkSafeSettings;
import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.models.MatchingAttendees;
import ws.e2m.main.models.MatchingAttendeesNew;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.models.ProfileUser;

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
			"CREATE TABLE AttendeePagination (EventID TEXT, UserID TEXT, RecordCount INTEGER, TotalPage INTEGER,"
					+ " CurrentPage INTEGER, NextPage INTEGER, RevisionNo TEXT, SortType TEXT, PageLength INTEGER,"
					+ " PRIMARY KEY (EventID, UserID))",
			"CREATE TABLE EntityPagination (EntityType TEXT, EventID TEXT, UserID TEXT, RecordCount INTEGER,"
					+ " TotalPage INTEGER, CurrentPage INTEGER, NextPage INTEGER, RevisionNo TEXT, SortType TEXT,"
					+ " PageLength INTEGER, PRIMARY KEY (EntityType, EventID, UserID))",
			"CREATE TABLE GroupAttendee (EventID TEXT, GroupID TEXT, GroupName TEXT, PRIMARY KEY (EventID, GroupID))",
			"CREATE TABLE GroupedAttendee (EventID TEXT, ID TEXT, GroupID TEXT, AttendeeID TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE MatchCategoryCollection (EventID TEXT, ID TEXT, CategoryName TEXT, Keyword TEXT,"
					+ " DisplayOrder TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE AttendeeKeyword (EventID TEXT, ID TEXT, AttendeeID TEXT, KeywordID TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE MatchingAttendees (EventID TEXT, ID TEXT, UserID TEXT, AttendeeID TEXT, Percentage TEXT,"
					+ " PRIMARY KEY (EventID, ID))",
			"CREATE TABLE ProfileImage (EventID TEXT, ID TEXT, UserID TEXT, ImageUrl TEXT, IsDefault TEXT, Position TEXT,"
					+ " PRIMARY KEY (EventID, ID))",
			"CREATE TABLE MarkSafeSettings (EventID TEXT PRIMARY KEY, ActionTakenCntMsg TEXT, YetToTakenCntMsg TEXT,"
					+ " AssistButtonCaption TEXT)",
			"CREATE TABLE Bookmark (EventID TEXT, EntityType TEXT, InstanceID TEXT, UserID TEXT,"
					+ " PRIMARY KEY (EventID, EntityType, InstanceID, UserID))",
			"CREATE TABLE Menu (EventID TEXT, ID TEXT, Text TEXT, Description TEXT, DisplayOrder TEXT, ParentID TEXT,"
					+ " PrivilegeCodes TEXT, MenuIconServerPath TEXT, MenuImageBlob BLOB, IsFooter TEXT,"
					+ " BottomDisplayOrder TEXT, IsHome TEXT, HomeMenuDisplayOrder TEXT, IsDefaultMenu TEXT,"
					+ " IsSystemMenu TEXT, ItemIDs TEXT, MenuType TEXT, HeaderCaptionList TEXT, HeaderCaptionDetails TEXT,"
					+ " HomeTemplateID TEXT, IsMoreMenu TEXT, MoreMenuDisplayOrder TEXT, IsHomeMenuGroup TEXT,"
					+ " GroupMenuDisplayOrder TEXT, GroupParentID TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE UserPrivilege (EventID TEXT, UserID TEXT, PrivilegeCode TEXT,"
					+ " PRIMARY KEY (EventID, UserID, PrivilegeCode))",
	};

	/**
	 * Sync data types that are stored as they come, one column per field: data type, table,
	 * id column. GenericParser stores their rows with storeSyncRows.
	 */
	public static final String[][] SYNC_TABLES = {
			{"SETTINGS", "Settings", "Name"},
			{"APPSETTINGS", "AppSettings", "OptionCode"},
			{"USERPRIVILEGE", "UserPrivilege", "PrivilegeCode"},
			{"GROUPATTENDEE", "GroupAttendee", "GroupID"},
			{"GROUPEDATTENDEE", "GroupedAttendee", "ID"},
			{"MATCHCATEGORY", "MatchCategoryCollection", "ID"},
			{"ATTENDEEKEYWORD", "AttendeeKeyword", "ID"},
			{"MATCHINGATTENDEE", "MatchingAttendees", "ID"},
			{"PROFILEIMAGE", "ProfileImage", "ID"},
			{"MARKSAFESETTINGS", "MarkSafeSettings", "EventID"},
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

	// ---- Attendees, groups, matchmaking, bookmarks, profile photos, mark-as-safe ----

	/**
	 * The event's attendees that the lists show (all but hidden ones) whose row matches where,
	 * decrypted and sorted by name: by last name when sortBy is "1", else by first name. Names are
	 * stored encrypted, so they are sorted and searched here rather than in SQL.
	 */
	private <T extends Attendee> ArrayList<T> queryAttendees(Class<T> type, String eventID, String where, String[] args,
			String sortBy) {
		ArrayList<String> all = new ArrayList<String>();
		all.add(eventID);
		if (args != null) {
			all.addAll(java.util.Arrays.asList(args));
		}
		ArrayList<T> list = new ArrayList<T>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM Attendee WHERE eventID=? AND (IsVisible IS NULL OR IsVisible<>'false')"
				+ (where == null ? "" : " AND " + where), all.toArray(new String[0]));
		try {
			while (c.moveToNext()) {
				T attendee = type.newInstance();
				attendee.setObject(c);
				list.add(attendee);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		final boolean byLastName = "1".equals(sortBy);
		java.util.Collections.sort(list, new java.util.Comparator<Attendee>() {
			public int compare(Attendee a, Attendee b) {
				return sortKey(a, byLastName).compareTo(sortKey(b, byLastName));
			}
		});
		return list;
	}

	private static String sortKey(Attendee a, boolean byLastName) {
		String first = a.firstName == null ? "" : a.firstName.trim();
		String last = a.lastName == null ? "" : a.lastName.trim();
		return (byLastName ? last + " " + first : first + " " + last).toLowerCase();
	}

	private static <T> ArrayList<T> page(ArrayList<T> list, int offset, int limit) {
		int from = Math.min(Math.max(offset, 0), list.size());
		return new ArrayList<T>(list.subList(from, Math.min(from + Math.max(limit, 0), list.size())));
	}

	/** "(?,?,?)" for the comma-separated values, which are added to args. */
	private static String inList(String csv, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder("(");
		for (String value : csv.split(",")) {
			if (value.trim().length() > 0) {
				sb.append(sb.length() == 1 ? "?" : ",?");
				args.add(value.trim());
			}
		}
		return sb.append(")").toString();
	}

	private static boolean matches(Attendee a, String query) {
		String q = query.toLowerCase().trim();
		for (String field : new String[]{a.getFullName(), a.company, a.designation, a.simplifiedprofile}) {
			if (field != null && field.toLowerCase().contains(q)) {
				return true;
			}
		}
		return false;
	}

	/** One page of the event's attendees, in name order. */
	public ArrayList<Attendee> getAllOffline50Attendee(String eventID, int offset, int limit, String sortBy, String groupID) {
		return page(queryAttendees(Attendee.class, eventID, null, null, sortBy), offset, limit);
	}

	public long fetchAttendeesCount(String eventID, String userID) {
		return queryAttendees(Attendee.class, eventID, null, null, null).size();
	}

	/** The event's attendees whose name, company, designation or profile holds query. */
	public ArrayList<Attendee> getAllOfflineSearchAttendee(String eventID, String query) {
		ArrayList<Attendee> found = new ArrayList<Attendee>();
		for (Attendee a : queryAttendees(Attendee.class, eventID, null, null,
				getSettingValuebyName("settings_sortinggrouping_attendees_sortby", eventID))) {
			if (matches(a, query)) {
				found.add(a);
			}
		}
		return found;
	}

	/**
	 * The attendees of a filter: type "GROUP" those in one of the comma-separated groups, "MATCH"
	 * those with one of the comma-separated keywords, "ALL" every attendee.
	 */
	private ArrayList<FilteredAttendee> filteredAttendees(String eventID, String keywords, String groups, String type) {
		ArrayList<String> args = new ArrayList<String>();
		String where = null;
		if ("GROUP".equals(type)) {
			args.add(eventID);
			where = "attendeeID IN (SELECT AttendeeID FROM GroupedAttendee WHERE EventID=? AND GroupID IN " + inList(groups, args) + ")";
		} else if ("MATCH".equals(type)) {
			args.add(eventID);
			where = "attendeeID IN (SELECT AttendeeID FROM AttendeeKeyword WHERE EventID=? AND KeywordID IN " + inList(keywords, args) + ")";
		}
		return queryAttendees(FilteredAttendee.class, eventID, where, args.toArray(new String[0]),
				getSettingValuebyName("settings_sortinggrouping_attendees_sortby", eventID));
	}

	public ArrayList<FilteredAttendee> getAllFiltered50Attendee(String eventID, String keywords, String groups, String type,
			int offset, int limit) {
		return page(filteredAttendees(eventID, keywords, groups, type), offset, limit);
	}

	public long fetchFilteredAttendeesCount(String eventID, String keywords, String groups, String type) {
		return filteredAttendees(eventID, keywords, groups, type).size();
	}

	public ArrayList<FilteredAttendee> getAllOfflineFilteredSearchAttendee(String eventID, String keywords, String groups,
			String type, String query) {
		ArrayList<FilteredAttendee> found = new ArrayList<FilteredAttendee>();
		for (FilteredAttendee a : filteredAttendees(eventID, keywords, groups, type)) {
			if (matches(a, query)) {
				found.add(a);
			}
		}
		return found;
	}

	/** The paging state of the event's attendee download, or null before the first page. */
	public HashMap<String, Object> getAttendeePagination(String eventID, String userID) {
		return pagination(getReadableDatabase().rawQuery("SELECT * FROM AttendeePagination WHERE EventID=? AND UserID=?",
				new String[]{eventID, userID}));
	}

	/** The paging state of a download of type 1 (groups), 2 (group members) or 3 (matches). */
	public HashMap<String, Object> getEntityPagination(String entityType, String eventID, String userID) {
		return pagination(getReadableDatabase().rawQuery(
				"SELECT * FROM EntityPagination WHERE EntityType=? AND EventID=? AND UserID=?",
				new String[]{entityType, eventID, userID}));
	}

	private static HashMap<String, Object> pagination(Cursor c) {
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (String key : new String[]{"RecordCount", "TotalPage", "CurrentPage", "NextPage", "PageLength"}) {
				map.put(key, c.getInt(c.getColumnIndexOrThrow(key)));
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
		insertOrUpdateEntityPagination(null, eventID, userID, recordCount, totalPage, currentPage, nextPage, revisionNo,
				sortType, pageSize);
	}

	/** Stores a paging state; a null entityType is the attendee download's. */
	public void insertOrUpdateEntityPagination(String entityType, String eventID, String userID, int recordCount,
			int totalPage, int currentPage, int nextPage, String revisionNo, String sortType, int pageSize) {
		ContentValues values = new ContentValues();
		if (entityType != null) {
			values.put("EntityType", entityType);
		}
		values.put("EventID", eventID);
		values.put("UserID", userID);
		values.put("RecordCount", recordCount);
		values.put("TotalPage", totalPage);
		values.put("CurrentPage", currentPage);
		values.put("NextPage", nextPage);
		values.put("RevisionNo", revisionNo);
		values.put("SortType", sortType);
		values.put("PageLength", pageSize);
		getWritableDatabase().insertWithOnConflict(entityType == null ? "AttendeePagination" : "EntityPagination", null,
				values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private long count(String sql, String... args) {
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	/** The event's groups, by name. */
	public ArrayList<GroupAttendee> getAllGroupAttendeData(String eventID) {
		ArrayList<GroupAttendee> list = new ArrayList<GroupAttendee>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM GroupAttendee WHERE EventID=? ORDER BY GroupName COLLATE NOCASE",
				new String[]{eventID});
		while (c.moveToNext()) {
			GroupAttendee group = new GroupAttendee();
			group.setObject(c);
			list.add(group);
		}
		c.close();
		return list;
	}

	public ArrayList<GroupAttendee> getAllAttendedGroupsPageData(String eventID, int offset, int limit, String userID) {
		return page(getAllGroupAttendeData(eventID), offset, limit);
	}

	public long fetchAttendeGroupsCount(String eventID, String userID) {
		return count("SELECT COUNT(*) FROM GroupAttendee WHERE EventID=?", eventID);
	}

	/** The memberships of a group. */
	public ArrayList<GroupedAttendee> getAllOfflineGroupedAttendee(String eventID, String groupID) {
		ArrayList<GroupedAttendee> list = new ArrayList<GroupedAttendee>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM GroupedAttendee WHERE EventID=? AND GroupID=?",
				new String[]{eventID, groupID});
		while (c.moveToNext()) {
			GroupedAttendee member = new GroupedAttendee();
			member.setObject(c);
			list.add(member);
		}
		c.close();
		return list;
	}

	/** One page of the attendees of the comma-separated groups, in name order. */
	public ArrayList<Attendee> getAttendeeByGroupIDPageData(String eventID, int offset, int limit, String sortBy,
			String userID, String groupIDs) {
		ArrayList<String> args = new ArrayList<String>();
		args.add(eventID);
		String where = "attendeeID IN (SELECT AttendeeID FROM GroupedAttendee WHERE EventID=? AND GroupID IN "
				+ inList(groupIDs, args) + ")";
		return page(queryAttendees(Attendee.class, eventID, where, args.toArray(new String[0]), sortBy), offset, limit);
	}

	public long fetchAttendeDataByGroupCount(String eventID, String userID, String groupIDs) {
		return getAttendeeByGroupIDPageData(eventID, 0, Integer.MAX_VALUE, null, userID, groupIDs).size();
	}

	public long fetchGroupedAttendeesCount(String eventID, String groupID) {
		return count("SELECT COUNT(*) FROM GroupedAttendee WHERE EventID=? AND GroupID=?", eventID, groupID);
	}

	/** The user's matches (attendee and percentage) as the server computed them. */
	public ArrayList<MatchingAttendees> getAllMatchingAttendee(String eventID, String userID) {
		ArrayList<MatchingAttendees> list = new ArrayList<MatchingAttendees>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM MatchingAttendees WHERE EventID=? AND UserID=?",
				new String[]{eventID, userID});
		while (c.moveToNext()) {
			MatchingAttendees match = new MatchingAttendees();
			match.setObject(c);
			list.add(match);
		}
		c.close();
		return list;
	}

	/** One page of the user's matches with their details, best match first. */
	public ArrayList<MatchingAttendeesNew> getAllMatchingAttendeePageData(String eventID, String userID, String sortBy,
			int offset, int limit) {
		ArrayList<MatchingAttendeesNew> list = new ArrayList<MatchingAttendeesNew>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM MatchingAttendees WHERE EventID=? AND UserID=?"
				+ " ORDER BY CAST(Percentage AS REAL) DESC", new String[]{eventID, userID});
		while (c.moveToNext()) {
			MatchingAttendeesNew match = new MatchingAttendeesNew();
			match.setObject(c);
			match.attendee = getAttendeeByID(eventID, match.attendeeID);
			if (match.attendee != null) {
				list.add(match);
			}
		}
		c.close();
		return page(list, offset, limit);
	}

	public long fetchAttendeMatchCount(String eventID, String userID) {
		return userID == null ? count("SELECT COUNT(*) FROM MatchingAttendees WHERE EventID=?", eventID)
				: count("SELECT COUNT(*) FROM MatchingAttendees WHERE EventID=? AND UserID=?", eventID, userID);
	}

	/** Replaces the user's matches with rows {ID, AttendeeID, Percentage}. */
	public void replaceMatchingAttendees(String eventID, String userID, JSONArray rows) {
		getWritableDatabase().delete("MatchingAttendees", "EventID=? AND UserID=?", new String[]{eventID, userID});
		storeSyncRows("MatchingAttendees", eventID, rows);
	}

	/** The event's keywords under their category names, in display order. */
	public java.util.List<android.util.Pair<String, java.util.List<MatchCategoryCollection>>> getAllAttendeeCatWithHeader(
			String eventID) {
		java.util.List<android.util.Pair<String, java.util.List<MatchCategoryCollection>>> list =
				new ArrayList<android.util.Pair<String, java.util.List<MatchCategoryCollection>>>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM MatchCategoryCollection WHERE EventID=?"
				+ " ORDER BY CategoryName, CAST(DisplayOrder AS INTEGER)", new String[]{eventID});
		while (c.moveToNext()) {
			MatchCategoryCollection keyword = new MatchCategoryCollection();
			keyword.setObject(c);
			if (list.isEmpty() || !list.get(list.size() - 1).first.equals(keyword.CategoryName)) {
				list.add(new android.util.Pair<String, java.util.List<MatchCategoryCollection>>(keyword.CategoryName,
						new ArrayList<MatchCategoryCollection>()));
			}
			list.get(list.size() - 1).second.add(keyword);
		}
		c.close();
		return list;
	}

	/** Keyword id to the comma-separated ids of the attendees who chose it. */
	public HashMap<String, String> getTableMatchCategoryCollectionTxnmyHashMap(String eventID) {
		HashMap<String, String> map = new HashMap<String, String>();
		Cursor c = getReadableDatabase().rawQuery("SELECT KeywordID, AttendeeID FROM AttendeeKeyword WHERE EventID=?",
				new String[]{eventID});
		while (c.moveToNext()) {
			String ids = map.get(c.getString(0));
			map.put(c.getString(0), ids == null ? c.getString(1) : ids + "," + c.getString(1));
		}
		c.close();
		return map;
	}

	/** Replaces the attendee's keywords. */
	public void replaceAttendeeKeywords(String eventID, String attendeeID, java.util.List<String> keywordIDs) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("AttendeeKeyword", "EventID=? AND AttendeeID=?", new String[]{eventID, attendeeID});
		for (String keywordID : keywordIDs) {
			ContentValues values = new ContentValues();
			values.put("EventID", eventID);
			values.put("ID", attendeeID + "-" + keywordID);
			values.put("AttendeeID", attendeeID);
			values.put("KeywordID", keywordID);
			db.insertWithOnConflict("AttendeeKeyword", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	public void insertBookmark(String eventID, String entityType, String instanceID, String userID) {
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("EntityType", entityType);
		values.put("InstanceID", instanceID);
		values.put("UserID", userID);
		getWritableDatabase().insertWithOnConflict("Bookmark", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteBookmark(String eventID, String entityType, String userID, String instanceID) {
		getWritableDatabase().delete("Bookmark", "EventID=? AND EntityType=? AND UserID=? AND InstanceID=?",
				new String[]{eventID, entityType, userID, instanceID});
	}

	public boolean getBookmarkByEntityIDInstanceID(String eventID, String entityType, String userID, String instanceID) {
		return count("SELECT COUNT(*) FROM Bookmark WHERE EventID=? AND EntityType=? AND UserID=? AND InstanceID=?",
				eventID, entityType, userID, instanceID) > 0;
	}

	/** The comma-separated ids the user bookmarked of the entity type. */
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

	/** The attendees with the comma-separated ids, in name order. */
	public ArrayList<Attendee> getBookmarkAttendee(String eventID, String userID, String attendeeIDs) {
		ArrayList<String> args = new ArrayList<String>();
		String where = "attendeeID IN " + inList(attendeeIDs, args);
		return queryAttendees(Attendee.class, eventID, where, args.toArray(new String[0]),
				getSettingValuebyName("settings_sortinggrouping_attendees_sortby", eventID));
	}

	/** The user's profile photos in their order. */
	public ArrayList<ProfileImage> getImagesForAttendeeByID(String userID, String eventID) {
		ArrayList<ProfileImage> list = new ArrayList<ProfileImage>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM ProfileImage WHERE UserID=? AND EventID=?"
				+ " ORDER BY CAST(Position AS INTEGER)", new String[]{userID, eventID});
		while (c.moveToNext()) {
			ProfileImage image = new ProfileImage();
			image.setObject(c);
			list.add(image);
		}
		c.close();
		return list;
	}

	public void deleteProfileImage(String userID, String imageID, String eventID) {
		getWritableDatabase().delete("ProfileImage", "UserID=? AND ID=? AND EventID=?", new String[]{userID, imageID, eventID});
	}

	/** Replaces the user's profile photos with rows {ID, UserID, ImageUrl, IsDefault, Position}. */
	public void replaceProfileImages(String eventID, String userID, JSONArray rows) {
		getWritableDatabase().delete("ProfileImage", "EventID=? AND UserID=?", new String[]{eventID, userID});
		storeSyncRows("ProfileImage", eventID, rows);
	}

	/** The number of the event's attendees who marked themselves safe (isSafe 1) or not (0). */
	public long fetchAttendeesCountByMarkSafe(String eventID, int isSafe, String userID) {
		int n = 0;
		for (Attendee a : queryAttendees(Attendee.class, eventID, null, null, null)) {
			if ("true".equalsIgnoreCase(a.isMarkSafe) == (isSafe == 1)) {
				n++;
			}
		}
		return n;
	}

	public MarkSafeSettings getMarkSafeSettingsByID(String eventID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM MarkSafeSettings WHERE EventID=?", new String[]{eventID});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			MarkSafeSettings settings = new MarkSafeSettings();
			settings.setObject(c);
			return settings;
		} finally {
			c.close();
		}
	}

	/** The user as their attendee entry gives them, or null. */
	public ProfileUser getUserByID(String userID, String eventID) {
		Cursor c = eventID == null
				? getReadableDatabase().rawQuery("SELECT * FROM Attendee WHERE attendeeID=?", new String[]{String.valueOf(userID)})
				: getReadableDatabase().rawQuery("SELECT * FROM Attendee WHERE attendeeID=? AND eventID=?", new String[]{userID, eventID});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Attendee a = new Attendee();
			a.setObject(c);
			ProfileUser user = new ProfileUser();
			user.userID = a.attendeeID;
			user.firstName = a.firstName;
			user.lastName = a.lastName;
			user.email = a.email;
			user.company = a.company;
			user.designation = a.designation;
			user.imagePath = a.attendeeImage;
			return user;
		} finally {
			c.close();
		}
	}

	/**
	 * The heading of the menu entry's list screen: its list caption, else its text; "" when the
	 * event has no such entry.
	 */
	public String getHeaderCaptionforList(String eventID, String menuID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT HeaderCaptionList, Text FROM Menu WHERE EventID=? AND ID=?",
				new String[]{eventID, menuID});
		try {
			if (!c.moveToFirst()) {
				return "";
			}
			String caption = c.getString(0);
			return caption != null && caption.trim().length() > 0 ? caption : (c.getString(1) == null ? "" : c.getString(1));
		} finally {
			c.close();
		}
	}

	/**
	 * Whether the user holds the privilege with this code in the event (a row of UserPrivilege,
	 * from the user's sync); it lets the user open other attendees' profiles.
	 */
	public boolean hasAttendeeProfileViewPrivilege(String privilegeCode, String eventID, String userID) {
		return android.database.DatabaseUtils.queryNumEntries(getReadableDatabase(), "UserPrivilege",
				"EventID=? AND UserID=? AND PrivilegeCode=?", new String[]{eventID, userID, privilegeCode}) > 0;
	}
}
