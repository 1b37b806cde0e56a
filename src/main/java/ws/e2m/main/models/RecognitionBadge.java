package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A badge recognitions are given with; count is how many a receiver got of it, isChecked its
 * state in the badge filter.
 */
public class RecognitionBadge {

	public String badgeID;
	public String badgeName;
	public String badgeIconUrl;
	public int count;
	public boolean isChecked;

	public void setObject(Cursor c) {
		badgeID = c.getString(c.getColumnIndexOrThrow("BadgeID"));
		badgeName = c.getString(c.getColumnIndexOrThrow("BadgeName"));
		badgeIconUrl = c.getString(c.getColumnIndexOrThrow("BadgeIconUrl"));
	}
}
