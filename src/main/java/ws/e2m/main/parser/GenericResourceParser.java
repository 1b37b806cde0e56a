package ws.e2m.main.parser;

import android.content.Context;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/**
 * Parses the event's resources (documents and their categories) and stores them.
 */
public class GenericResourceParser {

	public void doParseResource(DataBaseHandler dbHandler, JSONObject jsonObject, String eventID, Context context,
			boolean isDelete) {
	}
}
