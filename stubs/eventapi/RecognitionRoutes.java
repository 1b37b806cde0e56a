/*
 * Settings come from the event's first "recognitionSettings" row, or an empty object when the
 * event has none. Listed recognitions are copies with the recognizer's names and the badge name
 * added, left blank when the attendee or badge is missing. A saved recognition takes the list
 * length plus one as its ID and the server's next revision as its Rev.
 */
package eventapi;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the event API stand-in (see EventApiServer).
 * Recognition: the event's settings ("recognitionSettings") and badges ("recognitionBadges"),
 * the recognitions given ("recognitions", with the names of the event's attendees), each answered
 * from the revision the app sends; SaveRecognition stores a new one after checking it (any attendee
 * of the event can receive one).
 */
public class RecognitionRoutes implements EventApiServer.Routes {

	private EventApiServer server;

	public void register(EventApiServer server) {
		this.server = server;
		server.route("/api/Recognition/AllRecognitionSettings", request -> {
			List<JSONObject> settings = EventApiServer.rows(server.list("recognitionSettings"), "EventID", event(request));
			return new JSONObject().put("RecognitionSettings", settings.isEmpty() ? new JSONObject() : settings.get(0));
		});
		server.route("/api/Recognition/AllRecognitionBadge", request -> new JSONObject()
				.put("RecognitionBadges", since(server.list("recognitionBadges"), request)).put("Deleted", "")
				.put("RevisionNo", String.valueOf(server.revision())));
		server.route("/api/Recognition/AllRecognition", this::recognitions);
		server.route("/api/Recognition/SaveRecognition", this::save);
	}

	private static String event(EventApiServer.Request request) {
		return request.json().optString("EventID");
	}

	/** The event's rows changed after the request's RevisionNo ("Rev", 0 for the data's own). */
	private static JSONArray since(JSONArray rows, EventApiServer.Request request) {
		return EventApiServer.changed(rows, event(request), null, request.json().optDouble("RevisionNo", 0));
	}

	private JSONObject attendee(String eventID, String userID) throws Exception {
		return SyncRoutes.row(server, "sync", "ATTENDEE", eventID, "ID", userID);
	}

	private JSONObject badge(String eventID, String badgeID) {
		return EventApiServer.row(server.list("recognitionBadges"), eventID, "BadgeID", badgeID);
	}

	private JSONObject recognitions(EventApiServer.Request request) throws Exception {
		JSONArray answer = new JSONArray();
		JSONArray rows = since(server.list("recognitions"), request);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = new JSONObject(rows.getJSONObject(i).toString());
			JSONObject recognizer = attendee(row.getString("EventID"), row.getString("RecognizerID"));
			JSONObject badge = badge(row.getString("EventID"), row.getString("BadgeID"));
			answer.put(row.put("RecognizerFirstName", recognizer == null ? "" : recognizer.optString("FirstName"))
					.put("RecognizerLastName", recognizer == null ? "" : recognizer.optString("LastName"))
					.put("BadgeName", badge == null ? "" : badge.optString("BadgeName")));
		}
		return new JSONObject().put("Recognitions", answer).put("Deleted", "").put("RevisionNo", String.valueOf(server.revision()));
	}

	private JSONObject save(EventApiServer.Request request) throws Exception {
		JSONObject body = request.json();
		String eventID = body.optString("EventID");
		List<JSONObject> settings = EventApiServer.rows(server.list("recognitionSettings"), "EventID", eventID);
		if (settings.isEmpty() || !settings.get(0).optString("IsRecognitionEnable").equals("true")) {
			throw new EventApiServer.ApiError(403, "Recognition is not open for this event.");
		}
		if (body.optString("RecognizerID").equals(body.optString("ReceiverID"))) {
			throw new EventApiServer.ApiError(400, "You cannot recognize yourself.");
		}
		JSONObject receiver = attendee(eventID, body.optString("ReceiverID"));
		JSONObject badge = badge(eventID, body.optString("BadgeID"));
		if (receiver == null || badge == null || body.optString("Comment").trim().isEmpty()) {
			throw new EventApiServer.ApiError(400, "Choose an attendee, a badge and a comment.");
		}
		JSONArray recognitions = server.list("recognitions");
		recognitions.put(new JSONObject().put("EventID", eventID).put("RecognitionID", String.valueOf(recognitions.length() + 1))
				.put("RecognizerID", body.optString("RecognizerID")).put("ReceiverID", body.optString("ReceiverID"))
				.put("BadgeID", body.optString("BadgeID")).put("Comment", body.optString("Comment").trim())
				.put("CreatedDate", EventApiServer.now("yyyy-MM-dd'T'HH:mm:ss", false))
				.put("Rev", server.nextRevision()));
		return new JSONObject().put("Message", "You recognized " + EventApiServer.name(receiver) + " as "
				+ badge.optString("BadgeName") + ".");
	}
}
