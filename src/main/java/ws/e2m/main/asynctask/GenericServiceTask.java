/*
 * Runs one of eleven background data-sync jobs for an event, chosen by the code string passed to
 * execute, and stores what it receives on the device. Most jobs build a JSON request body with
 * HttpManager and add headers from UtilClass. They then fetch from a service path, a cache URL or
 * a bundled JSON asset, and hand the body to a parser that writes through DataBaseHandler.
 * Revision-based jobs first read the last stored revision and send it with the request; they then
 * save the revision found in the response. A RefreshToken response header replaces the saved
 * access token. doInBackground leaves any CS_Exception message in exceptionMsg, and onPostExecute,
 * on the UI thread, shows it and then notifies processTask.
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

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.RecognitionBadgeSettings;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericHomeMenuTemplateParser;
import ws.e2m.main.parser.GenericParser;
import ws.e2m.main.parser.GenericRecognitionBadgeParser;
import ws.e2m.main.parser.GenericRecognitionSettingsParser;
import ws.e2m.main.parser.GenericResourceParser;
import ws.e2m.main.parser.GenericTutorialDataParser;
import ws.e2m.main.parser.ParseAttendeeDataByEventID;
import ws.e2m.main.parser.ParseCountryList;
import ws.e2m.main.parser.ParseSocialWallDataByEventID;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Executed with one string code; the result type is Void, so all output goes to the database, to
 * preferences and to the exceptionMsg field.
 */
public class GenericServiceTask extends AsyncTask<String, Void, Void> {

    ProgressDialog progDialog;
    TextView tv_text;
    Context context;
    /**
     * Sentinel revision: a stored revision equal to this value is handled like "0", meaning no
     * earlier sync, so those branches ask for full initial data instead of increments. The field
     * is public, static and not final, so reassigning it changes that test for every task.
     */
    public static String LAST_UPDATED_DATE = "2014-03-07 19:42:40";
    /**
     * exceptionMsg is written only by the CS_Exception handlers in doInBackground and read in
     * onPostExecute. postLoginAccessToken keeps its default unless the constructor gets a
     * non-blank AT, and only codes 8 and 9 pass it to getCustomHeader.
     */
    String eventID, userID, exceptionMsg = null, postLoginAccessToken = "ACCESS_TOKEN_PLACEHOLDER";
    DataBaseHandler dbHandler;
    /**
     * Copied from isDialogShow; when false, the run counts as a silent refresh, so parsers get the
     * screen-updateable flag and code 1 may flag the menu for redraw.
     */
    boolean isLoaderEnable = false;
    /**
     * Callback told from onPostExecute that the job has ended; it may be null, which is checked
     * before use.
     */
    ProcessTask processTask;
    UtilClass util;
    AppPreferences pref;
    /**
     * Random 16-character string made once per task instance and passed to every getCustomHeader
     * call this instance makes.
     */
    String encKey;
    private long timeMillis, threadTimeMillis;
    /**
     * Chooses between the refresh update and the pagination update in code 6; that branch sets it
     * to false before sending, so the pagination path is the one that runs.
     */
    boolean isRefresh = false;

    /**
     * Only stores collaborators and builds a new AppPreferences from the context; nothing is
     * fetched until execute is called with a code.
     */
    public GenericServiceTask(Context context, Boolean isDialogShow, String AT, DataBaseHandler dbHandler,
                              String eventID, String userID, ProcessTask processTask) {
        this.context = context;
        this.dbHandler = dbHandler;
        this.eventID = eventID;
        this.userID = userID;
        this.processTask = processTask;
        isLoaderEnable = isDialogShow;
        util = UtilClass.getInstance();
        pref = new AppPreferences(context);
        encKey = EncryptionDecryption.RandomString(16);
        // A null or whitespace-only AT is ignored, so the default token value stays in place.
        if (AT != null && AT.trim().length() > 0) {
            postLoginAccessToken = AT;
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (!UtilClass.isNullOrBlank(exceptionMsg))
            Toast.makeText(context, exceptionMsg, Toast.LENGTH_LONG).show();
        // Called after every code, including unknown codes and failed requests, so a caller cannot
        // take completion to mean fresh data arrived.
        if (processTask != null) {
            processTask.completeTask();
        }
    }

    @Override
    protected Void doInBackground(String... str) {
        System.out.println("--------------doInBackground------------");
        // The stored event supplies the scroll mode and the home-menu flag. Exactly one matching
        // row is needed; otherwise the defaults "0" and false stay, and code 1 sends nothing.
        ArrayList<Event> events = dbHandler.getAllEvent(eventID, null);
        String scrollMode = "0";
        boolean isHomeMenu = false;

        if (events != null && events.size() == 1) {
            Event event = events.get(0);

            if (event != null) {
                scrollMode = event.homeScrollType;
                // The flag is stored as text and counts only when it reads "true", in any letter
                // case.
                if (event.isHomeMenuType.equalsIgnoreCase("true"))
                    isHomeMenu = true;
            }
        }

        // Fetches the custom home menu layout for this event, with the screen size in the request;
        // skipped unless the stored event is marked as a home-menu type.
        if (str[0].equalsIgnoreCase("1")) {    // Custom home menu

            if (isHomeMenu) {
                try {
                    HttpManager manager = new HttpManager();

                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("EventID", eventID);
                        obj.put("ScrollMode", scrollMode);
                        obj.put("ScreenX", UtilClass.SCREEN_X);
                        obj.put("ScreenY", UtilClass.SCREEN_Y);

                        manager.setRequestEntity(obj);

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    try {

                        // The second argument 1 is passed the same way for every request in this
                        // class.
                        String outputStr = manager.sendHttpRequest("/E2MService.svc/GetCustomHomeMenu", 1);

                        if (outputStr != null && outputStr.length() > 0) {

                            GenericHomeMenuTemplateParser genHomeMenuParser = new GenericHomeMenuTemplateParser();
                            genHomeMenuParser.doParseHomeMenuTemplate(dbHandler, outputStr, eventID, context);

                            // On a silent refresh, a menu change reported by the parser is
                            // recorded under "Menu" in screenUpdateEntity; when a loader is shown,
                            // this flag is left alone.
                            if (!isLoaderEnable && genHomeMenuParser.getIsDbChanged()) {
                                UtilClass.screenUpdateEntity.put("Menu", true);
                            }
                        }
                    } catch (CS_Exception e) {
                        // Keeps the message for onPostExecute; other exceptions in this branch end
                        // in the outer catch without a message.
                        exceptionMsg = e.getMessage();
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (str[0].equalsIgnoreCase("2")) {  // InitialData5
            try {

                // Last stored revision for this event, keyed with "0" as the extra argument. If it
                // is LAST_UPDATED_DATE or blank, it is set to "0" below, then sent as a number;
                // for example, a stored "1187" goes out as the double 1187.0.
                String revNo = dbHandler.getLastUpdateTime("INITIAL_DATA5", eventID, "0");

                HttpManager manager = new HttpManager();

                dbHandler.getAPIGateWayData("2");

                try {

                    JSONObject obj = new JSONObject();
                    // userID and eventID must be numeric strings. A NumberFormatException is not a
                    // JSONException, so it skips the inner catch and reaches the outer one, and no
                    // request is made.
                    obj.put("userID", Integer.parseInt(userID));
                    obj.put("eventID", Integer.parseInt(eventID));
                    obj.put("requestID", "default");

                    if (revNo.equalsIgnoreCase(LAST_UPDATED_DATE) || UtilClass.isNullOrBlank(revNo)) {
                        revNo = "0";
                    }

                    obj.put("revisionNo", Double.parseDouble(revNo));

                    manager.setRequestEntity(obj);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                HashMap<String, String> headerMap;
                String emailID = "";
                if (UtilClass.getInstance().user != null)
                    emailID = UtilClass.getInstance().user.email;

                // With the API cache on, a first load (revNo "0") carries only the x-api-key
                // header, while a known revision gets the authenticated custom header. This choice
                // has to match the source picked below: revNo "0" goes to API_CACHE_BASE_URL +
                // "InitialData5", and revNo "1187" goes to the service path.
                if (UtilClass.API_CACHE_ENABLED) {
                    if (revNo.equalsIgnoreCase(LAST_UPDATED_DATE) || revNo.equalsIgnoreCase("0")) {
                        headerMap = new HashMap<String, String>();
                        headerMap.put("x-api-key", UtilClass.API_CACHE_XAPI_KEY);
                        manager.setCustomHeader(headerMap);
                    } else {
                        headerMap = UtilClass.getInstance().getCustomHeader(context, encKey, pref, emailID, eventID, "ACCESS_TOKEN_PLACEHOLDER");
                        manager.setCustomHeader(headerMap);
                    }
                } else {
                    headerMap = UtilClass.getInstance().getCustomHeader(context, encKey, pref, emailID, eventID, "ACCESS_TOKEN_PLACEHOLDER");
                    manager.setCustomHeader(headerMap);
                }

                try {
                    String outputStr = "";

                    if (UtilClass.API_CACHE_ENABLED) {
                        if (revNo.equalsIgnoreCase(LAST_UPDATED_DATE) || revNo.equalsIgnoreCase("0")) {
                            // sendHttpRequestURL is given a full URL, whereas sendHttpRequest is
                            // given a path under the service base.
                            outputStr = manager.sendHttpRequestURL(UtilClass.API_CACHE_BASE_URL + "InitialData5", 1);
                        } else {
                            outputStr = manager.sendHttpRequest("/api/E2MEventData/InitialData5", 1);
                        }
                    } else {
                        // The bundled InitialData5.json replaces the network only for a first
                        // load, and only when the cache is off and API_JSON_FILE_USED is set;
                        // known revisions always go to the service.
                        if (UtilClass.API_JSON_FILE_USED) {
                            if (revNo.equalsIgnoreCase(LAST_UPDATED_DATE) || revNo.equalsIgnoreCase("0")) {
                                outputStr = util.loadJSONFromAsset((Activity) context, "InitialData5.json");
                            } else {
                                outputStr = manager.sendHttpRequest("/api/E2MEventData/InitialData5", 1);
                            }
                        } else
                            outputStr = manager.sendHttpRequest("/api/E2MEventData/InitialData5", 1);
                    }

                    if (outputStr != null && outputStr.length() > 0) {
                        // A non-empty RefreshToken response header overwrites the WF_ACCESSTOKEN
                        // preference before the body is parsed; the same step repeats in each
                        // branch that reads getResponseHeader.
                        if (manager.getResponseHeader() != null) {
                            String accessToken = manager.getResponseHeader().get("RefreshToken");
                            if (accessToken != null && !accessToken.isEmpty()) {
                                pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), accessToken);
                            }
                        }
                        JSONObject jsonObject = new JSONObject(outputStr);
                        jsonObject.optJSONObject("EventData");
                        // The revision is read from the top level of the response. It is stored
                        // only when it is non-blank and not "0", so an empty or zero answer keeps
                        // the old revision, and the next run asks from the same point.
                        String revisionNo = jsonObject.optString("RevisionNo");
                        if (!UtilClass.isNullOrBlank(revisionNo)) {
                            if (!revisionNo.equalsIgnoreCase("0")) {
                                dbHandler.insertLastUpdateTime("INITIAL_DATA5", revisionNo, eventID, null);
                            }
                        }

                        GenericParser gNParser = new GenericParser();

                        if (!isLoaderEnable)
                            gNParser.setIsScreenUpdateable(true);

                        // The parser receives this endpoint path; codes 5 and 7 pass an empty
                        // string in its place.
                        gNParser.doParse(dbHandler, outputStr, eventID, userID, "/api/E2MEventData/InitialData5", context);
                    }
                } catch (CS_Exception e) {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (str[0].equalsIgnoreCase("3")) {   // InitialData5U
            // Same revision-based request as code 2, under its own key INITIAL_DATA5U, but with no
            // cache route. The custom header is always used, and when API_JSON_FILE_USED is set,
            // the bundled asset replaces the network at every revision.
            try {
                String revNo = dbHandler.getLastUpdateTime("INITIAL_DATA5U", eventID, "0");

                HttpManager manager = new HttpManager();

                try {
                    JSONObject obj = new JSONObject();
                    obj.put("userID", Integer.parseInt(userID));
                    obj.put("eventID", Integer.parseInt(eventID));
                    obj.put("requestID", "default");

                    if (revNo.equalsIgnoreCase(LAST_UPDATED_DATE) || UtilClass.isNullOrBlank(revNo)) {
                        revNo = "0";
                    }

                    obj.put("revisionNo", Double.parseDouble(revNo));

                    manager.setRequestEntity(obj);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                String emailID = "";
                if (UtilClass.getInstance().user != null)
                    emailID = UtilClass.getInstance().user.email;

                HashMap<String, String> headerMap = UtilClass.getInstance().getCustomHeader(context, encKey, pref, emailID, eventID, "ACCESS_TOKEN_PLACEHOLDER");
                manager.setCustomHeader(headerMap);


                try {

                    String outputStr = "";

                    if (!UtilClass.API_JSON_FILE_USED) {
                        outputStr = manager.sendHttpRequest("/api/E2MEventData/InitialData5U", 1);
                    } else {
                        outputStr = util.loadJSONFromAsset((Activity) context, "InitialData5U.json");
                    }

                    if (outputStr != null && outputStr.length() > 0) {
                        if (manager.getResponseHeader() != null) {
                            String accessToken = manager.getResponseHeader().get("RefreshToken");
                            if (accessToken != null && !accessToken.isEmpty()) {
                                pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), accessToken);
                            }
                        }
                        JSONObject jsonObject = new JSONObject(outputStr);
                        String revisionNo = jsonObject.optString("RevisionNo");

                        if (!UtilClass.isNullOrBlank(revisionNo)) {
                            if (!revisionNo.equalsIgnoreCase("0")) {
                                dbHandler.insertLastUpdateTime("INITIAL_DATA5U", revisionNo, eventID, null);
                            }
                        }
                        GenericParser gNParser = new GenericParser();
                        if (!isLoaderEnable)
                            gNParser.setIsScreenUpdateable(true);
                        gNParser.doParse(dbHandler, outputStr, eventID, userID, "/api/E2MEventData/InitialData5U", context);
                    }
                } catch (CS_Exception e) {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (str[0].equalsIgnoreCase("4")) {              // Attendee Api Called in background
            // Requests the first attendee page only when the stored pagination row has NextPage
            // equal to 0. A missing row or a missing key makes the int cast throw, and the outer
            // catch swallows that. The database is opened and closed around each pagination call.
            try {
                dbHandler.open();
                HashMap<String, Object> attendeeHashMap = dbHandler.getAttendeePagination(eventID, userID);
                dbHandler.close();

                if (attendeeHashMap != null && ((int) attendeeHashMap.get("NextPage"))==0) {

                    // Revision and sort type come from the stored row and are sent back as
                    // numbers, so both must parse; the page index is fixed at 0.
                    String revisionNo    = (String) attendeeHashMap.get("RevisionNo");
                    String Page          = "0";
                    String SortType      = (String) attendeeHashMap.get("SortType");

                    HttpManager manager = new HttpManager();
                    JSONObject obj = new JSONObject();

                    try {
                        obj.put("eventID",   Integer.parseInt(eventID) );
                        obj.put("pageindex", Integer.parseInt(Page));
                        obj.put("revisionNo",Double.parseDouble(revisionNo));
                        obj.put("sorttype",  Integer.parseInt(SortType));

                        manager.setRequestEntity(obj);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        String outputStr = manager.sendHttpRequest("/api/E2MEventData/AttendeeDataByEventID", 1);
                        if (!UtilClass.isNullOrBlank(outputStr)) {
                            ParseAttendeeDataByEventID attendeeData = new ParseAttendeeDataByEventID();
                            attendeeData.doParse(dbHandler, outputStr, eventID);

                            // Pagination is written back only when the parser filled all four
                            // counters. pageSize falls back to 100 when the response leaves it
                            // blank, so a response without pageSize still records a size of 100.
                            if (!UtilClass.isNullOrBlank(attendeeData.recordCount) && !UtilClass.isNullOrBlank(attendeeData.totalPage)
                                    && !UtilClass.isNullOrBlank(attendeeData.currentPage) && !UtilClass.isNullOrBlank(attendeeData.nextPage)) {
                                int recordCount = Integer.parseInt(attendeeData.recordCount);
                                int totalPage   = Integer.parseInt(attendeeData.totalPage);
                                int curPage     = Integer.parseInt(attendeeData.currentPage);
                                int nextPage    = Integer.parseInt(attendeeData.nextPage);
                                int pageSize    = UtilClass.isNullOrBlank(attendeeData.pageSize) ? 100 : Integer.parseInt(attendeeData.pageSize);

                                dbHandler.open();
                                dbHandler.insertOrUpdateAttendeePagination(eventID, userID, recordCount, totalPage, curPage, nextPage, attendeeData.revisionNo, attendeeData.sortType, pageSize);
                                dbHandler.close();
                            }
                        }
                    } catch (Exception e) {
                        // Catches everything from the request and the parse without setting
                        // exceptionMsg, so a failed attendee fetch stays silent.
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (str[0].equalsIgnoreCase("5")) {      // EVENT_DATA2
            // A stored revision other than "0" or LAST_UPDATED_DATE selects IncrementalData2 and
            // is sent as a string; otherwise InitialData2, or its bundled asset, is requested with
            // no revisionNo field. Unlike codes 2 and 3, the IDs go out as strings.
            try {

                String revNo = dbHandler.getLastUpdateTime("EVENT_DATA2", eventID, "0");
                dbHandler.getAPIGateWayData("2");

                HttpManager manager = new HttpManager();

                try {

                    JSONObject obj = new JSONObject();
                    obj.put("userID", userID);
                    obj.put("eventID", eventID);
                    obj.put("requestID", "default");
                    if (!revNo.equalsIgnoreCase(LAST_UPDATED_DATE) && !revNo.equalsIgnoreCase("0"))
                        obj.put("revisionNo", revNo);

                    manager.setRequestEntity(obj);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                String emailID = "";
                if (UtilClass.getInstance().user != null)
                    emailID = UtilClass.getInstance().user.email;

                HashMap<String, String> headerMap = UtilClass.getInstance().getCustomHeader(context, encKey, pref, emailID, eventID, "ACCESS_TOKEN_PLACEHOLDER");
                manager.setCustomHeader(headerMap);

                try {
                    String outputStr = "";
                    // if revisionNo is 0 or not available than initial data call and if revision no available than increment data service call
                    if (!revNo.equalsIgnoreCase(LAST_UPDATED_DATE) && !revNo.equalsIgnoreCase("0"))
                        outputStr = manager.sendHttpRequest("/E2MService.svc/IncrementalData2", 1);
                    else {
                        if (UtilClass.API_JSON_FILE_USED)
                            outputStr = util.loadJSONFromAsset((Activity) context, "InitialData2.json");
                        else
                            outputStr = manager.sendHttpRequest("/E2MService.svc/InitialData2", 1);
                    }

                    if (outputStr != null && outputStr.length() > 0) {

                        if (manager.getResponseHeader() != null) {
                            String accessToken = manager.getResponseHeader().get("RefreshToken");
                            if (accessToken != null && !accessToken.isEmpty()) {
                                pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), accessToken);
                            }
                        }
                        // Here the revision sits inside the EventData object. If EventData is
                        // absent, no revision is saved, but the full body is still parsed below.
                        JSONObject jsonObject = new JSONObject(outputStr).optJSONObject("EventData");

                        if (jsonObject != null) {
                            String revisionNo = jsonObject.optString("RevisionNo");

                            if (!UtilClass.isNullOrBlank(revisionNo)) {
                                if (!revisionNo.equalsIgnoreCase("0")) {
                                    // Saved with "0" as the extra key argument, matching the
                                    // getLastUpdateTime read at the top of this branch.
                                    dbHandler.insertLastUpdateTime("EVENT_DATA2", revisionNo, eventID, "0");
                                }
                            }
                        }
                        GenericParser gNParser = new GenericParser();
                        if (!isLoaderEnable)
                            gNParser.setIsScreenUpdateable(true);

                        gNParser.doParse(dbHandler, outputStr, eventID, userID, "", context);
                    }
                } catch (CS_Exception e) {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (str[0].equalsIgnoreCase("6")) {           // SocialWallByEventID
            {
                // Always loads page 1 of the social wall with revision 0 and sort type 1, so each
                // run starts from the first page whatever pagination is stored. This branch has no
                // outer try; the catch at the end covers only the request and the parse.
                HttpManager manager = new HttpManager();
                JSONObject obj = new JSONObject();

                try {
                    obj.put("eventID", Integer.parseInt(eventID));
                    obj.put("pageindex", Integer.parseInt("1"));
                    obj.put("revisionNo", Integer.parseInt("0"));
                    obj.put("userID", Integer.parseInt(userID));
                    obj.put("sorttype", Integer.parseInt("1"));
                    isRefresh = false;
                    manager.setRequestEntity(obj);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String emailID = "";

                if (UtilClass.getInstance().user != null)
                    emailID = UtilClass.getInstance().user.email;

                HashMap<String, String> headerMap = UtilClass.getInstance().getCustomHeader(context, encKey, pref, emailID, eventID, "ACCESS_TOKEN_PLACEHOLDER");
                manager.setCustomHeader(headerMap);

                try {
                    String outputStr = "";
                    if (UtilClass.API_JSON_FILE_USED)
                        outputStr = util.loadJSONFromAsset((Activity) context, "SocialWallByEventID.json");
                    else
                        outputStr = manager.sendHttpRequest("/api/SocialWall/SocialWallByEventID", 1);

                    if (!UtilClass.isNullOrBlank(outputStr)) {
                        ParseSocialWallDataByEventID socialWallData = new ParseSocialWallDataByEventID();
                        socialWallData.doParse(dbHandler, outputStr, eventID);
                        // isRefresh was set to false above, so the insert-or-update path runs. It
                        // is skipped when recordCount is "0" or any counter is blank.
                        if(isRefresh){
                            dbHandler.open();
                            dbHandler.updateSocialWallRefreshPagination(eventID, userID,socialWallData.revisionNo);
                            dbHandler.close();
                        }else {
                            if (!UtilClass.isNullOrBlank(socialWallData.recordCount) && !(socialWallData.recordCount.equalsIgnoreCase("0"))
                                    && !UtilClass.isNullOrBlank(socialWallData.totalPage) && !UtilClass.isNullOrBlank(socialWallData.currentPage)
                                    && !UtilClass.isNullOrBlank(socialWallData.nextPage)) {

                                int recordCount = Integer.parseInt(socialWallData.recordCount);
                                int totalPage = Integer.parseInt(socialWallData.totalPage);
                                int curPage = Integer.parseInt(socialWallData.currentPage);
                                int nextPage = Integer.parseInt(socialWallData.nextPage);

                                dbHandler.open();
                                dbHandler.insertOrUpdateSocialWallPagination(eventID, userID, recordCount, totalPage, curPage, nextPage, socialWallData.revisionNo);
                                dbHandler.close();
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (str[0].equalsIgnoreCase("7")) {      // InitialData3
            // User-scoped event data: the revision is keyed by userID instead of "0", so each user
            // on the device keeps a separate sync point. Choosing the request mirrors code 5,
            // using IncrementalData3 and InitialData3.
            try {
                String revNo = dbHandler.getLastUpdateTime("EVENT_DATA_USER_ONLY", eventID, userID);

                HttpManager manager = new HttpManager();

                try {

                    JSONObject obj = new JSONObject();
                    obj.put("userID", userID);
                    obj.put("eventID", eventID);
                    obj.put("requestID", "default");

                    if (!revNo.equalsIgnoreCase(LAST_UPDATED_DATE) && !revNo.equalsIgnoreCase("0"))
                        obj.put("revisionNo", revNo);

                    manager.setRequestEntity(obj);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                String emailID = "";
                if (UtilClass.getInstance().user != null)
                    emailID = UtilClass.getInstance().user.email;

                HashMap<String, String> headerMap = UtilClass.getInstance().getCustomHeader(context, encKey, pref, emailID, eventID, "ACCESS_TOKEN_PLACEHOLDER");
                manager.setCustomHeader(headerMap);

                try {

                    String outputStr = "";
                    if (!revNo.equalsIgnoreCase(LAST_UPDATED_DATE) && !revNo.equalsIgnoreCase("0"))
                        outputStr = manager.sendHttpRequest("/E2MService.svc/IncrementalData3", 1);
                    else if (UtilClass.API_JSON_FILE_USED)
                        outputStr = util.loadJSONFromAsset((Activity) context, "InitialData3.json");
                    else
                        outputStr = manager.sendHttpRequest("/E2MService.svc/InitialData3", 1);

                    if (outputStr != null && outputStr.length() > 0) {

                        if (manager.getResponseHeader() != null) {
                            String accessToken = manager.getResponseHeader().get("RefreshToken");
                            if (accessToken != null && !accessToken.isEmpty()) {
                                pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), accessToken);
                            }
                        }
                        JSONObject jsonObject = new JSONObject(outputStr).optJSONObject("EventData");
                        if (jsonObject != null) {
                            String revisionNo = jsonObject.optString("RevisionNo");

                            if (!UtilClass.isNullOrBlank(revisionNo)) {
                                if (!revisionNo.equalsIgnoreCase("0")) {
                                    dbHandler.insertLastUpdateTime("EVENT_DATA_USER_ONLY", revisionNo, eventID, userID);
                                }
                            }

                            try {
                                String newPushGroupValues = jsonObject.optString("UserGroupIDForPush"); // 10,11,15,5
                                String oldPushGroupValues = dbHandler.getUserPushGroupSubscribe(eventID, userID); // 10,13,14,5

                                // Push-topic groups are re-synced only when the server's comma
                                // list differs from the stored one, compared ignoring case. Order
                                // counts, so "5,10" against "10,5" triggers a full re-sync.
                                if (newPushGroupValues != null && oldPushGroupValues != null && newPushGroupValues.equalsIgnoreCase(oldPushGroupValues)) {

                                } else {
                                    // Unsubscribe from groups no longer present, then subscribe to the current ones
                                    if (!UtilClass.isNullOrBlank(oldPushGroupValues)) {
                                        // Each old group missing from the new list is
                                        // unsubscribed. Both sides get surrounding commas so only
                                        // whole entries match: with new "3,12,20", old group "2"
                                        // is not found in ",3,12,20," and is dropped, while "12"
                                        // stays. A blank new list drops every old group.
                                        String[] topics = oldPushGroupValues.split(",");
                                        if (topics != null) {
                                            for (String topic : topics) {
                                                if (topic.length() > 0) {
                                                    if (newPushGroupValues == null || newPushGroupValues.trim().length() <= 0) {
                                                        UtilClass.getInstance().firebaseTopicUnsubscribe(eventID + "_G" + topic);
                                                    } else {
                                                        if (("," + newPushGroupValues + ",").indexOf("," + topic + ",") == -1)
                                                            UtilClass.getInstance().firebaseTopicUnsubscribe(eventID + "_G" + topic);
                                                    }

                                                }
                                            }
                                        }
                                    }

                                    // Every group in the new list is subscribed, including ones
                                    // already held. Topic names join the event and the group; for
                                    // example, event 42 and group 12 give "42_G12".
                                    if (!UtilClass.isNullOrBlank(newPushGroupValues)) {
                                        String[] topics = newPushGroupValues.split(",");
                                        if (topics != null) {
                                            for (String topic : topics) {
                                                if (topic.length() > 0) {
                                                    UtilClass.getInstance().firebaseTopicSubscribe(eventID + "_G" + topic);
                                                }
                                            }
                                        }
                                        // The stored list is replaced only when the new list is
                                        // non-blank. After an empty answer, the old list stays in
                                        // the database, so the next run still sees a mismatch and
                                        // unsubscribes those groups again.
                                        dbHandler.insertOrUpdateUserPushGroupSubscribe(newPushGroupValues, eventID, userID);
                                    }
                                }
                            } catch (Exception e) {
                                // Topic failures are kept inside this catch so that the response
                                // is still parsed below.
                                e.printStackTrace();
                            }
                        }
                        GenericParser gNParser = new GenericParser();
                        if (!isLoaderEnable)
                            gNParser.setIsScreenUpdateable(true);
                        gNParser.doParse(dbHandler, outputStr, eventID, userID, "", context);
                    }
                } catch (CS_Exception e) {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }

                // Runs after the request whether or not a body came back, but is skipped when a
                // non-CS exception has already jumped to the outer catch.
                UtilClass.downloadEventBanner(dbHandler, eventID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (str[0].equalsIgnoreCase("8")) {                 // E2MService.svc/CountryInfo
            // Fetches the country list; besides code 9, this is the only branch that gives
            // postLoginAccessToken to getCustomHeader, so a token passed to the constructor
            // matters only here and there.
            try {
                HttpManager manager = new HttpManager();
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("requestID", "default");
                    manager.setRequestEntity(obj);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                String emailID = "";

                if (UtilClass.getInstance().user != null)
                    emailID = UtilClass.getInstance().user.email;

                HashMap<String, String> headerMap = UtilClass.getInstance().getCustomHeader(context, encKey, pref, emailID, eventID, postLoginAccessToken);
                manager.setCustomHeader(headerMap);

                try {
                    String outputStr = "";

                    if (UtilClass.API_JSON_FILE_USED)
                        outputStr = util.loadJSONFromAsset((Activity) context, "CountryInfo.json");
                    else
                        outputStr = manager.sendHttpRequest("/E2MService.svc/CountryInfo", 1);

                    if (!UtilClass.isNullOrBlank(outputStr)) {
                        ParseCountryList parseCountryList = new ParseCountryList();
                        // The parser is called with the body first, an empty string second and the
                        // database handler last.
                        parseCountryList.doParse(outputStr, "", dbHandler);
                    }
                } catch (CS_Exception e) {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (str[0].equalsIgnoreCase("9")) {          // E2MService.svc/Tutorial
            // Tutorial content for device type "3", with revisionNo added only when a real
            // revision is stored. In this branch only CS_Exception and JSONException are handled.
            HttpManager manager = new HttpManager();
            String revNo = dbHandler.getLastUpdateTime("EVENT_DATA_TUTORIAL", eventID, "0");
            try {
                JSONObject obj = new JSONObject();
                obj.put("eventID", eventID);
                obj.put("deviceType", "3");
                obj.put("requestID", "default");
                if (!revNo.equalsIgnoreCase(LAST_UPDATED_DATE) && !revNo.equalsIgnoreCase("0"))
                    obj.put("revisionNo", revNo);
                manager.setRequestEntity(obj);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            String emailID = "";
            if(UtilClass.getInstance().user != null)
                emailID = UtilClass.getInstance().user.email;

            HashMap<String, String> headerMap = UtilClass.getInstance().getCustomHeader(context, encKey, pref, emailID, eventID,postLoginAccessToken);
            manager.setCustomHeader(headerMap);
            try {
                String outputStr = "";
                if (UtilClass.API_JSON_FILE_USED)
                    outputStr = util.loadJSONFromAsset((Activity) context, "Tutorial.json");
                else {
                    outputStr = manager.sendHttpRequest("/E2MService.svc/Tutorial", 1);
                }
                if (!UtilClass.isNullOrBlank(outputStr)) {
                    try {
                        JSONObject rootObj = new JSONObject(outputStr);
                        JSONObject jsonObject = rootObj.optJSONObject("ResultSet");
                        if (jsonObject != null) {
                            // Unlike the other branches, the ResultSet revision is saved as given,
                            // even when blank or "0". A saved "0" makes the next request leave out
                            // revisionNo, and a blank one is sent as an empty string.
                            String revisionNo = jsonObject.optString("RevisionNo");
                            dbHandler.insertLastUpdateTime("EVENT_DATA_TUTORIAL", revisionNo, eventID, "0");
                        }
                        GenericTutorialDataParser parser = new GenericTutorialDataParser();
                        parser.doParse(dbHandler, outputStr, eventID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (CS_Exception e) {
                exceptionMsg = e.getMessage();
                e.printStackTrace();
            }
        }else if (str[0].equalsIgnoreCase("10")) {         // Recognition settings and badges
            // Works in two stages: recognition settings are fetched and parsed first, then the
            // stored settings are read back to decide whether badges are fetched. A server that
            // turns recognition on therefore gets its badges loaded in the same run.
            try {
                HttpManager manager = new HttpManager();
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("EventID", Integer.parseInt(eventID));
                    manager.setRequestEntity(obj);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                String emailID = "";
                if (UtilClass.getInstance().user != null)
                    emailID = UtilClass.getInstance().user.email;

                HashMap<String, String> headerMap = UtilClass.getInstance().getCustomHeader(context, encKey, pref, emailID, eventID, "ACCESS_TOKEN_PLACEHOLDER");
                manager.setCustomHeader(headerMap);

                try {
                    String outputStr = "";

                    if (UtilClass.API_JSON_FILE_USED)
                        outputStr = util.loadJSONFromAsset((Activity) context, "AllRecognitionSettings.json");
                    else
                        outputStr = manager.sendHttpRequest("/api/Recognition/AllRecognitionSettings", 1);

                    if (!UtilClass.isNullOrBlank(outputStr)) {
                        if (manager.getResponseHeader() != null) {
                            String accessToken = manager.getResponseHeader().get("RefreshToken");
                            if (accessToken != null && !accessToken.isEmpty()) {
                                pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), accessToken);
                            }
                        }

                        GenericRecognitionSettingsParser parser = new GenericRecognitionSettingsParser();
                        parser.doParseRecognitionSettings(dbHandler, outputStr, eventID);

                    }
                } catch (CS_Exception e) {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Read after the settings step whether or not it succeeded; if that step failed, the
            // previously stored settings decide.
            RecognitionBadgeSettings recBadgeSetting = dbHandler.getRecognitionBadgeSettings(eventID);
            boolean isRecognitionEnable = false;

            if (recBadgeSetting != null && recBadgeSetting.isRecognitionEnable != null && recBadgeSetting.isRecognitionEnable.equalsIgnoreCase("true"))
                isRecognitionEnable = true;

            if (isRecognitionEnable) {
                try {
                    HttpManager manager = new HttpManager();

                    // This getter may return null; null is treated as "0" before being sent as a
                    // number, so a first run asks for revision 0.0.
                    String revNo = dbHandler.getLastUpdateTimeWithNull("RECOGNITIONBADGE", eventID, "0");

                    if (revNo == null)
                        revNo = "0";

                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("EventID", Integer.parseInt(eventID));
                        obj.put("RevisionNo", Double.parseDouble(revNo));

                        manager.setRequestEntity(obj);

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    String emailID = "";
                    if (UtilClass.getInstance().user != null)
                        emailID = UtilClass.getInstance().user.email;

                    HashMap<String, String> headerMap = UtilClass.getInstance().getCustomHeader(context, encKey, pref, emailID, eventID, "ACCESS_TOKEN_PLACEHOLDER");
                    manager.setCustomHeader(headerMap);

                    try {
                        String outputStr = "";
                        // Badges always come from the network; this request has no bundled-asset
                        // alternative.
                        outputStr = manager.sendHttpRequest("/api/Recognition/AllRecognitionBadge", 1);

                        if (!UtilClass.isNullOrBlank(outputStr)) {

                            if (manager.getResponseHeader() != null) {
                                String accessToken = manager.getResponseHeader().get("RefreshToken");
                                if (accessToken != null && !accessToken.isEmpty()) {
                                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), accessToken);
                                }
                            }

                            GenericRecognitionBadgeParser parser = new GenericRecognitionBadgeParser();
                            parser.doParseRecognitionBadge(dbHandler, outputStr, eventID);
                        }
                    } catch (CS_Exception e) {
                        exceptionMsg = e.getMessage();
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (str[0].equalsIgnoreCase("11")) {
            // Resource data for the event and user, fetched from the service or from the bundled
            // asset. The body is turned into a JSONObject here and handed over with the flag true;
            // malformed JSON throws a JSONException that the outer catch prints without a toast.
            try {

                HttpManager manager = new HttpManager();

                try {
                    JSONObject obj = new JSONObject();
                    obj.put("eventID", Integer.parseInt(eventID));
                    obj.put("UserID", Integer.parseInt(userID));
                    obj.put("requestID", "default");
                    manager.setRequestEntity(obj);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                String emailID = "";
                if (UtilClass.getInstance().user != null)
                    emailID = UtilClass.getInstance().user.email;

                HashMap<String, String> headerMap = UtilClass.getInstance().getCustomHeader(context, encKey, pref, emailID, eventID, "ACCESS_TOKEN_PLACEHOLDER");
                manager.setCustomHeader(headerMap);

                try {
                    String outputStr = "";
                    if (UtilClass.API_JSON_FILE_USED)
                        outputStr = util.loadJSONFromAsset((Activity) context, "ResourceDataByEventID.json");
                    else
                        outputStr = manager.sendHttpRequest("/api/E2MEventData/ResourceDataByEventID", 1);

                    if (!UtilClass.isNullOrBlank(outputStr)) {

                        if (manager.getResponseHeader() != null) {
                            String accessToken = manager.getResponseHeader().get("RefreshToken");
                            if (accessToken != null && !accessToken.isEmpty()) {
                                pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), accessToken);
                            }
                        }
                        GenericResourceParser resourceParser = new GenericResourceParser();
                        JSONObject jsonObject = new JSONObject(outputStr);
                        resourceParser.doParseResource(dbHandler, jsonObject, eventID, context, true);
                    }
                } catch (CS_Exception e) {
                    exceptionMsg = e.getMessage();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Nothing is returned; results live in the database and preferences, and errors in
        // exceptionMsg, for onPostExecute to report.
        return null;
    }
}
