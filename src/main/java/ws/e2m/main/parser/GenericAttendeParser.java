package ws.e2m.main.parser;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.util.UtilClass;

/**
 * Parses attendees ({"Data": [rows with the Attendee model's field names], "Deleted": "id,id,"})
 * and stores them in the Attendee table, the personal fields encrypted with the device key.
 */
public class GenericAttendeParser {

	public int count = 0;

	public void doParseAttende(DataBaseHandler dbHandler, JSONObject attendeesJSON, String eventID, boolean isScreenUpdateable) {
		String deleted = UtilClass.removeCommaAtEnd(attendeesJSON.optString("Deleted"));
		if (!UtilClass.isNullOrBlank(deleted)) {
			dbHandler.deleteAttendees(eventID, deleted.split(","));
		}
		JSONArray rows = attendeesJSON.optJSONArray("Data");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			Attendee attendee = new Attendee();
			for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
				String key = keys.next();
				try {
					Field field = Attendee.class.getField(key);
					String value = UtilClass.getJsonValue(row, key);
					field.set(attendee, Arrays.asList(Attendee.ENCRYPTED_FIELDS).contains(key)
							? UtilClass.dataEncryption(value) : value);
				} catch (NoSuchFieldException e) {
					// a field the app does not keep
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			attendee.eventID = eventID;
			dbHandler.insertAttendee(attendee);
			count++;
		}
		if (isScreenUpdateable && (count > 0 || !UtilClass.isNullOrBlank(deleted))) {
			UtilClass.screenUpdateEntity.put("Attendee", true);
		}
	}
}
