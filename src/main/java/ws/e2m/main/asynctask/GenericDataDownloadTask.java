/*
 * Downloads one event's data from the server in the background and stores it in the local database
 * through DataBaseHandler, with an optional progress dialog. onPreExecute shows the dialog,
 * doInBackground runs a fixed sequence of HTTP requests, and onPostExecute hides the dialog, shows
 * the last error message and calls ProcessTask.completeTask. Each request sits in its own try
 * block, so a failure in one section is logged and the next section still runs. Most sections read
 * a stored revision number, send it so the server can return only changes, and save the revision
 * from the response for the next run. The shared exceptionMsg field carries errors from the
 * background thread to onPostExecute.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.RecognitionBadgeSettings;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericAttendeParser;
import ws.e2m.main.parser.GenericHomeMenuTemplateParser;
import ws.e2m.main.parser.GenericParser;
import ws.e2m.main.parser.GenericRecognitionBadgeParser;
import ws.e2m.main.parser.GenericRecognitionSettingsParser;
import ws.e2m.main.parser.GenericTutorialDataParser;
import ws.e2m.main.parser.ParseAttendeeDataByEventID;
import ws.e2m.main.parser.ParseCountryList;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The generic types are Void parameters, String progress messages and a Void result, so callers
 * see results only through the database and the ProcessTask callback.
 */
public class GenericDataDownloadTask extends AsyncTask<Void, String, Void> {
    Context context;
    DataBaseHandler dbHandler;
    String eventID, userID;
    ProgressDialog progDialog;
    /**
     * Holds the message of the most recent CS_Exception from any section; a later failure
     * overwrites an earlier one, and onPostExecute shows whatever is left.
     */
    String exceptionMsg = null;
    /**
     * True means the caller wants visible progress: a dialog and an error toast. False means a
     * silent refresh, in which case the parsers are told they may update screens and the home menu
     * sets a screen-update flag instead.
     */
    boolean isLoaderEnable=false;
    /**
     * A stored revision equal to this value is treated like "0", so the section does a full
     * download rather than an incremental one.
     */
    public static String LAST_UPDATED_DATE="2014-03-07 19:42:40";
    ProcessTask processTask;
    /**
     * Keeps its default unless the constructor receives a non-blank token; only the country list
     * and tutorial requests send this field, while the other requests pass the literal value
     * directly.
     */
    String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
    /**
     * Generated once per task and passed into every getCustomHeader call, so all requests from one
     * run share the same value.
     */
    String encKey;
    /**
     * Set only when the loader is enabled; onProgressUpdate writes progress text into it.
     */
    TextView tv_text;
    UtilClass util;
    AppPreferences pref;
    /**
     * Stores the collaborators and takes the access token only if it has at least one
     * non-whitespace character; for example "   " trims to length 0, so the default stays.
     */
    public GenericDataDownloadTask(Context context, Boolean IsLoaderEnable,
                                   String postLoginAccessToken, DataBaseHandler dbHandler, String eventID, String userID,ProcessTask task) {
        this.context = context;
        this.dbHandler = dbHandler;
        this.eventID = eventID;
        this.userID = userID;
        processTask=task;
        isLoaderEnable=IsLoaderEnable;
        util = UtilClass.getInstance();
        pref = new AppPreferences(context);
        // A new 16-character random string on each construction.
        encKey = EncryptionDecryption.RandomString(16);
        if (postLoginAccessToken != null
                && postLoginAccessToken.trim().length() > 0) {
            this.postLoginAccessToken = postLoginAccessToken;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // With the loader disabled, progDialog stays null, and both onProgressUpdate and
        // onPostExecute check for that.
        if(isLoaderEnable){
            progDialog = new ProgressDialog(context,R.style.CustomDialogTheme);
            // The content view is replaced only after show(), because a dialog builds its own
            // default content the first time it is shown.
            if (!progDialog.isShowing())
                progDialog.show();
            progDialog.setContentView(R.layout.customdialog);
            // The label comes from the custom layout, so it must be looked up after
            // setContentView.
            tv_text = (TextView) progDialog.findViewById(R.id.tv_text);
            tv_text.setText("Downloading...\nEvent Data");
            progDialog.setIndeterminate(false);
            // The dialog cannot be cancelled by back press or by an outside touch, so it stays up
            // until onPostExecute dismisses it.
            progDialog.setCancelable(false);
            progDialog.setCanceledOnTouchOutside(false);
        }

    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Only the first progress string is shown; the check skips updates when no dialog exists
        // or it has already closed.
        if(progDialog != null && progDialog.isShowing()){
            tv_text.setText(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        // Any exception here, including one thrown by completeTask, is caught and ignored, so the
        // task always ends quietly.
        try {
            if(progDialog != null){
                if(progDialog.isShowing()){
                    // When the context is an Activity that is finishing or destroyed, the dismiss
                    // call is skipped, but the reference is still cleared.
                    if(context instanceof Activity){
                        if(!((Activity)context).isFinishing() && !((Activity)context).isDestroyed())
                            progDialog.dismiss();
                    }else{
                        progDialog.dismiss();
                    }
                    progDialog = null;
                }
            }
            // Errors are reported to the user only in loader mode; a silent refresh does not show
            // a toast.
            if(isLoaderEnable){
                if(!UtilClass.isNullOrBlank(exceptionMsg))
                    Toast.makeText(context, exceptionMsg, Toast.LENGTH_LONG).show();
            }
            // The callback runs whether or not any section failed, so callers must not take it as
            // a sign of success.
            if(processTask!=null){
                processTask.completeTask();
            }

        } catch (Exception e) {
        }

    }

    @Override
    protected Void doInBackground(Void... params) {
        System.out.println("--------------doInBackground------------");
        // The home-menu request below is considered only when exactly one stored event matches
        // eventID; zero or several matches leave the menu disabled.
        ArrayList<Event> eventsList = dbHandler.getAllEvent(eventID, null);
        boolean isHomeMenuEnable=false;
        Event event;
        // Stays "0" when no single event is found, though in that case the menu request does not
        // run.
        String menuScrollType = "0";
        if(eventsList!=null && eventsList.size()==1){
            event = eventsList.get(0);
            if(event!=null){
                menuScrollType = event.homeScrollType;
                if(event.isHomeMenuType.equalsIgnoreCase("true")){
                  isHomeMenuEnable=true;
                }
            }
        }

        // Custom home menu, runs at most once
while(isHomeMenuEnable) {
            HttpManager httpManager;
            try {
                httpManager = new HttpManager();
                JSONObject jsonObject = new JSONObject();
try {
    jsonObject.put("EventID", eventID);
    jsonObject.put("ScrollMode", menuScrollType);
    // The screen size from UtilClass goes into the request body with the scroll mode, which
    // suggests the server shapes the menu layout to the device.
    jsonObject.put("ScreenX", UtilClass.SCREEN_X);
    jsonObject.put("ScreenY", UtilClass.SCREEN_Y);


    httpManager.setRequestEntity(jsonObject);
        }catch (JSONException e) {
        e.printStackTrace();
        }

String email = "";
                if (UtilClass.getInstance().user != null) {
        email = UtilClass.getInstance().user.email;
        }
            HashMap<String, String> customHeader=UtilClass.getInstance().getCustomHeader(context,encKey,pref,email,eventID,"YOUR_ACCESS_TOKEN");
            httpManager.setCustomHeader(customHeader);
                String response=null;
                try {
                    response = httpManager.sendHttpRequest("/E2MService.svc/GetCustomHomeMenu", 1);
                    if (response != null && response.length() > 0) {
                        GenericHomeMenuTemplateParser homeMenuParser=new GenericHomeMenuTemplateParser();
                        homeMenuParser.doParseHomeMenuTemplate(dbHandler, response,eventID, context);
                       // On a silent refresh, a "Menu" entry is raised in the shared
                       // screenUpdateEntity map only if the parser reports that the database
                       // changed.
                       if(isLoaderEnable==false && homeMenuParser.getIsDbChanged()){
                            UtilClass.screenUpdateEntity.put("Menu", true);
                        }
                    }
                    // Leaves the loop right after a request that did not throw; a CS_Exception
                    // falls through to the break at the end of the body instead.
                    break;
                }catch (CS_Exception e) {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }

        try {//RecognitionSetting
            HttpManager httpManager = new HttpManager();
            JSONObject jsonObject = new JSONObject();
            try {
                // A non-numeric eventID throws NumberFormatException here, which the outer catch
                // logs, so this section is skipped.
                jsonObject.put("EventID", Integer.parseInt(eventID));
            httpManager.setRequestEntity(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String email = "";
            if (UtilClass.getInstance().user != null) {
                email = UtilClass.getInstance().user.email;
            }
            HashMap<String, String> customHeader=UtilClass.getInstance().getCustomHeader(context,encKey,pref,email,eventID,"YOUR_ACCESS_TOKEN");
            httpManager.setCustomHeader(customHeader);
            String response=null;
            try {
                // Recognition settings are downloaded before the badge check below, because that
                // check reads the settings that this parser writes.
                response = httpManager.sendHttpRequest("/api/Recognition/AllRecognitionSettings", 1);
                if(!UtilClass.isNullOrBlank(response)){
                    // A non-empty RefreshToken response header replaces the stored WF_ACCESSTOKEN
                    // preference; the same step follows most of the later requests.
                    String slideToken = (String) httpManager.getResponseHeader().get("RefreshToken");
                    if (slideToken != null && !slideToken.isEmpty()) {
                        pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), slideToken);
                    }
                    GenericRecognitionSettingsParser recogSettingParser=new GenericRecognitionSettingsParser();
                    recogSettingParser.doParseRecognitionSettings(dbHandler, response,eventID);
                }
            } catch (CS_Exception e) {
                exceptionMsg = e.getMessage();
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isRecognitionEnable = false;
        // Read back from the database, so if the settings request failed, the decision falls back
        // to whatever settings were stored earlier.
        RecognitionBadgeSettings rbs = dbHandler.getRecognitionBadgeSettings(eventID);
        if(rbs!=null){
            // Only the string "true", in any case, enables the badge download; null or any other
            // value skips it.
            if(rbs.isRecognitionEnable!=null && rbs.isRecognitionEnable.equalsIgnoreCase("true")){
                isRecognitionEnable = true;
            }
        }

        if(isRecognitionEnable) { //Recognition Badge
            try {
                HttpManager httpManager = new HttpManager();
                // A missing revision comes back as null and is then replaced by "0", which asks
                // for the full badge list.
                String lastDate = dbHandler.getLastUpdateTimeWithNull("RECOGNITIONBADGE", eventID,"0");
                if(lastDate==null)lastDate="0";
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("EventID", Integer.parseInt(eventID));
                    // The revision is sent as a number; for example, a stored "1520" becomes
                    // 1520.0 in the JSON body.
                    jsonObject.put("RevisionNo", Double.parseDouble(lastDate));
                    httpManager.setRequestEntity(jsonObject);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }

                String email = "";
                if (UtilClass.getInstance().user != null) {
                    email = UtilClass.getInstance().user.email;
                }
                HashMap<String, String> customHeader=UtilClass.getInstance().getCustomHeader(context,encKey,pref,email,eventID,"YOUR_ACCESS_TOKEN");
                httpManager.setCustomHeader(customHeader);
                String response=null;
                try {
                    response = httpManager.sendHttpRequest("/api/Recognition/AllRecognitionBadge", 1);
                    if(!UtilClass.isNullOrBlank(response)){
                        String slideToken = (String) httpManager.getResponseHeader().get("RefreshToken");
                        if (slideToken != null && !slideToken.isEmpty()) {
                            pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), slideToken);
                        }
                        GenericRecognitionBadgeParser badgeParser=new GenericRecognitionBadgeParser();
                        badgeParser.doParseRecognitionBadge(dbHandler, response,eventID);
                    }
                } catch (CS_Exception e) {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // First INITIAL_DATA5 is downloaded, after that INITIAL_DATA5U
        //INITIAL_DATA5
        HttpManager httpManager5 = null;
        String lastDate5 = null;

        try {
            // Returns the stored InitialData5 revision, or the default "0".
            lastDate5 = dbHandler.getLastUpdateTime("INITIAL_DATA5", eventID,"0");
            dbHandler.getAPIGateWayData("2");
            httpManager5 = new HttpManager();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userID", Integer.parseInt(userID));
                jsonObject.put("eventID", Integer.parseInt(eventID));
                jsonObject.put("requestID", "default");
                // Both the LAST_UPDATED_DATE value and a blank value are turned into "0", so the
                // cache check below needs to look only for "0".
                if (lastDate5.equalsIgnoreCase(LAST_UPDATED_DATE)) {
                    lastDate5 = "0";
                } else if (UtilClass.isNullOrBlank(lastDate5)) {
                    lastDate5 = "0";
                }
                // For example, a stored "2031" is sent as 2031.0, and a first run sends 0.0.
                jsonObject.put("revisionNo", Double.parseDouble(lastDate5));
                httpManager5.setRequestEntity(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String email = "";
            if (UtilClass.getInstance().user != null) {
                email = UtilClass.getInstance().user.email;
            }
            HashMap<String, String> customHeader=UtilClass.getInstance().getCustomHeader(context,encKey,pref,email,eventID,"YOUR_ACCESS_TOKEN");
            httpManager5.setCustomHeader(customHeader);
            String response = null;
            try {
                // A full download (revision "0") goes to the cache base URL when caching is on,
                // with a header map holding only the x-api-key; incremental requests always go to
                // the service path. The same header map is used whichever path is taken.
                if (UtilClass.API_CACHE_ENABLED) {
                    if (lastDate5.equalsIgnoreCase(LAST_UPDATED_DATE) || lastDate5.equalsIgnoreCase("0")) {
                        HashMap<String, String> customHeaderCache = new HashMap<>();
                        customHeaderCache.put("x-api-key", UtilClass.API_CACHE_XAPI_KEY);
                        httpManager5.setCustomHeader(customHeaderCache);
                        response = httpManager5.sendHttpRequestURL(UtilClass.API_CACHE_BASE_URL + "InitialData5", 1);
                    } else {
                        response = httpManager5.sendHttpRequest("/api/E2MEventData/InitialData5", 1);
                    }
                } else {
                    response = httpManager5.sendHttpRequest("/api/E2MEventData/InitialData5", 1);
                }

                if (response != null && response.length() > 0) {
                    String slideToken = (String) httpManager5.getResponseHeader().get("RefreshToken");
                    if (slideToken != null && !slideToken.isEmpty()) {
                        pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), slideToken);
                    }
                    JSONObject mainJSON=new JSONObject(response);
                    mainJSON.optJSONObject("EventData");
                    // For InitialData5 and InitialData5U, RevisionNo is read from the top level of
                    // the response, whereas EventData2 and the user-only data read it from inside
                    // EventData.
                    String lastUpdate =mainJSON.optString("RevisionNo");
                    // A blank or "0" revision is not saved, so a stored revision is never reset to
                    // zero by a response.
                    if (!UtilClass.isNullOrBlank(lastUpdate)&& !lastUpdate.equalsIgnoreCase("0")) {
                        // The revision is saved before parsing, so if the parser throws
                        // afterwards, the outer catch runs with the new revision already stored.
                        dbHandler.insertLastUpdateTime("INITIAL_DATA5", lastUpdate, eventID, null);
                    }
                    GenericParser gParser = new GenericParser();
                    // Screen updates are allowed only on a silent refresh, the same rule used by
                    // every GenericParser call in this method.
                    if (isLoaderEnable == false) {
                        gParser.setIsScreenUpdateable(true);
                    }
                    // The endpoint path is passed to the parser as its fifth argument; the
                    // EventData2 and user-only sections pass an empty string instead.
                    gParser.doParse(dbHandler, response, eventID, userID,
                            "/api/E2MEventData/InitialData5", context);
                }
            } catch (CS_Exception e) {
                exceptionMsg = e.getMessage();
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        //INITIAL_DATA5U
        String lastDate5U = null;
        try {
            // InitialData5U uses the same revision handling as InitialData5 but always calls the
            // service path, never the cache.
            lastDate5U = dbHandler.getLastUpdateTime("INITIAL_DATA5U", eventID,"0");
            HttpManager httpManager = new HttpManager();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userID", Integer.parseInt(userID));
                jsonObject.put("eventID", Integer.parseInt(eventID));
                jsonObject.put("requestID", "default");
                // Either the LAST_UPDATED_DATE value or a blank revision becomes "0", which means
                // a full download.
                if (lastDate5U.equalsIgnoreCase(LAST_UPDATED_DATE) || UtilClass.isNullOrBlank(lastDate5U)) {
                    lastDate5U = "0";
                }
                jsonObject.put("revisionNo", Double.parseDouble(lastDate5U));
                httpManager.setRequestEntity(jsonObject);
            }catch (JSONException e) {
                e.printStackTrace();
            }

            String email = "";
            if (UtilClass.getInstance().user != null) {
                email = UtilClass.getInstance().user.email;
            }
            HashMap<String, String> customHeader=UtilClass.getInstance().getCustomHeader(context,encKey,pref,email,eventID,"YOUR_ACCESS_TOKEN");
            httpManager.setCustomHeader(customHeader);
            String response = null;
            try {
                response = httpManager.sendHttpRequest("/api/E2MEventData/InitialData5U", 1);
                if (response != null && response.length() > 0) {
                    String slideToken = (String) httpManager.getResponseHeader().get("RefreshToken");
                    if (slideToken != null && !slideToken.isEmpty()) {
                        pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), slideToken);
                    }
                    JSONObject mainJSON=new JSONObject(response);
                    String lastUpdate =mainJSON.optString("RevisionNo");
                    if (!UtilClass.isNullOrBlank(lastUpdate)&& !lastUpdate.equalsIgnoreCase("0")) {
                        dbHandler.insertLastUpdateTime("INITIAL_DATA5U", lastUpdate, eventID, null);
                    }
                    GenericParser gParser = new GenericParser();
                    if(isLoaderEnable==false){
                        gParser.setIsScreenUpdateable(true);
                    }
                    gParser.doParse(dbHandler, response, eventID, userID,
                            "/api/E2MEventData/InitialData5U", context);
                }
            } catch (CS_Exception e) {
                exceptionMsg = e.getMessage();
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        //Attendee Data.
        try {
            // The database is opened and closed around each pagination read and write, rather than
            // being left open for the whole method.
            dbHandler.open();
            HashMap<String,Object> pagination=dbHandler.getAttendeePagination(eventID, userID);
            dbHandler.close();
            // The request runs only when stored pagination exists and its NextPage is 0; with no
            // stored row, or with another page pending, this section does nothing.
            if(pagination!=null && ((Integer)pagination.get("NextPage"))==0) {

                String lastDate = (String) pagination.get("RevisionNo");
                String sortType = (String) pagination.get("SortType");
                HttpManager httpManager = new HttpManager();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("eventID", Integer.parseInt(eventID));
                    // Always asks for page 0, using the stored revision and sort type, so this
                    // step refreshes the first page only.
                    jsonObject.put("pageindex", Integer.parseInt("0"));
                    jsonObject.put("revisionNo", Double.parseDouble(lastDate));
                    jsonObject.put("sorttype", Integer.parseInt(sortType));

                    httpManager.setRequestEntity(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String email = "";
                if (UtilClass.getInstance().user != null) {
                    email = UtilClass.getInstance().user.email;
                }
                HashMap<String, String> customHeader=UtilClass.getInstance().getCustomHeader(context,encKey,pref,email,eventID,"YOUR_ACCESS_TOKEN");
                httpManager.setCustomHeader(customHeader);
                String response = null;
                try {
                    response = httpManager.sendHttpRequest("/api/E2MEventData/AttendeeDataByEventID", 1);
                    if (!UtilClass.isNullOrBlank(response)) {
                        ParseAttendeeDataByEventID parser = new ParseAttendeeDataByEventID();
                        parser.doParse(dbHandler, response, eventID);
                        // Pagination is saved only when all four paging values are present;
                        // pageSize is optional and defaults to 100.
                        if (!UtilClass.isNullOrBlank(parser.recordCount)
                                && !UtilClass.isNullOrBlank(parser.totalPage)
                                && !UtilClass.isNullOrBlank(parser.currentPage)
                                && !UtilClass.isNullOrBlank(parser.nextPage)
                                ) {
                            int recordCount = Integer.parseInt(parser.recordCount);
                            int totalPage = Integer.parseInt(parser.totalPage);
                            int currentPage = Integer.parseInt(parser.currentPage);
                            int nextPage = Integer.parseInt(parser.nextPage);
                            int pageSize = 100;
                            if (!UtilClass.isNullOrBlank(parser.pageSize)) {
                                pageSize = Integer.parseInt(parser.pageSize);
                            }
                            dbHandler.open();
                            // Stores the parser's revision and sort type, so the next run sends
                            // them back in revisionNo and sorttype.
                            dbHandler.insertOrUpdateAttendeePagination(eventID, userID, recordCount, totalPage, currentPage, nextPage, parser.revisionNo, parser.sortType, pageSize);
                            dbHandler.close();
                        }

                    }
                } catch (CS_Exception e) {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
                e.printStackTrace();
        }

        // Download INITIAL_DATA2 first, afterwards INCREMENTALDATA2
        try {
            // The EventData2 revision is stored under the key "0", which is the same key the
            // insert below uses.
            String lastDate = dbHandler.getLastUpdateTime("EVENT_DATA2", eventID,"0");
            dbHandler.getAPIGateWayData("2");
            HttpManager httpManager = new HttpManager();
            JSONObject jsonObject = new JSONObject();
            try {
                // Unlike InitialData5, the IDs are sent as strings here, and revisionNo is left
                // out entirely on a first run.
                jsonObject.put("userID", userID);
                jsonObject.put("eventID", eventID);
                jsonObject.put("requestID", "default");
                if (!lastDate.equalsIgnoreCase(LAST_UPDATED_DATE) && !lastDate.equalsIgnoreCase("0")) {
                    jsonObject.put("revisionNo", lastDate);
                }

                httpManager.setRequestEntity(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

String email = "";
            if (UtilClass.getInstance().user != null) {
                email = UtilClass.getInstance().user.email;
            }
            HashMap<String, String> customHeader=UtilClass.getInstance().getCustomHeader(context,encKey,pref,email,eventID,"YOUR_ACCESS_TOKEN");
            httpManager.setCustomHeader(customHeader);
            String response=null;
            try {
                    // The same test picks the endpoint: a stored "0" or LAST_UPDATED_DATE calls
                    // InitialData2 without a revision, while any other value, such as "3187",
                    // calls IncrementalData2 with it.
                    if (!lastDate.equalsIgnoreCase(LAST_UPDATED_DATE) && !lastDate.equalsIgnoreCase("0")) {
                        response = httpManager.sendHttpRequest("/E2MService.svc/IncrementalData2", 1);
                    } else {
                        response = httpManager.sendHttpRequest("/E2MService.svc/InitialData2", 1);
                    }


                if (response != null && response.length() > 0) {
                    String slideToken = (String) httpManager.getResponseHeader().get("RefreshToken");
                    if (slideToken != null && !slideToken.isEmpty()) {
                        pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), slideToken);
                    }

                    JSONObject mainJSON = new JSONObject(response);
                    JSONObject resultObj = mainJSON.optJSONObject("EventData");
                    // The revision is saved only if the response has an EventData object; the full
                    // response is parsed either way.
                    if (resultObj != null) {
                        String lastUpdate = resultObj.optString("RevisionNo");
                        if (!UtilClass.isNullOrBlank(lastUpdate) && !lastUpdate.equalsIgnoreCase("0")) {
                            dbHandler.insertLastUpdateTime("EVENT_DATA2", lastUpdate, eventID, "0");
                        }
                    }
                    GenericParser gParser = new GenericParser();
                    if(isLoaderEnable==false){
                        gParser.setIsScreenUpdateable(true);
                    }
                    gParser.doParse(dbHandler, response, eventID, userID, "", context);
                }
            } catch (CS_Exception e) {
                exceptionMsg = e.getMessage();
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Attendees missing locally, including the current user
String missingAtendeeIds= UtilClass.getMissingAttendeIds(eventID,dbHandler);
// If the current user has no local attendee record, the user is added to the comma list unless
// already there.
if(dbHandler.getAttendeeByID(eventID,userID)==null){
    // Wrapping both sides in commas means only whole IDs match; for example, with list "12,345"
    // and user "34", the text ",12,345," does not contain ",34,", so the list becomes "12,345,34".
    if(("," + missingAtendeeIds + ",").indexOf("," + userID + ",")==-1){
        // With an empty list, the user ID becomes the whole list and no leading comma is added.
        if(missingAtendeeIds.length()==0){
            missingAtendeeIds=userID;
        }else{
            missingAtendeeIds=missingAtendeeIds+","+userID;
        }
    }
}
        if (!UtilClass.isNullOrBlank(missingAtendeeIds)) {
            try {//AttendeeDataByID
                HttpManager httpManager = new HttpManager();
                JSONObject jsonObject = new JSONObject();
                try {
                    // The userID field carries the whole comma-separated list, so all missing
                    // attendees are fetched in one request.
                    jsonObject.put("userID",missingAtendeeIds);
                    jsonObject.put("eventID", Integer.parseInt(eventID));
                    httpManager.setRequestEntity(jsonObject);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }

                String email = "";
                if (UtilClass.getInstance().user != null) {
                    email = UtilClass.getInstance().user.email;
                }
                HashMap<String, String> customHeader=UtilClass.getInstance().getCustomHeader(context,encKey,pref,email,eventID,"YOUR_ACCESS_TOKEN");
                httpManager.setCustomHeader(customHeader);
                String response=null;
                try {
                    response = httpManager.sendHttpRequest("/api/E2MEventData/AttendeeDataByID", 1);
                    if(!UtilClass.isNullOrBlank(response)){
                        JSONObject mainJSON = new JSONObject(response);
                        JSONObject attendeesJSON = mainJSON.optJSONObject("Attendees");
                        // Only the Attendees object is handed to the parser; a response without it
                        // stores nothing.
                        if(attendeesJSON!=null){
                            GenericAttendeParser gaParser=new GenericAttendeParser();
                            gaParser.doParseAttende(dbHandler,attendeesJSON,eventID,false);
                        }
                    }
                } catch (CS_Exception e) {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //EVENT_DATA_USER_ONLY
        try {
            // This revision is keyed by userID, so each user keeps a separate user-only revision
            // for the same event.
            String lastDate = dbHandler.getLastUpdateTime("EVENT_DATA_USER_ONLY", eventID, userID);
            HttpManager httpManager = new HttpManager();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userID", userID);
                jsonObject.put("eventID", eventID);
                jsonObject.put("requestID", "default");
                // As with EventData2, a real revision selects IncrementalData3 and includes
                // revisionNo, and otherwise InitialData3 is called without it.
                if (!lastDate.equalsIgnoreCase(LAST_UPDATED_DATE) && !lastDate.equalsIgnoreCase("0")) {
                    jsonObject.put("revisionNo", lastDate);
                }

                httpManager.setRequestEntity(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

String email = "";
                if (UtilClass.getInstance().user != null) {
        email = UtilClass.getInstance().user.email;
        }
            HashMap<String, String> customHeader=UtilClass.getInstance().getCustomHeader(context,encKey,pref,email,eventID,"YOUR_ACCESS_TOKEN");
            httpManager.setCustomHeader(customHeader);
                String response=null;
                try {

                    if (!lastDate.equalsIgnoreCase(LAST_UPDATED_DATE) && !lastDate.equalsIgnoreCase("0")) {
                        response=httpManager.sendHttpRequest("/E2MService.svc/IncrementalData3", 1);
                    }else{
                        response=httpManager.sendHttpRequest("/E2MService.svc/InitialData3", 1);
                    }
                    if (response != null && response.length() > 0) {
                        String slideToken = (String) httpManager.getResponseHeader().get("RefreshToken");
                        if (slideToken != null && !slideToken.isEmpty()) {
                            pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), slideToken);
                        }
                        JSONObject mainJSON=new JSONObject(response);
                        JSONObject resultObj=mainJSON.optJSONObject("EventData");
                        if(resultObj!=null){
                            String lastUpdate =resultObj.optString("RevisionNo");
                            if (!UtilClass.isNullOrBlank(lastUpdate)&& !lastUpdate.equalsIgnoreCase("0")) {
                                dbHandler.insertLastUpdateTime("EVENT_DATA_USER_ONLY", lastUpdate, eventID, userID);
                            }
                            try {
                                // Compares the group list from the server with the stored
                                // subscription list as plain strings; a match in any case means no
                                // change. A reordered list such as "3,2" against "2,3" counts as a
                                // change.
                                String userPushGroupForPush=resultObj.optString("UserGroupIDForPush");
                                String subscribedGroups=dbHandler.getUserPushGroupSubscribe(eventID, userID);
                                if(userPushGroupForPush!=null && subscribedGroups!=null &&
                                        userPushGroupForPush.equalsIgnoreCase(subscribedGroups)){
                                    // already subscribed to these groups
                                }else {
                                    // Unsubscribes each stored group that is not in the new list,
                                    // or every stored group if the new list is blank; empty pieces
                                    // left by stray commas are skipped.
                                    if (!UtilClass.isNullOrBlank(subscribedGroups)) {
                                        String groupIds[] = subscribedGroups.split(",");
                                        if (groupIds != null) {
                                            for (String grpID : groupIds) {
                                                if (grpID.length() > 0) {
                                                    if (userPushGroupForPush!=null && userPushGroupForPush.trim().length() > 0) {
                                                        if (("," + userPushGroupForPush + ",").indexOf("," + grpID + ",") == -1) {
                                                            // Topic names join the event ID, "_G" and the group
                                                            // ID; for example, event 77 and group 2 give
                                                            // "77_G2".
                                                            String topicEvent = eventID + "_" + "G" + grpID;
                                                            UtilClass.getInstance().firebaseTopicUnsubscribe(topicEvent);
                                                        }
                                                    } else {
                                                        String topicEvent = eventID + "_" + "G" + grpID;
                                                        UtilClass.getInstance().firebaseTopicUnsubscribe(topicEvent);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // For example, with stored "1,2" and new "2,3", the step above
                                    // drops 77_G1 and this step subscribes 77_G2 and 77_G3, then
                                    // saves "2,3". A blank new list subscribes nothing and leaves
                                    // the stored list as it was.
                                    if (!UtilClass.isNullOrBlank(userPushGroupForPush)) {
                                        String groupIds[] = userPushGroupForPush.split(",");
                                        if (groupIds != null) {
                                            for (String gruId : groupIds) {
                                                if (gruId.length() > 0) {
                                                    String topicEvent = eventID + "_" + "G" + gruId;
                                                    UtilClass.getInstance().firebaseTopicSubscribe(topicEvent);
                                                }
                                            }
                                        }
                                        dbHandler.insertOrUpdateUserPushGroupSubscribe(userPushGroupForPush, eventID, userID);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        GenericParser gParser = new GenericParser();

                        if(isLoaderEnable==false){
                            gParser.setIsScreenUpdateable(true);
                        }
                        // Parsing runs whether or not the response had an EventData object, and
                        // after any push-topic changes.
                        gParser.doParse(dbHandler, response, eventID, userID, "", context);

                    }
                } catch (CS_Exception e) {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
            // The banner download runs after the user-only request, even when that request threw
            // CS_Exception, but not when an earlier step in this block threw another exception.
            UtilClass.downloadEventBanner(dbHandler,eventID);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Country list
        try {
            HttpManager httpManager = new HttpManager();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("requestID", "default");
                httpManager.setRequestEntity(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
String email = "";
            if (UtilClass.getInstance().user != null) {
                email = UtilClass.getInstance().user.email;
            }
            // The country list sends no revision, so the whole list is requested on every run; its
            // header uses the postLoginAccessToken field.
            HashMap<String, String> customHeader=UtilClass.getInstance().getCustomHeader(context,encKey,pref,email,eventID,postLoginAccessToken);
            httpManager.setCustomHeader(customHeader);
            String response=null;
            try {
                response = httpManager.sendHttpRequest("/E2MService.svc/CountryInfo", 1);
                if(!UtilClass.isNullOrBlank(response)){
                    ParseCountryList countryListParser=new ParseCountryList();
                    // The parser writes the countries into the database and receives an empty
                    // string as its second argument.
                    countryListParser.doParse(response, "", dbHandler);
                }
            } catch (CS_Exception e) {
                exceptionMsg = e.getMessage();
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tutorial
        try {
        HttpManager httpManager = new HttpManager();
        // Tutorial data is stored under the key "0" and follows the same rule as the other
        // sections: a revision is sent only when it is real.
        String lastDate = dbHandler.getLastUpdateTime("EVENT_DATA_TUTORIAL", eventID, "0");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventID", eventID);
            jsonObject.put("deviceType", "3");
            jsonObject.put("requestID", "default");
            // For example, a stored "0" sends no revisionNo, while a stored "512" sends it as the
            // string "512".
            if (!lastDate.equalsIgnoreCase(LAST_UPDATED_DATE) && !lastDate.equalsIgnoreCase("0")) {
                jsonObject.put("revisionNo", lastDate);
            }
            httpManager.setRequestEntity(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

String email = "";
        if (UtilClass.getInstance().user != null) {
            email = UtilClass.getInstance().user.email;
        }
        HashMap<String, String> customHeader=UtilClass.getInstance().getCustomHeader(context,encKey,pref,email,eventID,postLoginAccessToken);
        httpManager.setCustomHeader(customHeader);
        String response;
        try {
            response = httpManager.sendHttpRequest("/E2MService.svc/Tutorial", 1);
            if(!UtilClass.isNullOrBlank(response)){
                JSONObject mainJSON=null;
                try {
                    mainJSON = new JSONObject(response);
                    JSONObject resultJSON=mainJSON.optJSONObject("ResultSet");
                    // Unlike the other sections, the revision is stored without the blank-or-zero
                    // check, whenever a ResultSet object exists.
                    if(resultJSON!=null){
                        String lastUpdate =resultJSON.optString("RevisionNo");
                        dbHandler.insertLastUpdateTime("EVENT_DATA_TUTORIAL", lastUpdate, eventID, "0");
                    }

                    GenericTutorialDataParser gutParser=new  GenericTutorialDataParser();
                       gutParser.doParse(dbHandler, response, eventID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Void result carries nothing; onPostExecute relies only on exceptionMsg and the
        // database.
        return null;
    }
}
