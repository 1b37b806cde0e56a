/*
 * Signs in with a scanned QR credential: the code is encrypted with enc, the type is sent as
 * given, and the answer becomes a ParseUser as in password sign-in.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.parser.ParseUser;

/**
 * Signs in with the credential of a sign-in QR code (params: code, type): ParseUser.
 */
public class ValidateQRLoginTask extends ApiTask {

	/**
	 * No gateway is set here, unlike UserLoginTask, which assigns the one it is given.
	 */
	public ValidateQRLoginTask(Activity activity, CompleteTask completeTask) {
		super(activity, true, completeTask);
	}

	protected String path() {
		return "/E2MService.svc/ValidateQRLogin";
	}

	protected JSONObject body(String... params) throws JSONException {
		return new JSONObject().put("qrCode", enc(params[0])).put("type", params[1]);
	}

	protected Object parse(String response, String accessToken, String... params) {
		ParseUser parser = new ParseUser();
		parser.doParse(response, "Default", accessToken);
		return parser;
	}
}
