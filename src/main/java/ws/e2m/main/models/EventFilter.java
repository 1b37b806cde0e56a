package ws.e2m.main.models;

/**
 * A type the event list can be filtered by; an event's types field lists the IDs of its types.
 */
public class EventFilter {

	public String ID;
	public String Name;
}
