package ws.e2m.main.models;

/**
 * One way to export the attendee list, from the CSV options file.
 */
public class AttendeeCSVOption {

	public String displayOrder;
	public String displayName;
	public String splashurl;
	public String filetype;
	public String fileurl;
}
