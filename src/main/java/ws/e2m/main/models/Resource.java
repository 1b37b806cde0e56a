package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A document or media file of the event's resources, or a category of them (isCategory), as
 * stored in the Resource table. resourceTypeID names the resource list (a layout child of type
 * "12") that shows it; a secured resource ("true") is downloaded with the user's token.
 */
public class Resource {

	public String categoryCaption;
	public String categoryId;
	public String categoryName;
	public String eventID;
	public String isSecured = "false";
	public String resourceId;
	public String resourceName;
	public String resourceTypeID;
	public String resourceURL;
	public boolean isCategory;

	public void setObject(Cursor c) {
		eventID = c.getString(c.getColumnIndexOrThrow("EventID"));
		resourceId = c.getString(c.getColumnIndexOrThrow("ResourceID"));
		resourceName = c.getString(c.getColumnIndexOrThrow("ResourceName"));
		resourceURL = c.getString(c.getColumnIndexOrThrow("ResourceURL"));
		resourceTypeID = c.getString(c.getColumnIndexOrThrow("ResourceTypeID"));
		categoryId = c.getString(c.getColumnIndexOrThrow("CategoryID"));
		categoryName = c.getString(c.getColumnIndexOrThrow("CategoryName"));
		categoryCaption = c.getString(c.getColumnIndexOrThrow("CategoryCaption"));
		isSecured = c.getString(c.getColumnIndexOrThrow("IsSecured"));
		isCategory = "1".equals(c.getString(c.getColumnIndexOrThrow("IsCategory")));
	}
}
