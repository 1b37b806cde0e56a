/*
 * Maps one Cursor row to an exhibitor id and a tag; setObject throws if either column is missing.
 */
package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A tag (keyword) of an exhibitor.
 */
public class ExhibitorTags {

	public String exhibitorID;
	public String tag;

	public void setObject(Cursor c) {
		exhibitorID = c.getString(c.getColumnIndexOrThrow("exhibitorID"));
		tag = c.getString(c.getColumnIndexOrThrow("tag"));
	}
}
