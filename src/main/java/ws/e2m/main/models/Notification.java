package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A push message as stored in the Notification table: its text, time, the menu index of the
 * screen it is about (screenId), the event and instance ids, the user and whether it was read.
 */
public class Notification {

	public String Id = "";
	public String title = "";
	public String dateTime = "";
	public String screenId = "";
	public String eventId = "";
	public String userId = "";
	public String isRead = "0";

	public void setObject(Cursor c) {
		Id = c.getString(c.getColumnIndexOrThrow("Id"));
		title = c.getString(c.getColumnIndexOrThrow("title"));
		dateTime = c.getString(c.getColumnIndexOrThrow("dateTime"));
		screenId = c.getString(c.getColumnIndexOrThrow("screenId"));
		eventId = c.getString(c.getColumnIndexOrThrow("eventId"));
		userId = c.getString(c.getColumnIndexOrThrow("userId"));
		isRead = c.getString(c.getColumnIndexOrThrow("isRead"));
	}
}
