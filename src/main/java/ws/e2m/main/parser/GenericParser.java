/*
 * doParse accepts EventData either as an array or as an object's "Data" array, and hands each
 * section to doParseSection. That method first applies the generic sync-table store and then any
 * parser for the section's type, so a section can pass through both. A section that changed
 * something sets isDbChanged, and, if setIsScreenUpdateable(true) was called beforehand, marks its
 * data type in UtilClass.screenUpdateEntity. An exception from any section ends the loop, so the
 * sections after it are skipped and the error is only printed.
 */
package ws.e2m.main.parser;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.GsonBuilder;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MenuGroups;
import ws.e2m.main.util.UtilClass;

/**
 * Parses an event data sync answer (InitialData5, InitialData5U, EVENT_DATA2 ...). Its
 * "EventData" holds one section per data type, either as an array or as the "Data" array of an
 * object: {"DataType", "LastModifiedDate", "Deleted" (comma-separated ids), "Data" (rows)}.
 * Each section goes to the parser of its type; types listed in DataBaseHandler.SYNC_TABLES are
 * stored as they come.
 */
public class GenericParser {

	/**
	 * isDbChanged is never reset, so once set it stays true for every later doParse on the same
	 * instance.
	 */
	private boolean isScreenUpdateable = false;
	private boolean isDbChanged = false;

	public void setIsScreenUpdateable(boolean isScreenUpdateable) {
		this.isScreenUpdateable = isScreenUpdateable;
	}

	public boolean getIsDbChanged() {
		return isDbChanged;
	}

	public void doParse(DataBaseHandler dbHandler, String response, String eventID, String userID, String path,
			Context context) {
		try {
			JSONObject mainObj = new JSONObject(response);
			JSONArray sections = mainObj.optJSONArray("EventData");
			if (sections == null) {
				JSONObject eventData = mainObj.optJSONObject("EventData");
				sections = eventData == null ? null : eventData.optJSONArray("Data");
			}
			for (int i = 0; sections != null && i < sections.length(); i++) {
				JSONObject section = sections.optJSONObject(i);
				if (section != null) {
					doParseSection(dbHandler, section, eventID, userID, context);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void doParseSection(DataBaseHandler dbHandler, JSONObject section, String eventID, String userID,
			Context context) {
		String dataType = section.optString("DataType");
		boolean changed = false;
		// A non-null result gives the table name at index 1 and the id column used for deletions
		// at index 2.
		String[] syncTable = DataBaseHandler.getSyncTable(dataType);
		if (syncTable != null) {
			String lastModifiedDate = section.optString("LastModifiedDate");
			// Only a real date is recorded, under the upper-cased data type; a blank value or
			// UtilClass.BLANK_DATE is skipped.
			if (!UtilClass.isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
				dbHandler.insertLastUpdateTime(dataType.toUpperCase(), lastModifiedDate, eventID, null);
			}
			// The trailing comma is removed before splitting, so "12,15," becomes the ids 12 and
			// 15 rather than ending with an empty id.
			String deleted = UtilClass.removeCommaAtEnd(section.optString("Deleted"));
			if (!UtilClass.isNullOrBlank(deleted)) {
				dbHandler.deleteSyncRows(syncTable[1], syncTable[2], eventID, deleted.split(","));
				changed = true;
			}
			JSONArray data = section.optJSONArray("Data");
			// A single-row "Data" object is wrapped as a one-row array so that storeSyncRows sees
			// the same shape.
			if (data == null && section.optJSONObject("Data") != null) {
				data = new JSONArray().put(section.optJSONObject("Data"));
			}
			// Counts as a change only when storeSyncRows reports more than zero stored rows.
			changed |= dbHandler.storeSyncRows(syncTable[1], eventID, data) > 0;
		}
		if (dataType.equalsIgnoreCase("MENU")) {
			GenericMenuParser menuParser = new GenericMenuParser();
			menuParser.doParseMenu(dbHandler, section, eventID, context);
			changed |= menuParser.getIsDbChanged();
		}
		if (dataType.equalsIgnoreCase("MENUGROUP")) {
			// This Gson maps only the MenuGroups fields marked with @Expose.
			new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
					.fromJson(section.toString(), MenuGroups.class).doParseMenuGroup(dbHandler, eventID, context);
			changed = true;
		}
		if ("FLOORMAP".equalsIgnoreCase(dataType)) {
			JSONArray floors = section.optJSONArray("Data");
			for (int i = 0; floors != null && i < floors.length(); i++) {
				// Each floor object is parsed from its own JSON text and stored as it comes, one
				// floor at a time.
				dbHandler.insertDynamicFloor(eventID, new ParseDynamicFloorMap().doParse(eventID, floors.optJSONObject(i).toString(), context));
				changed = true;
			}
		}
		if ("ATTENDEE".equalsIgnoreCase(dataType)) {
			changed = new ParseAttendeeDataByEventID().doParse(dbHandler, section.toString(), eventID) > 0;
		}
		// NODES and MESSAGE are exclusive branches, and each one counts as a change once its
		// parser returns.
		if (dataType.equalsIgnoreCase("NODES")) {
			new GenericNodesParser().doParseNodes(dbHandler, section, eventID);
			changed = true;
		} else if (dataType.equalsIgnoreCase("MESSAGE")) {
			new GenericMessageParser().doParseMessage(dbHandler, section, eventID, userID);
			changed = true;
		}
		if (changed) {
			isDbChanged = true;
			if (isScreenUpdateable) {
				// The key is the data type exactly as the server sent it, not upper-cased.
				UtilClass.screenUpdateEntity.put(dataType, true);
			}
		}
	}
}
