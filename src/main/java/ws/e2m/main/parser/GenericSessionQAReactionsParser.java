package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.UtilClass;

/**
 * Stores a section of session Q&A reactions ({"Deleted": "id,id,", "Data": [rows]}) in the
 * SessionQAReactions table. A server row replaces the offline row of the same question and user.
 */
public class GenericSessionQAReactionsParser {

	public void doParseSessionQAReactions(DataBaseHandler dbHandler, JSONObject section, String eventID) {
		String deleted = UtilClass.removeCommaAtEnd(section.optString("Deleted"));
		if (!UtilClass.isNullOrBlank(deleted)) {
			dbHandler.deleteSyncRows("SessionQAReactions", "ID", eventID, deleted.split(","));
		}
		dbHandler.storeSyncRows("SessionQAReactions", eventID, section.optJSONArray("Data"));
	}
}
