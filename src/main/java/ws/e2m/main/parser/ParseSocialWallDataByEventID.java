package ws.e2m.main.parser;

import ws.e2m.main.database.DataBaseHandler;

/**
 * Parses a page of the event's social wall and stores its posts.
 */
public class ParseSocialWallDataByEventID {

	public String revisionNo;
	public String recordCount;
	public String totalPage;
	public String currentPage;
	public String nextPage;

	public void doParse(DataBaseHandler dbHandler, String response, String eventID) {
	}
}
