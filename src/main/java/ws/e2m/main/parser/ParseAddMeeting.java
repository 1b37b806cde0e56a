package ws.e2m.main.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.models.Meeting;
import ws.e2m.main.util.UtilClass;

/**
 * The event API's answer to a meeting request, reschedule or reply: {"IsSuccess", "Message",
 * "Meetings": [the meetings as they now stand]}.
 */
public class ParseAddMeeting {

	public String IsSuccess;
	public String message;
	public ArrayList<Meeting> meetingList;

	public void doParse(String response) {
		try {
			JSONObject jObj = new JSONObject(response);
			IsSuccess = jObj.optString("IsSuccess");
			message = jObj.optString("Message");
			JSONArray meetings = jObj.optJSONArray("Meetings");
			meetingList = new ArrayList<Meeting>();
			for (int i = 0; meetings != null && i < meetings.length(); i++) {
				meetingList.add(getMeeting(meetings.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** A meeting from its JSON fields of the same names. */
	public static Meeting getMeeting(JSONObject obj) throws IllegalAccessException {
		Meeting meeting = new Meeting();
		for (Field field : Meeting.class.getFields()) {
			if (field.getType() == String.class) {
				field.set(meeting, UtilClass.getJsonValue(obj, field.getName().equals("eventID") ? "EventID" : field.getName()));
			}
		}
		return meeting;
	}
}
