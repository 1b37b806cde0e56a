package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

/**
 * Parses the answer to a social wall like: {"StatusCode", "Message", "TotalLikeCount", "LikedUser"
 * ("|"-separated user ids)}.
 */
public class ParseForumCommentLike {

	public String statusCode = "";
	public String message = "";
	public String totalLikeCount = "";
	public String likedUser = "";

	public void doLikeForumComment(String response, String key) {
		try {
			JSONObject obj = new JSONObject(response);
			statusCode = UtilClass.getJsonValue(obj, "StatusCode");
			message = UtilClass.getJsonValue(obj, "Message");
			totalLikeCount = UtilClass.getJsonValue(obj, "TotalLikeCount");
			likedUser = UtilClass.getJsonValue(obj, "LikedUser");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
