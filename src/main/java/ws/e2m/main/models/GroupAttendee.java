package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A networking group of the event's attendees (table GroupAttendee).
 */
public class GroupAttendee {

	public String eventID;
	public String groupID;
	public String groupName;

	public void setObject(Cursor c) {
		eventID = c.getString(c.getColumnIndexOrThrow("EventID"));
		groupID = c.getString(c.getColumnIndexOrThrow("GroupID"));
		groupName = c.getString(c.getColumnIndexOrThrow("GroupName"));
	}
}
