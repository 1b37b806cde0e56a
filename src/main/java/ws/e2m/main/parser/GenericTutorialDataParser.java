/*
 * Syncs the event's tutorial images: ids in "Deleted" are removed from the Tutorial table first,
 * then the "Data" rows are stored. A missing "ResultSet" or a parse error leaves the table
 * unchanged.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.UtilClass;

/**
 * Parses the event's tutorial images ({"ResultSet": {"RevisionNo", "Data": [{"ID", "ImageURL",
 * "DisplayOrder"}], "Deleted": "id,id,"}}) and stores them.
 */
public class GenericTutorialDataParser {

	public void doParse(DataBaseHandler dbHandler, String response, String eventID) {
		try {
			JSONObject resultSet = new JSONObject(response).optJSONObject("ResultSet");
			if (resultSet == null) {
				return;
			}
			// Deleting before storing means an id that is both deleted and sent again in Data ends
			// up stored.
			String deleted = UtilClass.removeCommaAtEnd(resultSet.optString("Deleted"));
			if (!UtilClass.isNullOrBlank(deleted)) {
				dbHandler.deleteSyncRows("Tutorial", "ID", eventID, deleted.split(","));
			}
			dbHandler.storeSyncRows("Tutorial", eventID, resultSet.optJSONArray("Data"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
