package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A recognition one attendee (the recognizer) gave another (the receiver) with a badge and a
 * comment, as stored in the Recognition table.
 */
public class Recognition {

	public String recognitionID;
	public String recognizerID;
	public String recognizerFirstName;
	public String recognizerLastName;
	public String recognizerImage;
	public String receiverID;
	public String badgeID;
	public String badgeName;
	public String comment;
	public String createdDate;

	public void setObject(Cursor c) {
		recognitionID = c.getString(c.getColumnIndexOrThrow("RecognitionID"));
		recognizerID = c.getString(c.getColumnIndexOrThrow("RecognizerID"));
		recognizerFirstName = c.getString(c.getColumnIndexOrThrow("RecognizerFirstName"));
		recognizerLastName = c.getString(c.getColumnIndexOrThrow("RecognizerLastName"));
		recognizerImage = c.getString(c.getColumnIndexOrThrow("RecognizerImage"));
		receiverID = c.getString(c.getColumnIndexOrThrow("ReceiverID"));
		badgeID = c.getString(c.getColumnIndexOrThrow("BadgeID"));
		badgeName = c.getString(c.getColumnIndexOrThrow("BadgeName"));
		comment = c.getString(c.getColumnIndexOrThrow("Comment"));
		createdDate = c.getString(c.getColumnIndexOrThrow("CreatedDate"));
	}

	/** The recognizer's name in the event's name display format ("1" last name first). */
	public String getRecognizerName(String displayFormat) {
		return "1".equals(displayFormat) ? recognizerLastName + " " + recognizerFirstName
				: recognizerFirstName + " " + recognizerLastName;
	}
}
