package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.UtilClass;

/**
 * Parses a page of the event's attendees: {"RevisionNo", "RecordCount", "TotalPage",
 * "CurrentPage", "NextPage" (0 after the last page), "PageSize", "SortType", "Attendees":
 * {GenericAttendeParser}}.
 */
public class ParseAttendeeDataByEventID {

	public String revisionNo;
	public String recordCount;
	public String totalPage;
	public String currentPage;
	public String nextPage;
	public String pageSize;
	public String sortType;

	public void doParse(DataBaseHandler dbHandler, String response, String eventID) {
		try {
			JSONObject mainObj = new JSONObject(response);
			revisionNo = UtilClass.getJsonValue(mainObj, "RevisionNo");
			recordCount = UtilClass.getJsonValue(mainObj, "RecordCount");
			totalPage = UtilClass.getJsonValue(mainObj, "TotalPage");
			currentPage = UtilClass.getJsonValue(mainObj, "CurrentPage");
			nextPage = UtilClass.getJsonValue(mainObj, "NextPage");
			pageSize = UtilClass.getJsonValue(mainObj, "PageSize");
			sortType = UtilClass.getJsonValue(mainObj, "SortType");
			JSONObject attendees = mainObj.optJSONObject("Attendees");
			if (attendees != null) {
				new GenericAttendeParser().doParseAttende(dbHandler, attendees, eventID, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
