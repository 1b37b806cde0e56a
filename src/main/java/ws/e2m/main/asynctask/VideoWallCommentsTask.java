/*
 * Fetches the comments for one media item on an event's video wall from the service and syncs them
 * into the local database while a blocking progress dialog is shown. onPreExecute shows the
 * dialog. doInBackground reads the stored last-update time, sends an encrypted request, saves any
 * refreshed access token, then upserts the returned comments, records the new timestamp and
 * deletes the comment IDs the response lists as deleted. onPostExecute closes the dialog, shows a
 * toast with the caught error only when nothing was parsed, and calls the ProcessTask callback.
 * exceptionMsg is written on the background thread and read afterwards on the UI thread.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseCommentsVideoWall;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class VideoWallCommentsTask extends AsyncTask<String, Void, ParseCommentsVideoWall> {
    Activity mActivity;

    DataBaseHandler dataBaseHandler;
    ProgressDialog progDialog;
    ProcessTask processTask;
    /**
     * Set only when the service call throws CS_Exception; onPostExecute shows it only if the task
     * also returned null.
     */
    String exceptionMsg = null;
    String postLoginAccessToken = "YOUR_DEFAULT_ACCESS_TOKEN";
    HttpManager httpManager = new HttpManager();
    /**
     * Random 16-character key created once per task; the same key encrypts every request field and
     * is handed to getCustomHeader, so body and headers share it.
     */
    String encKey = EncryptionDecryption.RandomString(16);
    AppPreferences pref;

    public VideoWallCommentsTask(Activity mActivity, String postLoginAccessToken, DataBaseHandler dataBaseHandler, ProcessTask processTask) {
        this.mActivity = mActivity;

        this.dataBaseHandler = dataBaseHandler;
        this.processTask = processTask;
        // A null or blank token keeps the field's initial value instead of overwriting it.
        if (!UtilClass.isNullOrBlank(postLoginAccessToken)) {
            this.postLoginAccessToken = postLoginAccessToken;
        }
        pref = new AppPreferences(mActivity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Made non-cancelable and deaf to outside touches below, so the user waits until
        // onPostExecute dismisses it.
        progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
        progDialog.show();
        progDialog.setContentView(R.layout.customdialog);

        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected ParseCommentsVideoWall doInBackground(String... params) {

        ParseCommentsVideoWall videowall = null;
        // Callers must pass at least three values: params[1] is the event ID and params[2] the
        // media ID, while params[0] is not read here.
        String eventId = params[1];

        // Opened and closed just around the read, so the database is not held open during the
        // network call.
        dataBaseHandler.open();
        String lastUpdateTime = dataBaseHandler.getLastUpdateTime("VIDEOWALL_COMMENTS", eventId, "0");
        dataBaseHandler.close();

        HttpManager httpManager = new HttpManager();
        try {
            JSONObject object = new JSONObject();
            object.put("parentID", EncryptionDecryption.encryptString(eventId, encKey));
            object.put("mediaID", EncryptionDecryption.encryptString(params[2], encKey));
            object.put("mediaType", EncryptionDecryption.encryptString("2", encKey));
            // The timestamp read above goes out as attr2; after a successful parse the response's
            // lastModifiedDate is stored under the same VIDEOWALL_COMMENTS key, so the next run
            // sends the newer value.
            object.put("attr2", EncryptionDecryption.encryptString(lastUpdateTime, encKey));
            object.put("requestID", "default");
            httpManager.setRequestEntity(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String loggedInEmailId = "";
        if (UtilClass.getInstance().user != null) {
            loggedInEmailId = UtilClass.getInstance().user.email;
        }
        // Header built from the same encKey, the logged-in user's email (empty when no user is
        // set) and the token chosen in the constructor.
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, loggedInEmailId, eventId, postLoginAccessToken));

        try {
            String str = httpManager.sendHttpRequest("/E2MService.svc/GetMediawallComments", 1);
            // A null or empty response skips all database work and leaves videowall null, which
            // onPostExecute treats as failure but without a toast, since exceptionMsg stays null.
            if (str != null && str.length() > 0) {
                String refreshToken = (String) httpManager.getResponseHeader().get("RefreshToken");

                // A non-empty RefreshToken response header replaces the stored WF_ACCESSTOKEN
                // preference.
                if (refreshToken != null && !refreshToken.isEmpty()) {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
                }

                videowall = new ParseCommentsVideoWall();
                videowall.doParse(str, eventId, "Default");

                dataBaseHandler.open();
                if (videowall.msgDetailList != null && !videowall.msgDetailList.isEmpty()) {
                    dataBaseHandler.insertorupdateVideoComments(videowall.msgDetailList);
                }

                // Stored under the parsed eventID, not the eventId sent in the request.
                if (!UtilClass.isNullOrBlank(videowall.lastModifiedDate)) {
                    dataBaseHandler.insertLastUpdateTime("VIDEOWALL_COMMENTS", videowall.lastModifiedDate, videowall.eventID, null);
                }

                if (!UtilClass.isNullOrBlank(videowall.deleted)) {
                    // For example a deleted value of "'12', 34,," becomes '12','34'; if every item
                    // is empty the result is "" and no delete runs.
                    String deletedIds = toSqlLiteralList(videowall.deleted);
                    if (deletedIds.length() > 0) {
                        // Scoped to the event, so a matching CommentID under another event is left
                        // alone.
                        String query = "DELETE FROM VideoWall_Comment WHERE EventID=" + DatabaseUtils.sqlEscapeString(String.valueOf(videowall.eventID)) + " AND CommentID IN (" + deletedIds + ")";
                        dataBaseHandler.ExecuteRequest(query);
                    }
                }
                dataBaseHandler.close();

            }
        }catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }


        return videowall;
    }

    /**
     * Splits on commas, trims each item, strips one pair of matching single or double quotes
     * around it, drops items left empty and joins the rest through sqlEscapeString, which wraps
     * each in single quotes and doubles embedded single quotes; "\"a'b\"" becomes 'a''b'.
     */
    private static String toSqlLiteralList(String csv) {
        StringBuilder sb = new StringBuilder();
        for (String item : csv.split(",")) {
            String id = item.trim();
            if (id.length() >= 2 && ((id.startsWith("'") && id.endsWith("'")) || (id.startsWith("\"") && id.endsWith("\"")))) {
                id = id.substring(1, id.length() - 1);
            }
            if (id.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(DatabaseUtils.sqlEscapeString(id));
        }
        return sb.toString();
    }


    @Override
    protected void onPostExecute(ParseCommentsVideoWall s) {
        // With the activity null or destroyed nothing runs here, so the dialog stays and the
        // callback is not called either.
        if (mActivity != null && !mActivity.isDestroyed()) {
            if (progDialog != null && progDialog.isShowing()) {
                progDialog.dismiss();
            }
            if (s == null) {
                if (!UtilClass.isNullOrBlank(exceptionMsg)) {
                    Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
                }

            }
            // Called on success and failure alike, after the dialog is dismissed.
            if (processTask != null) {
                processTask.completeTask();
            }
        }
    }
}
