package ws.e2m.main.models;

/**
 * An attendee as the filtered attendee list shows it.
 */
public class FilteredAttendee extends Attendee {

	@Override
	public String toString() {
		return attendeeID + " " + getFullName();
	}
}
