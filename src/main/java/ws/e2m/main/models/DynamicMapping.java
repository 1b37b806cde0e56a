package ws.e2m.main.models;

/**
 * Links a booth of a floor map to the exhibitor or location (ExhibitorID) that it shows.
 */
public class DynamicMapping {

	public String EventID = "";
	public String MapID = "";
	public String FloormapID = "";
	public String RoomID = "";
	public String ExhibitorID = "";
}
