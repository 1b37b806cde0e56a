package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.ParseAttendeeDataByEventID;

/**
 * Downloads one page of the event's attendees (params: event id, page, revision, sort type, user
 * id) and stores it with its paging state.
 */
public class AttendeeDataByEventIDTask extends ApiTask {

	public AttendeeDataByEventIDTask(Activity activity, DataBaseHandler dbHandler, CompleteTask completeTask) {
		super(activity, dbHandler, completeTask);
	}

	protected String path() {
		return "/api/E2MEventData/AttendeeDataByEventID";
	}

	protected JSONObject body(String... params) throws Exception {
		return pageRequest(params[0], params[1], params[2], params[3]);
	}

	protected Object parse(String response, String accessToken, String... params) throws Exception {
		JSONObject answer = new JSONObject(response);
		ParseAttendeeDataByEventID parser = new ParseAttendeeDataByEventID();
		parser.doParse(dbHandler, response, params[0]);
		storePagination(null, params[0], params[4], answer);
		return parser;
	}
}
