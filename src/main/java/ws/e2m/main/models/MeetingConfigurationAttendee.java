package ws.e2m.main.models;

/**
 * The event's settings for meetings between attendees: when requests can be made (activation
 * dates dd/MM/yyyy and times hh:mm a), the slot length in minutes, the time zone, how a location
 * is given (chosen from MeetingLocation, typed, or none), the status colours and the captions.
 */
public class MeetingConfigurationAttendee {

	public String eventID;
	public String SetUpMeeting;
	public String ActivationStartDate;
	public String ActivationStartTime;
	public String ActivationEndDate;
	public String ActivationEndTime;
	public String TimeSlot;
	public String LastModifiedDateTime;
	public String TimeZoneName;
	public String TimeZoneID;
	public String UserSelectLocation;
	public String OpenLocation;
	public String AttendeeLabIcon;
	public String AcceptedHexCode;
	public String CanceledHexCode;
	public String PendingConfHexCode;
	public String MeetingHeaderText;
	public String HeaderMeetingDetailText;
	public String HeaderLocationText;
}
