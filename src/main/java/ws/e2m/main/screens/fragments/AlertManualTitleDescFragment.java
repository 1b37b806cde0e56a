/*
 * Validates the title and the network, converts the chosen date to "MM/dd/yyyy", then posts the
 * alert from a background AsyncTask. The title and description are encrypted with a fresh
 * 16-character key, and the same key goes into the custom header. The task returns the server's
 * AlertID on status "1" and null otherwise, with message holding the text to show. On the UI
 * thread, a success is stored with insertAlert and two back-stack entries are popped.
 */
package ws.e2m.main.screens.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The last step of scheduling an alert: its title and text. The alert (to RECIPIENTID, at DATE
 * "EEEE dd MMM yyyy" and TIME "HH:mm", opening POSTBACK when tapped) is sent to the event API,
 * which delivers it then; it is kept with the user's data, and the screen goes back to the one
 * the alert was set from.
 */
public class AlertManualTitleDescFragment extends Fragment implements View.OnClickListener {

    private MainHome_Activity activity;
    private EditText et_title, et_description;
    /**
     * Supplies DATE, TIME, RECIPIENTID, POSTBACK and POSTBACKMSG, read both when sending and when
     * storing.
     */
    private Bundle args;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert_title_desc, container, false);
        activity = (MainHome_Activity) getActivity();
        args = getArguments();
        ((TextView) view.findViewById(R.id.tv_date)).setText(args.getString("DATE") + " " + args.getString("TIME"));
        et_title = (EditText) view.findViewById(R.id.et_title);
        // The title starts as POSTBACKMSG and can be edited before sending.
        et_title.setText(args.getString("POSTBACKMSG"));
        et_description = (EditText) view.findViewById(R.id.et_description);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        final String title = et_title.getText().toString().trim();
        if (title.length() == 0) {
            et_title.setError(getString(R.string.agenda_pls_enter_alert_title));
            return;
        }
        // Checking the network first means no task starts while offline.
        if (!UtilClass.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
            return;
        }
        final String description = et_description.getText().toString().trim();
        // The server gets the date as MM/dd/yyyy, and the same converted value is stored locally.
        final String date = UtilClass.convertDateformat(args.getString("DATE"), "EEEE dd MMM yyyy", "MM/dd/yyyy");
        new AsyncTask<Void, Void, String>() {
            // Set on the background thread and read in onPostExecute; AsyncTask makes writes in
            // doInBackground visible there.
            String message;

            @Override
            protected String doInBackground(Void... params) {
                // A new key is made for each request. It encrypts both text fields and is also
                // passed to getCustomHeader, so the body and header share it.
                String encKey = EncryptionDecryption.RandomString(16);
                HttpManager httpManager = new HttpManager();
                try {
                    JSONObject object = new JSONObject();
                    object.put("eventID", activity.util.currentevents.eventID);
                    object.put("userID", activity.util.user.userID);
                    object.put("recipientID", args.getString("RECIPIENTID"));
                    object.put("title", EncryptionDecryption.encryptString(title, encKey));
                    object.put("description", EncryptionDecryption.encryptString(description, encKey));
                    object.put("date", date);
                    object.put("time", args.getString("TIME"));
                    object.put("postBack", args.getString("POSTBACK"));
                    object.put("postBackMsg", args.getString("POSTBACKMSG"));
                    httpManager.setRequestEntity(object);
                    httpManager.setCustomHeader(activity.util.getCustomHeader(activity, encKey, activity.pref,
                            activity.util.user.email, activity.util.currentevents.eventID,
                            activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name())));
                    // The reply must be JSON. A parse failure falls into the generic catch, whose
                    // text becomes the message.
                    JSONObject answer = new JSONObject(httpManager.sendHttpRequest("/E2MService.svc/ScheduleAlert", 1));
                    message = answer.optString("Message");
                    // Any status other than "1" returns null and keeps the server's message, so
                    // the user sees why it failed.
                    return "1".equals(answer.optString("StatusCode")) ? answer.optString("AlertID") : null;
                } catch (CS_Exception e) {
                    // A CS_Exception's message is shown as is; any other exception is logged and
                    // its toString is shown.
                    message = e.getMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                    message = e.toString();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String alertID) {
                // The request can outlast the fragment; once it is detached, nothing is shown or
                // stored.
                if (!isAdded()) {
                    return;
                }
                if (alertID == null) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a server-accepted alert is stored locally, under the server's AlertID, with
                // the plain (unencrypted) title and description.
                activity.databaseHandler.insertAlert(alertID, activity.util.currentevents.eventID, activity.util.user.userID,
                        args.getString("RECIPIENTID"), title, description, date, args.getString("TIME"),
                        args.getString("POSTBACK"), args.getString("POSTBACKMSG"));
                Toast.makeText(activity, R.string.agenda_alert_scheduled, Toast.LENGTH_SHORT).show();
                // Back past the date and time chooser to the screen the alert was set from.
                activity.fragmentManager.popBackStackImmediate();
                activity.fragmentManager.popBackStackImmediate();
            }
        }.execute();
    }
}
