package ws.e2m.main.models;

/**
 * A place meetings can be held; with IsDateRangeValidationEnable "true" only within its window
 * (dates dd/MM/yyyy, times hh:mm a).
 */
public class MeetingLocation {

	public String LocationID;
	public String eventID;
	public String LocationName;
	public String IsDateRangeValidationEnable;
	public String LocationStartDate;
	public String LocationStartTime;
	public String LocationEndDate;
	public String LocationEndTime;
	public boolean isChecked;
}
