/*
 * Sends the user's chosen keyword ids for the current event as one comma-separated string. It then
 * replaces the stored keywords with that list and the stored matching attendees with the answer's
 * Data array. The list is copied when the task is built, so body and parse use the same ids even
 * if UtilClass.UserKeyWords changes meanwhile.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONObject;

import java.util.ArrayList;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.UtilClass;

/**
 * Saves the user's matchmaking keywords (UtilClass.UserKeyWords) for the current event; the server
 * answers the user's matches, recomputed from the shared keywords, which replace the stored ones.
 */
public class MatchUserKeysCollectionTask extends ApiTask {

	private final ArrayList<String> keywords = new ArrayList<String>(UtilClass.UserKeyWords);

	public MatchUserKeysCollectionTask(Activity activity, DataBaseHandler dbHandler, CompleteTask completeTask) {
		super(activity, dbHandler, completeTask);
	}

	protected String path() {
		return "/api/E2MEventData/SaveUserKeys";
	}

	protected JSONObject body(String... params) throws Exception {
		StringBuilder ids = new StringBuilder();
		for (String id : keywords) {
			// Puts a comma before every id but the first: ids 3, 8 and 12 give "3,8,12", and an
			// empty list gives "".
			ids.append(ids.length() > 0 ? "," : "").append(id);
		}
		return new JSONObject().put("eventID", Integer.parseInt(util.currentevents.eventID))
				.put("userID", Integer.parseInt(util.user.userID)).put("keywordIDs", ids.toString());
	}

	protected Object parse(String response, String accessToken, String... params) throws Exception {
		JSONObject answer = new JSONObject(response);
		dbHandler.replaceAttendeeKeywords(util.currentevents.eventID, util.user.userID, keywords);
		dbHandler.replaceMatchingAttendees(util.currentevents.eventID, util.user.userID, answer.optJSONArray("Data"));
		return answer;
	}
}
