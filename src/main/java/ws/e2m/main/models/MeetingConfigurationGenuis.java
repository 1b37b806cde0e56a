package ws.e2m.main.models;

/**
 * The event's settings for meetings with experts on a topic (MeetingTopic).
 */
public class MeetingConfigurationGenuis {

	public String eventID;
	public String ActivationEndDate;
	public String ActivationEndTime;
	public String GeniusLabIcon;
	public String MeetingHeaderText;
}
