package ws.e2m.main.models;

/**
 * A media file of an event (splash, banner ...), per screen size.
 */
public class EventMediaInfo {

	public String EventID;
	public String ID;
	public String Switch;
	public String TimeSpan;
	public String Type;
	public String URI;
	public String folderName;
}
