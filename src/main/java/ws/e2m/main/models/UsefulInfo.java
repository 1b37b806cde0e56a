package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A useful-info entry of the event (title and HTML description), as stored in the UsefulInfo table.
 */
public class UsefulInfo {

	public String id;
	public String title;
	public String description;

	public void setObject(Cursor c) {
		id = c.getString(c.getColumnIndexOrThrow("ID"));
		title = c.getString(c.getColumnIndexOrThrow("Title"));
		description = c.getString(c.getColumnIndexOrThrow("Description"));
	}
}
