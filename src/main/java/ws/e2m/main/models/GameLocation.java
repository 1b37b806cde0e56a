package ws.e2m.main.models;

import android.database.Cursor;

/**
 * The user's score in an item of a game badge: a location to visit (IsCompleted "true" once
 * done), or for a QR code game the attempts it allows (gameAttempt) and those left (retriesLeft).
 */
public class GameLocation {

	public String EventID;
	public String InstanceID;
	public String BadgeID;
	public String Name;
	public String Points;
	public String IsCompleted;
	public String gameAttempt;
	public String retriesLeft;

	public void setObject(Cursor c) {
		EventID = c.getString(c.getColumnIndexOrThrow("EventID"));
		InstanceID = c.getString(c.getColumnIndexOrThrow("InstanceID"));
		BadgeID = c.getString(c.getColumnIndexOrThrow("BadgeID"));
		Name = c.getString(c.getColumnIndexOrThrow("Name"));
		Points = c.getString(c.getColumnIndexOrThrow("Points"));
		IsCompleted = c.getString(c.getColumnIndexOrThrow("IsCompleted"));
		gameAttempt = c.getString(c.getColumnIndexOrThrow("gameAttempt"));
		retriesLeft = c.getString(c.getColumnIndexOrThrow("retriesLeft"));
	}
}
