package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

/**
 * Parses the answer to a like of a photo or video wall item: {"StatusCode", "Message", "TotalCount",
 * "LikedUser" ("|"-separated user ids)}.
 */
public class ParseAddLike {

	public String StatusCode = "";
	public String Message = "";
	public String TotalCount = "";
	public String likedUser = "";

	public void doParse(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			StatusCode = UtilClass.getJsonValue(obj, "StatusCode");
			Message = UtilClass.getJsonValue(obj, "Message");
			TotalCount = UtilClass.getJsonValue(obj, "TotalCount");
			likedUser = UtilClass.getJsonValue(obj, "LikedUser");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
