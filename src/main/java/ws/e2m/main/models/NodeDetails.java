package ws.e2m.main.models;

/**
 * A post (node) of the event's messages.
 */
public class NodeDetails {

	public String CFile;
	public String EventID;
	public String LastPostedUserName;
	public String NodeID;
	public String Salutation;
	public String UserID;
	public String UserImg;
	public String fName;
	public String lName;
}
