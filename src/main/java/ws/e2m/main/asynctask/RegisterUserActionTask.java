package ws.e2m.main.asynctask;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records a user action with the event API (params: instance ID, action type, user ID, event ID;
 * action 16 is opening an event, 17 opening a push message). Hands back the answer text.
 */
public class RegisterUserActionTask extends ApiTask {

	public RegisterUserActionTask(Activity activity, String dialogMessage, CompleteTask completeTask) {
		super(activity, !TextUtils.isEmpty(dialogMessage), completeTask);
	}

	protected String path() {
		return "/E2MService.svc/RegisterUserAction";
	}

	protected JSONObject body(String... params) throws JSONException {
		return new JSONObject().put("instanceID", params[0]).put("actionType", params[1]).put("userID", params[2])
				.put("eventID", params[3]);
	}

	protected Object parse(String response, String accessToken, String... params) {
		return response;
	}
}
