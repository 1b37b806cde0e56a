/*
 * Builds Attendee objects from the "Attendees" array by reflection: each public non-static String
 * field of Attendee is filled from the JSON key of the same name. Values of fields listed in
 * Attendee.ENCRYPTED_FIELDS pass through UtilClass.dataEncryption, and the others are kept as
 * sent. The "Deleted" and "LastModifiedDate" values are kept for the caller, and every attendee
 * gets the given event id.
 */
package ws.e2m.main.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import ws.e2m.main.models.Attendee;
import ws.e2m.main.util.UtilClass;

/**
 * The event API's attendees answer ({"Attendees": [...], "Deleted", "LastModifiedDate"}): each
 * attendee's fields by name, the personal ones encrypted for the device as the Attendee table
 * keeps them.
 */
public class ParseAttendee {

	public String eventID;
	public String deleted;
	public String lastModifiedDate;
	public ArrayList<Attendee> attendeList;

	public void doParse(String response, String userType, String eventID, String parentID, String keyCode) {
		this.eventID = eventID;
		try {
			JSONObject jObj = new JSONObject(response);
			deleted = UtilClass.getJsonValue(jObj, "Deleted");
			lastModifiedDate = UtilClass.getJsonValue(jObj, "LastModifiedDate");
			JSONArray rows = jObj.optJSONArray("Attendees");
			attendeList = new ArrayList<Attendee>();
			for (int i = 0; rows != null && i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				Attendee attendee = new Attendee();
				for (Field field : Attendee.class.getFields()) {
					// Static fields are skipped, so constants such as ENCRYPTED_FIELDS are never
					// overwritten with row data.
					if (field.getType() == String.class && !java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
						String value = UtilClass.getJsonValue(row, field.getName());
						field.set(attendee, Arrays.asList(Attendee.ENCRYPTED_FIELDS).contains(field.getName())
								? UtilClass.dataEncryption(value) : value);
					}
				}
				// Set after the reflective loop, so the caller's event id replaces any eventID
				// value taken from the row.
				attendee.eventID = eventID;
				attendeList.add(attendee);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
