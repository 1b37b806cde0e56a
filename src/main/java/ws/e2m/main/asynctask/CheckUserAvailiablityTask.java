package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

/**
 * Asks whether the signed-in user's account is still valid ({"UserAvailability": {"StatusCode":
 * "1" no longer valid, "Message"}}) into UtilClass.uservalidityStatus and uservalidityMessage;
 * processTask runs in any case.
 */
public class CheckUserAvailiablityTask extends ApiTask {

	public CheckUserAvailiablityTask(Activity activity, ProcessTask processTask, boolean isDialogShow) {
		super(activity, isDialogShow, processTask);
	}

	protected String path() {
		return "/E2MService.svc/CheckUserAvailability";
	}

	protected JSONObject body(String... params) throws JSONException {
		return new JSONObject().put("userID", UtilClass.getInstance().user == null ? "" : UtilClass.getInstance().user.userID);
	}

	protected Object parse(String response, String accessToken, String... params) {
		try {
			JSONObject result = new JSONObject(response).getJSONObject("UserAvailability");
			UtilClass.getInstance().uservalidityStatus = UtilClass.getJsonValue(result, "StatusCode");
			UtilClass.getInstance().uservalidityMessage = UtilClass.getJsonValue(result, "Message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}
}
