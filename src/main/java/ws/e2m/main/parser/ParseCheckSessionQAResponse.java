package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

/**
 * Reads the CheckSessionQA answer: StatusCode "1" when the session's Q&A is open to the user,
 * else MessageText says why not.
 */
public class ParseCheckSessionQAResponse {

	public String StatusCode = "";
	public String MessageText = "";

	public void doParse(String response) {
		if (!UtilClass.isNullOrBlank(response)) {
			try {
				JSONObject resultSet = new JSONObject(response).optJSONObject("ResultSet");
				if (resultSet != null) {
					StatusCode = resultSet.optString("StatusCode");
					MessageText = resultSet.optString("StatusMessage");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
