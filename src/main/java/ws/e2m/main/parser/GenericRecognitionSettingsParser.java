package ws.e2m.main.parser;

import ws.e2m.main.database.DataBaseHandler;

/**
 * Parses the event's recognition settings and stores them.
 */
public class GenericRecognitionSettingsParser {

	public void doParseRecognitionSettings(DataBaseHandler dbHandler, String response, String eventID) {
	}
}
