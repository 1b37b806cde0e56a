package ws.e2m.main.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Parses the user's event list data (InitialData4 / IncrementalData4): {"RevisionNo",
 * "EventSet" (ParseEvent), "EventMediaInfo": {"Data": [the event list's media]}, "EventFilter":
 * {"Data": [{"ID", "Name"}], "ThemeColor"}}. The revision is kept (ALL_EVENT_DATA) for the next
 * request; filter types switch the event list's filter on.
 */
public class GenericAllEventDataParser {

	public void doParse(AppPreferences pref, DataBaseHandler dbHandler, String response, String userID) {
		try {
			JSONObject mainObj = new JSONObject(response);
			JSONObject eventSet = mainObj.optJSONObject("EventSet");
			if (eventSet != null) {
				new ParseEvent().doParse(dbHandler, eventSet, userID);
			}
			JSONObject media = mainObj.optJSONObject("EventMediaInfo");
			JSONArray rows = media == null ? null : media.optJSONArray("Data");
			for (int i = 0; rows != null && i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				dbHandler.storeSyncRows("EventMediaInfo", UtilClass.getJsonValue(row, "EventID"), new JSONArray().put(row));
			}
			JSONObject filters = mainObj.optJSONObject("EventFilter");
			if (filters != null) {
				dbHandler.ExecuteRequest("DELETE FROM EventFilter");
				rows = filters.optJSONArray("Data");
				dbHandler.storeSyncRows("EventFilter", "", rows);
				pref.SavePreferences(AppPreferences.Storage.ALL_EVENT_FILTER_ENABLED.name(),
						String.valueOf(rows != null && rows.length() > 0));
				pref.SavePreferences(AppPreferences.Storage.ALL_EVENT_FILTER_THEME_COLOR.name(),
						UtilClass.getJsonValue(filters, "ThemeColor"));
			}
			String revisionNo = mainObj.optString("RevisionNo");
			if (!UtilClass.isNullOrBlank(revisionNo)) {
				dbHandler.insertLastUpdateTime("ALL_EVENT_DATA", revisionNo, "0", userID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
