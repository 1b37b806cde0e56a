package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A contributor of the event's social wall (an attendee: id is the attendee id), as stored in the
 * Contributor table; ownerID is the owner whose wall the contribution is on.
 */
public class Contributor {

	public String id;
	public String firstName = "";
	public String lastName = "";
	public String designation = "";
	public String company = "";
	public String ownerID;

	public void setObject(Cursor c) {
		id = c.getString(c.getColumnIndexOrThrow("ID"));
		firstName = text(c, "FirstName");
		lastName = text(c, "LastName");
		designation = text(c, "Designation");
		company = text(c, "Company");
		ownerID = c.getString(c.getColumnIndexOrThrow("OwnerID"));
	}

	private static String text(Cursor c, String column) {
		String value = c.getString(c.getColumnIndexOrThrow(column));
		return value == null ? "" : value;
	}
}
