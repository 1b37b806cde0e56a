/*
 * Asks the event API, without a progress dialog, whether an email is registered, and parses the
 * answer with ParseValidEmail.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.parser.ParseValidEmail;

/**
 * Checks whether an email (params[0]) is registered: ParseValidEmail.
 */
public class ValidEmailTask extends ApiTask {

	public ValidEmailTask(Activity activity, CompleteTask completeTask) {
		super(activity, false, completeTask);
		// Set as in SendMessageTask, whose description says it shows the refusal and completes
		// with null, so the caller also hears of a failed check.
		completeOnError = true;
	}

	protected String path() {
		return "/E2MService.svc/ValidEmail";
	}

	protected JSONObject body(String... params) throws JSONException {
		return new JSONObject().put("EmailID", params[0]);
	}

	protected Object parse(String response, String accessToken, String... params) {
		ParseValidEmail parser = new ParseValidEmail();
		parser.doParse(response, "Default", accessToken);
		return parser;
	}
}
