package ws.e2m.main.models;

/**
 * A document or media file of the event's resources, or a category of them.
 */
public class Resource {

	public String categoryCaption;
	public String categoryId;
	public String categoryName;
	public String eventID;
	public String isSecured;
	public String resourceId;
	public String resourceName;
	public String resourceTypeID;
	public String resourceURL;
	public boolean isCategory;
}
