package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.parser.GenericEmailValidationParser;

/**
 * Checks an email (params: email, event code or ""): whether it is registered and how it signs in
 * (GenericEmailValidationParser). With an event code, whether it may register for that event.
 */
public class EmailValidationTask extends ApiTask {

	public EmailValidationTask(Activity activity, CompleteTask completeTask) {
		super(activity, false, completeTask);
		completeOnError = true;
	}

	protected String path() {
		return "/E2MService.svc/EmailValidation";
	}

	protected JSONObject body(String... params) throws JSONException {
		return new JSONObject().put("EmailID", params[0]).put("EventCode", params.length > 1 ? params[1] : "");
	}

	protected Object parse(String response, String accessToken, String... params) {
		GenericEmailValidationParser parser = new GenericEmailValidationParser();
		parser.doParse(response);
		return parser;
	}
}
