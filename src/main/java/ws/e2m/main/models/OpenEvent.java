package ws.e2m.main.models;

/**
 * A public event that the user can join from the open event list.
 */
public class OpenEvent {

	public String eventID;
	public String eventName;
	public String dateFormat = "MM/dd/yyyy";
	public String shortAddress = "";
	public String startDate;
	public String endDate;
	public String startDateFormatted;
	public String endDateFormatted;
	public String eventLogo;
	public boolean select = false;
}
