/*
 * Holds one comment on a photo, read from the current Cursor row by setObject; PhotoInstanceID
 * ties it to the PhotoG with the same id.
 */
package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A comment on a photo wall photo, as stored in the PhotoWall_Comment table.
 */
public class PhotoWallComments {

	public String CommentID;
	public String EventID;
	public String PhotoInstanceID;
	public String UserId;
	public String Comment;
	public String CreatedDate;

	public void setObject(Cursor c) {
		CommentID = c.getString(c.getColumnIndexOrThrow("CommentID"));
		EventID = c.getString(c.getColumnIndexOrThrow("EventID"));
		PhotoInstanceID = c.getString(c.getColumnIndexOrThrow("PhotoInstanceID"));
		// The column is UserID while the field is UserId, so renaming either one breaks this
		// mapping.
		UserId = c.getString(c.getColumnIndexOrThrow("UserID"));
		Comment = c.getString(c.getColumnIndexOrThrow("Comment"));
		CreatedDate = c.getString(c.getColumnIndexOrThrow("CreatedDate"));
	}
}
