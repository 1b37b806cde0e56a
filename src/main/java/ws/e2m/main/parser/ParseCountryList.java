/*
 * Builds CountryList objects from "CountryInfo.Data" for the caller and stores the same raw rows
 * in the CountryList table under the event id.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.CountryList;
import ws.e2m.main.util.UtilClass;

/**
 * Parses the event API's country list ({"CountryInfo": {"Data": [{"CountryID", "CountryName",
 * "CallingCode", "ISO"}]}}) and stores it.
 */
public class ParseCountryList {

	public ArrayList<CountryList> countryList = new ArrayList<CountryList>();

	public void doParse(String response, String eventID, DataBaseHandler dbHandler) {
		try {
			// A missing "CountryInfo" object leaves rows null, so the loop does not run.
			JSONObject info = new JSONObject(response).optJSONObject("CountryInfo");
			JSONArray rows = info == null ? null : info.optJSONArray("Data");
			for (int i = 0; rows != null && i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				CountryList country = new CountryList();
				country.CountryID = UtilClass.getJsonValue(row, "CountryID");
				country.CountryName = UtilClass.getJsonValue(row, "CountryName");
				country.CallingCode = UtilClass.getJsonValue(row, "CallingCode");
				countryList.add(country);
			}
			// The raw JSON rows are stored rather than the model objects, so columns such as
			// "ISO", which CountryList does not copy, still reach the table.
			dbHandler.storeSyncRows("CountryList", eventID, rows);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
