package ws.e2m.main.models;

import android.database.Cursor;

/**
 * An exhibitor or sponsor of the event, as stored in the Exhibitor table (one column per field).
 * productIDs lists its products (LayoutChild keys of type 19), comma separated; geoLocation is
 * "latitude,longitude" of its place. typeName and tags are filled from the type and tag lists.
 */
public class Exhibitor {

	public String eventID;
	public String instanceId;
	public String exhibitorName;
	public String description;
	public String typeID;
	public String booth;
	public String geoLocation;
	public String email;
	public String phone;
	public String website;
	public String logo;
	public String productIDs;
	public String typeName = "";
	public String tags = "";

	public void setObject(Cursor c) {
		eventID = c.getString(c.getColumnIndexOrThrow("EventID"));
		instanceId = c.getString(c.getColumnIndexOrThrow("instanceId"));
		exhibitorName = c.getString(c.getColumnIndexOrThrow("exhibitorName"));
		description = c.getString(c.getColumnIndexOrThrow("description"));
		typeID = c.getString(c.getColumnIndexOrThrow("typeID"));
		booth = c.getString(c.getColumnIndexOrThrow("booth"));
		geoLocation = c.getString(c.getColumnIndexOrThrow("geoLocation"));
		email = c.getString(c.getColumnIndexOrThrow("email"));
		phone = c.getString(c.getColumnIndexOrThrow("phone"));
		website = c.getString(c.getColumnIndexOrThrow("website"));
		logo = c.getString(c.getColumnIndexOrThrow("logo"));
		productIDs = c.getString(c.getColumnIndexOrThrow("productIDs"));
	}
}
