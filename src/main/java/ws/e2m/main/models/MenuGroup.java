/*
 * Holds one menu group, filled either by Gson through the exposed fields' serialized names or from
 * a database row through setObject. Afterwards only the display order and the local icon path have
 * setters; the other fields are read through getters alone.
 */
package ws.e2m.main.models;

import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A group of menu entries shown as one tile on the event's home; its entries are the menus whose
 * GroupParentID is its ID.
 */
public class MenuGroup {

	@Expose
	@SerializedName("ID")
	private String id;

	@Expose
	@SerializedName("EventID")
	private String eventID;

	@Expose
	@SerializedName("Name")
	private String name;

	@Expose
	@SerializedName("ImageUrl")
	private String imageUrl;

	@Expose
	@SerializedName("HomeMenuDisplayOrder")
	private int homeMenuDisplayOrder;

	/**
	 * Has no Expose annotation, so a Gson that keeps only exposed fields skips it; its value comes
	 * from the setter or the MenuGroupIconLocalPath column.
	 */
	private String menuGroupIconLocalPath;

	public String getId() {
		return id;
	}

	public String getEventID() {
		return eventID;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getHomeMenuDisplayOrder() {
		return homeMenuDisplayOrder;
	}

	public void setHomeMenuDisplayOrder(int homeMenuDisplayOrder) {
		this.homeMenuDisplayOrder = homeMenuDisplayOrder;
	}

	public String getMenuGroupIconLocalPath() {
		return menuGroupIconLocalPath;
	}

	public void setMenuGroupIconLocalPath(String menuGroupIconLocalPath) {
		this.menuGroupIconLocalPath = menuGroupIconLocalPath;
	}

	public void setObject(Cursor c) {
		id = c.getString(c.getColumnIndexOrThrow("ID"));
		eventID = c.getString(c.getColumnIndexOrThrow("EventID"));
		name = c.getString(c.getColumnIndexOrThrow("Name"));
		imageUrl = c.getString(c.getColumnIndexOrThrow("ImageUrl"));
		// Read with getInt, so ordering by it is numeric, unlike the string display orders in
		// Menu.
		homeMenuDisplayOrder = c.getInt(c.getColumnIndexOrThrow("HomeMenuDisplayOrder"));
		menuGroupIconLocalPath = c.getString(c.getColumnIndexOrThrow("MenuGroupIconLocalPath"));
	}
}
