/*
 * Stores the event's recognition settings: the two values of the "RecognitionSettings" object go
 * to insertRecognitionSettings under the event id, and any parse failure is printed and otherwise
 * ignored.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.UtilClass;

/**
 * Parses the event's recognition settings ({"RecognitionSettings": {"IsRecognitionEnable",
 * "GiveFeedbackButtonText"}}) and stores them.
 */
public class GenericRecognitionSettingsParser {

	public void doParseRecognitionSettings(DataBaseHandler dbHandler, String response, String eventID) {
		try {
			JSONObject settings = new JSONObject(response).optJSONObject("RecognitionSettings");
			// When the answer has no "RecognitionSettings" object, nothing is written and the
			// stored settings stay as they were.
			if (settings != null) {
				dbHandler.insertRecognitionSettings(eventID, UtilClass.getJsonValue(settings, "IsRecognitionEnable"),
						UtilClass.getJsonValue(settings, "GiveFeedbackButtonText"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
