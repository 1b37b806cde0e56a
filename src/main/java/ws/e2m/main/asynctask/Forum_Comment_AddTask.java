/*
 * Posts a new forum entry as a multipart HTTP POST and hands the parsed reply back to the screen.
 * The entry's JSON, flags, an optional attached file, and encrypted hashtags and mentions travel
 * together with custom headers. A refreshed access token in the response headers is saved to
 * preferences, and the body is parsed into a ParseForum. The event data is then refreshed and the
 * upload file deleted. onPostExecute either passes a result with a status code to the CompleteTask
 * or shows a toast with the server or error message.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseForum;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class Forum_Comment_AddTask extends AsyncTask<String, Void, ParseForum> {
    String exceptionMsg = null;
    String postLoginAccessToken = "ACCESS_TOKEN_PLACEHOLDER";
    Activity mActivity;
    ProgressDialog progDialog;
    HttpManager httpManager;
    String encKey;
    File file;
    CompleteTask processTask;
    AppPreferences pref;

    /**
     * The file may be null, which posts text only. A null or blank token keeps the field's
     * default.
     */
    public Forum_Comment_AddTask(Activity activity, File file, String postLoginAccessToken, CompleteTask processTask) {
        this.file = file;
        httpManager = new HttpManager();
        encKey = EncryptionDecryption.RandomString(16);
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
        // The custom layout goes in after show() so the dialog's own view does not replace it. Its
        // tv_text view is then set to "Posting...", so the layout must contain that id.
        progDialog.setContentView(R.layout.customdialog);
        ((TextView) progDialog.findViewById(R.id.tv_text)).setText("Posting...");
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * parms must hold, in order, the entry JSON, isTopic, eventID, hashTag and mentionIDs. With
     * fewer than five, the index error is caught below and reported as a failed post.
     */
    @Override
    protected ParseForum doInBackground(String... parms) {
        // Sets the static flag in UtilClass that records that a service call has been made.
        UtilClass.isServiceInvoked = true;
        ParseForum result = null;
        ClientConnectionManager cm = null;
        try {

            // Registering both schemes lets the client open either an http URL on port 80 or an
            // https URL on port 443, whichever forumServiceUrl returns.
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            HttpParams params = new BasicHttpParams();
            // The pool allows 30 connections in total and 30 per route. A connection is waited for
            // at most 100000 ms, that is 100 seconds.
            params.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 30);
            params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRouteBean(30));
            params.setParameter(ConnManagerPNames.TIMEOUT, 100000L);
            // Turning off the Expect: 100-continue handshake sends the multipart body at once
            // instead of waiting for an interim server reply.
            params.setParameter("http.protocol.expect-continue", false);

            HttpConnectionParams.setSoTimeout(params, 100000);
            HttpConnectionParams.setConnectionTimeout(params, 100000);

            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

            // A new connection manager is made for each task and shut down in the finally block.
            cm = new ThreadSafeClientConnManager(params, schemeRegistry);

            HttpClient client = new DefaultHttpClient(cm, params);

            // This fresh 16-character key both encrypts hashTag and mentionIDs and goes to
            // getCustomHeader, so the headers and the encrypted parts share one key.
            String secretKey = EncryptionDecryption.RandomString(16);

            String url = UtilClass.forumServiceUrl();

            HttpPost post = new HttpPost(url);

            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            FileBody body = null;

            // The size in megabytes is only logged. For example, 2621440 bytes / 1024 / 1024 gives
            // 2.5.
            double fileSize = 0.0;
            // A null or missing file simply leaves out the uploadedFile part.
            if (file != null) {
                if (file.exists()) {
                    body = new FileBody(file);
                    fileSize = (file.length() / 1024.00 / 1024.00);
                    System.out.println("Uploaded File Size:" + fileSize);
                    entity.addPart("uploadedFile", body);
                }
            }


            // getBytes() uses the platform default charset, which is UTF-8 on Android, so decoding
            // as UTF-8 gives back the same text.
            String blogJSON = new String(parms[0].getBytes(), "UTF-8");
            entity.addPart("blogJson", new StringBody(blogJSON, Charset.forName("UTF-8")));
            entity.addPart("isTopic", new StringBody(parms[1]));
            entity.addPart("eventID", new StringBody(parms[2]));
            // A new entry is always sent with isDeleted set to "0".
            entity.addPart("isDeleted", new StringBody("0"));
            String hashTag = parms[3];
            System.out.println("hashTag" + hashTag);
            String mentionIDs = parms[4];
            System.out.println("mentionIDs" + mentionIDs);

            // A null or blank hashtag or mention list leaves out that part entirely. Otherwise the
            // value is encrypted with secretKey.
            if (hashTag != null && !UtilClass.isNullOrBlank(hashTag)) {
                entity.addPart("hashTag", new StringBody(EncryptionDecryption.encryptString(hashTag, secretKey)));
            }

            if (mentionIDs != null && !UtilClass.isNullOrBlank(mentionIDs)) {
                entity.addPart("mentionIDs", new StringBody(EncryptionDecryption.encryptString(mentionIDs, secretKey)));
            }
            entity.addPart("requestID", new StringBody("default"));

            post.setEntity(entity);


            String EventId = "";
            String mail = "";

            // The email and event ID come from the UtilClass singleton and stay empty strings when
            // no user or event is set.
            if (UtilClass.getInstance().user != null) {
                mail = UtilClass.getInstance().user.email;
            }
            if (UtilClass.getInstance().currentevents != null) {
                EventId = UtilClass.getInstance().currentevents.eventID;
            }

            HashMap<String, String> map = UtilClass.getInstance().getCustomHeader(mActivity, secretKey, pref, mail,
                    EventId, postLoginAccessToken);

            // put replaces any authorization value that getCustomHeader may have put in the map.
            map.put("authorization", "AUTHORIZATION_KEY_PLACEHOLDER");


            // Each map entry becomes one request header. setHeader replaces an earlier header with
            // the same name.
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> pair = it.next();
                post.setHeader(pair.getKey(), pair.getValue());
            }

            // FirebasePerfHttpClient.execute runs the request through the client while recording
            // it for Firebase Performance Monitoring.
            HttpResponse response = FirebasePerfHttpClient.execute(client, post);


            HttpEntity resEntity = response.getEntity();

            // With no response entity, result stays null and exceptionMsg stays null, so
            // onPostExecute shows nothing.
            if (resEntity != null) {
                String responseStr = EntityUtils.toString(resEntity);
                Log.i("RESPONSE", responseStr);
                if (responseStr != null) {
                    // Store a refreshed access token if the server sent one
                    Header[] headers = response.getAllHeaders();
                    // Header names are matched case-insensitively, and if several RefreshToken
                    // headers arrive, the last one wins.
                    String refreshToken = null;
                    if (headers != null && headers.length > 0) {
                        for (Header h : headers) {
                            if (h.getName().equalsIgnoreCase("RefreshToken")) {
                                refreshToken = h.getValue();
                            }
                        }
                    }
                    // Only a non-empty token overwrites the value stored under WF_ACCESSTOKEN.
                    if (refreshToken != null && !refreshToken.isEmpty()) {
                        pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
                    }
                }

                result = new ParseForum();
                // If the MainHome_Activity cast that follows throws, the catch still leads to this
                // parsed result being returned, but the file is not deleted.
                result.doParseAddForum(responseStr, "Default", mActivity);


                ((MainHome_Activity) mActivity).util.incrementalDataEventMicroServices(mActivity,
                        ((MainHome_Activity) mActivity).databaseHandler);
            }
            // The upload file is deleted once the request has completed without an exception,
            // whether or not a response entity came back.
            if (file != null) {
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            // Any failure leaves result null, and exceptionMsg is set so that a message is shown.
            e.printStackTrace();
            // A fixed user-facing message replaces the exception's own text.
            exceptionMsg = "Posting failed. Please try again.";
        } finally {
            // Shutting down in finally releases the pooled connections on success and on failure
            // alike.
            if (cm != null) {
                cm.shutdown();
            }
        }

        return result;

    }

    /**
     * The order is: a dead or finishing activity stops everything; a result with a non-blank
     * statusCode goes to processTask; a result without one toasts its message; a null result
     * toasts exceptionMsg.
     */
    @Override
    protected void onPostExecute(ParseForum result) {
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
                if (!UtilClass.isNullOrBlank(result.message)) {
                    Toast.makeText(mActivity, result.message, Toast.LENGTH_LONG).show();
                }

            }
        } else if (!UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        }

    }
}
