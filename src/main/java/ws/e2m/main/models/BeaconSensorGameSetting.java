package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A treasure of the treasure hunt: the beacon (Major, Minor) to find and the points it gives
 * (TreasurePoints). Points is the user's score on it, filled in by the treasure hunt.
 */
public class BeaconSensorGameSetting {

	public String ParentID;
	public String Name;
	public String Major;
	public String Minor;
	public String TreasurePoints;
	public String Points;

	public void setObject(Cursor c) {
		ParentID = c.getString(c.getColumnIndexOrThrow("ParentID"));
		Name = c.getString(c.getColumnIndexOrThrow("Name"));
		Major = c.getString(c.getColumnIndexOrThrow("Major"));
		Minor = c.getString(c.getColumnIndexOrThrow("Minor"));
		TreasurePoints = c.getString(c.getColumnIndexOrThrow("TreasurePoints"));
	}
}
