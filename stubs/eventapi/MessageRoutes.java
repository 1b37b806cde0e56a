package eventapi;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the event API stand-in (see EventApiServer).
 * Messages between attendees ("messages") and posts ("nodes": groups with a chat channel, their
 * members' ids comma separated in UserID; "nodeSettings" says whether an event lets its attendees
 * make groups). What the app sends is stored and comes back in the user's data: InitialData3 and
 * the NODES and MESSAGE sections of the InitialData5U sync (the user's nodes and messages, whole).
 * Also the chat access token (the user as its identity) and the posts' images.
 */
public class MessageRoutes implements EventApiServer.Routes {

	public void register(final EventApiServer server) {
		SyncRoutes.USER_SECTIONS.put("NODES", MessageRoutes::nodesSection);
		SyncRoutes.USER_SECTIONS.put("MESSAGE", MessageRoutes::messageSection);
		server.route("/api/E2MEventData/SendMessage", request -> sendMessage(server, request.json()));
		server.route("/E2MService.svc/CreateNode", request -> createNode(server, request.json()));
		server.route("/NodeImages/*", request -> {
			String name = request.path.substring(request.path.lastIndexOf('/') + 1);
			JSONObject images = server.data().optJSONObject("nodeImages");
			if (images == null || !images.has(name)) {
				throw new EventApiServer.ApiError(404, "No such image");
			}
			return Base64.getDecoder().decode(images.getString(name));
		});
		server.route("/api/E2MEventData/GetChatAccessToken", request -> {
			JSONObject body = request.json();
			if (body.optString("userID").isEmpty()) {
				throw new EventApiServer.ApiError(401, "Not signed in");
			}
			JSONObject payload = new JSONObject().put("grants", new JSONObject().put("identity", body.optString("userID")))
					.put("event", body.optString("eventID")).put("rev", server.revision());
			return new JSONObject().put("Token", "e30." + Base64.getUrlEncoder().withoutPadding()
					.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8)) + ".unsigned");
		});
	}

	private static boolean isMember(JSONObject node, String userID) {
		return ("," + node.optString("UserID").replace(" ", "") + ",").contains("," + userID + ",");
	}

	private static String groupCreation(EventApiServer server, String eventID) {
		JSONObject settings = server.find("nodeSettings", "EventID", eventID);
		return settings == null ? "false" : settings.optString("IsAllowGroupCreation", "false");
	}

	/** The user's nodes of the event, all of them (the app replaces its nodes with the section's). */
	static JSONObject nodesSection(EventApiServer server, String eventID, String userID) throws Exception {
		JSONArray data = new JSONArray();
		JSONArray nodes = server.list("nodes");
		for (int i = 0; i < nodes.length(); i++) {
			JSONObject node = nodes.getJSONObject(i);
			if (node.optString("EventID").equals(eventID) && isMember(node, userID)) {
				data.put(new JSONObject(node.toString()).put("IsNodeowner", String.valueOf(node.optString("CreatedBy").equals(userID))));
			}
		}
		return new JSONObject().put("DataType", "NODES").put("LastModifiedDate", String.valueOf(server.revision()))
				.put("Deleted", "").put("IsAllowGroupCreation", groupCreation(server, eventID)).put("Data", data);
	}

	/** The user's messages of the event, and per conversation its last message and count. */
	static JSONObject messageSection(EventApiServer server, String eventID, String userID) throws Exception {
		JSONArray data = new JSONArray();
		Map<String, JSONObject> mapping = new LinkedHashMap<String, JSONObject>();
		JSONArray messages = server.list("messages");
		for (int i = 0; i < messages.length(); i++) {
			JSONObject m = messages.getJSONObject(i);
			boolean sent = m.optString("SenderID").equals(userID);
			if (!m.optString("EventID").equals(eventID) || !(sent || m.optString("ReceiverID").equals(userID))) {
				continue;
			}
			data.put(m);
			String other = sent ? m.optString("ReceiverID") : m.optString("SenderID");
			JSONObject conversation = mapping.get(other);
			if (conversation == null) {
				conversation = new JSONObject().put("UserID", other).put("MessageCount", 0);
				mapping.put(other, conversation);
			}
			conversation.put("MessageID", m.optString("ID")).put("MessageCount", conversation.getInt("MessageCount") + 1);
		}
		return new JSONObject().put("DataType", "MESSAGE").put("LastModifiedDate", String.valueOf(server.revision()))
				.put("Deleted", "").put("Data", data).put("LastMessageMapping", new JSONArray(mapping.values()));
	}

	private static JSONObject sendMessage(EventApiServer server, JSONObject body) throws Exception {
		String senderID = body.optString("senderID");
		String receiverID = body.optString("receiverID");
		if (body.optString("message").trim().isEmpty()) {
			throw new EventApiServer.ApiError(400, "Message is empty");
		}
		if (receiverID.isEmpty() || receiverID.equals(senderID)) {
			throw new EventApiServer.ApiError(400, "Choose another attendee to message");
		}
		String id = EventApiServer.nextID(server.list("messages"), "ID");
		server.list("messages").put(new JSONObject().put("ID", id).put("EventID", body.optString("eventID"))
				.put("SenderID", senderID).put("ReceiverID", receiverID).put("Name", body.optString("message").trim())
				.put("LastModifiedDate", EventApiServer.now("yyyy-MM-dd HH:mm:ss", true)).put("IsViewed", "false"));
		server.nextRevision();
		return EventApiServer.status("1", "Message sent").put("MessageID", id);
	}

	/** Creates a group (nodeID "0") or edits one; only the creator edits, and only where groups are allowed. */
	private static JSONObject createNode(EventApiServer server, JSONObject body) throws Exception {
		String eventID = body.optString("eventID");
		String userID = body.optString("userID");
		String nodeID = body.optString("nodeID", "0");
		if (body.optString("nodeName").trim().isEmpty()) {
			throw new EventApiServer.ApiError(400, "Please enter group name");
		}
		if (!"true".equals(groupCreation(server, eventID))) {
			throw new EventApiServer.ApiError(403, "Groups can't be made in this event");
		}
		JSONObject node;
		if (nodeID.equals("0") || nodeID.isEmpty()) {
			nodeID = EventApiServer.nextID(server.list("nodes"), "ID");
			node = new JSONObject().put("ID", nodeID).put("EventID", eventID).put("CreatedBy", userID)
					.put("CreatedDate", EventApiServer.now("yyyy-MM-dd hh:mm a", true)).put("IsOneToOne", "false")
					.put("TwilioChannelSid", "CH" + java.util.UUID.randomUUID().toString().replace("-", "")).put("ImageURL", "");
			server.list("nodes").put(node);
		} else {
			node = server.find("nodes", "ID", nodeID);
			if (node == null || !node.optString("EventID").equals(eventID)) {
				throw new EventApiServer.ApiError(404, "Group not found");
			}
			if (!node.optString("CreatedBy").equals(userID)) {
				throw new EventApiServer.ApiError(403, "Only the group's creator can edit it");
			}
		}
		String members = body.optString("userIDs");
		node.put("UserID", isMember(new JSONObject().put("UserID", members), userID) ? members : userID + "," + members)
				.put("Name", body.optString("nodeName").trim()).put("NodeDesc", body.optString("nodeDesc").trim())
				.put("IsPrivate", String.valueOf(!"1".equals(body.optString("isPublic"))))
				.put("ModifiedBy", userID).put("LastModifiedDate", EventApiServer.now("yyyy-MM-dd HH:mm:ss", true));
		if (!body.optString("imageData").isEmpty()) {
			String name = "node" + nodeID + "_" + server.nextRevision() + ".jpeg";
			JSONObject images = server.data().optJSONObject("nodeImages");
			if (images == null) {
				images = new JSONObject();
				server.data().put("nodeImages", images);
			}
			images.put(name, body.getString("imageData"));
			node.put("ImageURL", server.url() + "/NodeImages/" + name);
		}
		server.nextRevision();
		return EventApiServer.status("1", "Group saved").put("NodeID", nodeID)
				.put("TwilioChannelSid", node.optString("TwilioChannelSid"));
	}
}
