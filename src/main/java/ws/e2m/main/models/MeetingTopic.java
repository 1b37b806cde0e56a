package ws.e2m.main.models;

/**
 * A topic attendees can book an expert meeting on, with the expert (an attendee) who answers.
 */
public class MeetingTopic {

	public String TopicID;
	public String eventID;
	public String name;
	public String description;
	public String ExpertID;
}
