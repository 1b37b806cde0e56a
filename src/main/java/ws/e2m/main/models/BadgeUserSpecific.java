package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A game badge of the event as the user sees it: BadgeType 1 a QR code game, 2 and 3 games of
 * locations to visit; active from BadgeActivatedOn. badgeTotalItem and badgeCompleteItem are the
 * user's progress, counted by the badge list.
 */
public class BadgeUserSpecific {

	public String EventID;
	public String InstanceID;
	public String BadgeTitle;
	public String BadgeDescription;
	public String BadgeIconUrl;
	public String BadgeType;
	public String BadgeActivatedOn;
	public int badgeTotalItem;
	public int badgeCompleteItem;

	public void setObject(Cursor c) {
		EventID = c.getString(c.getColumnIndexOrThrow("EventID"));
		InstanceID = c.getString(c.getColumnIndexOrThrow("InstanceID"));
		BadgeTitle = c.getString(c.getColumnIndexOrThrow("BadgeTitle"));
		BadgeDescription = c.getString(c.getColumnIndexOrThrow("BadgeDescription"));
		BadgeIconUrl = c.getString(c.getColumnIndexOrThrow("BadgeIconUrl"));
		BadgeType = c.getString(c.getColumnIndexOrThrow("BadgeType"));
		BadgeActivatedOn = c.getString(c.getColumnIndexOrThrow("BadgeActivatedOn"));
	}
}
