package ws.e2m.main.models;

import android.database.Cursor;

import ws.e2m.main.util.UtilClass;

/**
 * A photo of the event's photo wall, as stored in the PhotoWall table. likedUsers holds the
 * "|"-separated ids of the users who liked it.
 */
public class PhotoG {

	public String photoInstanceID;
	public String eventID;
	public String userID;
	public String filepath;
	public String totalLike;
	public String likedUsers;
	public String totalComment;

	public void setObject(Cursor c) {
		photoInstanceID = c.getString(c.getColumnIndexOrThrow("PhotoInstanceID"));
		eventID = c.getString(c.getColumnIndexOrThrow("EventID"));
		userID = c.getString(c.getColumnIndexOrThrow("UserID"));
		filepath = UtilClass.getInstance().getfullImagePath(c.getString(c.getColumnIndexOrThrow("FilePath")));
		totalLike = c.getString(c.getColumnIndexOrThrow("TotalLike"));
		likedUsers = c.getString(c.getColumnIndexOrThrow("LikedUsers"));
		totalComment = c.getString(c.getColumnIndexOrThrow("TotalComment"));
	}
}
