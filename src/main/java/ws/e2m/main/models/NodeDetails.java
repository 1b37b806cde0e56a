package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A message of a post's (node's) chat channel that the user starred, as stored in the NodeDetails
 * table: its author (UserID), text, time and attached file (CFile). The author's name and image
 * are filled from the attendees when shown.
 */
public class NodeDetails {

	public String CFile;
	public String EventID;
	public String NodeID;
	public String MessageID;
	public String Message;
	public String DateTime;
	public String LastPostedUserName;
	public String Salutation;
	public String UserID;
	public String UserImg;
	public String fName;
	public String lName;

	public void setObject(Cursor c) {
		EventID = c.getString(c.getColumnIndexOrThrow("EventID"));
		NodeID = c.getString(c.getColumnIndexOrThrow("NodeID"));
		MessageID = c.getString(c.getColumnIndexOrThrow("MessageID"));
		UserID = c.getString(c.getColumnIndexOrThrow("UserID"));
		Message = c.getString(c.getColumnIndexOrThrow("Message"));
		DateTime = c.getString(c.getColumnIndexOrThrow("DateTime"));
		CFile = c.getString(c.getColumnIndexOrThrow("CFile"));
	}
}
