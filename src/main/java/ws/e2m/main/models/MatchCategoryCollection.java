package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A matchmaking keyword (interest) of the event, in its category (table MatchCategoryCollection).
 */
public class MatchCategoryCollection {

	public String ID;
	public String CategoryName;
	public String Keyword;

	public void setObject(Cursor c) {
		ID = c.getString(c.getColumnIndexOrThrow("ID"));
		CategoryName = c.getString(c.getColumnIndexOrThrow("CategoryName"));
		Keyword = c.getString(c.getColumnIndexOrThrow("Keyword"));
	}
}
