/*
 * Posts an empty request to the country service and gives the response to ParseCountryList
 * together with dbHandler, which stores the countries. The parser is the task's result.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.ParseCountryList;

/**
 * Fetches the countries of the registration form and stores them (ParseCountryList).
 */
public class CountryListTask extends ApiTask {

	public CountryListTask(Activity activity, DataBaseHandler dbHandler, CompleteTask completeTask) {
		super(activity, false, completeTask);
		// parse passes this field to the parser, so it must be set before the task runs.
		this.dbHandler = dbHandler;
	}

	protected String path() {
		return "/E2MService.svc/CountryInfo";
	}

	protected JSONObject body(String... params) {
		return new JSONObject();
	}

	protected Object parse(String response, String accessToken, String... params) {
		ParseCountryList parser = new ParseCountryList();
		parser.doParse(response, "", dbHandler);
		return parser;
	}
}
