package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A piece of the app's text content (terms, disclaimers), found by Category and Name; Description
 * is its HTML.
 */
public class AppContent {

	public String Category;
	public String Name;
	public String Description;

	public void setObject(Cursor c) {
		Category = c.getString(c.getColumnIndexOrThrow("Category"));
		Name = c.getString(c.getColumnIndexOrThrow("Name"));
		Description = c.getString(c.getColumnIndexOrThrow("Description"));
	}
}
