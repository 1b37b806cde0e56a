package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.ParseMarkedAsSafeBroadcast;

/**
 * Sends a mark-as-safe message (params: event id, user id, title, message, then the attendee it is
 * for) or, for an admin, a broadcast (the last param is "true" to reach the attendees marked safe,
 * "false" those who have not acted yet). Hands back the ParseMarkedAsSafeBroadcast.
 */
public class MarkAsSafeBroadcastTask extends ApiTask {

	private final boolean isAdmin;

	public MarkAsSafeBroadcastTask(Activity activity, String dialogMessage, boolean isAdmin, CompleteTask completeTask) {
		super(activity, DataBaseHandler.getInstance(activity), completeTask);
		this.isAdmin = isAdmin;
	}

	protected String path() {
		return isAdmin ? "/api/E2MEventData/MarkAsSafeBroadcast" : "/api/E2MEventData/MarkAsSafe";
	}

	protected JSONObject body(String... params) throws Exception {
		JSONObject obj = new JSONObject().put("eventID", Integer.parseInt(params[0])).put("userID", Integer.parseInt(params[1]))
				.put("title", params[2]).put("message", params[3]);
		return isAdmin ? obj.put("isSafeUser", Boolean.parseBoolean(params[4])) : obj.put("attendeeID", Integer.parseInt(params[4]));
	}

	protected Object parse(String response, String accessToken, String... params) throws Exception {
		ParseMarkedAsSafeBroadcast parser = new ParseMarkedAsSafeBroadcast();
		parser.doParse(response);
		return parser;
	}
}
