package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.parser.ParseBookmarkNew;

/**
 * Adds or removes (whichever the server holds) the user's bookmark of an entity through the event
 * API and hands back its ParseBookmarkNew. Parameters: event id, user id, the entity's id, the
 * entity type ("2" session, "5" attendee, "7" exhibitor ...). The server keeps the bookmarks per
 * user and returns them with the user's data sync.
 */
public class BookmarkNew_Task extends ApiTask {

	public BookmarkNew_Task(Activity activity, String postLoginAccessToken, CompleteTask completeTask) {
		super(activity, false, completeTask);
		completeOnError = true;
		useToken(postLoginAccessToken);
	}

	protected String path() {
		return "/E2MService.svc/Bookmark";
	}

	protected JSONObject body(String... params) throws JSONException {
		return new JSONObject().put("eventID", enc(params[0])).put("userID", enc(params[1])).put("entityID", enc(params[2]))
				.put("entityType", enc(params[3]));
	}

	protected Object parse(String response, String accessToken, String... params) {
		ParseBookmarkNew parse = new ParseBookmarkNew();
		parse.doParse(response);
		return parse;
	}
}
