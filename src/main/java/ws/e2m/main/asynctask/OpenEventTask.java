package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.ParseOpenEvent;

/**
 * Fetches the public events the user (params[0]) can join and stores them (ParseOpenEvent);
 * processTask runs in any case.
 */
public class OpenEventTask extends ApiTask {

	public OpenEventTask(Activity activity, DataBaseHandler dbHandler, ProcessTask processTask, boolean isDialogShow) {
		super(activity, isDialogShow, processTask);
		this.dbHandler = dbHandler;
	}

	protected String path() {
		return "/E2MService.svc/OpenEvents";
	}

	protected JSONObject body(String... params) throws JSONException {
		return new JSONObject().put("userID", params[0]);
	}

	protected Object parse(String response, String accessToken, String... params) {
		new ParseOpenEvent().doParse(dbHandler, response);
		return response;
	}
}
