/*
 * Replies go through answer, which sends StatusCode and Message readable, or userAnswer, which
 * issues a new key and encrypts them. Password sign-in fails on a wrong or empty password. OTP
 * sign-in (loginType "2") scans "otps" from the end and checks only the last code stored for that
 * email: a wrong code stops the search without trying older ones, and a right one is removed once
 * used. New codes are six zero-padded digits, so 42 becomes "000042". Registration gives a UserID
 * one above the larger of 200 and the highest existing one, so with users up to 250 the next is
 * 251. When no password is sent it makes an eight-character one. It then joins the user to the
 * event that matched the code, or, for SignUpWithAllEvents when no event matched, to every event
 * whose Open is not "true". SSOAuthentication, GoogleAuthentication and ValidateQRLogin share
 * byCredential, which maps a stored credential to its Email and then to the user.
 */
package eventapi;

import java.security.SecureRandom;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;

/**
 * Stand-in for the event API's sign-in paths (E2MService.svc), over "users", "loginSettings",
 * "countries", "ssoAccounts", "googleAccounts" and "qrCredentials" of the data files. Passwords and
 * one-time codes are checked against what the server holds; registrations add users who can then
 * sign in. It also serves the client's SSO sign-in page (/SSO/SignIn, the organisation's sign-in
 * service), whose tokens ("ssoTokens") SSOAuthentication accepts. Sign-in answers carry a new user key in the AccessToken header (encrypted with the
 * shared key "default") and their values encrypted with it; the profile's SsoDetails are the
 * user's credentials for secured documents, given at the user's first sign-in.
 */
public class SignInRoutes implements EventApiServer.Routes {

	private static final String[] PROFILE = {"UserID", "FirstName", "LastName", "Email", "Company", "Designation",
			"ContactNo", "City", "Country", "CountryID", "ImagePath", "SsoDetails"};
	private static final SecureRandom RANDOM = new SecureRandom();

	public void register(final EventApiServer server) {
		server.route("/E2MService.svc/LoginType", request -> answer("LoginType", "1", null, loginSettings(server)));
		server.route("/SSO/SignIn", request -> ssoSignIn(server, request.query.get("email")));
		server.route("/E2MService.svc/EmailValidation", request -> emailValidation(server, request.json()));
		server.route("/E2MService.svc/ValidEmail", request -> {
			JSONObject user = server.find("users", "Email", request.json().optString("EmailID"));
			return answer("ValidEmail", user == null ? "0" : "1", user == null ? "This email address is not registered." : "",
					new JSONObject().put("Register", server.data().getJSONObject("loginSettings").optString("Register")));
		});
		server.route("/E2MService.svc/UserAuthentication", request -> authenticate(server, request));
		server.route("/E2MService.svc/GenerateOTP", request -> generateOTP(server, request.json().optString("EmailID")));
		server.route("/E2MService.svc/UserRegistration", request -> register(server, request, "UserRegistration"));
		server.route("/E2MService.svc/SignUpWithAllEvents", request -> register(server, request, "SignUpWithAllEvents"));
		server.route("/E2MService.svc/UserAuthenticationSimple", request -> {
			JSONObject user = server.find("users", "Email", request.field("userID"));
			return userAnswer(request, "UserAuthenticationSimple", user, user == null ? "This email address is not registered." : "");
		});
		server.route("/E2MService.svc/SSOAuthentication",
				request -> byCredential(server, request, "ssoTokens", "Token", "token", "SSOAuthentication"));
		server.route("/E2MService.svc/GoogleAuthentication",
				request -> byCredential(server, request, "googleAccounts", "IdToken", "token", "GoogleAuthentication"));
		server.route("/E2MService.svc/ValidateQRLogin",
				request -> byCredential(server, request, "qrCredentials", "Code", "qrCode", "ValidateQRLogin"));
		server.route("/E2MService.svc/CountryInfo",
				request -> new JSONObject().put("CountryInfo", new JSONObject().put("Data", server.list("countries"))));
		server.route("/E2MService.svc/CheckUserAvailability", request -> {
			JSONObject user = server.find("users", "UserID", request.json().optString("userID"));
			boolean valid = user != null && !"false".equals(user.optString("Active"));
			return answer("UserAvailability", valid ? "0" : "1", valid ? "" : "Your account is no longer active.", null);
		});
		server.route("/E2MService.svc/RequestTrial", request -> {
			JSONObject trial = request.json();
			if (trial.optString("Name").trim().isEmpty() || !trial.optString("Email").contains("@")) {
				return answer("RequestTrial", "0", "Please give your name and email address.", null);
			}
			trial.remove("requestID");
			server.list("trialRequests").put(trial.put("Rev", server.nextRevision()));
			return answer("RequestTrial", "1", "Thank you. We will contact you about your trial.", null);
		});
		server.route("/E2MService.svc/RegisterUserAction", request -> {
			JSONObject action = request.json();
			action.remove("requestID");
			server.list("userActions").put(action);
			return answer("RegisterUserAction", "1", "", null);
		});
	}

	/** The client's sign-in settings; its SSO pages at this server's address. */
	private static JSONObject loginSettings(EventApiServer server) throws Exception {
		JSONObject settings = new JSONObject(server.data().getJSONObject("loginSettings").toString());
		for (String list : new String[]{"ClientData", "SSODetail"}) {
			for (JSONObject row : EventApiServer.rows(settings.optJSONArray(list), null, null)) {
				if (row.optString("SSOUrl").startsWith("/")) {
					row.put("SSOUrl", server.url() + row.getString("SSOUrl"));
				}
			}
		}
		return settings;
	}

	/**
	 * The SSO sign-in page: a form for the email address. An address of "ssoAccounts" is sent on to
	 * the address the app watches (TokenID=) with a new token for the account's user.
	 */
	private static EventApiServer.Answer ssoSignIn(EventApiServer server, String email) throws Exception {
		JSONObject account = email == null ? null : server.find("ssoAccounts", "Email", email);
		if (account == null) {
			return new EventApiServer.Answer("<html><body><form method=\"get\">" + (email == null ? ""
					: "<p>This email address is not known.</p>") + "<input type=\"email\" name=\"email\">"
					+ "<button>Sign in</button></form></body></html>").header("Content-Type", "text/html; charset=utf-8");
		}
		String token = EncryptionDecryption.RandomString(16);
		server.list("ssoTokens").put(new JSONObject().put("Token", token).put("Email", account.getString("User")));
		return new EventApiServer.Answer("").status(302).header("Location", server.url() + "/SSO/SignIn?TokenID=" + token);
	}

	/** {root: {StatusCode, Message, and the fields of extra}}. */
	static JSONObject answer(String root, String status, String message, JSONObject extra) throws Exception {
		JSONObject result = extra == null ? new JSONObject() : extra;
		return new JSONObject().put(root, result.put("StatusCode", status).put("Message", message));
	}

	/** A sign-in answer for user (none when null), encrypted with a new user key. */
	static JSONObject userAnswer(EventApiServer.Request request, String root, JSONObject user, String message)
			throws Exception {
		String key = EncryptionDecryption.RandomString(16);
		request.replyHeaders.put("AccessToken", EncryptionDecryption.encryptString(key, "default"));
		JSONObject result = new JSONObject().put("StatusCode", EncryptionDecryption.encryptString(user == null ? "0" : "1", key))
				.put("Message", EncryptionDecryption.encryptString(message, key)).put("LoginType", "1");
		if (user != null) {
			if (!user.has("SsoDetails")) {
				// The user's credentials for secured documents (Basic: email and a token of the user's own).
				user.put("SsoDetails", Base64.getEncoder().encodeToString(
						(user.optString("Email") + ":" + EncryptionDecryption.RandomString(16)).getBytes("UTF-8")));
			}
			JSONObject info = new JSONObject();
			for (String field : PROFILE) {
				info.put(field, EncryptionDecryption.encryptString(user.optString(field), key));
			}
			result.put("UserInfo", info);
		}
		return new JSONObject().put(root, result);
	}

	private JSONObject emailValidation(EventApiServer server, JSONObject body) throws Exception {
		JSONObject user = server.find("users", "Email", body.optString("EmailID"));
		String code = body.optString("EventCode");
		if (!code.isEmpty()) {
			JSONObject event = server.find("events", "Code", code);
			if (event == null) {
				return answer("EmailValidation", "0", "The event code is not valid.", null);
			}
			if (user != null) {
				return answer("EmailValidation", "3", "You are already registered. Please sign in.", null);
			}
			return answer("EmailValidation", "1", "Please register for " + event.getString("EventName") + ".", null);
		}
		if (user == null) {
			return answer("EmailValidation", "0", "This email address is not registered.", null);
		}
		boolean otp = "1".equals(user.optString("OTPEnabled"));
		return answer("EmailValidation", "1", "", new JSONObject().put("LoginType", "1").put("UserID", user.getString("UserID"))
				.put("OTPEnable", otp ? "1" : "0").put("Mobile", user.optString("ContactNo"))
				.put("PinMessage", otp ? "Enter the code we sent to " + user.getString("Email") + "." : ""));
	}

	private JSONObject authenticate(EventApiServer server, EventApiServer.Request request) throws Exception {
		JSONObject user = server.find("users", "Email", request.field("userName"));
		String secret = request.field("password");
		if (user == null) {
			return userAnswer(request, "UserAuthentication", null, "This email address is not registered.");
		}
		if ("2".equals(request.json().optString("loginType"))) {
			JSONArray otps = server.list("otps");
			for (int i = otps.length() - 1; i >= 0; i--) {
				JSONObject otp = otps.getJSONObject(i);
				if (otp.getString("Email").equalsIgnoreCase(user.getString("Email"))) {
					if (!otp.getString("Code").equals(secret)) {
						break;
					}
					otps.remove(i);
					return userAnswer(request, "UserAuthentication", user, "");
				}
			}
			return userAnswer(request, "UserAuthentication", null, "The code is not valid. Please ask for a new one.");
		}
		if (!user.optString("Password").equals(secret) || secret.isEmpty()) {
			return userAnswer(request, "UserAuthentication", null, "The password is not correct.");
		}
		return userAnswer(request, "UserAuthentication", user, "");
	}

	private JSONObject generateOTP(EventApiServer server, String email) throws Exception {
		JSONObject user = server.find("users", "Email", email);
		if (user == null) {
			return answer("GenerateOTP", "0", "This email address is not registered.", null);
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		server.list("otps").put(new JSONObject().put("Email", user.getString("Email")).put("Code", code));
		return answer("GenerateOTP", "1", "We sent a code to " + user.getString("Email") + ".", null);
	}

	/** Signs in the user whose credential (a token or QR code, sent encrypted as field) the server holds. */
	private JSONObject byCredential(EventApiServer server, EventApiServer.Request request, String list, String key,
			String field, String root) throws Exception {
		JSONObject credential = server.find(list, key, request.field(field));
		JSONObject user = credential == null ? null : server.find("users", "Email", credential.getString("Email"));
		return userAnswer(request, root, user, user == null ? "This sign-in is not valid." : "");
	}

	/**
	 * A new user: UserRegistration for the event of its code (the password, when not chosen,
	 * is made and sent by email); SignUpWithAllEvents for the client's events, signed in at once.
	 */
	private JSONObject register(EventApiServer server, EventApiServer.Request request, String root) throws Exception {
		JSONObject body = request.json();
		String email = body.optString("Email").trim();
		JSONObject event = body.optString("EventCode").isEmpty() || body.optString("EventCode").equals("-1") ? null
				: server.find("events", "Code", body.optString("EventCode"));
		String problem = !email.contains("@") || body.optString("FirstName").trim().isEmpty() ? "Please give your name and email address."
				: server.find("users", "Email", email) != null ? "This email address is already registered."
				: event == null && root.equals("UserRegistration") && !body.optString("EventCode").equals("-1") ? "The event code is not valid."
				: null;
		if (problem != null) {
			return root.equals("UserRegistration") ? answer(root, "0", problem, null) : userAnswer(request, root, null, problem);
		}
		String password = request.field("Password");
		boolean sent = password == null || password.isEmpty();
		int id = 200;
		JSONArray users = server.list("users");
		for (int i = 0; i < users.length(); i++) {
			id = Math.max(id, users.getJSONObject(i).optInt("UserID"));
		}
		JSONObject user = new JSONObject().put("UserID", String.valueOf(id + 1)).put("Email", email)
				.put("Password", sent ? EncryptionDecryption.RandomString(8) : password)
				.put("Rev", server.nextRevision());
		for (String field : new String[]{"FirstName", "LastName", "Company", "Designation", "Phone", "Country", "City"}) {
			user.put(field.equals("Phone") ? "ContactNo" : field, body.optString(field));
		}
		users.put(user);
		JSONArray events = server.list("events");
		for (int i = 0; i < events.length(); i++) {
			JSONObject e = events.getJSONObject(i);
			if (event == null ? !"true".equals(e.optString("Open")) && root.equals("SignUpWithAllEvents") : e == event) {
				EventRoutes.join(server, user.getString("UserID"), e.getString("EventID"));
			}
		}
		if (root.equals("SignUpWithAllEvents")) {
			return userAnswer(request, root, user, "Thank you for registering.");
		}
		return answer(root, "1", "Thank you for registering" + (event == null ? "" : " for " + event.getString("EventName"))
				+ "." + (sent ? " Your password has been sent to " + email + "." : ""),
				new JSONObject().put("LoginType", "1").put("UserID", user.getString("UserID")));
	}
}
