/*
 * Fetches the comments of one photo, parses them for the event in params[1] and syncs the local
 * database. Changed comments are inserted or updated, a non-blank modification time is saved as
 * the next sync point, and the listed deleted comment ids are removed. The database is opened for
 * these writes and closed before the parser is returned.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.ParseCommentsVideoWall;
import ws.e2m.main.util.UtilClass;

/**
 * Downloads the comments of a photo wall photo changed since lastUpdateTime and stores them:
 * execute(moduleID, eventID, photoID, lastUpdateTime).
 */
public class PhotoWallCommentsTask extends ApiTask {

	public PhotoWallCommentsTask(Activity activity, String postLoginAccessToken, DataBaseHandler dbHandler,
			ProcessTask processTask) {
		super(activity, false, processTask);
		this.dbHandler = dbHandler;
		quietWhenGone = true;
		useToken(postLoginAccessToken);
	}

	protected String path() {
		return "/E2MService.svc/GetMediawallComments";
	}

	protected JSONObject body(String... params) throws JSONException {
		// params[0], the module id, is not sent; mediaType is always "1", and attr2 carries the
		// last update time from params[3].
		return new JSONObject().put("parentID", enc(params[1])).put("mediaID", enc(params[2])).put("mediaType", enc("1"))
				.put("attr2", enc(params[3]));
	}

	protected Object parse(String response, String accessToken, String... params) {
		String eventID = params[1];
		ParseCommentsVideoWall result = new ParseCommentsVideoWall();
		result.doParse(response, eventID, "Default");
		dbHandler.open();
		dbHandler.insertorupdatePhotoComments(result.photoCommentList);
		if (!UtilClass.isNullOrBlank(result.lastModifiedDate)) {
			dbHandler.insertLastUpdateTime("PHOTOWALL_COMMENTS", result.lastModifiedDate, eventID, null);
		}
		if (!UtilClass.isNullOrBlank(result.deleted)) {
			dbHandler.deleteSyncRows("PhotoWall_Comment", "CommentID", eventID, result.deleted.split(","));
		}
		dbHandler.close();
		return result;
	}
}
