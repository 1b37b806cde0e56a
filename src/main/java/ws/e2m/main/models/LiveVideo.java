package ws.e2m.main.models;

import android.database.Cursor;

/**
 * The event's live cast, as stored in the LiveVideo table: the address of its stream.
 */
public class LiveVideo {

	public String eventID;
	public String videoURL;

	public void setObject(Cursor c) {
		eventID = c.getString(c.getColumnIndexOrThrow("EventID"));
		videoURL = c.getString(c.getColumnIndexOrThrow("VideoURL"));
	}
}
