package ws.e2m.main.parser;

import android.app.Activity;

import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

/**
 * Parses the forum service's answer to a new or edited post or comment: {"StatusCode", "Message",
 * "ID"}. An error answer has only its "Message", so statusCode stays blank.
 */
public class ParseForum {

	public String statusCode = "";
	public String message = "";
	public String forumID = "";

	public void doParseAddForum(String response, String key, Activity activity) {
		if (UtilClass.isNullOrBlank(response)) {
			return;
		}
		try {
			JSONObject obj = new JSONObject(response);
			statusCode = UtilClass.getJsonValue(obj, "StatusCode");
			message = UtilClass.getJsonValue(obj, "Message");
			forumID = UtilClass.getJsonValue(obj, "ID");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
