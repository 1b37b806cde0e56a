package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.ParseAttendeeDataByEventID;

/**
 * Downloads one page of the event's attendees (params: event id, page, revision, sort type, user
 * id) and stores it with its paging state.
 */
public class AttendeeDataByEventIDTask extends EventApiTask {

	public AttendeeDataByEventIDTask(Activity activity, DataBaseHandler dbHandler, CompleteTask completeTask) {
		super(activity, dbHandler, completeTask);
	}

	protected String path(String... params) {
		return "/api/E2MEventData/AttendeeDataByEventID";
	}

	protected JSONObject request(String... params) throws Exception {
		return pageRequest(params[0], params[1], params[2], params[3]);
	}

	protected Object store(JSONObject answer, String... params) {
		ParseAttendeeDataByEventID parser = new ParseAttendeeDataByEventID();
		parser.doParse(dbHandler, answer.toString(), params[0]);
		storePagination(null, params[0], params[4], answer);
		return parser;
	}
}
