package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.parser.ParseCheckSessionQAResponse;

/**
 * Asks the server whether a session's Q&A is open to the user (params: session ID, user ID) and
 * hands the parsed answer to completeTask; a failed request shows its message instead.
 */
public class CheckSessionQATask extends ApiTask {

	public CheckSessionQATask(Activity mActivity, CompleteTask completeTask) {
		super(mActivity, true, completeTask);
	}

	protected String path() {
		return "/E2MService.svc/CheckSessionQA";
	}

	protected JSONObject body(String... params) throws JSONException {
		return new JSONObject().put("sessionID", params[0]).put("userID", params[1]).put("eventID", util.currentevents.eventID);
	}

	protected Object parse(String response, String accessToken, String... params) {
		ParseCheckSessionQAResponse parser = new ParseCheckSessionQAResponse();
		parser.doParse(response);
		return parser;
	}
}
