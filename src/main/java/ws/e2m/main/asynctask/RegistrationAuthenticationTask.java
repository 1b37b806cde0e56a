package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.parser.ParseRegistration;

/**
 * Registers a user for the client's events and signs them in (params by position: email,
 * password, first name, -, provider, last name, -, designation, -, -, image address):
 * ParseRegistration.
 */
public class RegistrationAuthenticationTask extends ApiTask {

	private static final String[] FIELDS = {"Email", "Password", "FirstName", "", "Provider", "LastName", "", "Designation",
			"", "", "ImageURL"};

	public RegistrationAuthenticationTask(Activity activity, CompleteTask completeTask) {
		super(activity, true, completeTask);
	}

	protected String path() {
		return "/E2MService.svc/SignUpWithAllEvents";
	}

	protected JSONObject body(String... params) throws JSONException {
		JSONObject body = new JSONObject();
		for (int i = 0; i < params.length && i < FIELDS.length; i++) {
			if (FIELDS[i].length() > 0) {
				body.put(FIELDS[i], FIELDS[i].equals("Password") ? enc(params[i]) : params[i]);
			}
		}
		return body;
	}

	protected Object parse(String response, String accessToken) {
		ParseRegistration parser = new ParseRegistration();
		parser.doParse(response, accessToken);
		return parser;
	}
}
