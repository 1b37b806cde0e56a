package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

/**
 * Reads the QRCheckInOut answer: statusCode "1" when the check-in (or check-out) is recorded, and
 * the message to show.
 */
public class ParseSessionQRCheckIn {

	public String statusCode;
	public String message;

	public void doParse(String response, String requestKey) {
		if (!UtilClass.isNullOrBlank(response)) {
			try {
				JSONObject resultSet = new JSONObject(response).optJSONObject("ResultSet");
				if (resultSet != null) {
					statusCode = resultSet.optString("StatusCode");
					message = resultSet.optString("StatusMessage");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
