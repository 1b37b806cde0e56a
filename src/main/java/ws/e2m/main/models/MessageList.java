package ws.e2m.main.models;

/**
 * A conversation of the user (UserID) with another attendee (SenderID): its last message and
 * the number of messages, as stored in the MsgList table.
 */
public class MessageList {

	public String EventID;
	public String UserID;
	public String SenderID;
	public String SenderName;
	public String SenderImage;
	public String LastMessage;
	public String DateTime;
	public String MessageCount;
}
