package ws.e2m.main.socialqa;

import android.content.ContentValues;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.UtilClass;

/** The demo attendees of event 101, stored as the attendee sync leaves them (names encrypted). */
public class People {

	public static void add(DataBaseHandler db) {
		String[][] people = {{"201", "Ann", "Lee"}, {"202", "Ben", "Ortiz"}, {"203", "Chen", "Wu"}};
		for (String[] p : people) {
			ContentValues a = new ContentValues();
			a.put("attendeeID", p[0]);
			a.put("eventID", "101");
			a.put("firstName", UtilClass.dataEncryption(p[1]));
			a.put("lastName", UtilClass.dataEncryption(p[2]));
			a.put("attendeeName", UtilClass.dataEncryption(p[1] + " " + p[2]));
			a.put("isMessageDisabled", "false");
			db.getWritableDatabase().insert("Attendee", null, a);
		}
	}
}
