package eventapi;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;

/**
 * Stand-in for the event API's agenda, notes, alerts and meetings paths. Bookmarks, notes,
 * alerts and meeting requests are stored per user in "userSync" (BOOKMARK, NOTE, ALERT, MEETING
 * rows, which the user's data sync returns); the attendees answer computes each attendee's
 * sessions from their session bookmarks; the meeting configuration comes from "sync".
 * Encrypted request fields are read with the request's key (SecretKey header).
 */
public class AgendaRoutes implements EventApiServer.Routes {

	private EventApiServer server;

	public void register(EventApiServer server) {
		this.server = server;
		server.route("/E2MService.svc/Bookmark", this::bookmark);
		server.route("/E2MService.svc/Notes", this::notes);
		server.route("/E2MService.svc/CrudNote", this::crudNote);
		server.route("/E2MService.svc/Attendees", this::attendees);
		server.route("/E2MService.svc/ScheduleAlert", this::scheduleAlert);
		server.route("/E2MService.svc/MeetingSubmit", this::meetingSubmit);
		server.route("/E2MService.svc/MeetingStatus", this::meetingStatus);
		server.route("/E2MService.svc/MeetingRead", this::meetingRead);
		server.route("/E2MService.svc/MeetingConfiguration", this::meetingConfiguration);
	}

	/** Bookmarks the entity for the user, or takes the bookmark off when there is one. */
	private Object bookmark(EventApiServer.Request request) throws Exception {
		String eventID = request.field("eventID"), userID = request.field("userID");
		String entityID = request.field("entityID"), entityType = request.field("entityType");
		if (userID.isEmpty() || entityID.isEmpty() || entityType.isEmpty()) {
			throw new EventApiServer.ApiError(400, "Missing bookmark");
		}
		String id = userID + ":" + entityType + ":" + entityID;
		JSONObject old = SyncRoutes.row(server, "userSync", "BOOKMARK", null, "BookmarkID", id);
		if (old != null && old.optString("EventID").equals(eventID)) {
			SyncRoutes.delete(server, "userSync", "BOOKMARK", "BookmarkID", eventID, id);
			return EventApiServer.status("2", "Bookmark removed");
		}
		SyncRoutes.put(server, "userSync", "BOOKMARK", "BookmarkID", new JSONObject().put("BookmarkID", id)
				.put("EventID", eventID).put("UserID", userID).put("EntityType", entityType).put("InstanceID", entityID));
		return EventApiServer.status("1", "Bookmark added");
	}

	/** The user's notes of the event (parentID: the event, id: the user). */
	private Object notes(EventApiServer.Request request) throws Exception {
		JSONObject body = request.json();
		JSONArray notes = EventApiServer.changed(SyncRoutes.rows(server, "userSync", "NOTE"), body.optString("parentID"),
				body.optString("id"), 0);
		return new JSONObject().put("Notes", notes).put("LastModifiedDate", String.valueOf(server.revision())).put("Deleted", "");
	}

	/** Adds (instanceID blank or "0"), edits or deletes (isDeleted "1") one of the user's notes. */
	private Object crudNote(EventApiServer.Request request) throws Exception {
		String instanceID = request.field("instanceID");
		if ("1".equals(request.field("isDeleted"))) {
			JSONObject old = SyncRoutes.row(server, "userSync", "NOTE", null, "InstanceID", instanceID);
			if (old == null) {
				throw new EventApiServer.ApiError(404, "No such note");
			}
			SyncRoutes.delete(server, "userSync", "NOTE", "InstanceID", old.optString("EventID"), instanceID);
			return EventApiServer.status("1", "Note deleted");
		}
		String text = request.field("note").trim();
		if (text.isEmpty()) {
			throw new EventApiServer.ApiError(400, "Please write a note");
		}
		boolean isNew = instanceID.isEmpty() || "0".equals(instanceID);
		if (!isNew && SyncRoutes.row(server, "userSync", "NOTE", null, "InstanceID", instanceID) == null) {
			throw new EventApiServer.ApiError(404, "No such note");
		}
		JSONObject note = new JSONObject().put("InstanceID", isNew ? "N" + (server.revision() + 1) : instanceID)
				.put("EventID", request.field("eventID")).put("UserID", request.field("userID"))
				.put("SessionID", request.field("sessionID")).put("Note", text)
				.put("LastModifiedDate", EventApiServer.now("yyyy-MM-dd HH:mm:ss", false));
		SyncRoutes.put(server, "userSync", "NOTE", "InstanceID", note);
		return EventApiServer.status("1", "Note saved").put("Note", note);
	}

	/** The event's attendees, each "attending" the sessions they bookmarked. */
	private Object attendees(EventApiServer.Request request) throws Exception {
		String eventID = EncryptionDecryption.decryptString(request.json().optString("parentID"), "");
		JSONArray attendees = new JSONArray();
		JSONArray all = server.list("attendees");
		JSONArray bookmarks = SyncRoutes.rows(server, "userSync", "BOOKMARK");
		for (int i = 0; i < all.length(); i++) {
			JSONObject attendee = new JSONObject(all.getJSONObject(i).toString());
			StringBuilder attending = new StringBuilder();
			for (int j = 0; j < bookmarks.length(); j++) {
				JSONObject b = bookmarks.getJSONObject(j);
				if (b.optString("EventID").equals(eventID) && b.optString("UserID").equals(attendee.optString("attendeeID"))
						&& "2".equals(b.optString("EntityType"))) {
					attending.append(attending.length() > 0 ? "," : "").append(b.optString("InstanceID"));
				}
			}
			attendees.put(attendee.put("eventID", eventID).put("attending", attending.toString()));
		}
		return new JSONObject().put("Attendees", attendees).put("Deleted", "")
				.put("LastModifiedDate", String.valueOf(server.revision()));
	}

	private static long millis(String text, String format) {
		try {
			return new SimpleDateFormat(format, Locale.ENGLISH).parse(text).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Stores an alert for the user, to be delivered at its date (MM/dd/yyyy) and time (HH:mm). */
	private Object scheduleAlert(EventApiServer.Request request) throws Exception {
		JSONObject body = request.json();
		String title = request.field("title");
		long at = millis(body.optString("date") + " " + body.optString("time"), "MM/dd/yyyy HH:mm");
		if (title.trim().isEmpty()) {
			throw new EventApiServer.ApiError(400, "Please enter a title");
		}
		if (at <= System.currentTimeMillis()) {
			throw new EventApiServer.ApiError(400, "Please select valid time");
		}
		String id = "A" + (server.revision() + 1);
		SyncRoutes.put(server, "userSync", "ALERT", "AlertID", new JSONObject().put("AlertID", id)
				.put("EventID", body.optString("eventID")).put("UserID", body.optString("userID"))
				.put("RecipientID", body.optString("recipientID")).put("Title", title)
				.put("Description", request.field("description")).put("AlertDate", body.optString("date"))
				.put("AlertTime", body.optString("time")).put("PostBack", body.optString("postBack"))
				.put("PostBackMsg", body.optString("postBackMsg")));
		return EventApiServer.status("1", "Alert scheduled").put("AlertID", id);
	}

	/** The meeting with this id, as stored (one row per person; any of them). */
	private JSONObject meeting(String meetingID) throws Exception {
		return SyncRoutes.row(server, "userSync", "MEETING", null, "MeetingID", meetingID);
	}

	/**
	 * Stores the meeting for both people, each row returned with that person's data sync; each
	 * keeps whether they have read it, unless the request is new (or has a new time).
	 */
	private void storeMeeting(JSONObject meeting, boolean unread) throws Exception {
		for (String user : new String[]{meeting.optString("RequestedBy"), meeting.optString("RequestedTo")}) {
			JSONObject row = new JSONObject(meeting.toString());
			JSONObject own = SyncRoutes.row(server, "userSync", "MEETING", null, "SyncKey",
					meeting.optString("MeetingID") + ":" + user);
			row.remove("Rev");
			row.put("IsRead", unread || own == null ? "false" : own.optString("IsRead", "false"));
			SyncRoutes.put(server, "userSync", "MEETING", "SyncKey",
					row.put("UserID", user).put("SyncKey", meeting.optString("MeetingID") + ":" + user));
		}
	}

	private Object answer(boolean success, String message, JSONObject meeting) throws Exception {
		JSONArray meetings = new JSONArray();
		if (meeting != null) {
			meetings.put(meeting);
		}
		return EventApiServer.success(String.valueOf(success), message).put("Meetings", meetings);
	}

	/** A new meeting request, or a new time for one (isReschedule "1"): refused when either person is busy then. */
	private Object meetingSubmit(EventApiServer.Request request) throws Exception {
		String date = request.field("date"), by = request.field("requestedBy"), to = request.field("requestedTo");
		long start = millis(date + " " + request.field("startTime"), "MM/dd/yyyy hh:mma");
		long end = millis(date + " " + request.field("endTime"), "MM/dd/yyyy hh:mma");
		if (request.field("title").trim().isEmpty()) {
			throw new EventApiServer.ApiError(400, "Please enter a meeting title");
		}
		if (start == 0 || start >= end) {
			throw new EventApiServer.ApiError(400, "The meeting must start before it ends");
		}
		boolean reschedule = "1".equals(request.field("isReschedule"));
		String meetingID = request.field("meetingID");
		JSONObject meeting;
		if (reschedule) {
			meeting = meeting(meetingID);
			if (meeting == null) {
				throw new EventApiServer.ApiError(404, "No such meeting");
			}
			meeting = new JSONObject(meeting.toString());
		} else {
			meetingID = String.valueOf(9100 + server.revision());
			meeting = new JSONObject().put("MeetingID", meetingID).put("EventID", request.field("eventID"))
					.put("TopicID", request.field("topicID"));
		}
		JSONArray rows = SyncRoutes.rows(server, "userSync", "MEETING");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject other = rows.getJSONObject(i);
			boolean busy = Arrays.asList(by, to).contains(other.optString("UserID"))
					&& !other.optString("MeetingID").equals(meetingID)
					&& !"true".equals(other.optString("IsDeclined")) && !"true".equals(other.optString("IsCanceled"))
					&& millis(other.optString("MeetingStartDateTime"), "yyyy-MM-dd HH:mm") < end
					&& start < millis(other.optString("MeetingEndDateTime"), "yyyy-MM-dd HH:mm");
			if (busy) {
				return answer(false, "This time is taken", null);
			}
		}
		String venueID = request.field("venueID");
		JSONObject location = SyncRoutes.row(server, "sync", "MEETINGLOCATION", null, "LocationID", venueID);
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
		meeting.put("MeetingTitle", request.field("title")).put("MeetingDescription", request.field("description"))
				.put("MeetingDate", date).put("MeetingStartTime", request.field("startTime"))
				.put("MeetingEndTime", request.field("endTime")).put("MeetingStartDateTime", iso.format(start))
				.put("MeetingEndDateTime", iso.format(end)).put("MeetingVenueID", venueID)
				.put("MeetingVenue", location != null ? location.optString("LocationName") : "")
				.put("LocationText", location != null ? "" : request.field("locationText"))
				.put("RequestedBy", by).put("RequestedTo", to).put("UpdateReason", request.field("reason"))
				.put("TimeZoneName", request.field("timeZone"))
				.put("IsAccepted", "false").put("IsDeclined", "false").put("IsCanceled", "false");
		storeMeeting(meeting, true);
		return answer(true, reschedule ? "Meeting rescheduled" : "Meeting request sent", meeting);
	}

	/** The person asked accepts or declines a pending request; either person may cancel. */
	private Object meetingStatus(EventApiServer.Request request) throws Exception {
		JSONObject meeting = meeting(request.field("meetingID"));
		if (meeting == null) {
			throw new EventApiServer.ApiError(404, "No such meeting");
		}
		meeting = new JSONObject(meeting.toString());
		String userID = request.field("userID"), status = request.field("status");
		boolean closed = "true".equals(meeting.optString("IsDeclined")) || "true".equals(meeting.optString("IsCanceled"));
		if (closed) {
			return answer(false, "This meeting is no longer open", meeting);
		}
		if ("CANCEL".equals(status) && Arrays.asList(meeting.optString("RequestedBy"), meeting.optString("RequestedTo")).contains(userID)) {
			meeting.put("IsCanceled", "true");
		} else if (!userID.equals(meeting.optString("RequestedTo"))) {
			return answer(false, "Only the person asked can answer this request", meeting);
		} else if ("ACCEPT".equals(status)) {
			meeting.put("IsAccepted", "true");
		} else if ("DECLINE".equals(status)) {
			meeting.put("IsDeclined", "true").put("IsAccepted", "false");
		} else {
			throw new EventApiServer.ApiError(400, "Unknown status " + status);
		}
		meeting.put("UpdateReason", request.field("reason"));
		storeMeeting(meeting, false);
		return answer(true, "Meeting updated", meeting);
	}

	/** Marks the request the user received as read. */
	private Object meetingRead(EventApiServer.Request request) throws Exception {
		JSONObject body = request.json();
		JSONObject row = SyncRoutes.row(server, "userSync", "MEETING", null, "SyncKey",
				body.optString("meetingID") + ":" + body.optString("userID"));
		if (row == null) {
			throw new EventApiServer.ApiError(404, "No such meeting");
		}
		SyncRoutes.put(server, "userSync", "MEETING", "SyncKey", new JSONObject(row.toString()).put("IsRead", "true"));
		return EventApiServer.status("1", "Read").put("IsRead", "true");
	}

	/** The event's attendee meeting configuration and locations, each field encrypted with the request's key. */
	private Object meetingConfiguration(EventApiServer.Request request) throws Exception {
		String eventID = request.json().optString("eventID"), key = request.requestKey();
		JSONObject config = SyncRoutes.row(server, "sync", "MEETINGCONFIGURATIONATTENDEE", null, "EventID", eventID);
		if (config == null) {
			throw new EventApiServer.ApiError(404, "No meeting configuration");
		}
		JSONObject out = new JSONObject();
		for (Iterator<String> it = config.keys(); it.hasNext(); ) {
			String name = it.next();
			out.put(name, EncryptionDecryption.encryptString(config.optString(name), key));
		}
		JSONArray locations = new JSONArray();
		for (JSONObject row : EventApiServer.rows(SyncRoutes.rows(server, "sync", "MEETINGLOCATION"), "EventID", eventID)) {
			locations.put(new JSONObject().put("LocationID", EncryptionDecryption.encryptString(row.optString("LocationID"), key))
					.put("LocationName", EncryptionDecryption.encryptString(row.optString("LocationName"), key)));
		}
		return new JSONObject().put("MeetingConfigurationAttendee", out.put("MeetingLocation", locations));
	}
}
