package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.util.UtilClass;

/**
 * Stores the exhibitor data of an event: "ExhibitorData" holds sections {"DataType", "Deleted",
 * "Data"}. EXHIBITOR rows go to the Exhibitor table and EXHIBITORTAG rows to ExhibitorTags (both one
 * column per field); EXHIBITORTYPE and EXHIBITORPRODUCT rows replace the event's exhibitor types
 * (LayoutChild type 7) and products (type 19).
 */
public class GenericExhibitorParser {

	public void doParseExhibitor(DataBaseHandler dbHandler, JSONObject jsonObject, String eventID) {
		JSONArray sections = jsonObject.optJSONArray("ExhibitorData");
		for (int i = 0; sections != null && i < sections.length(); i++) {
			JSONObject section = sections.optJSONObject(i);
			if (section == null) {
				continue;
			}
			String dataType = section.optString("DataType");
			JSONArray data = section.optJSONArray("Data");
			String deleted = UtilClass.removeCommaAtEnd(section.optString("Deleted"));
			if (dataType.equalsIgnoreCase("EXHIBITOR") || dataType.equalsIgnoreCase("EXHIBITORTAG")) {
				String table = dataType.equalsIgnoreCase("EXHIBITOR") ? "Exhibitor" : "ExhibitorTags";
				if (!UtilClass.isNullOrBlank(deleted)) {
					dbHandler.deleteSyncRows(table, table.equals("Exhibitor") ? "instanceId" : "ID", eventID,
							deleted.split(","));
				}
				dbHandler.storeSyncRows(table, eventID, data);
			} else if (data != null && data.length() > 0
					&& (dataType.equalsIgnoreCase("EXHIBITORTYPE") || dataType.equalsIgnoreCase("EXHIBITORPRODUCT"))) {
				String type = dataType.equalsIgnoreCase("EXHIBITORTYPE") ? "7" : "19";
				ArrayList<LayoutChild> children = new ArrayList<LayoutChild>();
				for (int n = 0; n < data.length(); n++) {
					JSONObject row = data.optJSONObject(n);
					if (row != null) {
						LayoutChild child = new LayoutChild();
						child.eventID = eventID;
						child.type = type;
						child.key = row.optString("key");
						child.value = row.optString("value");
						child.displayName = row.optString("displayName", child.value);
						children.add(child);
					}
				}
				dbHandler.deleteLayoutChild(eventID, type);
				dbHandler.insertorupdateLayoutChild(children);
			}
		}
	}
}
