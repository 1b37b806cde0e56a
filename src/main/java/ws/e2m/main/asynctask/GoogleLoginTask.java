/*
 * Sends the Google ID token from params[0] to the sign-in service and returns the ParseUser built
 * from the answer.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.parser.ParseUser;

/**
 * Signs in with the ID token of a Google account (params[0]): ParseUser.
 */
public class GoogleLoginTask extends ApiTask {

	public GoogleLoginTask(Activity activity, CompleteTask completeTask) {
		super(activity, true, completeTask);
	}

	protected String path() {
		return "/E2MService.svc/GoogleAuthentication";
	}

	protected JSONObject body(String... params) throws JSONException {
		return new JSONObject().put("token", enc(params[0]));
	}

	protected Object parse(String response, String accessToken, String... params) {
		ParseUser parser = new ParseUser();
		// The accessToken given to parse is passed on unchanged to ParseUser, together with the
		// response and the "Default" argument.
		parser.doParse(response, "Default", accessToken);
		return parser;
	}
}
