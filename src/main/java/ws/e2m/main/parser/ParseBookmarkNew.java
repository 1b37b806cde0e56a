package ws.e2m.main.parser;

/**
 * The event API's answer to a bookmark change.
 */
public class ParseBookmarkNew {

	public String message;
	public String statusCode;
}
