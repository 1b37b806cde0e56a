package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A booth (room) drawn on a floor map: its rectangle in the map image's pixels and its entity
 * type ("1" exhibitor, "2" location), as stored in the DynamicBooth table.
 */
public class DynamicBooth {

	public String EventID = "";
	public String FloorMapID = "";
	public String RoomID = "";
	public String RoomName = "";
	public String RoomDescription = "";
	public String Left = "";
	public String Top = "";
	public String Right = "";
	public String Bottom = "";
	public String Height = "";
	public String Width = "";
	public String boothEntity = "";

	public void setObject(Cursor c) {
		EventID = c.getString(c.getColumnIndexOrThrow("EventID"));
		FloorMapID = c.getString(c.getColumnIndexOrThrow("FloorMapID"));
		RoomID = c.getString(c.getColumnIndexOrThrow("RoomID"));
		RoomName = c.getString(c.getColumnIndexOrThrow("RoomName"));
		RoomDescription = c.getString(c.getColumnIndexOrThrow("RoomDescription"));
		Left = c.getString(c.getColumnIndexOrThrow("Left"));
		Top = c.getString(c.getColumnIndexOrThrow("Top"));
		Right = c.getString(c.getColumnIndexOrThrow("Right"));
		Bottom = c.getString(c.getColumnIndexOrThrow("Bottom"));
		Height = c.getString(c.getColumnIndexOrThrow("Height"));
		Width = c.getString(c.getColumnIndexOrThrow("Width"));
		boothEntity = c.getString(c.getColumnIndexOrThrow("EntityType"));
	}

	/** The text the way finder's spinners show. */
	@Override
	public String toString() {
		return RoomName;
	}
}
