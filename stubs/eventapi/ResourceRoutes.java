package eventapi;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the event API stand-in (see EventApiServer).
 * The event's resources: ResourceDataByEventID answers the event's resource lists ("types"),
 * categories and documents from "resources" of the data, each document's address on this server's
 * file host; a secured document is at "/secure/ID" and is served only with the SsoDetails that a
 * user's sign-in gave (Authorization: Basic SsoDetails), else the host answers its sign-in text.
 */
public class ResourceRoutes implements EventApiServer.Routes {

	public void register(final EventApiServer server) {
		server.route("/api/E2MEventData/ResourceDataByEventID", request -> resources(server, request));
		server.route("/secure/*", request -> secured(server, request));
	}

	private JSONObject resources(EventApiServer server, EventApiServer.Request request) throws Exception {
		String eventID = request.json().optString("eventID");
		JSONObject data = server.data().getJSONObject("resources");
		String host = "http://" + request.header("Host");
		JSONArray types = new JSONArray();
		JSONArray categories = new JSONArray();
		JSONArray resources = new JSONArray();
		for (JSONObject type : EventApiServer.rows(data.getJSONArray("types"), "EventID", eventID)) {
			types.put(type);
		}
		for (JSONObject category : EventApiServer.rows(data.getJSONArray("categories"), "EventID", eventID)) {
			categories.put(category);
		}
		for (JSONObject item : EventApiServer.rows(data.getJSONArray("items"), "EventID", eventID)) {
			boolean secured = item.optString("IsSecured").equals("true");
			resources.put(new JSONObject(item.toString()).put("IsSecured", secured ? "true" : "false")
					.put("ResourceURL", secured ? host + "/secure/" + item.getString("ResourceID") : host + "/files/" + item.getString("File")));
		}
		return new JSONObject().put("ResourceMaster", new JSONObject().put("ResourceTypes", types)
				.put("Categories", categories).put("Resources", resources).put("Deleted", ""));
	}

	private Object secured(EventApiServer server, EventApiServer.Request request) throws Exception {
		String id = request.path.substring("/secure/".length());
		JSONObject item = null;
		JSONArray items = server.data().getJSONObject("resources").getJSONArray("items");
		for (JSONObject candidate : EventApiServer.rows(items, null, null)) {
			if (candidate.optString("ResourceID").equals(id) && candidate.optString("IsSecured").equals("true")) {
				item = candidate;
			}
		}
		if (item == null) {
			throw new EventApiServer.ApiError(404, "No such document");
		}
		String authorization = String.valueOf(request.header("Authorization"));
		String token = authorization.startsWith("Basic ") ? authorization.substring(6).trim() : "";
		for (JSONObject user : EventApiServer.rows(server.list("users"), null, null)) {
			if (!token.isEmpty() && user.optString("SsoDetails").equals(token)) {
				return MapsRoutes.file(item.getString("File"));
			}
		}
		return "Please sign in again to open " + item.getString("ResourceName") + ".";
	}
}
