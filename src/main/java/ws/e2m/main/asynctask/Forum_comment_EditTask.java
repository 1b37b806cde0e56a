/*
 * Sends an edited forum entry as a multipart HTTP POST and hands the parsed reply back to the
 * screen. The request carries the entry JSON, flags, event ID, hashtags, mentions, revision number
 * and an optional file, with custom headers from UtilClass. A refreshed access token in the
 * response is saved, and the body is parsed into a ParseForum. The file is then deleted.
 * onPostExecute passes a result with a status code to the CompleteTask or shows a message in a
 * toast.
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
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class Forum_comment_EditTask extends AsyncTask<String, Void, ParseForum> {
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
     * The file may be null, which sends the edit without an attachment. A null or blank token
     * keeps the field's default.
     */
    public Forum_comment_EditTask(Activity activity, File file, String postLoginAccessToken, CompleteTask processTask) {
        this.file = file;
        this.httpManager = new HttpManager();
        this.encKey = EncryptionDecryption.RandomString(16);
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
        // The layout is installed after show() so ProgressDialog's own view does not replace it.
        // The layout must contain tv_text for the "Posting..." text.
        progDialog.setContentView(R.layout.customdialog);
        ((TextView) progDialog.findViewById(R.id.tv_text)).setText("Posting...");
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected ParseForum doInBackground(String... parms) {
        UtilClass.isServiceInvoked = true;
        ParseForum result = null;
        ClientConnectionManager cm = null;
        try {

            // Registering both schemes lets the client reach the forum URL over http on port 80 or
            // https on port 443.
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            HttpParams params = new BasicHttpParams();
            // The pool allows 30 connections in total and 30 per route. Waiting for a connection
            // is capped at 100000 ms, that is 100 seconds.
            params.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 30);
            params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRouteBean(30));
            params.setParameter(ConnManagerPNames.TIMEOUT, 100000L);

            // Disabling Expect: 100-continue sends the body without waiting for an interim server
            // reply.
            params.setParameter("http.protocol.expect-continue", false);

            // Both the read timeout and the connect timeout are 100 seconds.
            HttpConnectionParams.setSoTimeout(params, 100000);
            HttpConnectionParams.setConnectionTimeout(params, 100000);

            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

            // Each task builds its own connection manager, which the finally block shuts down.
            cm = new ThreadSafeClientConnManager(params, schemeRegistry);
            HttpClient client = new DefaultHttpClient(cm, params);
            // In this task the random key is used only for getCustomHeader. The hashtags and
            // mentions are sent as plain text.
            String secretKey = EncryptionDecryption.RandomString(16);

            String url = UtilClass.forumServiceUrl();

            HttpPost post = new HttpPost(url);
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            FileBody body = null;
            double fileSize = 0.0;
            if (file != null) {
                if (file.exists()) {
                    body = new FileBody(file);
                    // The size in megabytes is only logged. For example, 1048576 bytes gives 1.0.
                    fileSize = (file.length() / 1024.00 / 1024.00);
                    System.out.println("Uploaded File Size:" + fileSize);
                    // The attachment goes under the part name "files". A null or missing file adds
                    // no part.
                    entity.addPart("files", body);
                }
            }

            // getBytes() uses Android's default charset, which is UTF-8, so the text decodes back
            // unchanged.
            String blogJSON = new String(parms[0].getBytes(), "UTF-8");
            entity.addPart("blogJson", new StringBody(blogJSON, Charset.forName("UTF-8")));
            entity.addPart("isTopic", new StringBody(parms[1]));
            // Unlike a new post, isDeleted here comes from the caller's parms[2].
            entity.addPart("isDeleted", new StringBody(parms[2]));
            entity.addPart("eventID", new StringBody(parms[3]));
            entity.addPart("requestID", new StringBody("default"));
            String hashTag = parms[4];
            System.out.println("hashTag" + hashTag);
            // hashTag and mentionIDs are always added as UTF-8 text parts, with no blank check.
            entity.addPart("hashTag", new StringBody(hashTag, Charset.forName("UTF-8")));
            String mentionIDs = parms[5];
            System.out.println("mentionIDs" + mentionIDs);
            entity.addPart("mentionIDs", new StringBody(mentionIDs, Charset.forName("UTF-8")));
            entity.addPart("revisionNo", new StringBody(parms[6]));

            post.setEntity(entity);

            String EventId = "";
            String mail = "";

            // The email and event ID stay empty when the UtilClass singleton has no user or
            // current event.
            if (UtilClass.getInstance().user != null) {
                mail = UtilClass.getInstance().user.email;
            }
            if (UtilClass.getInstance().currentevents != null) {
                EventId = UtilClass.getInstance().currentevents.eventID;
            }

            HashMap<String, String> map = UtilClass.getInstance().getCustomHeader(mActivity, secretKey, pref, mail, EventId, postLoginAccessToken);
            // put replaces any authorization entry from getCustomHeader. The loop then sets each
            // entry as a header, and a later header replaces an earlier one with the same name.
            map.put("authorization", "AUTHORIZATION_KEY_PLACEHOLDER");
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> pair = it.next();
                post.setHeader(pair.getKey(), pair.getValue());
            }
            // FirebasePerfHttpClient.execute runs the POST through the client while recording it
            // for Firebase Performance Monitoring.
            HttpResponse response = FirebasePerfHttpClient.execute(client, post);
            HttpEntity resEntity = response.getEntity();

            // With no response entity, result stays null and no message is set, so the user sees
            // nothing.
            if (resEntity != null) {
                String responseStr = EntityUtils.toString(resEntity);
                Log.i("RESPONSE", responseStr);
                if (responseStr != null) {
                    // Store a refreshed access token if the server sent one
                    Header[] headers = response.getAllHeaders();
                    String refreshToken = null;
                    // Header names are compared case-insensitively, and the last RefreshToken
                    // header wins. Only a non-empty value is stored.
                    if (headers != null && headers.length > 0) {
                        for (Header h : headers) {
                            if (h.getName().equalsIgnoreCase("RefreshToken")) {
                                refreshToken = h.getValue();
                            }
                        }
                    }
                    if (refreshToken != null && !refreshToken.isEmpty()) {
                        pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
                    }
                }
                // The parsed result is returned without a later data refresh.
                result = new ParseForum();
                result.doParseAddForum(responseStr, "Default", mActivity);
            }
            // The file is deleted only when no exception was thrown before this point.
            if (file != null) {
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            // Any failure leaves result null, and its message is toasted.
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        } finally {
            if (cm != null) {
                cm.shutdown();
            }
        }
        // An exception with no message leaves exceptionMsg null, and onPostExecute then shows no
        // toast.
        return result;
    }

    @Override
    protected void onPostExecute(ParseForum result) {
        // Only a null activity stops here, so a finishing activity still gets the dismiss, the
        // callback or the toast.
        if (mActivity == null) return;
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        // A non-blank statusCode sends the result to processTask. Otherwise the server message, or
        // for a null result exceptionMsg, is toasted.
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
