package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/**
 * Downloads one page of the event's attendee groups (params: event id, page, revision, sort type,
 * user id) and stores it with its paging state (entity type 1).
 */
public class AttendeeGroupsByEventIDTask extends ApiTask {

	public AttendeeGroupsByEventIDTask(Activity activity, DataBaseHandler dbHandler, CompleteTask completeTask) {
		super(activity, dbHandler, completeTask);
	}

	protected String path() {
		return "/api/E2MEventData/AttendeeGroupsByEventID";
	}

	protected JSONObject body(String... params) throws Exception {
		return pageRequest(params[0], params[1], params[2], params[3]);
	}

	protected Object parse(String response, String accessToken, String... params) throws Exception {
		JSONObject answer = new JSONObject(response);
		dbHandler.storeSyncRows("GroupAttendee", params[0], answer.optJSONArray("Data"));
		storePagination("1", params[0], params[4], answer);
		return answer;
	}
}
