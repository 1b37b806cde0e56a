package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.ParseAddMeeting;

/**
 * Sends a meeting request, or a new time for one (reschedule), through the event API; the
 * meetings the answer gives are stored, and the ParseAddMeeting is handed to completeTask.
 * Parameters, in order: event id, title, date (MM/dd/yyyy), start and end (hh:mma), location id
 * ("-1" typed), description, requested by, requested to, reschedule ("1") or new ("0"), reason,
 * meeting id, time zone, location name, topic id ("0": a meeting between attendees), meeting
 * type, further attendees (comma-separated ids), location text.
 */
public class MeetingSubmitTask extends ApiTask {

	static final String[] FIELDS = {"eventID", "title", "date", "startTime", "endTime", "venueID", "description",
			"requestedBy", "requestedTo", "isReschedule", "reason", "meetingID", "timeZone", "venueName", "topicID",
			"meetingType", "attendees", "locationText"};

	public MeetingSubmitTask(Activity activity, CompleteTask completeTask) {
		super(activity, true, completeTask);
		quietWhenGone = true;
		useLoginToken();
	}

	protected String path() {
		return "/E2MService.svc/MeetingSubmit";
	}

	protected JSONObject body(String... params) throws JSONException {
		return fields(FIELDS, true, params);
	}

	protected Object parse(String response, String accessToken, String... params) {
		ParseAddMeeting parse = new ParseAddMeeting();
		parse.doParse(response);
		if (Boolean.parseBoolean(parse.IsSuccess) && parse.meetingList != null) {
			DataBaseHandler.getInstance(mActivity).insertOrUpdateMeeting(parse.meetingList);
		}
		return parse;
	}
}
