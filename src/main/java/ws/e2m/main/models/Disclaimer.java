package ws.e2m.main.models;

import android.database.Cursor;

/**
 * The disclaimer an attendee accepts before entering the event. Frequency "1" asks once per
 * event, any other value each time.
 */
public class Disclaimer {

	public String ID;
	public String title;
	public String description;
	public String frequency;

	public void setObject(Cursor c) {
		ID = c.getString(c.getColumnIndexOrThrow("ID"));
		title = c.getString(c.getColumnIndexOrThrow("Title"));
		description = c.getString(c.getColumnIndexOrThrow("Description"));
		frequency = c.getString(c.getColumnIndexOrThrow("Frequency"));
	}
}
