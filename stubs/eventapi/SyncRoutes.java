package eventapi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the event API stand-in (see EventApiServer).
 * The event data sync: InitialData5 answers the event's data ("sync" in the data files: data type
 * to rows, each row with its "EventID"), InitialData5U the user's own ("userSync", rows with their
 * "UserID" too). Each row has the revision ("Rev", 0 when absent) at which it last changed; an
 * answer holds what changed after the revision the app sends, and the ids deleted since.
 */
public class SyncRoutes implements EventApiServer.Routes {

	/** A section computed for the user's sync (InitialData5U): {"DataType", "Data", ...}, or null. */
	public interface UserSection {
		JSONObject section(EventApiServer server, String eventID, String userID) throws Exception;
	}

	/** The computed sections of the user's sync, by data type. */
	public static final Map<String, UserSection> USER_SECTIONS = new LinkedHashMap<String, UserSection>();

	private EventApiServer server;

	public void register(EventApiServer server) {
		this.server = server;
		server.nextRevision();
		server.route("/api/E2MEventData/InitialData5", request -> answer(request, "sync", false));
		server.route("/api/E2MEventData/InitialData5U", request -> answer(request, "userSync", true));
	}

	/** Stores row under the data type (replacing the row with the same idField) at a new revision. */
	public static void put(EventApiServer server, String bucket, String dataType, String idField, JSONObject row)
			throws Exception {
		JSONArray rows = rows(server, bucket, dataType);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject old = rows.getJSONObject(i);
			if (old.optString(idField).equals(row.optString(idField))
					&& old.optString("EventID").equals(row.optString("EventID"))) {
				rows.remove(i);
				break;
			}
		}
		row.put("Rev", server.nextRevision());
		rows.put(row);
	}

	/** Deletes the event's row whose idField is id, remembering the deletion for the next syncs. */
	public static void delete(EventApiServer server, String bucket, String dataType, String idField, String eventID,
			String id) throws Exception {
		JSONArray rows = rows(server, bucket, dataType);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject old = rows.getJSONObject(i);
			if (old.optString(idField).equals(id) && old.optString("EventID").equals(eventID)) {
				rows.remove(i);
				break;
			}
		}
		server.list("deleted").put(new JSONObject().put("DataType", dataType).put("EventID", eventID).put("ID", id)
				.put("Rev", server.nextRevision()));
	}

	/** The first row of the data type in bucket whose field equals value, of the event when eventID is given; or null. */
	static JSONObject row(EventApiServer server, String bucket, String dataType, String eventID, String field, String value)
			throws Exception {
		return EventApiServer.row(rows(server, bucket, dataType), eventID, field, value);
	}

	/** The rows of the data type in bucket ("sync", "userSync"), created when missing. */
	static JSONArray rows(EventApiServer server, String bucket, String dataType) throws Exception {
		JSONObject types = server.data().optJSONObject(bucket);
		if (types == null) {
			types = new JSONObject();
			server.data().put(bucket, types);
		}
		JSONArray rows = types.optJSONArray(dataType);
		if (rows == null) {
			rows = new JSONArray();
			types.put(dataType, rows);
		}
		return rows;
	}

	private JSONObject answer(EventApiServer.Request request, String bucket, boolean perUser) throws Exception {
		JSONObject body = request.json();
		String eventID = body.optString("eventID");
		String userID = body.optString("userID");
		double revisionNo = body.optDouble("revisionNo", 0);
		JSONArray sections = new JSONArray();
		JSONObject types = server.data().optJSONObject(bucket);
		for (Iterator<String> it = types == null ? null : types.keys(); it != null && it.hasNext(); ) {
			String dataType = it.next();
			JSONArray data = EventApiServer.changed(types.getJSONArray(dataType), eventID, perUser ? userID : null, revisionNo);
			StringBuilder deleted = new StringBuilder();
			JSONArray tombstones = server.list("deleted");
			for (int i = 0; revisionNo > 0 && i < tombstones.length(); i++) {
				JSONObject t = tombstones.getJSONObject(i);
				if (t.optString("DataType").equals(dataType) && t.optString("EventID").equals(eventID)
						&& t.optInt("Rev") > revisionNo) {
					deleted.append(t.optString("ID")).append(',');
				}
			}
			if (data.length() > 0 || deleted.length() > 0) {
				sections.put(new JSONObject().put("DataType", dataType).put("Deleted", deleted.toString())
						.put("LastModifiedDate", String.valueOf(server.revision())).put("Data", data));
			}
		}
		for (UserSection section : perUser ? USER_SECTIONS.values() : new ArrayList<UserSection>()) {
			JSONObject computed = section.section(server, eventID, userID);
			if (computed != null) {
				sections.put(computed);
			}
		}
		return new JSONObject().put("RevisionNo", String.valueOf(server.revision())).put("EventData", sections);
	}
}
