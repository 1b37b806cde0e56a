package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A media file of an event (splash, welcome screen, banner ...), per screen size. EventID "0"
 * holds the media of the event list itself (background 11, colour 12, logo 13, title colour 23).
 * Type 1 is a splash shown for TimeSpan seconds, 2 a welcome screen; Switch "true" shows it at
 * every entry, otherwise once.
 */
public class EventMediaInfo {

	public String EventID;
	public String ID;
	public String Switch;
	public String TimeSpan;
	public String Type;
	public String URI;
	public String folderName;

	public void setObject(Cursor c) {
		EventID = c.getString(c.getColumnIndexOrThrow("EventID"));
		ID = c.getString(c.getColumnIndexOrThrow("ID"));
		Switch = c.getString(c.getColumnIndexOrThrow("Switch"));
		TimeSpan = c.getString(c.getColumnIndexOrThrow("TimeSpan"));
		Type = c.getString(c.getColumnIndexOrThrow("Type"));
		URI = c.getString(c.getColumnIndexOrThrow("URI"));
		folderName = c.getString(c.getColumnIndexOrThrow("FolderName"));
	}
}
