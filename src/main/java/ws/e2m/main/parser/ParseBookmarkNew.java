package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

/**
 * The event API's answer to a bookmark change: StatusCode "1" added, "2" removed, "0" refused,
 * with its Message.
 */
public class ParseBookmarkNew {

	public String message;
	public String statusCode;

	public void doParse(String response) {
		if (!UtilClass.isNullOrBlank(response)) {
			try {
				JSONObject jObj = new JSONObject(response);
				statusCode = jObj.optString("StatusCode");
				message = jObj.optString("Message");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
