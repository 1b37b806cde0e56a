package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

/**
 * The event API's answer to a mark-as-safe message or an admin's broadcast: {"StatusCode", "Message"}.
 */
public class ParseMarkedAsSafeBroadcast {

	public String statusCode = "0";
	public String message;

	public void doParse(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			statusCode = UtilClass.getJsonValue(obj, "StatusCode");
			message = UtilClass.getJsonValue(obj, "Message");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
