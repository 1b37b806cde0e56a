/*
 * Carries one message between two attendees. setObject copies each column of the current Cursor
 * row into the field of the same name and throws if a column is missing.
 */
package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A message between two attendees, as stored in the MsgDetail table.
 */
public class MessageDetail {

	public String EventID;
	public String MessageID;
	public String SenderID;
	public String ReceiverID;
	public String SenderName;
	public String SenderImage;
	public String MessageContent;
	/**
	 * DateTime and IsViewed are kept as the stored text; nothing here parses or converts them.
	 */
	public String DateTime;
	public String IsViewed;

	public void setObject(Cursor c) {
		EventID = c.getString(c.getColumnIndexOrThrow("EventID"));
		MessageID = c.getString(c.getColumnIndexOrThrow("MessageID"));
		SenderID = c.getString(c.getColumnIndexOrThrow("SenderID"));
		ReceiverID = c.getString(c.getColumnIndexOrThrow("ReceiverID"));
		SenderName = c.getString(c.getColumnIndexOrThrow("SenderName"));
		SenderImage = c.getString(c.getColumnIndexOrThrow("SenderImage"));
		MessageContent = c.getString(c.getColumnIndexOrThrow("MessageContent"));
		DateTime = c.getString(c.getColumnIndexOrThrow("DateTime"));
		IsViewed = c.getString(c.getColumnIndexOrThrow("IsViewed"));
	}
}
