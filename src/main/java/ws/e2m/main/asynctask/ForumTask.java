/*
 * Runs the event's incremental data refresh off the UI thread while a non-cancelable progress
 * dialog blocks the screen. onPreExecute shows the dialog, and doInBackground reaches the refresh
 * through the hosting MainHome_Activity's util and databaseHandler. onPostExecute then closes the
 * dialog and signals the ProcessTask, unless the activity has gone away.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseForum;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class ForumTask extends AsyncTask<String, Void, ParseForum> {
    String exceptionMsg = null;
    String postLoginAccessToken = "ACCESS_TOKEN_PLACEHOLDER";
    Activity mActivity;
    ProgressDialog progDialog;
    HttpManager httpManager = new HttpManager();
    String encKey = EncryptionDecryption.RandomString(16);
    DataBaseHandler dataBaseHandler;
    AppPreferences pref;
    ProcessTask processTask;

    /**
     * A null or blank token keeps the field's default value. AppPreferences is built from the same
     * activity that the task later shows its dialog on.
     */
    public ForumTask(Activity activity, String postLoginAccessToken, DataBaseHandler dbHandler,
                     ProcessTask processTask) {
        this.mActivity = activity;
        this.dataBaseHandler = dbHandler;
        this.processTask = processTask;
        if (!UtilClass.isNullOrBlank(postLoginAccessToken)) {
            this.postLoginAccessToken = postLoginAccessToken;
        }
        pref = new AppPreferences(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // setContentView comes after show() because ProgressDialog builds its own view when first
        // shown, and that view would replace a layout set earlier.
        progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
        progDialog.show();
        progDialog.setContentView(R.layout.customdialog);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The activity given to the constructor must be a MainHome_Activity, since it is cast to reach
     * util and databaseHandler. The value handed to onPostExecute is null.
     */
    @Override
    protected ParseForum doInBackground(String... params) {


        ((MainHome_Activity) mActivity).util.incrementalDataEventMicroServices(mActivity,
                ((MainHome_Activity) mActivity).databaseHandler);


        return null;
    }

    @Override
    protected void onPostExecute(ParseForum result) {
        // If the activity is gone or finishing, the method returns before the dialog is dismissed
        // and before processTask is told.
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }

        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        // With a null result, a toast appears only when exceptionMsg holds non-blank text.
        if (result == null) {
            if (!UtilClass.isNullOrBlank(exceptionMsg)) {
                Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
            }

        }
        // The callback fires whatever the result, as long as the activity was still alive.
        if (processTask != null) {
            processTask.completeTask();
        }
    }
}
