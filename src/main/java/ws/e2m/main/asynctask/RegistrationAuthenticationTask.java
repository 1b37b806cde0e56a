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
		return fields(FIELDS, false, params);
	}

	protected Object parse(String response, String accessToken, String... params) {
		ParseRegistration parser = new ParseRegistration();
		parser.doParse(response, accessToken);
		return parser;
	}
}
