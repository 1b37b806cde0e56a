package ws.e2m.main.models;

/**
 * One choice of a list screen's filter or category: its key, value and shown name.
 */
public class LayoutChild {

	public String eventID;
	public String type;
	public String key;
	public String value;
	public String displayName;
}
