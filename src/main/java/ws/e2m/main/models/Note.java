package ws.e2m.main.models;

/**
 * The user's note on a session.
 */
public class Note {

	public String InstanceID;
	public String EventID;
	public String UserID;
	public String SessionID;
	public String Note;
	public String LastModifiedDate;
}
