/*
 * Requests the app's sign-in settings with an empty JSON body and returns the ParseLoginType built
 * from the response.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONObject;

import ws.e2m.main.parser.ParseLoginType;

/**
 * Fetches the app's sign-in settings (ParseLoginType), in the background.
 */
public class LoginTypeTask extends ApiTask {

	public LoginTypeTask(Activity activity, CompleteTask completeTask) {
		super(activity, false, completeTask);
		completeOnError = true;
	}

	protected String path() {
		return "/E2MService.svc/LoginType";
	}

	/**
	 * The service takes no parameters, so the body is an empty object whatever execute was given.
	 */
	protected JSONObject body(String... params) {
		return new JSONObject();
	}

	protected Object parse(String response, String accessToken, String... params) {
		ParseLoginType parser = new ParseLoginType();
		parser.doParse(response);
		return parser;
	}
}
