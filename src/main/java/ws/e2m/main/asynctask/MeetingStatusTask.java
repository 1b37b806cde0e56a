package ws.e2m.main.asynctask;

import android.app.Activity;

/**
 * Answers a meeting request through the event API: accept, decline or cancel it. Parameters:
 * event id, meeting id, the user's id, "ACCEPT", "DECLINE" or "CANCEL", the reason. The meeting
 * as it now stands is stored and the ParseAddMeeting handed to completeTask.
 */
public class MeetingStatusTask extends MeetingSubmitTask {

	public MeetingStatusTask(Activity activity, CompleteTask completeTask) {
		super(activity, completeTask);
		path = "/E2MService.svc/MeetingStatus";
		fields = new String[]{"eventID", "meetingID", "userID", "status", "reason"};
	}
}
