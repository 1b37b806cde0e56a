package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.UtilClass;

/**
 * Parses a page of the event's social wall and stores its posts and comments:
 * {"RevisionNo", "RecordCount", "TotalPage", "CurrentPage", "NextPage", "Deleted" (comma-separated
 * ids), "Data": [rows of the Forum table, one field per column]}.
 */
public class ParseSocialWallDataByEventID {

	public String revisionNo;
	public String recordCount;
	public String totalPage;
	public String currentPage;
	public String nextPage;

	public void doParse(DataBaseHandler dbHandler, String response, String eventID) {
		try {
			JSONObject obj = new JSONObject(response);
			revisionNo = UtilClass.getJsonValue(obj, "RevisionNo");
			recordCount = UtilClass.getJsonValue(obj, "RecordCount");
			totalPage = UtilClass.getJsonValue(obj, "TotalPage");
			currentPage = UtilClass.getJsonValue(obj, "CurrentPage");
			nextPage = UtilClass.getJsonValue(obj, "NextPage");
			String deleted = UtilClass.removeCommaAtEnd(UtilClass.getJsonValue(obj, "Deleted"));
			if (!UtilClass.isNullOrBlank(deleted)) {
				dbHandler.deleteSyncRows("Forum", "ID", eventID, deleted.split(","));
			}
			dbHandler.storeSyncRows("Forum", eventID, obj.optJSONArray("Data"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
