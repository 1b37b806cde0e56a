package eventapi;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The photo and video walls' likes and comments (media type "1" photos, "2" videos), kept in the
 * sync rows of PHOTOWALL / VIDEOWALL (TotalLike, LikedUsers) and PHOTOWALL_COMMENTS /
 * VIDEOWALL_COMMENTS, so the next sync brings them too; and the videos' files under /videos/.
 */
public class VideoRoutes implements EventApiServer.Routes {

	private EventApiServer server;

	public void register(EventApiServer server) {
		this.server = server;
		server.route("/E2MService.svc/AddMediawallLike", this::like);
		server.route("/E2MService.svc/AddMediawallComment", this::comment);
		server.route("/E2MService.svc/GetMediawallComments", this::comments);
		server.route("/videos/*", request -> ("video " + request.path).getBytes(StandardCharsets.UTF_8));
	}

	private static String[] table(String mediaType) {
		return "1".equals(mediaType) ? new String[]{"PHOTOWALL", "PhotoInstanceID", "PHOTOWALL_COMMENTS"}
				: new String[]{"VIDEOWALL", "VideoID", "VIDEOWALL_COMMENTS"};
	}

	private JSONArray rows(String dataType) throws Exception {
		JSONObject sync = server.data().getJSONObject("sync");
		if (!sync.has(dataType)) {
			sync.put(dataType, new JSONArray());
		}
		return sync.getJSONArray(dataType);
	}

	private JSONObject media(String[] table, String eventID, String id) throws Exception {
		JSONArray rows = rows(table[0]);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.optString("EventID").equals(eventID) && row.optString(table[1]).equals(id)) {
				return row;
			}
		}
		throw new EventApiServer.ApiError(404, "No such photo or video");
	}

	private Object like(EventApiServer.Request request) throws Exception {
		JSONObject body = request.json();
		String[] table = table(SocialRoutes.plain(request, body.optString("mediaType")));
		JSONObject row = media(table, SocialRoutes.plain(request, request.header("EventID")),
				SocialRoutes.plain(request, body.optString("mediaID")));
		String likedUsers = SocialRoutes.toggle(row.optString("LikedUsers"), SocialRoutes.plain(request, body.optString("userID")),
				body.optString("isLike"));
		row.put("LikedUsers", likedUsers).put("TotalLike", String.valueOf(SocialRoutes.count(likedUsers)));
		SyncRoutes.put(server, "sync", table[0], table[1], row);
		return new JSONObject().put("StatusCode", "1").put("TotalCount", row.getString("TotalLike")).put("LikedUser", likedUsers);
	}

	private Object comment(EventApiServer.Request request) throws Exception {
		JSONObject body = request.json();
		String[] table = table(SocialRoutes.plain(request, body.optString("mediaType")));
		String eventID = SocialRoutes.plain(request, request.header("EventID"));
		String mediaID = SocialRoutes.plain(request, body.optString("mediaID"));
		media(table, eventID, mediaID);
		String text = body.optString("comment").trim();
		if (text.length() == 0) {
			throw new EventApiServer.ApiError(400, "Please enter a comment");
		}
		JSONObject row = new JSONObject().put("EventID", eventID).put("CommentID", SocialRoutes.nextID(rows(table[2]), "CommentID"))
				.put(table[1], mediaID).put("UserID", SocialRoutes.plain(request, body.optString("userID")))
				.put("Comment", text).put("CreatedDate", SocialRoutes.now());
		SyncRoutes.put(server, "sync", table[2], "CommentID", row);
		return new JSONObject().put("StatusCode", "1").put("Message", "Posted")
				.put("Data", new JSONArray().put(answer(row, table)));
	}

	/** The media's comments changed after the revision in attr2. */
	private Object comments(EventApiServer.Request request) throws Exception {
		JSONObject body = request.json();
		String[] table = table(SocialRoutes.plain(request, body.optString("mediaType")));
		String eventID = SocialRoutes.plain(request, body.optString("parentID"));
		String mediaID = SocialRoutes.plain(request, body.optString("mediaID"));
		double since = 0;
		try {
			since = Double.parseDouble(SocialRoutes.plain(request, body.optString("attr2")));
		} catch (NumberFormatException e) {
			// none yet: all of them
		}
		JSONArray data = new JSONArray();
		JSONArray rows = rows(table[2]);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.optString("EventID").equals(eventID) && row.optString(table[1]).equals(mediaID)
					&& (since <= 0 || row.optInt("Rev") > since)) {
				data.put(answer(row, table));
			}
		}
		return new JSONObject().put("LastModifiedDate", String.valueOf(server.revision())).put("Deleted", "").put("Data", data);
	}

	private static JSONObject answer(JSONObject row, String[] table) throws Exception {
		return new JSONObject().put("CommentID", row.getString("CommentID")).put("MediaID", row.getString(table[1]))
				.put("UserID", row.optString("UserID")).put("Comment", row.optString("Comment"))
				.put("CreatedDate", row.optString("CreatedDate"));
	}
}
