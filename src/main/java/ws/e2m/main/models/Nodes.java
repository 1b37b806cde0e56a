package ws.e2m.main.models;

import android.database.Cursor;

import ws.e2m.main.util.UtilClass;

/**
 * A post (node): a group or one-to-one conversation of the event with its Twilio chat channel,
 * as stored in the Nodes table (one column per field). UserID holds the members' ids, comma
 * separated; ImageURL is kept encrypted on the device.
 */
public class Nodes {

	public String eventID = "";
	public String NodeID = "";
	public String NodeName = "";
	public String NodeDesc = "";
	public String ImageURL = "";
	public String UserID = "";
	public String CreatedBy = "";
	public String CreatedDate = "";
	public String ModifiedBy = "";
	public String ModifiedDate = "";
	public String IsArchived = "";
	public String IsAuthorised = "";
	public String IsMute = "";
	public String IsNodeowner = "";
	public String IsOneToOne = "";
	public String IsOpen = "";
	public String IsPrivate = "";
	public String LastPostedBy = "";
	public String LastPostedDate = "";
	public String LastPostedMessage = "";
	public String ShowUser = "";
	public String Starred = "";
	public String TextBelow = "";
	public String TimestampModified = "";
	public String TwilioChannelSid = "";
	public String UnReadCount = "";

	public void setObject(Cursor c) {
		for (java.lang.reflect.Field field : Nodes.class.getFields()) {
			int index = c.getColumnIndex(field.getName());
			if (index > -1 && c.getString(index) != null) {
				try {
					field.set(this, c.getString(index));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		ImageURL = UtilClass.dataDecryption(ImageURL);
	}
}
