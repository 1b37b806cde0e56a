package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A question asked in a session's Q&A, as stored in the SessionQuestion table. Type "1" is a
 * named question, "2" an anonymous one; isOffline "1" marks a question shown before the server
 * has it.
 */
public class SessionQuestion {

	public String Id;
	public String eventID;
	public String sessionID;
	public String categoryID;
	public String name;
	public String Reactions = "0";
	public String Comments = "0";
	public String reactedby = "";
	public String Type;
	public String isViewed;
	public String LastModifiedDate;
	public String PostedBy;
	public String isOffline;

	public void setObject(Cursor c) {
		Id = c.getString(c.getColumnIndexOrThrow("ID"));
		eventID = c.getString(c.getColumnIndexOrThrow("EventID"));
		sessionID = c.getString(c.getColumnIndexOrThrow("ParentID"));
		categoryID = c.getString(c.getColumnIndexOrThrow("CategoryID"));
		name = c.getString(c.getColumnIndexOrThrow("Name"));
		Reactions = c.getString(c.getColumnIndexOrThrow("Reactions"));
		Comments = c.getString(c.getColumnIndexOrThrow("Comments"));
		reactedby = c.getString(c.getColumnIndexOrThrow("ReactedBy"));
		Type = c.getString(c.getColumnIndexOrThrow("Type"));
		isViewed = c.getString(c.getColumnIndexOrThrow("IsViewed"));
		LastModifiedDate = c.getString(c.getColumnIndexOrThrow("LastModifiedDate"));
		PostedBy = c.getString(c.getColumnIndexOrThrow("PostedByID"));
		isOffline = c.getString(c.getColumnIndexOrThrow("IsOffline"));
	}
}
