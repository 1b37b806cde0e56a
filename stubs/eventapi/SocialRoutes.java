package eventapi;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the event API stand-in (see EventApiServer).
 * The social wall's forum service and the photo wall's uploads. Posts and comments are the "forum"
 * rows of the data (EventID, ID, ParentID "0" for a post, Topic or Comment, OwnerID, Likes, LikeBy
 * ("|"-separated user ids), CommentCount, HashTag, Description: the attached photo), each with the
 * revision ("Rev") at which it last changed; uploaded files are kept in memory and served under
 * /uploads/.
 */
public class SocialRoutes implements EventApiServer.Routes {

	private EventApiServer server;
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	public void register(EventApiServer server) {
		this.server = server;
		server.route("/Forum.ashx", this::post);
		server.route("/api/SocialWall/SocialWallByEventID", this::wall);
		server.route("/E2MService.svc/LikeSocialwall", this::like);
		server.route("/FileUploader.ashx", this::uploadPhoto);
		server.route("/uploads/*", request -> {
			byte[] file = uploads.get(request.path.substring(request.path.lastIndexOf('/') + 1));
			if (file == null) {
				throw new EventApiServer.ApiError(404, "No such file");
			}
			return file;
		});
	}

	/** Now (UTC) as the photo and video walls' comments give their dates. */
	static String now() {
		return EventApiServer.now("MMM dd yyyy h:mma", true);
	}

	private JSONObject findPost(String eventID, String id) {
		return EventApiServer.row(server.list("forum"), eventID, "ID", id);
	}

	private void touch(JSONObject row) throws Exception {
		int rev = server.nextRevision();
		row.put("Rev", rev).put("RevisionNo", String.valueOf(rev));
	}

	/** A new post or comment (multipart, with an optional photo), or an edit of one (its "ID"). */
	private Object post(EventApiServer.Request request) throws Exception {
		Map<String, byte[]> parts = multipart(request);
		String eventID = text(parts, "eventID");
		JSONObject blog = new JSONObject(text(parts, "blogJson"));
		String hashTag = request.plain(text(parts, "hashTag"));
		byte[] photo = parts.containsKey("uploadedFile") ? parts.get("uploadedFile") : parts.get("files");
		String text = blog.optString("Topic", blog.optString("Comment")).trim();
		if (blog.has("ID")) {
			JSONObject row = findPost(eventID, blog.optString("ID"));
			if (row == null) {
				throw new EventApiServer.ApiError(404, "The post no longer exists");
			}
			if (!row.optString("OwnerID").equals(blog.optString("OwnerID"))) {
				throw new EventApiServer.ApiError(403, "Only its author can edit a post");
			}
			row.put(row.optString("ParentID").equals("0") ? "Topic" : "Comment", text).put("HashTag", hashTag);
			touch(row);
			return EventApiServer.status("1", "Updated").put("ID", row.optString("ID"));
		}
		if (text.length() == 0 && photo == null) {
			throw new EventApiServer.ApiError(400, "Nothing to post");
		}
		String parentID = blog.optString("ParentID", "0");
		JSONObject parent = parentID.equals("0") ? null : findPost(eventID, parentID);
		if (!parentID.equals("0") && parent == null) {
			throw new EventApiServer.ApiError(404, "The post no longer exists");
		}
		JSONArray forum = server.list("forum");
		JSONObject row = new JSONObject().put("EventID", eventID).put("ID", EventApiServer.nextID(forum, "ID"))
				.put("ParentID", parentID).put(parent == null ? "Topic" : "Comment", text).put("OwnerID", blog.optString("OwnerID"))
				.put("Likes", "0").put("LikeBy", "").put("CommentCount", "0")
				.put("CreatedDate", EventApiServer.now("yyyy-MM-dd HH:mm:ss", true)).put("HashTag", hashTag)
				.put("IsProfileAvailable", "true");
		if (photo != null) {
			String name = "forum_" + row.getString("ID") + ".jpg";
			uploads.put(name, photo);
			java.awt.image.BufferedImage image = ImageIO.read(new ByteArrayInputStream(photo));
			row.put("Description", "uploads/" + name);
			if (image != null) {
				row.put("ThumbWidth", String.valueOf(image.getWidth())).put("ThumbHeight", String.valueOf(image.getHeight()));
			}
		}
		touch(row);
		forum.put(row);
		if (parent != null) {
			parent.put("CommentCount", String.valueOf(parent.optInt("CommentCount") + 1));
			touch(parent);
		}
		return EventApiServer.status("1", "Posted").put("ID", row.getString("ID"));
	}

	/** The event's posts and comments changed after the revision the app sends. */
	private Object wall(EventApiServer.Request request) throws Exception {
		JSONObject body = request.json();
		String eventID = body.optString("eventID");
		int revisionNo = body.optInt("revisionNo");
		JSONArray data = new JSONArray();
		int posts = 0;
		JSONArray forum = server.list("forum");
		for (int i = 0; i < forum.length(); i++) {
			JSONObject row = forum.getJSONObject(i);
			if (row.optString("EventID").equals(eventID)) {
				posts += row.optString("ParentID").equals("0") ? 1 : 0;
				if (revisionNo <= 0 || row.optInt("Rev") > revisionNo) {
					data.put(row);
				}
			}
		}
		return new JSONObject().put("RevisionNo", String.valueOf(server.revision())).put("RecordCount", String.valueOf(posts))
				.put("TotalPage", "1").put("CurrentPage", "1").put("NextPage", "0").put("Data", data);
	}

	/** Likes a post for the user, or takes the like back when the user already likes it. */
	private Object like(EventApiServer.Request request) throws Exception {
		String userID = request.field("userID");
		JSONObject row = findPost(request.plain(request.header("EventID")), request.field("socialwallID"));
		if (row == null) {
			throw new EventApiServer.ApiError(404, "The post no longer exists");
		}
		String likedUsers = toggle(row.optString("LikeBy"), userID, null);
		row.put("LikeBy", likedUsers).put("Likes", String.valueOf(count(likedUsers)));
		touch(row);
		return new JSONObject().put("StatusCode", "1").put("TotalLikeCount", row.getString("Likes")).put("LikedUser", likedUsers);
	}

	/** The photo wall's upload: the picture in the body joins the event's photo wall. */
	private Object uploadPhoto(EventApiServer.Request request) throws Exception {
		String eventID = request.query.get("eventID");
		if (request.body.length == 0 || ImageIO.read(new ByteArrayInputStream(request.body)) == null) {
			throw new EventApiServer.ApiError(400, "No picture");
		}
		String id = EventApiServer.nextID(SyncRoutes.rows(server, "sync", "PHOTOWALL"), "PhotoInstanceID");
		uploads.put("photo_" + id + ".png", request.body);
		SyncRoutes.put(server, "sync", "PHOTOWALL", "PhotoInstanceID", new JSONObject().put("EventID", eventID)
				.put("PhotoInstanceID", id).put("UserID", request.query.get("userID")).put("FilePath", "uploads/photo_" + id + ".png")
				.put("TotalLike", "0").put("LikedUsers", "").put("TotalComment", "0").put("CreatedDate", now()));
		return EventApiServer.status("1", "Uploaded").put("PhotoInstanceID", id);
	}

	/** likedUsers with userID added (like "1"), taken out ("0"), or toggled (null). */
	static String toggle(String likedUsers, String userID, String like) {
		StringBuilder sb = new StringBuilder();
		boolean had = false;
		for (String id : likedUsers.split("\\|")) {
			if (id.equals(userID)) {
				had = true;
			} else if (id.length() > 0) {
				sb.append(sb.length() > 0 ? "|" : "").append(id);
			}
		}
		if (like == null ? !had : like.equals("1")) {
			sb.append(sb.length() > 0 ? "|" : "").append(userID);
		}
		return sb.toString();
	}

	static int count(String likedUsers) {
		return likedUsers.length() == 0 ? 0 : likedUsers.split("\\|").length;
	}

	/** The text of the part of that name, or "". */
	static String text(Map<String, byte[]> parts, String name) {
		byte[] value = parts.get(name);
		return value == null ? "" : new String(value, StandardCharsets.UTF_8);
	}

	/** The parts of a multipart/form-data body by name. */
	static Map<String, byte[]> multipart(EventApiServer.Request request) throws Exception {
		String type = String.valueOf(request.header("Content-Type"));
		if (!type.contains("boundary=")) {
			throw new EventApiServer.ApiError(400, "Expected a multipart form");
		}
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		String body = new String(request.body, StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			int nameAt = part.indexOf("name=\"");
			if (split < 0 || nameAt < 0 || nameAt > split) {
				continue;
			}
			String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}
}
