package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.ParseAttendeeDataByEventID;

/**
 * Searches the event's attendees through the event API (params: event id, search text) and
 * stores what it finds; the callers then read the results from the database.
 */
public class AttendeeDataSearchTask extends ApiTask {

	public AttendeeDataSearchTask(Activity activity, DataBaseHandler dbHandler, CompleteTask completeTask) {
		super(activity, dbHandler, completeTask);
	}

	protected String path() {
		return "/api/E2MEventData/AttendeeDataSearch";
	}

	protected JSONObject body(String... params) throws Exception {
		return new JSONObject().put("eventID", Integer.parseInt(params[0])).put("searchText", params[1]);
	}

	protected Object parse(String response, String accessToken, String... params) throws Exception {
		ParseAttendeeDataByEventID parser = new ParseAttendeeDataByEventID();
		parser.doParse(dbHandler, response, params[0]);
		return parser;
	}
}
