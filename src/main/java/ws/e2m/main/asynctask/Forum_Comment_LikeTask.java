/*
 * Sends a like for a social-wall entry through HttpManager and hands the parsed reply to the
 * screen. The entry ID and user ID are encrypted with a per-task key, which also goes into the
 * custom headers built by UtilClass. A refreshed access token in the response headers is saved to
 * preferences before the body is parsed into a ParseForumCommentLike. onPostExecute closes the
 * progress dialog, then passes a result with a status code to the CompleteTask or shows a toast
 * with a message.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseForumCommentLike;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class Forum_Comment_LikeTask extends AsyncTask<String, Void, ParseForumCommentLike> {
    String exceptionMsg = null;
    File file;
    Activity mActivity;
    ProgressDialog progDialog;
    HttpManager httpManager = new HttpManager();
    /**
     * One 16-character key per task encrypts both IDs and is passed to getCustomHeader, so the
     * body and headers use the same key.
     */
    String encKey = EncryptionDecryption.RandomString(16);
    String postLoginAccessToken = "ACCESS_TOKEN_PLACEHOLDER";
    CompleteTask processTask;
    AppPreferences pref;

    /**
     * A null or blank token keeps the field's default value.
     */
    public Forum_Comment_LikeTask(Activity activity, String postLoginAccessToken, CompleteTask processTask) {
        this.mActivity = activity;
        this.processTask = processTask;
        if (!UtilClass.isNullOrBlank(postLoginAccessToken)) {
            this.postLoginAccessToken = postLoginAccessToken;
        }
        pref = new AppPreferences(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
        progDialog.show();
        progDialog.setContentView(R.layout.customdialog);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setCanceledOnTouchOutside(false);

    }

    @Override
    protected ParseForumCommentLike doInBackground(String... parms) {

        UtilClass.isServiceInvoked = true;
        ParseForumCommentLike result = null;
        try {

            JSONObject requestEntity = new JSONObject();
            // A JSONException here is only printed, and the request still goes out with whatever
            // fields were set.
            try {
                requestEntity.put("socialwallID", EncryptionDecryption.encryptString(parms[0], encKey));
                requestEntity.put("userID", EncryptionDecryption.encryptString(parms[1], encKey));
                requestEntity.put("requestID", "default");
                httpManager.setRequestEntity(requestEntity);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The email and event ID default to empty strings when the UtilClass singleton has no
            // user or current event.
            String EventId = "";
            String mail = "";

            if (UtilClass.getInstance().user != null) {
                mail = UtilClass.getInstance().user.email;
            }
            if (UtilClass.getInstance().currentevents != null) {
                EventId = UtilClass.getInstance().currentevents.eventID;
            }

            httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, mail, EventId, postLoginAccessToken));

            String strResp = httpManager.sendHttpRequest("/E2MService.svc/LikeSocialwall", 1);
            // A null or blank response leaves result null and sets no exceptionMsg, so nothing is
            // shown afterwards.
            if (!UtilClass.isNullOrBlank(strResp)) {
                result = new ParseForumCommentLike();
                // The RefreshToken value is read from HttpManager's response header map and must
                // be a String for the cast to succeed. Only a non-empty value overwrites the
                // stored token.
                String refreshToken = (String) httpManager.getResponseHeader().get("RefreshToken");
                if (refreshToken != null && !refreshToken.isEmpty()) {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
                }
                result.doLikeForumComment(strResp, "Default");
            }
        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }

        return result;

    }

    /**
     * If the activity is gone or finishing, the method returns without dismissing the dialog.
     * Otherwise a non-blank statusCode goes to processTask, and any other result toasts its
     * message.
     */
    @Override
    protected void onPostExecute(ParseForumCommentLike result) {
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }

        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        if (result != null) {
            if (!UtilClass.isNullOrBlank(result.statusCode)) {

                if (processTask != null) {
                    processTask.completeTask(result);
                }
            } else {
                if (!UtilClass.isNullOrBlank(result.message))
                    Toast.makeText(mActivity, result.message, Toast.LENGTH_LONG).show();
            }
        } else if (!UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        }

    }
}
