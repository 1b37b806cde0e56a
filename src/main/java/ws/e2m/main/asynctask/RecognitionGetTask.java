/*
 * Runs an incremental sync of the event's recognitions. body picks the revision to ask from; parse
 * deletes the listed ids, stores the returned rows and saves the answer's RevisionNo as the next
 * starting point.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.UtilClass;

/**
 * Fetches the event's recognitions changed since the stored revision (params: event id, and
 * "0" for all of them) and stores them with the new revision (RECOGNITION).
 */
public class RecognitionGetTask extends ApiTask {

	public RecognitionGetTask(Activity mActivity, DataBaseHandler dbHandler, boolean isLoaderEnable, String accessToken,
			CompleteTask processTask) {
		super(mActivity, isLoaderEnable, processTask);
		this.dbHandler = dbHandler;
		completeOnError = true;
		showError = false;
		withRequestID = false;
		useToken(accessToken);
	}

	protected String path() {
		return "/api/Recognition/AllRecognition";
	}

	protected JSONObject body(String... params) throws JSONException {
		// A params[1] of "0" forces a fetch from revision 0. Otherwise the stored RECOGNITION
		// revision is used, and it defaults to "0" when none is stored.
		String revision = "0".equals(params[1]) ? "0" : dbHandler.getLastUpdateTime("RECOGNITION", params[0], "0");
		return new JSONObject().put("EventID", Integer.parseInt(params[0])).put("RevisionNo", Double.parseDouble(revision));
	}

	protected Object parse(String response, String accessToken, String... params) throws JSONException {
		String eventID = params[0];
		JSONObject answer = new JSONObject(response);
		// Deleted is a comma-separated id list whose trailing comma is removed before the split,
		// for example "4,9," becomes "4,9", which gives ids 4 and 9.
		String deleted = UtilClass.removeCommaAtEnd(UtilClass.getJsonValue(answer, "Deleted"));
		if (!UtilClass.isNullOrBlank(deleted)) {
			dbHandler.deleteSyncRows("Recognition", "RecognitionID", eventID, deleted.split(","));
		}
		dbHandler.storeSyncRows("Recognition", eventID, answer.optJSONArray("Recognitions"));
		dbHandler.insertLastUpdateTime("RECOGNITION", UtilClass.getJsonValue(answer, "RevisionNo"), eventID, "0");
		return answer;
	}
}
