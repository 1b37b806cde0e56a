package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a message from the user to another attendee. params: eventID, senderID, receiverID,
 * message. Completes with the server's answer, or shows its refusal and completes with null.
 */
public class SendMessageTask extends ApiTask {

	public SendMessageTask(Activity mActivity, CompleteTask processTask) {
		super(mActivity, true, processTask);
		completeOnError = true;
		withRequestID = false;
	}

	protected String path() {
		return "/api/E2MEventData/SendMessage";
	}

	protected JSONObject body(String... params) throws JSONException {
		return new JSONObject().put("eventID", params[0]).put("senderID", params[1]).put("receiverID", params[2])
				.put("message", params[3]);
	}

	protected Object parse(String response, String accessToken, String... params) throws JSONException {
		return new JSONObject(response);
	}
}
