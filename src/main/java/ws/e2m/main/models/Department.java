package ws.e2m.main.models;

/**
 * A group as the group selection lists it: its members' ids (without the user's) and whether it
 * is checked.
 */
public class Department {

	public String DepartmentID;
	public String EventID;
	public String DepartmentName;
	public String UserIDs = "";
	public boolean isChecked;
}
