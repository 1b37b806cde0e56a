package ws.e2m.main.models;

/**
 * A speaker of the event.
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
}
