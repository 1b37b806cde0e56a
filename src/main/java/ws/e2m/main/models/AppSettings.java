package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A display setting of the event (a module's title and icons), as stored in the AppSettings table.
 */
public class AppSettings {

	public String name;
	public String optionCode;
	public String imageUrl;
	public byte[] imageBlob;
	public String OffsetImageURL;
	public byte[] offsetImageBlob;
	public String isOffsetName;
	/** "true" when the setting is in force (Status "1"). */
	public String isActive;

	public void setObject(Cursor c) {
		name = c.getString(c.getColumnIndexOrThrow("Name"));
		optionCode = c.getString(c.getColumnIndexOrThrow("OptionCode"));
		imageUrl = c.getString(c.getColumnIndexOrThrow("ImageURL"));
		imageBlob = c.getBlob(c.getColumnIndexOrThrow("ImageBlob"));
		OffsetImageURL = c.getString(c.getColumnIndexOrThrow("OffsetImageURL"));
		offsetImageBlob = c.getBlob(c.getColumnIndexOrThrow("OffsetImageBlob"));
		isOffsetName = c.getString(c.getColumnIndexOrThrow("IsOffsetName"));
		isActive = String.valueOf("1".equals(c.getString(c.getColumnIndexOrThrow("Status"))));
	}
}
