package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.ParseCommentsVideoWall;

/**
 * Posts a comment on a photo wall photo: execute(moduleID, photoID, userID, text). The stored
 * comment comes back and is kept in the database; the caller gets the parsed answer.
 */
public class AddCommentPhotoWallTask extends ApiTask {

	/** "1" photos, "2" videos. */
	protected String mediaType = "1";

	public AddCommentPhotoWallTask(Activity activity, String postLoginAccessToken, DataBaseHandler dbHandler,
			CompleteTask completeTask) {
		super(activity, true, completeTask);
		this.dbHandler = dbHandler;
		quietWhenGone = true;
		useToken(postLoginAccessToken);
	}

	protected String path() {
		return "/E2MService.svc/AddMediawallComment";
	}

	protected JSONObject body(String... params) throws JSONException {
		return new JSONObject().put("moduleID", params[0]).put("mediaID", enc(params[1])).put("mediaType", enc(mediaType))
				.put("userID", enc(params[2])).put("comment", params[3]);
	}

	protected Object parse(String response, String accessToken, String... params) {
		ParseCommentsVideoWall result = new ParseCommentsVideoWall();
		result.doParse(response, util.currentevents.eventID, "Default");
		dbHandler.open();
		if (mediaType.equals("1")) {
			dbHandler.insertorupdatePhotoComments(result.photoCommentList);
		} else {
			dbHandler.insertorupdateVideoComments(result.msgDetailList);
		}
		dbHandler.close();
		return result;
	}
}
