package ws.e2m.main.models;

import android.database.Cursor;
import android.graphics.Bitmap;

/**
 * One of a user's profile photos (table ProfileImage), or a slot of the photo editor: a new photo
 * holds its bitmap until it is uploaded, the add slot (isAdd) holds none.
 */
public class ProfileImage {

	public String ID = "";
	public String ImageUrl = "";
	public String IsDefault = "";
	public Bitmap bitmap;
	public boolean isAdd;
	public boolean isModified;
	public boolean isDeleted;
	public boolean newAdded;
	public int profileImageIndex = -1;

	public void setObject(Cursor c) {
		ID = c.getString(c.getColumnIndexOrThrow("ID"));
		ImageUrl = c.getString(c.getColumnIndexOrThrow("ImageUrl"));
		IsDefault = c.getString(c.getColumnIndexOrThrow("IsDefault"));
		if (ImageUrl == null) {
			ImageUrl = "";
		}
		if (IsDefault == null) {
			IsDefault = "";
		}
	}
}
