/*
 * Requests one page of a group's attendees and stores the answer three ways: the attendee rows
 * through ParseAttendeeDataByEventID, one GroupedAttendee link row per attendee, and the paging
 * state under entity type "2". The task uses ApiTask's data-task constructor, so it sends the
 * login token and passes null to the callback on failure. parse hands back the raw JSON answer.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.ParseAttendeeDataByEventID;

/**
 * Downloads one page of a group's members (params: event id, page, revision, sort type, group
 * id): stores the attendees, their membership and the paging state (entity type 2).
 */
public class AttendeeDataByGroupIDTask extends ApiTask {

	public AttendeeDataByGroupIDTask(Activity activity, DataBaseHandler dbHandler, CompleteTask completeTask) {
		super(activity, dbHandler, completeTask);
	}

	protected String path() {
		return "/api/E2MEventData/AttendeeDataByGroupID";
	}

	protected JSONObject body(String... params) throws Exception {
		// The group id is added to the shared paging fields as a string, just as it was given.
		return pageRequest(params[0], params[1], params[2], params[3]).put("groupID", params[4]);
	}

	protected Object parse(String response, String accessToken, String... params) throws Exception {
		JSONObject answer = new JSONObject(response);
		new ParseAttendeeDataByEventID().doParse(dbHandler, response, params[0]);
		JSONArray data = answer.optJSONArray("Data");
		JSONArray members = new JSONArray();
		// A missing Data array leaves members empty, and that empty array is still passed to
		// storeSyncRows.
		for (int i = 0; data != null && i < data.length(); i++) {
			String id = data.getJSONObject(i).optString("ID");
			// Each link row's ID joins the group id and attendee id with a dash; e.g. group "7"
			// and attendee "31" give "7-31", so the same pair always yields the same ID.
			members.put(new JSONObject().put("ID", params[4] + "-" + id).put("GroupID", params[4]).put("AttendeeID", id));
		}
		dbHandler.storeSyncRows("GroupedAttendee", params[0], members);
		// The paging state is keyed to the signed-in user's id instead of a param, so util.user
		// must be set or this throws.
		storePagination("2", params[0], util.user.userID, answer);
		return answer;
	}
}
