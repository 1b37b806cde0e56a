package ws.e2m.main.models;

/**
 * A matching attendee with the details the paged matching list shows.
 */
public class MatchingAttendeesNew extends MatchingAttendees {

	public Attendee attendee;
}
