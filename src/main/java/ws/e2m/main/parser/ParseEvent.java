package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.UtilClass;

/**
 * Parses the user's events ({"Data": [rows named as the Event table's columns], "Deleted": "id,id,"})
 * and stores them under the user's id; an event in Deleted (the user no longer takes part) is removed.
 */
public class ParseEvent {

	public ArrayList<String> eventIDs = new ArrayList<String>();

	public void doParse(DataBaseHandler dbHandler, JSONObject eventSet, String userID) throws JSONException {
		String deleted = UtilClass.removeCommaAtEnd(eventSet.optString("Deleted"));
		if (!UtilClass.isNullOrBlank(deleted)) {
			for (String id : deleted.split(",")) {
				dbHandler.deleteSyncRows("Event", "EventID", id.trim(), new String[]{id});
			}
		}
		JSONArray rows = eventSet.optJSONArray("Data");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i).put("UserID", userID);
			String eventID = UtilClass.getJsonValue(row, "EventID");
			dbHandler.storeSyncRows("Event", eventID, new JSONArray().put(row));
			eventIDs.add(eventID);
		}
	}
}
