package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.database.DataBaseHandler;

/**
 * Posts a comment on a video wall video: execute(moduleID, videoID, userID, text).
 */
public class AddCommentVideoWallTask extends AddCommentPhotoWallTask {

	public AddCommentVideoWallTask(Activity activity, String postLoginAccessToken, DataBaseHandler dbHandler,
			CompleteTask completeTask) {
		super(activity, postLoginAccessToken, dbHandler, completeTask);
		mediaType = "2";
	}
}
