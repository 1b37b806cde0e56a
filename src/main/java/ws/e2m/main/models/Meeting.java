package ws.e2m.main.models;

/**
 * A meeting request between two attendees (RequestedBy asks RequestedTo), or with an expert on a
 * topic (TopicID other than "0"). MeetingDate is MM/dd/yyyy, MeetingStartTime and MeetingEndTime
 * hh:mma, MeetingStartDateTime and MeetingEndDateTime yyyy-MM-dd HH:mm. The My Agenda list also
 * wraps sessions in it, with isMeetingType false.
 */
public class Meeting {

	public String MeetingID;
	public String eventID;
	public String MeetingTitle;
	public String MeetingDescription;
	public String MeetingDate;
	public String MeetingStartTime;
	public String MeetingEndTime;
	public String MeetingStartDateTime;
	public String MeetingEndDateTime;
	public String MeetingVenue;
	public String MeetingVenueID;
	public String LocationText;
	public String RequestedBy;
	public String RequestedTo;
	public String IsAccepted;
	public String IsDeclined;
	public String IsCanceled;
	public String IsRead;
	public String TopicID;
	public String UpdateReason;
	public String TimeZoneName;
	public String buttonOptions;
	public String CapacityEnabled;
	public String UtcstartTime;
	public String UtcendTime;
	public String IsContinueNextDay;
	public String ClosingTimeText;
	public String speakers;
	public boolean isMeetingType = true;
}
