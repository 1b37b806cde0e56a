package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a meeting request through the event API: accept, decline or cancel it. Parameters:
 * event id, meeting id, the user's id, "ACCEPT", "DECLINE" or "CANCEL", the reason. The meeting
 * as it now stands is stored and the ParseAddMeeting handed to completeTask.
 */
public class MeetingStatusTask extends MeetingSubmitTask {

	private static final String[] FIELDS = {"eventID", "meetingID", "userID", "status", "reason"};

	public MeetingStatusTask(Activity activity, CompleteTask completeTask) {
		super(activity, completeTask);
	}

	protected String path() {
		return "/E2MService.svc/MeetingStatus";
	}

	protected JSONObject body(String... params) throws JSONException {
		return fields(FIELDS, true, params);
	}
}
