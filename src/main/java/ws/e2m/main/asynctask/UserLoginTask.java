/*
 * Sends the sign-in request through the gateway passed to the constructor, and parses the answer
 * into a ParseUser that carries the access token.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.models.APIGateWayData;
import ws.e2m.main.parser.ParseUser;

/**
 * Signs a user in (params: user name, password or one-time code, login type "1" password / "2"
 * one-time code, email): ParseUser.
 */
public class UserLoginTask extends ApiTask {

	public UserLoginTask(Activity activity, APIGateWayData gateway, CompleteTask completeTask) {
		super(activity, true, completeTask);
		this.gateway = gateway;
	}

	protected String path() {
		return "/E2MService.svc/UserAuthentication";
	}

	/**
	 * The user name and the secret go through enc, while the login type is sent as it is. With
	 * only two params, such as ("a", "b"), the login type falls back to "1", a password sign-in.
	 */
	protected JSONObject body(String... params) throws JSONException {
		return new JSONObject().put("userName", enc(params[0])).put("password", enc(params[1]))
				.put("loginType", params.length > 2 ? params[2] : "1");
	}

	protected Object parse(String response, String accessToken, String... params) {
		ParseUser parser = new ParseUser();
		parser.doParse(response, "Default", accessToken);
		return parser;
	}
}
