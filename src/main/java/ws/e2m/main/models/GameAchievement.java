package ws.e2m.main.models;

import android.database.Cursor;

/**
 * An achievement of the user in the games: an action that scored points, or a badge (item) won.
 */
public class GameAchievement {

	public String EventID;
	public String ID;
	public String Title;
	public String Points;
	public String Date;

	public void setObject(Cursor c) {
		EventID = c.getString(c.getColumnIndexOrThrow("EventID"));
		ID = c.getString(c.getColumnIndexOrThrow("ID"));
		Title = c.getString(c.getColumnIndexOrThrow("Title"));
		Points = c.getString(c.getColumnIndexOrThrow("Points"));
		Date = c.getString(c.getColumnIndexOrThrow("Date"));
	}
}
