/*
 * Fetches current weather for a location, picking the source from the current event's settings in
 * the home screen's database. Without AWS weather settings it sends a GET to the weatherstack API;
 * otherwise it posts latitude, longitude and unit to the configured endpoint with an API-key
 * header. Both paths hand the response text to GoogleWeatherParser. A progress dialog blocks the
 * UI from onPreExecute until onPostExecute, which passes the parser, or null when nothing was
 * parsed or an error was caught, to the callback only if the activity is still alive. The activity
 * must be a MainHome_Activity with a current event.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.models.AWSWeatherSettings;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GoogleWeatherParser;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class WeathertaskNew extends AsyncTask<String, Void, GoogleWeatherParser> {
    /**
     * Built once in the constructor and used only on the AWS settings path.
     */
    HttpManager httpManager;
    CompleteTask processTask;
    private ProgressDialog progDialog;
    private Activity mActivity;
    AWSWeatherSettings mAWSWeatherSettings;

    public WeathertaskNew(Activity mActivity, CompleteTask processTask) {
        this.processTask = processTask;
        this.mActivity = mActivity;
        httpManager = new HttpManager();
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
    protected void onPostExecute(GoogleWeatherParser s) {
        // With the activity null or destroyed the dialog is not dismissed and the callback is not
        // invoked.
        if (mActivity != null && !mActivity.isDestroyed()) {
            if (progDialog != null && progDialog.isShowing()) {
                progDialog.dismiss();
            }

            if (processTask != null) {
                processTask.completeTask(s);
            }
        }
    }

    @Override
    protected GoogleWeatherParser doInBackground(String... params) {
        StringBuffer buffer = new StringBuffer();

        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        HttpURLConnection httpURLConnection = null;
        GoogleWeatherParser itemParser = null;
        try {
            // A non-MainHome_Activity or a missing current event throws here and is caught by the
            // outer catch, so the task returns null.
            mAWSWeatherSettings= ((MainHome_Activity)mActivity).databaseHandler.getAWSWeatherSettings(((MainHome_Activity)mActivity).util.currentevents.eventID);
            // Without AWS weather settings for the current event, query weatherstack directly
            if(mAWSWeatherSettings==null){
                // params[0] is the location query and params[1] the units value, both inserted as
                // given.
                String address = "http://api.weatherstack.com/current?access_key=" + UtilClass.WEATHER_API_KEY + "&query=" + params[0] + "&units=" + params[1] + "";
                System.out.println("--------- WEATHER ---------- " + address);
                URL url = new URL((address));
                httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                httpURLConnection.setRequestMethod("GET");
                // Ten-second connect and read limits; a timeout throws into the outer catch and
                // yields null.
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setReadTimeout(10000);

                InputStream inputStream = httpURLConnection.getInputStream();
                inputStreamReader = new InputStreamReader(inputStream);
                bufferedReader = new BufferedReader(inputStreamReader);
                String line = bufferedReader.readLine();

                // Lines are joined with no separator, so line breaks in the body are dropped.
                while (line != null) {
                    buffer.append(line);
                    line = bufferedReader.readLine();
                }

                String content = buffer.toString();
                // An empty body leaves itemParser null.
                if (content != null && content.length() > 0) {
                    itemParser = new GoogleWeatherParser();
                    itemParser.doParseWeather(content);
                }
            } else {
                try{
                    JSONObject requestEntity = new JSONObject ();
                    String latitude = "";
                    String longitude = "";
                    // params[0] is read as "lat,long": "12.97,77.59" gives latitude 12.97 and
                    // longitude 77.59, while a value without a comma leaves both blank and neither
                    // key is added.
                    if (!UtilClass.isNullOrBlank(params[0])) {
                        String[] latLogs = params[0].split(",");
                        if (latLogs != null && latLogs.length > 1) {
                            latitude = latLogs[0];
                            longitude = latLogs[1];
                        }

                    }
                    try {
                        if (!UtilClass.isNullOrBlank(latitude)) {
                            requestEntity.put("lat", latitude);
                        }
                        if (!UtilClass.isNullOrBlank(longitude)) {
                            requestEntity.put("long", longitude);
                        }
                        if (!UtilClass.isNullOrBlank(params[1])) {
                            requestEntity.put("unit", params[1]);
                        }

                        httpManager.setRequestEntity(requestEntity);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HashMap<String, String> customheader = new HashMap<String, String>();
                    // The key value comes from AwsHeader in the event's settings.
                    customheader.put("x-api-key", mAWSWeatherSettings.AwsHeader);
                    httpManager.setCustomHeader(customheader);
                    // Unlike the service calls elsewhere, this takes the full URL from the
                    // settings rather than a service path.
                    String str = httpManager.sendHttpRequestURL(mAWSWeatherSettings.AWSurl, 1);
                    if(!UtilClass.isNullOrBlank(str)){
                        itemParser = new GoogleWeatherParser ();
                        itemParser.doParseWeather ( str );
                    }

                }catch (CS_Exception e1){
                    e1.printStackTrace();
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Reader and connection are set only on the weatherstack path; on the AWS path all
            // three stay null and nothing is closed. The reader is closed before the connection is
            // disconnected.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return itemParser;

    }
}
