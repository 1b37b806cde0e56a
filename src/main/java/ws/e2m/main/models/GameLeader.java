package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A row of the games leaderboard: a user (or group) with the points and rank, or for
 * recognitions the number received (Points).
 */
public class GameLeader {

	public String EventID;
	public String ID;
	public String Name;
	public String Points;
	public String Rank;

	public void setObject(Cursor c) {
		EventID = c.getString(c.getColumnIndexOrThrow("EventID"));
		ID = c.getString(c.getColumnIndexOrThrow("ID"));
		Name = c.getString(c.getColumnIndexOrThrow("Name"));
		Points = c.getString(c.getColumnIndexOrThrow("Points"));
		Rank = c.getString(c.getColumnIndexOrThrow("Rank"));
	}
}
