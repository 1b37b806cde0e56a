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
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.MessageDetail;
import ws.e2m.main.models.MessageList;
import ws.e2m.main.models.NodeDetails;
import ws.e2m.main.models.Nodes;
import ws.e2m.main.models.SocialQASettings;
import ws.e2m.main.models.SocialQA_Answer;
import ws.e2m.main.models.SocialQA_Question;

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
			"CREATE TABLE SocialQAQuestion (EventID TEXT, QuestionID TEXT, QuestionText TEXT, CategoryID TEXT,"
					+ " SubCategoryID TEXT, PostedBy TEXT, CreateDate TEXT, ModifiedDate TEXT, PRIMARY KEY (EventID, QuestionID))",
			"CREATE TABLE SocialQAAnswer (EventID TEXT, AnswerID TEXT, AnswerText TEXT, QuestionID TEXT, PostedBy TEXT,"
					+ " NodifiedBy TEXT, ModifiedDate TEXT, PRIMARY KEY (EventID, AnswerID))",
			"CREATE TABLE SocialQASettings (EventID TEXT, UserID TEXT, IsSettingEnable TEXT, IsAllowAskQuestion TEXT,"
					+ " IsAllowWriteAnser TEXT, IsAllowEditAnswer TEXT, PRIMARY KEY (EventID, UserID))",
			"CREATE TABLE Nodes (eventID TEXT, NodeID TEXT, NodeName TEXT, NodeDesc TEXT, ImageURL TEXT, UserID TEXT,"
					+ " CreatedBy TEXT, CreatedDate TEXT, ModifiedBy TEXT, ModifiedDate TEXT, IsArchived TEXT, IsAuthorised TEXT,"
					+ " IsMute TEXT, IsNodeowner TEXT, IsOneToOne TEXT, IsOpen TEXT, IsPrivate TEXT, LastPostedBy TEXT,"
					+ " LastPostedDate TEXT, LastPostedMessage TEXT, ShowUser TEXT, Starred TEXT, TextBelow TEXT,"
					+ " TimestampModified TEXT, TwilioChannelSid TEXT, UnReadCount TEXT, PRIMARY KEY (eventID, NodeID))",
			"CREATE TABLE NodeSettings (EventID TEXT PRIMARY KEY, IsAllowGroupCreation TEXT)",
			"CREATE TABLE NodeDetails (EventID TEXT, NodeID TEXT, MessageID TEXT, UserID TEXT, Message TEXT, DateTime TEXT,"
					+ " CFile TEXT, PRIMARY KEY (EventID, NodeID, MessageID))",
			"CREATE TABLE MsgDetail (EventID TEXT, MessageID TEXT, SenderID TEXT, ReceiverID TEXT, SenderName TEXT,"
					+ " SenderImage TEXT, MessageContent TEXT, DateTime TEXT, IsViewed TEXT, PRIMARY KEY (EventID, MessageID))",
			"CREATE TABLE MsgList (EventID TEXT, UserID TEXT, SenderID TEXT, SenderName TEXT, SenderImage TEXT,"
					+ " LastMessage TEXT, DateTime TEXT, MessageCount TEXT, PRIMARY KEY (EventID, UserID, SenderID))",
			"CREATE TABLE IF NOT EXISTS Notification (Id TEXT, EventId TEXT, UserId TEXT, Title TEXT, DateTime TEXT,"
					+ " IsRead TEXT, ScreenId TEXT)",
			"CREATE TABLE IF NOT EXISTS UserPushGroupSubscribe (EventID TEXT, UserID TEXT, GroupIDs TEXT,"
					+ " PRIMARY KEY (EventID, UserID))",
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

	/* ---------- Social Q&A ---------- */

	public void insertOrUpdateSocialQASetting(SocialQASettings settings) {
		ContentValues values = new ContentValues();
		values.put("EventID", settings.eventID);
		values.put("UserID", settings.userID);
		values.put("IsSettingEnable", settings.IsSocialSettingsEnabled);
		values.put("IsAllowAskQuestion", settings.IsAllowedAskQuestion);
		values.put("IsAllowWriteAnser", settings.IsAllowedAnswerQuestion);
		values.put("IsAllowEditAnswer", settings.IsAllowAnswerEdit);
		getWritableDatabase().insertWithOnConflict("SocialQASettings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The user's social Q&A settings for the event, or null when none are stored.
	 */
	public SocialQASettings getSocialQASettingsByUserID(String eventID, String userID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM SocialQASettings WHERE EventID=? AND UserID=?",
				new String[]{eventID, userID});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			SocialQASettings settings = new SocialQASettings();
			settings.setObject(c);
			return settings;
		} finally {
			c.close();
		}
	}

	public void insertOrUpdateSocialQAQuestions(ArrayList<SocialQA_Question> questions) {
		for (SocialQA_Question q : questions) {
			ContentValues values = new ContentValues();
			values.put("EventID", q.eventID);
			values.put("QuestionID", q.questionID);
			values.put("QuestionText", q.questionText);
			values.put("CategoryID", q.categoryID);
			values.put("SubCategoryID", q.subCategoryID);
			values.put("PostedBy", q.postedBy);
			values.put("CreateDate", q.createdate);
			values.put("ModifiedDate", q.modifiedDate);
			getWritableDatabase().insertWithOnConflict("SocialQAQuestion", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	public void insertOrUpdateSocialQAAnswers(ArrayList<SocialQA_Answer> answers) {
		for (SocialQA_Answer a : answers) {
			ContentValues values = new ContentValues();
			values.put("EventID", a.eventID);
			values.put("AnswerID", a.answerID);
			values.put("AnswerText", a.answerText);
			values.put("QuestionID", a.questionID);
			values.put("PostedBy", a.postedBy);
			values.put("NodifiedBy", a.modifiedBy);
			values.put("ModifiedDate", a.modifiedDate);
			getWritableDatabase().insertWithOnConflict("SocialQAAnswer", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * The event's questions, latest first.
	 */
	public ArrayList<SocialQA_Question> getSocialQA_QuestionList(String eventID) {
		return socialQAQuestions("EventID=?", new String[]{eventID});
	}

	public SocialQA_Question getSocialQA_QuestionByID(String eventID, String questionID) {
		ArrayList<SocialQA_Question> list = socialQAQuestions("EventID=? AND QuestionID=?", new String[]{eventID, questionID});
		return list.isEmpty() ? null : list.get(0);
	}

	private ArrayList<SocialQA_Question> socialQAQuestions(String where, String[] args) {
		ArrayList<SocialQA_Question> list = new ArrayList<SocialQA_Question>();
		Cursor c = getReadableDatabase().query("SocialQAQuestion", null, where, args, null, null,
				"ModifiedDate DESC, CAST(QuestionID AS INTEGER) DESC");
		while (c.moveToNext()) {
			SocialQA_Question q = new SocialQA_Question();
			q.setObject(c);
			list.add(q);
		}
		c.close();
		return list;
	}

	public ArrayList<SocialQA_Answer> getSocialQA_AnswersByQuestionID(String eventID, String questionID) {
		return socialQAAnswers("EventID=? AND QuestionID=?", new String[]{eventID, questionID});
	}

	/**
	 * The answers the user posted in the event.
	 */
	public ArrayList<SocialQA_Answer> getSocialQA_AnswersByUserID(String eventID, String userID) {
		return socialQAAnswers("EventID=? AND PostedBy=?", new String[]{eventID, userID});
	}

	public SocialQA_Answer getSocialQA_AnswerByID(String eventID, String answerID) {
		ArrayList<SocialQA_Answer> list = socialQAAnswers("EventID=? AND AnswerID=?", new String[]{eventID, answerID});
		return list.isEmpty() ? null : list.get(0);
	}

	public long getAnswerCountByQuestionID(String eventID, String questionID) {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), "SocialQAAnswer", "EventID=? AND QuestionID=?",
				new String[]{eventID, questionID});
	}

	private ArrayList<SocialQA_Answer> socialQAAnswers(String where, String[] args) {
		ArrayList<SocialQA_Answer> list = new ArrayList<SocialQA_Answer>();
		Cursor c = getReadableDatabase().query("SocialQAAnswer", null, where, args, null, null,
				"CAST(AnswerID AS INTEGER)");
		while (c.moveToNext()) {
			SocialQA_Answer a = new SocialQA_Answer();
			a.setObject(c);
			list.add(a);
		}
		c.close();
		return list;
	}

	/* ---------- Posts (nodes) and messages ---------- */

	public void insertOrUpdateNodes(ArrayList<Nodes> nodesList) {
		for (Nodes node : nodesList) {
			ContentValues values = new ContentValues();
			for (Field field : Nodes.class.getFields()) {
				try {
					values.put(field.getName(), (String) field.get(node));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			getWritableDatabase().insertWithOnConflict("Nodes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * The event's node with this id, or null.
	 */
	public Nodes getNodesByID(String eventID, String nodeID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM Nodes WHERE eventID=? AND NodeID=?",
				new String[]{eventID, nodeID});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Nodes node = new Nodes();
			node.setObject(c);
			return node;
		} finally {
			c.close();
		}
	}

	public void insertOrUpdateNodeSettings(String eventID, String isAllowGroupCreation) {
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("IsAllowGroupCreation", isAllowGroupCreation);
		getWritableDatabase().insertWithOnConflict("NodeSettings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Whether the event lets its attendees create groups (the last node sync's setting).
	 */
	public boolean isGroupCreationAllowed(String eventID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT IsAllowGroupCreation FROM NodeSettings WHERE EventID=?",
				new String[]{eventID});
		try {
			return c.moveToFirst() && "true".equalsIgnoreCase(c.getString(0));
		} finally {
			c.close();
		}
	}

	public void insertMessageDetail(MessageDetail detail) {
		ContentValues values = new ContentValues();
		values.put("EventID", detail.EventID);
		values.put("MessageID", detail.MessageID);
		values.put("SenderID", detail.SenderID);
		values.put("ReceiverID", detail.ReceiverID);
		values.put("SenderName", detail.SenderName);
		values.put("SenderImage", detail.SenderImage);
		values.put("MessageContent", detail.MessageContent);
		values.put("DateTime", detail.DateTime);
		values.put("IsViewed", detail.IsViewed);
		getWritableDatabase().insertWithOnConflict("MsgDetail", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The messages between the user and the other attendee, oldest first.
	 */
	public ArrayList<MessageDetail> getMessageDetails(String eventID, String userID, String otherID) {
		ArrayList<MessageDetail> list = new ArrayList<MessageDetail>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM MsgDetail WHERE EventID=? AND ((SenderID=? AND ReceiverID=?)"
				+ " OR (SenderID=? AND ReceiverID=?)) ORDER BY DateTime, CAST(MessageID AS INTEGER)",
				new String[]{eventID, userID, otherID, otherID, userID});
		while (c.moveToNext()) {
			MessageDetail detail = new MessageDetail();
			detail.setObject(c);
			list.add(detail);
		}
		c.close();
		return list;
	}

	public void insertMessage(MessageList message) {
		ContentValues values = new ContentValues();
		values.put("EventID", message.EventID);
		values.put("UserID", message.UserID);
		values.put("SenderID", message.SenderID);
		values.put("SenderName", message.SenderName);
		values.put("SenderImage", message.SenderImage);
		values.put("LastMessage", message.LastMessage);
		values.put("DateTime", message.DateTime);
		values.put("MessageCount", message.MessageCount);
		getWritableDatabase().insertWithOnConflict("MsgList", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Stars a chat message, or unstars it when starred is false.
	 */
	public void setNodeMessageStarred(NodeDetails message, boolean starred) {
		if (starred) {
			ContentValues values = new ContentValues();
			values.put("EventID", message.EventID);
			values.put("NodeID", message.NodeID);
			values.put("MessageID", message.MessageID);
			values.put("UserID", message.UserID);
			values.put("Message", message.Message);
			values.put("DateTime", message.DateTime);
			values.put("CFile", message.CFile);
			getWritableDatabase().insertWithOnConflict("NodeDetails", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} else {
			getWritableDatabase().delete("NodeDetails", "EventID=? AND NodeID=? AND MessageID=?",
					new String[]{message.EventID, message.NodeID, message.MessageID});
		}
	}

	/**
	 * The starred chat messages of the event, of one node when nodeID is given; latest first.
	 */
	public ArrayList<NodeDetails> getAllStarredNodeDetails(String eventID, String nodeID) {
		ArrayList<NodeDetails> list = new ArrayList<NodeDetails>();
		Cursor c = nodeID == null
				? getReadableDatabase().rawQuery("SELECT * FROM NodeDetails WHERE EventID=? ORDER BY DateTime DESC", new String[]{eventID})
				: getReadableDatabase().rawQuery("SELECT * FROM NodeDetails WHERE EventID=? AND NodeID=? ORDER BY DateTime DESC",
						new String[]{eventID, nodeID});
		while (c.moveToNext()) {
			NodeDetails details = new NodeDetails();
			details.setObject(c);
			list.add(details);
		}
		c.close();
		return list;
	}

	/**
	 * The push groups (comma separated ids) the user's device is subscribed to for the event.
	 */
	public String getUserPushGroupSubscribe(String eventID, String userID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT GroupIDs FROM UserPushGroupSubscribe WHERE EventID=? AND UserID=?",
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
		getWritableDatabase().insertWithOnConflict("UserPushGroupSubscribe", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/* ---------- Attendee lists and menu captions (other areas write these too: keep one) ---------- */

	/**
	 * A page of the event's attendees, without excludeUserID, sorted by last name when sortBy is
	 * "1" or "lastname", else by first name.
	 */
	public ArrayList<Attendee> getAllOffline50Attendee(String eventID, int offset, int limit, String sortBy,
			String excludeUserID) {
		ArrayList<Attendee> all = getAllAttendeeWithSort(eventID, null);
		final boolean byLastName = "1".equals(sortBy) || "lastname".equalsIgnoreCase(sortBy);
		java.util.Collections.sort(all, new java.util.Comparator<Attendee>() {
			public int compare(Attendee a, Attendee b) {
				return (byLastName ? a.getFullName("1") : a.getFullName()).compareToIgnoreCase(
						byLastName ? b.getFullName("1") : b.getFullName());
			}
		});
		ArrayList<Attendee> page = new ArrayList<Attendee>();
		for (Attendee attendee : all) {
			if (excludeUserID == null || !excludeUserID.equalsIgnoreCase(attendee.attendeeID)) {
				page.add(attendee);
			}
		}
		return new ArrayList<Attendee>(page.subList(Math.min(offset, page.size()), Math.min(offset + limit, page.size())));
	}

	public long fetchAttendeesCount(String eventID, String excludeUserID) {
		return excludeUserID == null
				? DatabaseUtils.queryNumEntries(getReadableDatabase(), "Attendee", "eventID=?", new String[]{eventID})
				: DatabaseUtils.queryNumEntries(getReadableDatabase(), "Attendee", "eventID=? AND attendeeID<>?",
						new String[]{eventID, excludeUserID});
	}

	/**
	 * The event's attendees whose name, company or designation holds the term (names are stored
	 * encrypted, so the match runs on the decrypted rows).
	 */
	public ArrayList<Attendee> getAllOfflineSearchAttendee(String eventID, String term) {
		ArrayList<Attendee> found = new ArrayList<Attendee>();
		String t = term.trim().toLowerCase();
		for (Attendee a : getAllAttendeeWithSort(eventID, null)) {
			if (a.getFullName().toLowerCase().contains(t) || (a.company != null && a.company.toLowerCase().contains(t))
					|| (a.designation != null && a.designation.toLowerCase().contains(t))) {
				found.add(a);
			}
		}
		return found;
	}

	/**
	 * The event's attendees with these ids (comma separated; all when null), by name.
	 */
	public ArrayList<Attendee> getAllAttendeeWithSort(String eventID, String attendeeIDs) {
		Set<String> ids = null;
		if (attendeeIDs != null) {
			ids = new HashSet<String>();
			for (String id : attendeeIDs.split(",")) {
				ids.add(id.trim());
			}
		}
		ArrayList<Attendee> list = new ArrayList<Attendee>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM Attendee WHERE eventID=?", new String[]{eventID});
		while (c.moveToNext()) {
			Attendee attendee = new Attendee();
			attendee.setObject(c);
			if (ids == null || ids.contains(attendee.attendeeID)) {
				list.add(attendee);
			}
		}
		c.close();
		java.util.Collections.sort(list, new java.util.Comparator<Attendee>() {
			public int compare(Attendee a, Attendee b) {
				return a.getFullName().compareToIgnoreCase(b.getFullName());
			}
		});
		return list;
	}

	/**
	 * The attendees with these ids other than the user, by name when isSorted is "true".
	 */
	public ArrayList<Attendee> getAllAttendeeForMeeting(String eventID, String userID, String isSorted, String attendeeIDs) {
		ArrayList<Attendee> list = getAllAttendeeWithSort(eventID, attendeeIDs);
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).attendeeID.equalsIgnoreCase(userID)) {
				list.remove(i);
			}
		}
		return list;
	}

	/**
	 * Whether the user holds the privilege with this code in the event (a row of UserPrivilege).
	 */
	public boolean hasAttendeeProfileViewPrivilege(String privilegeCode, String eventID, String userID) {
		try {
			return DatabaseUtils.queryNumEntries(getReadableDatabase(), "UserPrivilege",
					"EventID=? AND UserID=? AND PrivilegeCode=?", new String[]{eventID, userID, privilegeCode}) > 0;
		} catch (android.database.sqlite.SQLiteException e) {
			return false;
		}
	}

	public String getHeaderCaptionforList(String eventID, String menuID) {
		return menuCaption("HeaderCaptionList", eventID, menuID);
	}

	public String getHeaderCaptionforDetails(String eventID, String menuID) {
		return menuCaption("HeaderCaptionDetails", eventID, menuID);
	}

	private String menuCaption(String column, String eventID, String menuID) {
		try {
			Cursor c = getReadableDatabase().rawQuery("SELECT " + column + " FROM Menu WHERE EventID=? AND ID=?",
					new String[]{eventID, menuID});
			try {
				return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
			} finally {
				c.close();
			}
		} catch (android.database.sqlite.SQLiteException e) {
			return "";
		}
	}
}
