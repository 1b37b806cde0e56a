package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.database.DataBaseHandler;

/**
 * Likes ("1") or unlikes ("0") a video wall video: execute(moduleID, videoID, userID, like).
 */
public class AddLikeVideoWallTask extends AddLikePhotoWallTask {

	public AddLikeVideoWallTask(Activity activity, String postLoginAccessToken, DataBaseHandler dbHandler,
			CompleteTask completeTask) {
		super(activity, postLoginAccessToken, dbHandler, completeTask);
		mediaType = "2";
	}
}
