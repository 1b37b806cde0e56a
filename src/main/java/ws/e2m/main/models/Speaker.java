package ws.e2m.main.models;

import android.database.Cursor;

import java.lang.reflect.Field;

/**
 * A speaker of the event. The Speaker table has one column per field, of the same name;
 * speakerName is the name shown, instanceId the speaker's id.
 */
public class Speaker {

	public String Salutation;
	public String city;
	public String company;
	public String country;
	public String designation;
	public String email;
	public String fName;
	public String facebook;
	public String instanceId;
	public String isFeaturedSpeaker;
	public String lName;
	public String lastUpdatedDate;
	public String linkedIn;
	public String meetingAttendeeList;
	public String phone;
	public String sessions;
	public String showEmail;
	public String speakerFirstName;
	public String speakerImage;
	public String speakerLastName;
	public String speakerName;
	public String speakerProfile;
	public String state;
	public String twitter;
	public String website;

	public void setObject(Cursor c) {
		for (Field field : Speaker.class.getFields()) {
			int index = c.getColumnIndex(field.getName());
			if (index >= 0) {
				try {
					field.set(this, c.getString(index));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
