/*
 * Fills gaps in the local attendee table for one event. In the background it collects the ids that
 * UtilClass.getMissingAttendeIds reports and adds the user's own id when the user's attendee row
 * is absent. It posts them all in one AttendeeDataByID request and gives the answer's Attendees
 * object to GenericAttendeParser for storage. Any failure is printed and swallowed, and
 * processTask runs on the main thread afterwards either way.
 */
package ws.e2m.main.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericAttendeParser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Fetches the event's attendees that its stored data names but the Attendee table lacks, the user
 * among them, and stores them (GenericAttendeParser); processTask runs in any case.
 */
public class AttendeeDataByIdTask extends AsyncTask<Void, Void, Void> {

	Context context;
	DataBaseHandler dbHandler;
	String eventID, userID;
	ProcessTask processTask;

	public AttendeeDataByIdTask(Context context, Boolean isLoaderEnable, String accessToken, DataBaseHandler dbHandler,
			String eventID, String userID, ProcessTask processTask) {
		this.context = context;
		this.dbHandler = dbHandler;
		this.eventID = eventID;
		this.userID = userID;
		this.processTask = processTask;
	}

	@Override
	protected Void doInBackground(Void... params) {
		String ids = UtilClass.getMissingAttendeIds(eventID, dbHandler);
		// The id list is wrapped in commas before the search so only whole ids match; e.g. with
		// ids "12,34" the user id "3" is not found and is appended to give "12,34,3", while an
		// empty list becomes just the user id.
		if (dbHandler.getAttendeeByID(eventID, userID) == null && !("," + ids + ",").contains("," + userID + ",")) {
			ids = ids.length() == 0 ? userID : ids + "," + userID;
		}
		try {
			HttpManager httpManager = new HttpManager();
			// userID carries the whole comma-separated list; eventID must parse as an int, or the
			// request is skipped through the catch.
			httpManager.setRequestEntity(new JSONObject().put("userID", ids).put("eventID", Integer.parseInt(eventID)));
			String email = UtilClass.getInstance().user == null ? "" : UtilClass.getInstance().user.email;
			httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(context, EncryptionDecryption.RandomString(16),
					new AppPreferences(context), email, eventID, "YOUR_ACCESS_TOKEN"));
			// An answer without an Attendees object stores nothing, and a null or non-JSON answer
			// throws and is caught below.
			JSONObject attendees = new JSONObject(httpManager.sendHttpRequest("/api/E2MEventData/AttendeeDataByID", 1))
					.optJSONObject("Attendees");
			if (attendees != null) {
				new GenericAttendeParser().doParseAttende(dbHandler, attendees, eventID, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// processTask may be null; when set, it is called whether or not the fetch worked.
		if (processTask != null) {
			processTask.completeTask();
		}
	}
}
