package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.UtilClass;

/**
 * Stores a section of comments on session questions ({"Deleted": "id,id,", "Data": [rows]}) in
 * the SessionQAComments table.
 */
public class GenericSessionQACommentsParser {

	public void doParseSessionQAComments(DataBaseHandler dbHandler, JSONObject section, String eventID) {
		String deleted = UtilClass.removeCommaAtEnd(section.optString("Deleted"));
		if (!UtilClass.isNullOrBlank(deleted)) {
			dbHandler.deleteSyncRows("SessionQAComments", "ID", eventID, deleted.split(","));
		}
		dbHandler.storeSyncRows("SessionQAComments", eventID, section.optJSONArray("Data"));
	}
}
