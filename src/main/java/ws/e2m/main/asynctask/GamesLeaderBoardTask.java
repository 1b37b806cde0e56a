/*
 * Fetches leaderboard, achievement and recognition data for the current event and user from a
 * server, then writes the parsed lists into the local database. The constructor stores the token,
 * HTTP manager and callback. onPreExecute can show a progress dialog. doInBackground builds the
 * request body and headers, sends the request, parses the response and writes the database.
 * onPostExecute closes the dialog, shows any error and calls ProcessTask.completeTask.
 * exceptionMsg carries a network error from doInBackground to onPostExecute. The request has one
 * of two shapes, chosen by whether LeaderBoardSettings exist for the event.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.LeaderBoardSettings;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseGameLeaderAchievement;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Gets leaderboard and achievement data from the server and stores it in the
 * local database.
 */
public class GamesLeaderBoardTask extends AsyncTask<String, Void, ParseGameLeaderAchievement> {
	/**
	 * A stored revision equal to this value is handled the same as "0": in settings mode the
	 * request asks for revision 0.
	 */
	private static String LAST_UPDATED_DATE = "2014-03-07 19:42:40";
	UtilClass util;
	Activity mActivity;
	DataBaseHandler dataBaseHandler;
	ProcessTask processTask;
	String exceptionMsg = null;
	ProgressDialog progDialog;
	/**
	 * Used only for the generated headers when no leaderboard settings exist. The constructor
	 * replaces it with any non-blank token it is given.
	 */
	String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
	HttpManager httpManager;
	AppPreferences pref;
	String encKey = "";
	String eventID;
	LeaderBoardSettings mLeaderBoardSettings;
	boolean isLoaderEnable = true;
	boolean isProfile = false;
	String selecteduserId = "";

	public GamesLeaderBoardTask(Activity mActivity, String postAccessToken,
			boolean isLoaderEnable, DataBaseHandler dbHandler,
			ProcessTask processTask) {
		this.mActivity = mActivity;
		httpManager = new HttpManager();
		// A random 16-character key, passed to getCustomHeader only when no leaderboard settings
		// exist.
		encKey = EncryptionDecryption.RandomString(16);
		this.dataBaseHandler = dbHandler;
		this.processTask = processTask;
		this.isLoaderEnable = isLoaderEnable;

		if (!UtilClass.isNullOrBlank(postAccessToken)) {
			postLoginAccessToken = postAccessToken;
		}
		pref = new AppPreferences(mActivity);
	}

	/**
	 * The dialog is shown only while the activity is neither finishing nor destroyed.
	 * setContentView comes after show, because ProgressDialog builds its own layout when it is
	 * first shown, and that would replace a layout set earlier. Any exception here is printed and
	 * the task goes on without a dialog.
	 */
	protected void onPreExecute() {
		super.onPreExecute();
		if (isLoaderEnable) {
			try {
				progDialog = new ProgressDialog(mActivity,
						R.style.CustomDialogTheme);
				if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
					if (null != progDialog && !progDialog.isShowing()) {
						progDialog.show();
					}
				}
				progDialog.setContentView(R.layout.customdialog);
				progDialog.setIndeterminate(false);
				progDialog.setCancelable(false);
				progDialog.setCanceledOnTouchOutside(false);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Parameters are optional. If arg0[0] is "true" (case ignored), the task runs in profile mode,
	 * and arg0[1] picks the user. For example, execute("true", "42") requests user 42 with
	 * isProfile true, and execute() requests the logged-in user.
	 */
	protected ParseGameLeaderAchievement doInBackground(String... arg0) {
		System.out.println(":::::::::::LEADERBOARD TASK BACKGROUND");
		try {
			// Send the post data:
			JSONObject jsonObject = new JSONObject();
			util = UtilClass.getInstance();

			eventID = util.currentevents.eventID;
			// The activity must be a MainHome_Activity, because the settings are read through its
			// databaseHandler field.
			mLeaderBoardSettings = ((MainHome_Activity) mActivity).databaseHandler
					.getLeaderBoardSetting(eventID);

			if (arg0.length > 0 && arg0[0].equalsIgnoreCase("true")) {
				isProfile = true;
			}

			if (isProfile && arg0.length > 1) {
				selecteduserId = arg0[1];
			}

			// With settings, eventId and userId are sent as integers, so both must be numeric
			// strings. Without settings, the keys are eventID and userID with the values as plain
			// strings.
			if (mLeaderBoardSettings != null) {
				jsonObject.put("eventId", Integer.parseInt(eventID));

				if (isProfile && !UtilClass.isNullOrBlank(selecteduserId)) {
					jsonObject.put("userId", Integer.parseInt(selecteduserId));
				} else {
					jsonObject.put("userId", Integer.parseInt(util.user.userID));
				}

				// isProfile is sent only when ClientID is non-blank. Both clientId and instanceId
				// take the same value.
				if (!UtilClass.isNullOrBlank(mLeaderBoardSettings.ClientID)) {
					jsonObject.put("clientId", mLeaderBoardSettings.ClientID);
					jsonObject
							.put("instanceId", mLeaderBoardSettings.ClientID);
					jsonObject.put("isProfile", isProfile);
				} else {
					jsonObject.put("clientId", "SampleClient_UAT");
					jsonObject.put("instanceId", "SampleClient_UAT");
				}

			} else {
				jsonObject.put("eventID", eventID);
				jsonObject.put("userID", util.user.userID);
			}

			jsonObject.put("requestID", "default");

			String revisionNumber = dataBaseHandler.getLastUpdateTime(
					"LEADERBOARD_REVISON_NUMBER", eventID, util.user.userID);

			// If the stored revision is the constant or "0", settings mode sends revisionNo 0 and
			// the plain request sends no revisionNo. Otherwise, profile requests send 0.0 and
			// other requests send the parsed number (for example "15" becomes 15.0). The plain
			// request sends the raw string.
			if (revisionNumber.equalsIgnoreCase(LAST_UPDATED_DATE)
					|| revisionNumber.equalsIgnoreCase("0")) {
				if (mLeaderBoardSettings != null) {
					jsonObject.put("revisionNo", 0);
				}
			} else {
				if (mLeaderBoardSettings != null) {

					if (isProfile) {
						jsonObject.put("revisionNo",
								Double.parseDouble("0"));
					} else {
						jsonObject.put("revisionNo",
								Double.parseDouble(revisionNumber));
					}
				} else {
					jsonObject.put("revisionNo", revisionNumber);
				}
			}

			// If a JSONException is thrown earlier, this call is skipped and no request body is
			// set.
			httpManager.setRequestEntity(jsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Read with null checks because the singleton may have no user or event. eventId falls
		// back to an empty string and is also passed to the parser.
		String email = "";
		if (UtilClass.getInstance().user != null) {
			email = UtilClass.getInstance().user.email;
		}
		String eventId = "";
		if (UtilClass.getInstance().currentevents != null) {
			eventId = UtilClass.getInstance().currentevents.eventID;
		}
		// Settings mode sends only the x-api-key header from the settings. Otherwise the shared
		// header builder is used with the random key, preferences and access token.
		if (mLeaderBoardSettings != null) {
			HashMap<String, String> customHeader = new HashMap<String, String>();
			customHeader.put("x-api-key", mLeaderBoardSettings.AwsHeader);
			httpManager.setCustomHeader(customHeader);
		} else {
			httpManager
					.setCustomHeader(UtilClass.getInstance().getCustomHeader(
							mActivity, encKey, pref, email, eventId,
							postLoginAccessToken));
		}

		ParseGameLeaderAchievement auth = null;

		try {

			String response = "";
			// A non-blank AWSurl is used as a full URL. If settings exist but AWSurl is blank, the
			// relative service path is used, still with the x-api-key header.
			if (mLeaderBoardSettings != null
					&& !UtilClass
							.isNullOrBlank(mLeaderBoardSettings.AWSurl)) {
				response = httpManager.sendHttpRequestURL(
						mLeaderBoardSettings.AWSurl, 1);
			} else {
				response = httpManager.sendHttpRequest(
						"/E2MService.svc/LeadersAndAchievementsOPT", 1);
			}

			System.out.println(":::::::::::LEADERBOARD TASK RESPONSE");
			// A blank response leaves auth null and the database untouched. onPostExecute then
			// shows a toast only if an exception message was recorded.
			if (!UtilClass.isNullOrBlank(response)) {

				// A non-empty RefreshToken response header replaces the stored access token
				// preference.
				String RefreshToken = (String) httpManager.getResponseHeader().get(
						"RefreshToken");
				if (RefreshToken != null) {
					if (!RefreshToken.isEmpty()) {
						pref.SavePreferences(
								AppPreferences.Storage.WF_ACCESSTOKEN.name(),
								RefreshToken);
					}
				}

				auth = new ParseGameLeaderAchievement();
				auth.doParse(response, eventId, dataBaseHandler,
						util.user.userID, isProfile);

				System.out.println(":::::::::::LEADERBOARD TASK PARSE COMPLETE");

				// These two tables are emptied before the new lists go in, so their rows reflect
				// only this response. The other lists go through insert-or-update methods.
				dataBaseHandler.open();
				dataBaseHandler
						.ExecuteRequest("DELETE FROM GameAchievementsUserActions");
				dataBaseHandler
						.ExecuteRequest("DELETE FROM LeaderBoardRecognition");

				// Each list is written only when the parser produced it (non-null).
				if (auth.gameleaderList != null) {
					dataBaseHandler.insertorupdateGameLeader(auth.gameleaderList);
				}

				if (auth.gameGroupleaderList != null) {
					dataBaseHandler
							.insertorupdateGameGroupLeader(auth.gameGroupleaderList);
				}

				if (auth.gameAchievementUserList != null) {
					dataBaseHandler
							.insertorupdateGameAchievmentUserActions(auth.gameAchievementUserList);
				}

				if (auth.gameAchievementBadgeList != null) {
					dataBaseHandler
							.insertorupdateGameAchievementsBadges(auth.gameAchievementBadgeList);
				}

				if (auth.gameAchievmentBadgeItemIdList != null) {
					dataBaseHandler
							.insertorupdateGameAchievementsBadgeItem(auth.gameAchievmentBadgeItemIdList);
				}
				if (auth.recognitionList != null) {
					dataBaseHandler
							.insertOrUpdateLeaderBoardRecognition(auth.recognitionList);
				}

				System.out.println(":::::::::::LEADERBOARD TASK COMPLETE");

				dataBaseHandler.close();

			}
		} catch (CS_Exception e) {
			// auth stays null, so onPostExecute shows this message.
			exceptionMsg = e.getMessage();
			e.printStackTrace();

		}
		return auth;
	}

	/**
	 * Nothing runs if the activity is gone. The error toast appears only when there is no result
	 * and a message exists. completeTask is called on both success and failure.
	 */
	protected void onPostExecute(ParseGameLeaderAchievement result) {
		if (null != mActivity && !mActivity.isDestroyed()
				&& !mActivity.isFinishing()) {
			if (null != progDialog && progDialog.isShowing()) {
				progDialog.dismiss();
			}
			if (null == result
					&& !UtilClass.isNullOrBlank(exceptionMsg)) {
				Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG)
						.show();
			}
			if (processTask != null) {

				processTask.completeTask();
			}
		}
	}
}
