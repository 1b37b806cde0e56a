package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

/**
 * The answer to creating or editing a post (node): the status ("1" done), the server's message,
 * and the node's id and chat channel.
 */
public class ParseCreateNode {

	public String statusCode = "0";
	public String message = "";
	public String nodeID = "";
	public String twilioChannelSid = "";

	public void doParse(String response) {
		if (UtilClass.isNullOrBlank(response)) {
			return;
		}
		try {
			JSONObject obj = new JSONObject(response);
			statusCode = obj.optString("StatusCode", statusCode);
			message = obj.optString("Message");
			nodeID = obj.optString("NodeID");
			twilioChannelSid = obj.optString("TwilioChannelSid");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
