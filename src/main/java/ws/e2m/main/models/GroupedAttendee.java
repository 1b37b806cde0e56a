/*
 * Links one attendee to one group of an event; setObject copies the three columns of the current
 * Cursor row and throws if any is absent.
 */
package ws.e2m.main.models;

import android.database.Cursor;

/**
 * An attendee's membership of a group (table GroupedAttendee).
 */
public class GroupedAttendee {

	public String eventID;
	public String groupID;
	public String attendeeID;

	public void setObject(Cursor c) {
		eventID = c.getString(c.getColumnIndexOrThrow("EventID"));
		groupID = c.getString(c.getColumnIndexOrThrow("GroupID"));
		attendeeID = c.getString(c.getColumnIndexOrThrow("AttendeeID"));
	}
}
