package ws.e2m.main.parser;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/**
 * Parses the event's custom home menu template (GetCustomHomeMenu: {"EventID", "Templates":
 * [{"ID", "Name", "Columns", "ScrollMode", "BackgroundColor"}]}) and stores it in place of the
 * event's stored templates.
 */
public class GenericHomeMenuTemplateParser {

	private boolean isDbChanged = false;

	public boolean getIsDbChanged() {
		return isDbChanged;
	}

	public void doParseHomeMenuTemplate(DataBaseHandler dbHandler, String response, String eventID, Context context) {
		try {
			JSONObject mainObj = new JSONObject(response);
			JSONArray templates = mainObj.optJSONArray("Templates");
			if (templates != null) {
				isDbChanged = dbHandler.replaceHomeMenuTemplates(eventID, templates);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
