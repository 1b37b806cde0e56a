/*
 * Posts a QR check-in or check-out for one user and session to the QRCheckInOut service and passes
 * the parsed reply to a CompleteTask callback. Each of the four string parameters is encrypted
 * with a random per-task key before it goes into the request body, and the same key is passed to
 * getCustomHeader for the headers. An optional blocking progress dialog is shown in onPreExecute
 * and dismissed in onPostExecute. A blank response or a CS_Exception yields a null result, and
 * only the exception case produces a toast.
 */
package ws.e2m.main.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseSessionQRCheckIn;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class SessionQRCheckInTask extends
        AsyncTask<String, Void, ParseSessionQRCheckIn> {

    Context mActivity;
    ProgressDialog progDialog;
    CompleteTask completeTask;
    String exceptionMsg = null;
    /**
     * Used unless the caller passes a non-blank token to the constructor.
     */
    String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
    HttpManager httpManager = new HttpManager();
    String encKey;
    boolean isLoaderEnable = false;
    AppPreferences pref;

    public SessionQRCheckInTask(Context mActivity, String postLoginAccessToken,
                                CompleteTask completeTask, boolean isLoaderEnable) {
        this.isLoaderEnable = isLoaderEnable;
        this.mActivity = mActivity;
        this.completeTask = completeTask;
        // Made before doInBackground because the encrypted body fields and the header builder both
        // use this one value.
        encKey = EncryptionDecryption.RandomString(16);
        if (!UtilClass.isNullOrBlank(postLoginAccessToken)) {
            this.postLoginAccessToken = postLoginAccessToken;
        }
        pref = new AppPreferences(mActivity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isLoaderEnable) {
            // The dialog is shown before setContentView because it installs its own layout when
            // first shown, and the custom layout set afterwards replaces it. It cannot be
            // cancelled, so it stays up until onPostExecute dismisses it.
            progDialog = new ProgressDialog(mActivity,
                    R.style.CustomDialogTheme);
            progDialog.show();
            progDialog.setContentView(R.layout.customdialog);
            progDialog.setIndeterminate(false);
            progDialog.setCancelable(false);
            progDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected ParseSessionQRCheckIn doInBackground(String... params) {
        try {
            // Create JSON object
            try {
                JSONObject json = new JSONObject();
                // params[0] to params[3] are the event ID, session ID, user ID and in-or-out flag,
                // each sent as ciphertext under encKey; only requestID is sent as plain text.
                json.put("eventID",
                        EncryptionDecryption.encryptString(params[0], encKey));
                json.put("sessionID",
                        EncryptionDecryption.encryptString(params[1], encKey));
                json.put("userID",
                        EncryptionDecryption.encryptString(params[2], encKey));
                json.put("inOrOut",
                        EncryptionDecryption.encryptString(params[3], encKey));
                json.put("requestID", "default");

                httpManager.setRequestEntity(json);

            } catch (JSONException jex) {
                jex.printStackTrace();
            }

            String userEmailID = (UtilClass.getInstance().user != null) ? UtilClass
                    .getInstance().user.email : "";
            String currentEventID = (UtilClass.getInstance().currentevents != null) ? UtilClass
                    .getInstance().currentevents.eventID : "";

            HashMap<String,String> customHeader = UtilClass.getInstance()
                    .getCustomHeader(mActivity, encKey, pref, userEmailID,
                            currentEventID, postLoginAccessToken);
            httpManager.setCustomHeader(customHeader);

            ParseSessionQRCheckIn parsed = null;
            String responseString = httpManager.sendHttpRequest(
                    "/E2MService.svc/QRCheckInOut", 1);
            if (!UtilClass.isNullOrBlank(responseString)) {
                String refreshToken = (String) httpManager.getResponseHeader().get(
                        "RefreshToken");
                if (refreshToken != null && !refreshToken.isEmpty()) {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(),
                            refreshToken);
                }
                // A result object is created only for a non-blank response, so a null return means
                // either no body or a network failure.
                parsed = new ParseSessionQRCheckIn();
                parsed.doParse(responseString, "aaaa");
            }
            return parsed;
        } catch (CS_Exception ex) {
            exceptionMsg = ex.getMessage();
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ParseSessionQRCheckIn result) {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        if (result != null) {
            int statusCode = 0;
            // The callback fires only when the parsed reply carries a non-blank status code; a
            // non-numeric code makes Integer.parseInt throw on the UI thread before the callback
            // runs.
            if (!UtilClass.isNullOrBlank((result.statusCode))) {
                statusCode = Integer.parseInt((result.statusCode));
                if (completeTask != null) {
                    completeTask.completeTask(result);
                }
            }
        } else {
            // A null result with no exception message, which is what a blank response produces,
            // ends silently with neither a toast nor a callback.
            if (!UtilClass.isNullOrBlank(exceptionMsg)) {
                Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG)
                        .show();
            }
        }
    }
}
