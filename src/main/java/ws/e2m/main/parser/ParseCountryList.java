package ws.e2m.main.parser;

import java.util.ArrayList;

import ws.e2m.main.database.DataBaseHandler;

/**
 * Parses the event API's country list.
 */
public class ParseCountryList {

	public ArrayList<Object> countryList = new ArrayList<Object>();

	public void doParse(String response, String eventID, DataBaseHandler dbHandler) {
	}
}
