package ws.e2m.main.parser;

import android.content.Context;

import ws.e2m.main.database.DataBaseHandler;

/**
 * Parses the event's custom home menu template and stores it.
 */
public class GenericHomeMenuTemplateParser {

	private boolean isDbChanged = false;

	public boolean getIsDbChanged() {
		return isDbChanged;
	}

	public void doParseHomeMenuTemplate(DataBaseHandler dbHandler, String response, String eventID, Context context) {
	}
}
