package ws.e2m.main.parser;

/**
 * Parses the answer to a registration: {"UserRegistration": {"StatusCode" (1 registered),
 * "Message", "LoginType", "UserID"}}.
 */
public class ParseUserRegistration extends ParseUser {

	public String userID;

	public void doParse(String response) {
		super.doParse(response, "default", null);
		if (result != null) {
			userID = value(result, "UserID");
		}
	}
}
