package ws.e2m.main.models;

import android.database.Cursor;

/**
 * How well another attendee matches the user's interests, in percent (table MatchingAttendees).
 */
public class MatchingAttendees {

	public String attendeeID;
	public String percentage;

	public void setObject(Cursor c) {
		attendeeID = c.getString(c.getColumnIndexOrThrow("AttendeeID"));
		percentage = c.getString(c.getColumnIndexOrThrow("Percentage"));
	}
}
