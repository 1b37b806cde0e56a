package eventapi;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the event API stand-in (see EventApiServer).
 * The photo and video walls' likes and comments (media type "1" photos, "2" videos), kept in the
 * sync rows of PHOTOWALL / VIDEOWALL (TotalLike, LikedUsers) and PHOTOWALL_COMMENTS /
 * VIDEOWALL_COMMENTS, so the next sync brings them too; and the videos' files under /videos/ (from
 * stubs/eventapi/files/videos).
 */
public class VideoRoutes implements EventApiServer.Routes {

	private EventApiServer server;

	public void register(EventApiServer server) {
		this.server = server;
		server.route("/E2MService.svc/AddMediawallLike", this::like);
		server.route("/E2MService.svc/AddMediawallComment", this::comment);
		server.route("/E2MService.svc/GetMediawallComments", this::comments);
		server.route("/videos/*", request -> MapsRoutes.file(request.path.substring(1)));
	}

	private static String[] table(String mediaType) {
		return "1".equals(mediaType) ? new String[]{"PHOTOWALL", "PhotoInstanceID", "PHOTOWALL_COMMENTS"}
				: new String[]{"VIDEOWALL", "VideoID", "VIDEOWALL_COMMENTS"};
	}

	private JSONObject media(String[] table, String eventID, String id) throws Exception {
		JSONObject row = SyncRoutes.row(server, "sync", table[0], eventID, table[1], id);
		if (row == null) {
			throw new EventApiServer.ApiError(404, "No such photo or video");
		}
		return row;
	}

	private Object like(EventApiServer.Request request) throws Exception {
		JSONObject body = request.json();
		String[] table = table(request.field("mediaType"));
		JSONObject row = media(table, request.plain(request.header("EventID")), request.field("mediaID"));
		String likedUsers = SocialRoutes.toggle(row.optString("LikedUsers"), request.field("userID"), body.optString("isLike"));
		row.put("LikedUsers", likedUsers).put("TotalLike", String.valueOf(SocialRoutes.count(likedUsers)));
		SyncRoutes.put(server, "sync", table[0], table[1], row);
		return new JSONObject().put("StatusCode", "1").put("TotalCount", row.getString("TotalLike")).put("LikedUser", likedUsers);
	}

	private Object comment(EventApiServer.Request request) throws Exception {
		JSONObject body = request.json();
		String[] table = table(request.field("mediaType"));
		String eventID = request.plain(request.header("EventID"));
		String mediaID = request.field("mediaID");
		JSONObject media = media(table, eventID, mediaID);
		String text = body.optString("comment").trim();
		if (text.length() == 0) {
			throw new EventApiServer.ApiError(400, "Please enter a comment");
		}
		String commentID = EventApiServer.nextID(SyncRoutes.rows(server, "sync", table[2]), "CommentID");
		JSONObject row = new JSONObject().put("EventID", eventID).put("CommentID", commentID).put(table[1], mediaID)
				.put("UserID", request.field("userID")).put("Comment", text).put("CreatedDate", SocialRoutes.now());
		SyncRoutes.put(server, "sync", table[2], "CommentID", row);
		if (table[0].equals("PHOTOWALL")) {
			JSONArray comments = EventApiServer.changed(SyncRoutes.rows(server, "sync", table[2]), eventID, null, 0);
			media.put("TotalComment", String.valueOf(EventApiServer.rows(comments, table[1], mediaID).size()));
			SyncRoutes.put(server, "sync", table[0], table[1], media);
		}
		return EventApiServer.status("1", "Posted").put("Data", new JSONArray().put(answer(row, table)));
	}

	/** The media's comments changed after the revision in attr2. */
	private Object comments(EventApiServer.Request request) throws Exception {
		String[] table = table(request.field("mediaType"));
		String eventID = request.field("parentID");
		String mediaID = request.field("mediaID");
		double since = 0;
		try {
			since = Double.parseDouble(request.field("attr2"));
		} catch (NumberFormatException e) {
			// none yet: all of them
		}
		JSONArray data = new JSONArray();
		JSONArray changed = EventApiServer.changed(SyncRoutes.rows(server, "sync", table[2]), eventID, null, since);
		for (JSONObject row : EventApiServer.rows(changed, table[1], mediaID)) {
			data.put(answer(row, table));
		}
		return new JSONObject().put("LastModifiedDate", String.valueOf(server.revision())).put("Deleted", "").put("Data", data);
	}

	private static JSONObject answer(JSONObject row, String[] table) throws Exception {
		return new JSONObject().put("CommentID", row.getString("CommentID")).put("MediaID", row.getString(table[1]))
				.put("UserID", row.optString("UserID")).put("Comment", row.optString("Comment"))
				.put("CreatedDate", row.optString("CreatedDate"));
	}
}
