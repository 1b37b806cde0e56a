package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the user (params[0]) for the open events chosen (params[1], comma-separated IDs);
 * processTask runs in any case.
 */
public class SubmitOpenEventTask extends ApiTask {

	public SubmitOpenEventTask(Activity activity, ProcessTask processTask, boolean isDialogShow) {
		super(activity, isDialogShow, processTask);
	}

	protected String path() {
		return "/E2MService.svc/SubmitOpenEvents";
	}

	protected JSONObject body(String... params) throws JSONException {
		return new JSONObject().put("userID", params[0]).put("eventIDs", params[1]);
	}

	protected Object parse(String response, String accessToken, String... params) {
		return response;
	}
}
