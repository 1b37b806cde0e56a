package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseAddMeeting;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Sends a meeting request, or a new time for one (reschedule), through the event API; the
 * meetings the answer gives are stored, and the ParseAddMeeting is handed to completeTask.
 * Parameters, in order: event id, title, date (MM/dd/yyyy), start and end (hh:mma), location id
 * ("-1" typed), description, requested by, requested to, reschedule ("1") or new ("0"), reason,
 * meeting id, time zone, location name, topic id ("0": a meeting between attendees), meeting
 * type, further attendees (comma-separated ids), location text.
 */
public class MeetingSubmitTask extends AsyncTask<String, Void, ParseAddMeeting> {

	static final String[] FIELDS = {"eventID", "title", "date", "startTime", "endTime", "venueID", "description",
			"requestedBy", "requestedTo", "isReschedule", "reason", "meetingID", "timeZone", "venueName", "topicID",
			"meetingType", "attendees", "locationText"};

	protected final Activity activity;
	protected final CompleteTask completeTask;
	protected String path = "/E2MService.svc/MeetingSubmit";
	protected String[] fields = FIELDS;
	private ProgressDialog progDialog;
	private String exceptionMsg;

	public MeetingSubmitTask(Activity activity, CompleteTask completeTask) {
		this.activity = activity;
		this.completeTask = completeTask;
	}

	@Override
	protected void onPreExecute() {
		progDialog = new ProgressDialog(activity, R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setCancelable(false);
	}

	@Override
	protected ParseAddMeeting doInBackground(String... params) {
		String encKey = EncryptionDecryption.RandomString(16);
		HttpManager httpManager = new HttpManager();
		try {
			JSONObject object = new JSONObject();
			for (int i = 0; i < fields.length && i < params.length; i++) {
				object.put(fields[i], EncryptionDecryption.encryptString(params[i] == null ? "" : params[i], encKey));
			}
			object.put("requestID", "default");
			httpManager.setRequestEntity(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UtilClass util = UtilClass.getInstance();
		AppPreferences pref = new AppPreferences(activity);
		httpManager.setCustomHeader(util.getCustomHeader(activity, encKey, pref, util.user.email, params[0],
				pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name())));
		try {
			ParseAddMeeting parse = new ParseAddMeeting();
			parse.doParse(httpManager.sendHttpRequest(path, 1));
			if (Boolean.parseBoolean(parse.IsSuccess) && parse.meetingList != null) {
				DataBaseHandler.getInstance(activity).insertOrUpdateMeeting(parse.meetingList);
			}
			return parse;
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
			return null;
		}
	}

	@Override
	protected void onPostExecute(ParseAddMeeting result) {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		if (activity.isFinishing()) {
			return;
		}
		if (result == null) {
			if (!UtilClass.isNullOrBlank(exceptionMsg)) {
				Toast.makeText(activity, exceptionMsg, Toast.LENGTH_SHORT).show();
			}
		} else if (completeTask != null) {
			completeTask.completeTask(result);
		}
	}
}
