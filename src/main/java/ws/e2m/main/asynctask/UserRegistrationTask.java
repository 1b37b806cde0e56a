package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.models.APIGateWayData;
import ws.e2m.main.parser.ParseUserRegistration;

/**
 * Registers a new user (params by position: first name, last name, email, event code, -, -,
 * organisation, title, phone, -, -, calling code, country, client, password, register-as type,
 * salutation, city): ParseUserRegistration.
 */
public class UserRegistrationTask extends ApiTask {

	private static final String[] FIELDS = {"FirstName", "LastName", "Email", "EventCode", "", "", "Company", "Designation",
			"Phone", "", "", "CallingCode", "Country", "ClientID", "Password", "RegisterAs", "Salutation", "City"};

	public UserRegistrationTask(Activity activity, APIGateWayData gateway, CompleteTask completeTask) {
		super(activity, true, completeTask);
		this.gateway = gateway;
	}

	protected String path() {
		return "/E2MService.svc/UserRegistration";
	}

	protected String userName(String... params) {
		return params[2];
	}

	protected JSONObject body(String... params) throws JSONException {
		return fields(FIELDS, false, params);
	}

	protected Object parse(String response, String accessToken, String... params) {
		ParseUserRegistration parser = new ParseUserRegistration();
		parser.doParse(response);
		return parser;
	}
}
