package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.ParseAddLike;

/**
 * Likes ("1") or unlikes ("0") a photo wall photo: execute(moduleID, photoID, userID, like). The
 * new count and likers are stored with the photo and handed to the caller as ParseAddLike.
 */
public class AddLikePhotoWallTask extends ApiTask {

	/** "1" photos, "2" videos. */
	protected String mediaType = "1";

	public AddLikePhotoWallTask(Activity activity, String postLoginAccessToken, DataBaseHandler dbHandler,
			CompleteTask completeTask) {
		super(activity, false, completeTask);
		this.dbHandler = dbHandler;
		quietWhenGone = true;
		useToken(postLoginAccessToken);
	}

	protected String path() {
		return "/E2MService.svc/AddMediawallLike";
	}

	protected JSONObject body(String... params) throws JSONException {
		return new JSONObject().put("moduleID", params[0]).put("mediaID", enc(params[1])).put("mediaType", enc(mediaType))
				.put("userID", enc(params[2])).put("isLike", params[3]);
	}

	protected Object parse(String response, String accessToken, String... params) {
		ParseAddLike result = new ParseAddLike();
		result.doParse(response);
		if ("1".equals(result.StatusCode)) {
			dbHandler.open();
			if (mediaType.equals("1")) {
				dbHandler.updatePhotoLike(util.currentevents.eventID, params[1], result.TotalCount, result.likedUser);
			} else {
				dbHandler.updateVideoLike(util.currentevents.eventID, params[1], result.TotalCount, result.likedUser);
			}
			dbHandler.close();
		}
		return result;
	}
}
