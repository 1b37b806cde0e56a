package eventapi;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the event API's event list and event data paths, over "events" (with their
 * "Code" and whether they are "Open" to join), "registrations" {UserID, EventID}, "eventFilters",
 * "eventMedia" (the event list's media), "tutorials", "users" (the attendees are the users
 * registered for the event) and the sync buckets "eventData2" (EVENT_DATA2) and "userData3"
 * (per user, InitialData3). Rows carry the revision ("Rev", 0 when absent) at which they changed;
 * a request with a revision gets what changed after it. Files under stubs/eventapi/media are
 * served at /media/.
 */
public class EventRoutes implements EventApiServer.Routes {

	public void register(final EventApiServer server) {
		server.route("/E2MService.svc/InitialData4", request -> eventList(server, request.json()));
		server.route("/E2MService.svc/IncrementalData4", request -> eventList(server, request.json()));
		server.route("/E2MService.svc/OpenEvents", request -> openEvents(server, request.json().optString("userID")));
		server.route("/E2MService.svc/SubmitOpenEvents", request -> {
			JSONObject body = request.json();
			int joined = 0;
			for (String id : body.optString("eventIDs").split(",")) {
				JSONObject event = server.find("events", "EventID", id.trim());
				if (event != null && "true".equals(event.optString("Open")) && join(server, body.optString("userID"), id.trim())) {
					joined++;
				}
			}
			return SignInRoutes.answer("SubmitOpenEvents", joined > 0 ? "1" : "0", "You joined " + joined + " event(s).", null);
		});
		server.route("/E2MService.svc/InitialData2", request -> eventData(server, request.json(), "eventData2", false));
		server.route("/E2MService.svc/IncrementalData2", request -> eventData(server, request.json(), "eventData2", false));
		server.route("/E2MService.svc/InitialData3", request -> eventData(server, request.json(), "userData3", true));
		server.route("/E2MService.svc/IncrementalData3", request -> eventData(server, request.json(), "userData3", true));
		server.route("/E2MService.svc/Tutorial", request -> {
			JSONObject body = request.json();
			JSONArray data = EventApiServer.changed(server.list("tutorials"), body.optString("eventID"), null,
					body.optDouble("revisionNo", 0));
			return new JSONObject().put("ResultSet", new JSONObject().put("RevisionNo", String.valueOf(server.revision()))
					.put("Data", data).put("Deleted", ""));
		});
		server.route("/api/E2MEventData/AttendeeDataByID", request -> {
			JSONObject body = request.json();
			return new JSONObject().put("Attendees", new JSONObject()
					.put("Data", attendees(server, body.optString("eventID"), "," + body.optString("userID") + ",", 0)));
		});
		server.route("/media/*", request -> {
			File file = new File(server.dataDir().getParentFile(), request.path.substring(1));
			if (!file.isFile()) {
				throw new EventApiServer.ApiError(404, "No such file: " + request.path);
			}
			return Files.readAllBytes(file.toPath());
		});
	}

	/** Registers the user for the event, at a new revision; false when already registered. */
	public static boolean join(EventApiServer server, String userID, String eventID) throws Exception {
		if (registration(server, userID, eventID) != null) {
			return false;
		}
		server.list("registrations").put(new JSONObject().put("UserID", userID).put("EventID", eventID)
				.put("Rev", server.nextRevision()));
		return true;
	}

	private static JSONObject registration(EventApiServer server, String userID, String eventID) {
		return EventApiServer.row(server.list("registrations"), eventID, "UserID", userID);
	}

	/** The user's events (and the event list's media and filters) changed after the revision sent. */
	private JSONObject eventList(EventApiServer server, JSONObject body) throws Exception {
		String userID = body.optString("userID");
		double revision = body.optDouble("revisionNo", 0);
		JSONArray data = new JSONArray();
		JSONArray events = server.list("events");
		for (int i = 0; i < events.length(); i++) {
			JSONObject event = events.getJSONObject(i);
			JSONObject r = registration(server, userID, event.getString("EventID"));
			if (r != null && (revision <= 0 || r.optInt("Rev") > revision || event.optInt("Rev") > revision)) {
				data.put(event);
			}
		}
		return new JSONObject().put("RevisionNo", String.valueOf(server.revision()))
				.put("EventSet", new JSONObject().put("Data", data).put("Deleted", ""))
				.put("EventMediaInfo", new JSONObject().put("Data",
						EventApiServer.changed(server.list("eventMedia"), "0", null, revision)))
				.put("EventFilter", server.data().optJSONObject("eventFilters"));
	}

	private JSONObject openEvents(EventApiServer server, String userID) throws Exception {
		JSONArray data = new JSONArray();
		JSONArray events = server.list("events");
		for (int i = 0; i < events.length(); i++) {
			JSONObject event = events.getJSONObject(i);
			if ("true".equals(event.optString("Open")) && registration(server, userID, event.getString("EventID")) == null) {
				data.put(new JSONObject().put("ID", event.get("EventID")).put("Name", event.get("EventName"))
						.put("DateFormat", event.optString("DateFormat")).put("ShortAddress", event.optString("ShortAddress"))
						.put("StartDate", event.get("StartDate")).put("EndDate", event.get("EndDate"))
						.put("StartDateFormatted", event.get("StartDate")).put("EndDateFormatted", event.get("EndDate")));
			}
		}
		return new JSONObject().put("EventSet", new JSONObject().put("Data", data));
	}

	/** A sync answer of bucket: a section per data type with its rows changed after the revision. */
	private JSONObject eventData(EventApiServer server, JSONObject body, String bucket, boolean perUser) throws Exception {
		String eventID = body.optString("eventID");
		String userID = body.optString("userID");
		double revision = body.optDouble("revisionNo", 0);
		JSONArray sections = new JSONArray();
		JSONObject types = server.data().optJSONObject(bucket);
		for (Iterator<String> it = types == null ? null : types.keys(); it != null && it.hasNext(); ) {
			String dataType = it.next();
			JSONArray data = EventApiServer.changed(types.getJSONArray(dataType), eventID, perUser ? userID : null, revision);
			if (data.length() > 0) {
				sections.put(new JSONObject().put("DataType", dataType).put("Data", data));
			}
		}
		if (perUser) {
			sections.put(MessageRoutes.nodesSection(server, eventID, userID)).put(MessageRoutes.messageSection(server, eventID, userID));
		}
		JSONObject result = new JSONObject().put("RevisionNo", String.valueOf(server.revision())).put("Data", sections);
		if (perUser) {
			JSONObject user = server.find("users", "UserID", userID);
			result.put("UserGroupIDForPush", user == null ? "" : user.optString("GroupID"));
		}
		return new JSONObject().put("EventData", result);
	}

	/** The event's attendees (its registered users; of ids only, when given) changed after revision. */
	private static JSONArray attendees(EventApiServer server, String eventID, String ids, double revision) throws Exception {
		JSONArray data = new JSONArray();
		JSONArray users = server.list("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			String id = user.getString("UserID");
			JSONObject r = registration(server, id, eventID);
			if (r != null && (ids == null || ids.contains("," + id + ","))
					&& (revision <= 0 || Math.max(user.optInt("Rev"), r.optInt("Rev")) > revision)) {
				data.put(new JSONObject().put("attendeeID", id).put("firstName", user.optString("FirstName"))
						.put("lastName", user.optString("LastName"))
						.put("attendeeName", user.optString("FirstName") + " " + user.optString("LastName"))
						.put("email", user.optString("Email")).put("phone", user.optString("ContactNo"))
						.put("company", user.optString("Company")).put("designation", user.optString("Designation"))
						.put("CountryName", user.optString("Country")).put("groupId", user.optString("GroupID"))
						.put("groupName", user.optString("GroupName")).put("attendeeImage", user.optString("ImagePath"))
						.put("IsVisible", "true"));
			}
		}
		return data;
	}
}
