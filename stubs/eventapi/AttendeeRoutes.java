package eventapi;

import com.google.firebase.firestore.FirebaseFirestore;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the event API's attendee paths: the event's attendees page by page, groups and
 * their members, search, matchmaking (attendees ranked by the share of the user's keywords they
 * also chose), the user's keywords, the attendee export (CSV), profile photos (multipart upload,
 * served back) and mark-as-safe. The data is attendees.json's "sync" rows; what the app changes
 * is stored there (so the next sync returns it), and an attendee whose safety changes is written
 * to the Firestore stand-in's attendee documents, as the real backend does.
 */
public class AttendeeRoutes implements EventApiServer.Routes {

	static final int PAGE_SIZE = 100;
	static final String ATTENDEE_COLLECTION = "BT_E2mlive|attendee_list";

	private EventApiServer server;
	private final Map<String, byte[]> photos = new HashMap<String, byte[]>();

	public void register(EventApiServer server) {
		this.server = server;
		try {
			for (String eventID : eventIDs()) {
				storeMatches(eventID);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		server.route("/api/E2MEventData/AttendeeDataByEventID", r -> page(r.json(), attendees(r.json().optString("eventID"), null)));
		server.route("/api/E2MEventData/AttendeeGroupsByEventID", r -> page(r.json(), rows("GROUPATTENDEE", r.json().optString("eventID"))));
		server.route("/api/E2MEventData/AttendeeDataByGroupID", r -> page(r.json(), attendees(r.json().optString("eventID"),
				members(r.json().optString("eventID"), r.json().optString("groupID")))));
		server.route("/api/E2MEventData/AttendeeDataByMatching", r -> page(r.json(),
				matches(r.json().optString("eventID"), r.json().optString("userID"))));
		server.route("/api/E2MEventData/AttendeeDataSearch", this::search);
		server.route("/api/E2MEventData/SaveUserKeys", this::saveKeys);
		server.route("/api/E2MEventData/UploadProfileImages", this::upload);
		server.route("/api/E2MEventData/MarkAsSafe", this::markSafe);
		server.route("/api/E2MEventData/MarkAsSafeBroadcast", this::broadcast);
		server.route("/write/NICcsv.json", r -> server.data().getJSONObject("attendeeCsvOptions"));
		server.route("/special/file/nic/csv/attendee/*", this::csv);
		server.route("/special/*", r -> image(r.path));
		server.route("/profileimages/*", r -> {
			byte[] bytes = photos.get(r.path);
			return bytes != null ? bytes : image(r.path);
		});
	}

	private Set<String> eventIDs() throws Exception {
		Set<String> ids = new HashSet<String>();
		JSONArray all = rows("ATTENDEE", null);
		for (int i = 0; i < all.length(); i++) {
			ids.add(all.getJSONObject(i).optString("EventID"));
		}
		return ids;
	}

	/** The sync rows of a data type, of the event (all events when eventID is null). */
	private JSONArray rows(String dataType, String eventID) throws Exception {
		return new JSONArray(EventApiServer.rows(SyncRoutes.rows(server, "sync", dataType), eventID == null ? null : "EventID",
				eventID));
	}

	private JSONObject attendee(String eventID, String id) throws Exception {
		JSONObject attendee = SyncRoutes.row(server, "sync", "ATTENDEE", eventID, "ID", id);
		if (attendee == null) {
			throw new EventApiServer.ApiError(404, "No such attendee");
		}
		return attendee;
	}

	/** The event's visible attendees (those with the ids, when given), by first and last name. */
	private JSONArray attendees(String eventID, Set<String> ids) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = rows("ATTENDEE", eventID);
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			if (a.optBoolean("IsVisible", true) && (ids == null || ids.contains(a.optString("ID")))) {
				list.add(a);
			}
		}
		Collections.sort(list, (a, b) -> EventApiServer.name(a).compareToIgnoreCase(EventApiServer.name(b)));
		return new JSONArray(list);
	}

	private Set<String> members(String eventID, String groupID) throws Exception {
		Set<String> ids = new HashSet<String>();
		for (JSONObject member : EventApiServer.rows(rows("GROUPEDATTENDEE", eventID), "GroupID", groupID)) {
			ids.add(member.optString("AttendeeID"));
		}
		return ids;
	}

	/**
	 * One page of rows: pageindex 1.. gives that page; 0 gives the rows changed since revisionNo
	 * ("Rev" above it).
	 */
	private JSONObject page(JSONObject body, JSONArray rows) throws Exception {
		int page = body.optInt("pageindex");
		int total = (rows.length() + PAGE_SIZE - 1) / PAGE_SIZE;
		JSONArray data = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			boolean inPage = page > 0 ? i / PAGE_SIZE == page - 1 : rows.getJSONObject(i).optInt("Rev") > body.optDouble("revisionNo", 0);
			if (inPage) {
				data.put(rows.get(i));
			}
		}
		int current = page > 0 ? page : total;
		return new JSONObject().put("RecordCount", rows.length()).put("TotalPage", total).put("CurrentPage", current)
				.put("NextPage", current < total ? current + 1 : 0).put("PageSize", PAGE_SIZE)
				.put("RevisionNo", String.valueOf(server.revision())).put("SortType", body.optString("sorttype", "0"))
				.put("Data", data);
	}

	private Object search(EventApiServer.Request r) throws Exception {
		String text = r.json().optString("searchText").toLowerCase().trim();
		JSONArray found = new JSONArray();
		JSONArray all = attendees(r.json().optString("eventID"), null);
		for (int i = 0; i < all.length() && text.length() > 0; i++) {
			JSONObject a = all.getJSONObject(i);
			String words = EventApiServer.name(a) + " " + a.optString("Company") + " " + a.optString("Designation");
			if (words.toLowerCase().contains(text)) {
				found.put(a);
			}
		}
		return new JSONObject().put("Data", found);
	}

	/** Attendee id to the keyword ids they chose. */
	private Map<String, Set<String>> keywords(String eventID) throws Exception {
		Map<String, Set<String>> map = new LinkedHashMap<String, Set<String>>();
		JSONArray all = rows("ATTENDEEKEYWORD", eventID);
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.getJSONObject(i);
			if (!map.containsKey(row.optString("AttendeeID"))) {
				map.put(row.optString("AttendeeID"), new HashSet<String>());
			}
			map.get(row.optString("AttendeeID")).add(row.optString("KeywordID"));
		}
		return map;
	}

	/**
	 * The user's matches, best first: each visible attendee who shares keywords with the user, with
	 * the share of the user's keywords they chose too, in percent.
	 */
	private JSONArray matches(String eventID, String userID) throws Exception {
		Map<String, Set<String>> keywords = keywords(eventID);
		Set<String> mine = keywords.containsKey(userID) ? keywords.get(userID) : new HashSet<String>();
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = attendees(eventID, null);
		for (int i = 0; i < all.length() && !mine.isEmpty(); i++) {
			String id = all.getJSONObject(i).optString("ID");
			Set<String> shared = new HashSet<String>(keywords.containsKey(id) ? keywords.get(id) : new HashSet<String>());
			shared.retainAll(mine);
			if (!id.equals(userID) && !shared.isEmpty()) {
				list.add(new JSONObject().put("EventID", eventID).put("ID", userID + "-" + id).put("UserID", userID)
						.put("AttendeeID", id).put("Percentage", String.format("%.2f", 100.0 * shared.size() / mine.size())));
			}
		}
		Collections.sort(list, (a, b) -> Double.compare(b.optDouble("Percentage"), a.optDouble("Percentage")));
		return new JSONArray(list);
	}

	/** Stores every attendee's matches for the user sync (replacing the stored ones). */
	private void storeMatches(String eventID) throws Exception {
		JSONArray old = SyncRoutes.rows(server, "userSync", "MATCHINGATTENDEE");
		for (int i = 0; i < old.length(); i++) {
			if (old.getJSONObject(i).optString("EventID").equals(eventID)) {
				SyncRoutes.delete(server, "userSync", "MATCHINGATTENDEE", "ID", eventID, old.getJSONObject(i).optString("ID"));
				i--;
			}
		}
		for (String userID : keywords(eventID).keySet()) {
			JSONArray matches = matches(eventID, userID);
			for (int i = 0; i < matches.length(); i++) {
				SyncRoutes.put(server, "userSync", "MATCHINGATTENDEE", "ID", matches.getJSONObject(i));
			}
		}
	}

	private Object saveKeys(EventApiServer.Request r) throws Exception {
		JSONObject body = r.json();
		String eventID = body.optString("eventID");
		String userID = body.optString("userID");
		for (Map.Entry<String, Set<String>> entry : keywords(eventID).entrySet()) {
			for (String keywordID : entry.getKey().equals(userID) ? entry.getValue() : new HashSet<String>()) {
				SyncRoutes.delete(server, "sync", "ATTENDEEKEYWORD", "ID", eventID, userID + "-" + keywordID);
			}
		}
		for (String keywordID : body.optString("keywordIDs").split(",")) {
			if (keywordID.trim().length() > 0) {
				SyncRoutes.put(server, "sync", "ATTENDEEKEYWORD", "ID", new JSONObject().put("EventID", eventID)
						.put("ID", userID + "-" + keywordID.trim()).put("AttendeeID", userID).put("KeywordID", keywordID.trim()));
			}
		}
		storeMatches(eventID);
		return new JSONObject().put("StatusCode", 1).put("Data", matches(eventID, userID));
	}

	private Object csv(EventApiServer.Request r) throws Exception {
		if (!r.path.endsWith(".csv")) {
			throw new EventApiServer.ApiError(404, "No such file: " + r.path);
		}
		String eventID = r.path.substring(r.path.lastIndexOf('/') + 1, r.path.length() - 4);
		StringBuilder csv = new StringBuilder("First Name,Last Name,Company,Designation\n");
		JSONArray all = attendees(eventID, null);
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			csv.append(a.optString("FirstName")).append(',').append(a.optString("LastName")).append(',')
					.append(a.optString("Company")).append(',').append(a.optString("Designation")).append('\n');
		}
		return csv.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** A plain square picture in a colour of its own, for images nobody uploaded. */
	private static byte[] image(String path) throws Exception {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new Color(Math.abs(path.hashCode()) % 0xFFFFFF));
		g.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/**
	 * Saves the user's photos: the slots' image ids in their new order ("ImageIDs", "" for a new or
	 * empty slot), the new photos as parts "Image&lt;position&gt;", "DefaultPosition", and
	 * "DeletedPositions" (positions in the order the photos had). Answers the photos as now held and
	 * the ids deleted.
	 */
	private Object upload(EventApiServer.Request r) throws Exception {
		Map<String, byte[]> parts = SocialRoutes.multipart(r);
		String eventID = SocialRoutes.text(parts, "EventID");
		String userID = SocialRoutes.text(parts, "UserID");
		List<JSONObject> stored = new ArrayList<JSONObject>();
		JSONArray all = rows("PROFILEIMAGE", eventID);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString("UserID").equals(userID)) {
				stored.add(all.getJSONObject(i));
			}
		}
		Collections.sort(stored, (a, b) -> a.optInt("Position") - b.optInt("Position"));
		Set<String> deleted = new HashSet<String>();
		for (String position : SocialRoutes.text(parts, "DeletedPositions").split(",")) {
			if (position.trim().length() > 0 && Integer.parseInt(position.trim()) <= stored.size()) {
				deleted.add(stored.get(Integer.parseInt(position.trim()) - 1).optString("ID"));
			}
		}
		String[] slots = SocialRoutes.text(parts, "ImageIDs").split(",", -1);
		Set<String> kept = new HashSet<String>();
		JSONArray images = new JSONArray();
		for (int i = 0; i < slots.length; i++) {
			String id = slots[i].trim();
			byte[] bytes = parts.get("Image" + (i + 1));
			if (bytes == null && (id.length() == 0 || deleted.contains(id))) {
				continue;
			}
			if (bytes != null && (id.length() == 0 || deleted.contains(id))) {
				id = String.valueOf(1000 + server.nextRevision());
			}
			if (bytes != null) {
				photos.put("/profileimages/" + id + ".jpg", bytes);
			}
			String url = bytes != null ? "profileimages/" + id + ".jpg" : find(stored, id).optString("ImageUrl");
			JSONObject row = new JSONObject().put("EventID", eventID).put("ID", id).put("UserID", userID).put("ImageUrl", url)
					.put("IsDefault", SocialRoutes.text(parts, "DefaultPosition").equals(String.valueOf(i + 1)) ? "1" : "0")
					.put("Position", String.valueOf(images.length() + 1));
			SyncRoutes.put(server, "sync", "PROFILEIMAGE", "ID", row);
			images.put(row);
			kept.add(id);
		}
		StringBuilder gone = new StringBuilder();
		for (JSONObject old : stored) {
			if (!kept.contains(old.optString("ID"))) {
				SyncRoutes.delete(server, "sync", "PROFILEIMAGE", "ID", eventID, old.optString("ID"));
				gone.append(gone.length() > 0 ? "," : "").append(old.optString("ID"));
			}
		}
		return new JSONObject().put("StatusCode", 1).put("Images", images).put("DeletedIDs", gone.toString());
	}

	private static JSONObject find(List<JSONObject> list, String id) throws Exception {
		JSONObject row = EventApiServer.row(new JSONArray(list), null, "ID", id);
		if (row == null) {
			throw new EventApiServer.ApiError(400, "No such photo: " + id);
		}
		return row;
	}

	/**
	 * An attendee's answer to the safety check (for themselves or another attendee): they have taken
	 * action and are marked safe; the message is kept for the organisers.
	 */
	private Object markSafe(EventApiServer.Request r) throws Exception {
		JSONObject body = r.json();
		String eventID = body.optString("eventID");
		JSONObject attendee = attendee(eventID, body.optString("attendeeID"));
		attendee.put("IsMarkedSafe", true);
		SyncRoutes.put(server, "sync", "ATTENDEE", "ID", attendee);
		server.list("safetyMessages").put(new JSONObject(body.toString()).put("Rev", server.revision()));
		Map<String, Object> doc = new HashMap<String, Object>();
		for (Iterator<String> keys = attendee.keys(); keys.hasNext(); ) {
			String key = keys.next();
			Object value = attendee.get(key);
			doc.put(key, key.equals("EventID") || key.equals("ID") ? (Object) Long.valueOf(value.toString()) : value);
		}
		FirebaseFirestore.getInstance().collection(ATTENDEE_COLLECTION).document(attendee.optString("ID")).set(doc);
		return EventApiServer.status(1, EventApiServer.name(attendee) + " is marked safe");
	}

	/** An admin's message to the attendees marked safe (isSafeUser) or to those who have not acted. */
	private Object broadcast(EventApiServer.Request r) throws Exception {
		JSONObject body = r.json();
		String eventID = body.optString("eventID");
		if (!"Admin".equalsIgnoreCase(attendee(eventID, body.optString("userID")).optString("UserType"))) {
			throw new EventApiServer.ApiError(403, "Only the event's admins can broadcast");
		}
		JSONArray recipients = new JSONArray();
		JSONArray all = attendees(eventID, null);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optBoolean("IsMarkedSafe") == body.optBoolean("isSafeUser")) {
				recipients.put(all.getJSONObject(i).optString("ID"));
			}
		}
		server.list("broadcasts").put(new JSONObject(body.toString()).put("Recipients", recipients));
		return EventApiServer.status(1, "Sent to " + recipients.length() + " attendees");
	}
}
