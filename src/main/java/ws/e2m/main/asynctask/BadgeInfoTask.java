package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/**
 * Fetches the current event's game badges and the user's scores in them (BadgeInfo) and stores
 * them in place of the stored ones.
 */
public class BadgeInfoTask extends ApiTask {

	public BadgeInfoTask(Activity mActivity, String accessToken, DataBaseHandler dbHandler, ProcessTask processTask,
			boolean isLoaderEnable) {
		super(mActivity, isLoaderEnable, processTask);
		this.dbHandler = dbHandler;
		quietWhenGone = true;
		withRequestID = false;
		useToken(accessToken);
	}

	protected String path() {
		return "/api/Gamification/BadgeInfo";
	}

	protected JSONObject body(String... params) throws JSONException {
		return new JSONObject().put("EventID", util.currentevents.eventID).put("UserID", util.user.userID);
	}

	protected Object parse(String response, String accessToken, String... params) throws JSONException {
		JSONObject answer = new JSONObject(response);
		dbHandler.storeBadgeInfo(util.currentevents.eventID, answer.optJSONArray("Badges"), answer.optJSONArray("GameLocations"));
		return true;
	}
}
