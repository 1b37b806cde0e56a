package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a social Q&A question, or an answer to a question (new, or an edit of answerID). params:
 * eventID, userID, questionID, answerID, "1" for an answer, text. Completes with the server's
 * answer, or shows its refusal and completes with null.
 */
public class SocialQAPostTask extends ApiTask {

	public SocialQAPostTask(Activity mActivity, CompleteTask processTask) {
		super(mActivity, true, processTask);
		completeOnError = true;
		withRequestID = false;
	}

	protected String path() {
		return "/api/E2MEventData/SaveSocialQnA";
	}

	protected JSONObject body(String... params) throws JSONException {
		return new JSONObject().put("eventID", params[0]).put("userID", params[1]).put("questionID", params[2])
				.put("answerID", params[3]).put("isAnswer", params[4]).put("text", params[5]);
	}

	protected Object parse(String response, String accessToken, String... params) throws JSONException {
		return new JSONObject(response);
	}
}
