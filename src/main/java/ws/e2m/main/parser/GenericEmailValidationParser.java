package ws.e2m.main.parser;

/**
 * Parses the answer to an email check: {"EmailValidation": {"StatusCode" (1 registered), "Message",
 * "LoginType", "UserID", "Mobile", "OTPEnable" ("1": sign in with a one-time code), "PinMessage"}}.
 */
public class GenericEmailValidationParser extends ParseUser {

	public String userID;
	public String mobile;
	public String otpEnable;
	public String pinMessage;

	public void doParse(String response) {
		super.doParse(response, "default", null);
		if (result != null) {
			userID = value(result, "UserID");
			mobile = value(result, "Mobile");
			otpEnable = value(result, "OTPEnable");
			pinMessage = value(result, "PinMessage");
		}
	}
}
