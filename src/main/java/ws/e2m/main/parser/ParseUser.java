package ws.e2m.main.parser;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONObject;

import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * Parses a sign-in answer: {"<Request>": {"StatusCode", "Message", "LoginType", "Register",
 * "JWTToken", "UserInfo": {profile}}}. The AccessToken response header holds the user key,
 * encrypted with the shared key "default"; the values are encrypted with the user key (a value
 * that is not is read as it is). Profile fields are named as ProfileUser's, capitalised ("UserID",
 * "FirstName", "QRImagePath").
 */
public class ParseUser {

	public String statusCode;
	public String message;
	public String loginType;
	public String resister;
	public String accessToken;
	public String jwtToken;
	public ProfileUser user;

	protected JSONObject result;
	protected String userKey;

	public void doParse(String response, String requestID, String userInfoCode) {
		if (UtilClass.isNullOrBlank(response)) {
			return;
		}
		try {
			JSONObject mainObj = new JSONObject(response);
			for (Iterator<String> keys = mainObj.keys(); keys.hasNext() && result == null; ) {
				result = mainObj.optJSONObject(keys.next());
			}
			if (result == null) {
				return;
			}
			accessToken = userInfoCode;
			userKey = EncryptionDecryption.decryptString(userInfoCode, "default");
			statusCode = value(result, "StatusCode");
			message = value(result, "Message");
			loginType = value(result, "LoginType");
			resister = value(result, "Register");
			jwtToken = value(result, "JWTToken");
			JSONObject profileObj = result.optJSONObject("UserInfo");
			if (profileObj != null) {
				user = new ProfileUser();
				for (Field field : ProfileUser.class.getFields()) {
					String name = field.getName();
					field.set(user, value(profileObj, Character.toUpperCase(name.charAt(0)) + name.substring(1)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The decrypted value of key in obj, or null when it is blank.
	 */
	protected String value(JSONObject obj, String key) {
		String tempValue = UtilClass.getJsonValue(obj, key);
		if (UtilClass.isNullOrBlank(tempValue)) {
			return null;
		}
		return userKey == null ? tempValue : EncryptionDecryption.decryptString(tempValue, userKey);
	}
}
