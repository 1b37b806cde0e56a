package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.UtilClass;

/**
 * Parses the event's recognition badges changed since the last revision ({"RecognitionBadges":
 * [{"BadgeID", "BadgeName", "BadgeIconUrl", "DisplayOrder"}], "Deleted", "RevisionNo"}) and
 * stores them with the revision (RECOGNITIONBADGE).
 */
public class GenericRecognitionBadgeParser {

	public void doParseRecognitionBadge(DataBaseHandler dbHandler, String response, String eventID) {
		try {
			JSONObject obj = new JSONObject(response);
			String deleted = UtilClass.removeCommaAtEnd(UtilClass.getJsonValue(obj, "Deleted"));
			if (!UtilClass.isNullOrBlank(deleted)) {
				dbHandler.deleteSyncRows("RecognitionBadge", "BadgeID", eventID, deleted.split(","));
			}
			dbHandler.storeSyncRows("RecognitionBadge", eventID, obj.optJSONArray("RecognitionBadges"));
			if (!UtilClass.isNullOrBlank(UtilClass.getJsonValue(obj, "RevisionNo"))) {
				dbHandler.insertLastUpdateTime("RECOGNITIONBADGE", UtilClass.getJsonValue(obj, "RevisionNo"), eventID, "0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
