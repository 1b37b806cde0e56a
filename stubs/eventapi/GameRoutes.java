package eventapi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the event API stand-in (see EventApiServer).
 * Games: the badges of "gameBadges" with each user's score in them (BadgeInfo), game codes checked
 * against a QR game's items while attempts are left (SubmitGameCode), treasure hunt beacons
 * (RegisterWithSensors, mode 3) that give their points once, stored for the user's sync as
 * BEACONUSERPOINTS, and the leaderboard computed from the points scored ("gamePoints") and the
 * recognitions received ("recognitions").
 */
public class GameRoutes implements EventApiServer.Routes {

	private EventApiServer server;

	public void register(EventApiServer server) {
		this.server = server;
		server.route("/api/Gamification/BadgeInfo", this::badgeInfo);
		server.route("/api/Gamification/SubmitGameCode", this::submitCode);
		server.route("/E2MService.svc/LeadersAndAchievementsOPT", this::leaderboard);
		// The exhibitors' beacon products share the path; a game's request names its Mode.
		final EventApiServer.Route products = server.routeOf("/E2MService.svc/RegisterWithSensors");
		server.route("/E2MService.svc/RegisterWithSensors",
				request -> products == null || request.json().has("Mode") ? registerWithSensors(request) : products.answer(request));
	}

	private List<JSONObject> points(String eventID, String userID) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject row : EventApiServer.rows(server.list("gamePoints"), "EventID", eventID)) {
			if (userID == null || row.optString("UserID").equals(userID)) {
				list.add(row);
			}
		}
		return list;
	}

	private boolean scored(String eventID, String userID, String itemID) {
		return !EventApiServer.rows(new JSONArray(points(eventID, userID)), "ItemID", itemID).isEmpty();
	}

	private int attempts(String eventID, String userID, String badgeID) {
		int count = 0;
		for (JSONObject row : EventApiServer.rows(server.list("gameAttempts"), "EventID", eventID)) {
			if (row.optString("UserID").equals(userID) && row.optString("BadgeID").equals(badgeID)) {
				count++;
			}
		}
		return count;
	}

	private JSONObject badgeInfo(EventApiServer.Request request) throws Exception {
		JSONObject body = request.json();
		String eventID = body.optString("EventID"), userID = body.optString("UserID");
		JSONArray badges = new JSONArray(), locations = new JSONArray();
		for (JSONObject badge : EventApiServer.rows(server.list("gameBadges"), "EventID", eventID)) {
			String badgeID = badge.getString("BadgeID");
			badges.put(new JSONObject().put("InstanceID", badgeID).put("BadgeTitle", badge.getString("Title"))
					.put("BadgeDescription", badge.getString("Description")).put("BadgeIconUrl", badge.optString("Icon"))
					.put("BadgeType", badge.getString("Type")).put("BadgeActivatedOn", badge.getString("ActivatedOn")));
			if (badge.getString("Type").equals("1")) {
				int earned = 0;
				for (JSONObject item : EventApiServer.rows(badge.getJSONArray("Items"), null, null)) {
					earned += scored(eventID, userID, item.getString("ItemID")) ? item.getInt("Points") : 0;
				}
				int allowed = badge.getInt("Attempts");
				locations.put(new JSONObject().put("InstanceID", badgeID).put("BadgeID", badgeID).put("Name", badge.getString("Title"))
						.put("Points", String.valueOf(earned)).put("IsCompleted", String.valueOf(earned > 0))
						.put("gameAttempt", String.valueOf(allowed))
						.put("retriesLeft", String.valueOf(Math.max(0, allowed - attempts(eventID, userID, badgeID)))));
			} else {
				for (JSONObject item : EventApiServer.rows(badge.getJSONArray("Items"), null, null)) {
					locations.put(new JSONObject().put("InstanceID", item.getString("ItemID")).put("BadgeID", badgeID)
							.put("Name", item.getString("Name")).put("Points", item.optString("Points"))
							.put("IsCompleted", String.valueOf(scored(eventID, userID, item.getString("ItemID")))));
				}
			}
		}
		return new JSONObject().put("Badges", badges).put("GameLocations", locations);
	}

	private JSONObject submitCode(EventApiServer.Request request) throws Exception {
		JSONObject body = request.json();
		String eventID = body.optString("EventID"), userID = body.optString("UserID"), badgeID = body.optString("BadgeID");
		JSONObject badge = null;
		for (JSONObject row : EventApiServer.rows(server.list("gameBadges"), "BadgeID", badgeID)) {
			if (row.optString("EventID").equals(eventID) && row.optString("Type").equals("1")) {
				badge = row;
			}
		}
		if (badge == null) {
			throw new EventApiServer.ApiError(404, "No such game");
		}
		int left = badge.getInt("Attempts") - attempts(eventID, userID, badgeID);
		if (left <= 0) {
			return EventApiServer.success("0", "No attempts left.");
		}
		server.list("gameAttempts").put(new JSONObject().put("EventID", eventID).put("UserID", userID).put("BadgeID", badgeID));
		for (JSONObject item : EventApiServer.rows(badge.getJSONArray("Items"), "Code", body.optString("Code"))) {
			if (scored(eventID, userID, item.getString("ItemID"))) {
				return EventApiServer.success("0", "You already found this code.");
			}
			server.list("gamePoints").put(new JSONObject().put("EventID", eventID).put("UserID", userID).put("BadgeID", badgeID)
					.put("ItemID", item.getString("ItemID")).put("Title", "Found " + item.getString("Name"))
					.put("Points", item.getInt("Points")).put("Date", EventApiServer.now("yyyy-MM-dd'T'HH:mm:ss", false)));
			return EventApiServer.success("1", "You earned " + item.getInt("Points") + " points!");
		}
		return EventApiServer.success("0", "That is not a game code. " + (left - 1) + " attempts left.");
	}

	/** Players by points (then name): ID, Name, Points and Rank. */
	private JSONObject leaderboard(EventApiServer.Request request) throws Exception {
		JSONObject body = request.json();
		String eventID = body.optString("eventID"), userID = body.optString("userID");
		List<JSONObject> leaders = new ArrayList<JSONObject>();
		List<JSONObject> recognized = new ArrayList<JSONObject>();
		for (JSONObject player : EventApiServer.rows(server.list("gamePlayers"), "EventID", eventID)) {
			String id = player.getString("UserID");
			int total = 0;
			for (JSONObject row : points(eventID, id)) {
				total += row.getInt("Points");
			}
			leaders.add(new JSONObject().put("ID", id).put("Name", EventApiServer.name(player)).put("Points", total));
			int received = 0;
			for (JSONObject recognition : EventApiServer.rows(server.list("recognitions"), "EventID", eventID)) {
				received += recognition.optString("ReceiverID").equals(id) ? 1 : 0;
			}
			recognized.add(new JSONObject().put("ID", id).put("Name", EventApiServer.name(player)).put("Points", received));
		}
		JSONArray ranked = rank(leaders), recognitions = rank(recognized);
		JSONArray actions = new JSONArray();
		for (JSONObject row : points(eventID, userID)) {
			actions.put(new JSONObject().put("ID", row.optString("BadgeID") + "-" + row.optString("ItemID"))
					.put("Title", row.getString("Title")).put("Points", row.getInt("Points")).put("Date", row.getString("Date")));
		}
		return new JSONObject().put("Leaders", ranked).put("Recognitions", recognitions).put("UserActions", actions)
				.put("RevisionNo", String.valueOf(server.revision()));
	}

	private static JSONArray rank(List<JSONObject> rows) throws Exception {
		rows.sort((a, b) -> a.optInt("Points") != b.optInt("Points") ? b.optInt("Points") - a.optInt("Points")
				: a.optString("Name").compareTo(b.optString("Name")));
		JSONArray ranked = new JSONArray();
		for (int i = 0; i < rows.size(); i++) {
			ranked.put(rows.get(i).put("Rank", String.valueOf(i + 1)).put("Points", String.valueOf(rows.get(i).optInt("Points"))));
		}
		return ranked;
	}

	/** Mode 3: a treasure hunt beacon (RegionMajor, RegionMinor) found; its points once per user. */
	private JSONObject registerWithSensors(EventApiServer.Request request) throws Exception {
		JSONObject body = request.json();
		String eventID = body.optString("EventID"), userID = body.optString("UserID");
		JSONObject treasure = null;
		for (JSONObject row : EventApiServer.rows(SyncRoutes.rows(server, "sync", "BEACONGAMESETTING"), "EventID", eventID)) {
			if (row.optString("Major").equals(body.optString("RegionMajor")) && row.optString("Minor").equals(body.optString("RegionMinor"))) {
				treasure = row;
			}
		}
		String success = "0";
		if (body.optString("Mode").equals("3") && treasure != null && !scored(eventID, userID, treasure.getString("ParentID"))) {
			server.list("gamePoints").put(new JSONObject().put("EventID", eventID).put("UserID", userID)
					.put("ItemID", treasure.getString("ParentID")).put("Title", "Found " + treasure.getString("Name"))
					.put("Points", treasure.getInt("TreasurePoints")).put("Date", EventApiServer.now("yyyy-MM-dd'T'HH:mm:ss", false)));
			SyncRoutes.put(server, "userSync", "BEACONUSERPOINTS", "PointID", new JSONObject().put("EventID", eventID)
					.put("UserID", userID).put("ParentID", treasure.getString("ParentID"))
					.put("Points", treasure.getString("TreasurePoints")).put("PointID", treasure.getString("ParentID") + "-" + userID));
			success = "1";
		}
		return new JSONObject().put("RegistrationResponse", new JSONObject().put("IsSuccess", success));
	}
}
