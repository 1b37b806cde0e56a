package ws.e2m.main.parser;

import ws.e2m.main.database.DataBaseHandler;

/**
 * Parses the event's recognition badges and stores them.
 */
public class GenericRecognitionBadgeParser {

	public void doParseRecognitionBadge(DataBaseHandler dbHandler, String response, String eventID) {
	}
}
