/*
 * Turns the ResourceMaster part of the event's resource data into two lists and hands both to
 * DataBaseHandler.insertResources in one call. Resource types become LayoutChild rows of type
 * "12". Categories and resources both become Resource objects in the same list, with categories
 * flagged and given a prefixed id. The deleted ids and the isDelete flag travel with that call, so
 * the database handler decides what to remove or replace.
 */
package ws.e2m.main.parser;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Resource;
import ws.e2m.main.util.UtilClass;

/**
 * Parses the event's resources (ResourceDataByEventID: {"ResourceMaster": {"Categories",
 * "ResourceTypes", "Resources", "Deleted"}}, or the ResourceMaster object itself) and stores them:
 * the categories and resources in the Resource table, the resource lists (types) as layout
 * children of type "12". With isDelete the event's stored resources are replaced.
 */
public class GenericResourceParser {

	/**
	 * doParseResource adds to this list and never clears it, so a second call on the same instance
	 * also passes the items gathered by the first call to insertResources.
	 */
	public ArrayList<Resource> resourceList = new ArrayList<Resource>();

	public void doParseResource(DataBaseHandler dbHandler, JSONObject jsonObject, String eventID, Context context,
			boolean isDelete) {
		// Accepts either the wrapper holding "ResourceMaster" or the master object itself; if the
		// wrapper's value is not an object, the method returns without storing anything.
		JSONObject master = jsonObject.has("ResourceMaster") ? jsonObject.optJSONObject("ResourceMaster") : jsonObject;
		if (master == null) {
			return;
		}
		ArrayList<LayoutChild> types = new ArrayList<LayoutChild>();
		JSONArray array = master.optJSONArray("ResourceTypes");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			LayoutChild child = new LayoutChild();
			child.eventID = eventID;
			// Type "12" marks these layout children as resource lists; the type id becomes the
			// key, and the name becomes both the value and the display name.
			child.type = "12";
			child.key = UtilClass.getJsonValue(obj, "ResourceTypeID");
			child.value = UtilClass.getJsonValue(obj, "Name");
			child.displayName = child.value;
			types.add(child);
		}
		array = master.optJSONArray("Categories");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			Resource category = new Resource();
			category.isCategory = true;
			category.eventID = eventID;
			category.categoryId = UtilClass.getJsonValue(obj, "CategoryID");
			// Categories share resourceId with real resources in one list, so they get a "C"
			// prefix: CategoryID "4" becomes resourceId "C4" and cannot match a resource whose id
			// is "4".
			category.resourceId = "C" + category.categoryId;
			category.categoryName = UtilClass.getJsonValue(obj, "CategoryName");
			category.categoryCaption = UtilClass.getJsonValue(obj, "CategoryCaption");
			resourceList.add(category);
		}
		array = master.optJSONArray("Resources");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			Resource resource = new Resource();
			resource.eventID = eventID;
			resource.resourceId = UtilClass.getJsonValue(obj, "ResourceID");
			resource.resourceName = UtilClass.getJsonValue(obj, "ResourceName");
			resource.resourceURL = UtilClass.getJsonValue(obj, "ResourceURL");
			resource.resourceTypeID = UtilClass.getJsonValue(obj, "ResourceTypeID");
			resource.categoryId = UtilClass.getJsonValue(obj, "CategoryID");
			resource.isSecured = UtilClass.getJsonValue(obj, "IsSecured");
			resourceList.add(resource);
		}
		// The "Deleted" id string is passed with its trailing comma removed, and it goes to
		// insertResources together with isDelete, which controls whether the event's stored
		// resources are replaced.
		dbHandler.insertResources(eventID, types, resourceList, isDelete,
				UtilClass.removeCommaAtEnd(UtilClass.getJsonValue(master, "Deleted")));
	}
}
