/*
 * Holds one comment row. setObject copies the cursor's current row, so the cursor must already be
 * positioned on a row, and it throws IllegalArgumentException when any named column is missing.
 */
package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A comment on a video wall video, as stored in the VideoWall_Comment table.
 */
public class VideoWallComments {

	public String CommentID;
	public String EventID;
	public String VideoID;
	public String UserId;
	public String Comment;
	public String CreatedDate;

	public void setObject(Cursor c) {
		CommentID = c.getString(c.getColumnIndexOrThrow("CommentID"));
		EventID = c.getString(c.getColumnIndexOrThrow("EventID"));
		VideoID = c.getString(c.getColumnIndexOrThrow("VideoID"));
		UserId = c.getString(c.getColumnIndexOrThrow("UserID"));
		Comment = c.getString(c.getColumnIndexOrThrow("Comment"));
		CreatedDate = c.getString(c.getColumnIndexOrThrow("CreatedDate"));
	}
}
