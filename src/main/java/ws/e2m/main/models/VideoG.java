package ws.e2m.main.models;

import android.database.Cursor;

import ws.e2m.main.util.UtilClass;

/**
 * A video of the event's video wall, as stored in the VideoWall table: filepath is its thumbnail,
 * videoPath the video itself, likedUsers the "|"-separated ids of the users who liked it.
 * categoryName is set by the screen that shows it.
 */
public class VideoG {

	public String ID;
	public String eventID;
	public String caption;
	public String categoryID;
	public String categoryName;
	public String filepath;
	public String videoPath;
	public String totalLike;
	public String likedUsers;

	public void setObject(Cursor c) {
		ID = c.getString(c.getColumnIndexOrThrow("VideoID"));
		eventID = c.getString(c.getColumnIndexOrThrow("EventID"));
		caption = c.getString(c.getColumnIndexOrThrow("Caption"));
		categoryID = c.getString(c.getColumnIndexOrThrow("CategoryID"));
		filepath = UtilClass.getInstance().getfullImagePath(c.getString(c.getColumnIndexOrThrow("ThumbPath")));
		videoPath = UtilClass.getInstance().getfullImagePath(c.getString(c.getColumnIndexOrThrow("VideoPath")));
		totalLike = c.getString(c.getColumnIndexOrThrow("TotalLike"));
		likedUsers = c.getString(c.getColumnIndexOrThrow("LikedUsers"));
	}
}
