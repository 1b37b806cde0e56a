package ws.e2m.main.models;

/**
 * A category that sessions are tagged with (Session.categoryIDs), offered by the agenda's filter.
 */
public class SessionCategory {

	public String instanceID;
	public String eventID;
	public String title;
	public boolean isChecked;
}
