package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A floor map of the event: its name and the address of its image, as stored in the
 * DynamicFloorMap table.
 */
public class DynamicFloorMap {

	public String EventId = "";
	public String FloorMapID = "";
	public String FloorMapName = "";
	public String ImageFilePath = "";
	public String TotalHeight = "";
	public String TotalWidth = "";

	public void setObject(Cursor c) {
		EventId = c.getString(c.getColumnIndexOrThrow("EventID"));
		FloorMapID = c.getString(c.getColumnIndexOrThrow("FloorMapID"));
		FloorMapName = c.getString(c.getColumnIndexOrThrow("FloorMapName"));
		ImageFilePath = c.getString(c.getColumnIndexOrThrow("ImageFilePath"));
		TotalHeight = c.getString(c.getColumnIndexOrThrow("TotalHeight"));
		TotalWidth = c.getString(c.getColumnIndexOrThrow("TotalWidth"));
	}

	/** The text the floor map spinners show. */
	@Override
	public String toString() {
		return FloorMapName;
	}
}
