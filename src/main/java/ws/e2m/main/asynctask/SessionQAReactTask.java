/*
 * Sends a user's reaction to a session question to the ReactOnQuestion service and writes the
 * server's reply into the local database. doInBackground builds the request body from the three
 * string parameters and adds the shared custom headers plus the event's stored revision value. It
 * posts the request, then passes the Question, GeneralComments and GeneralReactions parts of
 * ResultSet to three reader methods that write through the activity's DataBaseHandler. Those
 * readers depend on dbHandler and util, which doInBackground fills from the host MainHome_Activity
 * before any of them run. onPostExecute shows the server's status message and signals the
 * ProcessTask; after a CS_Exception it also shows the error and removes this event's offline
 * reactions.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.SessionQuestion;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericSessionQACommentsParser;
import ws.e2m.main.parser.GenericSessionQAReactionsParser;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class SessionQAReactTask extends
        AsyncTask<String, Void, Void> {

    String eventID, revisonNo;
    DataBaseHandler dbHandler;
    Activity mActivity;
    JSONObject mJsonObject;
    String exceptionMsg = null;
    ProcessTask processTask;
    String statusCode = "";
    String message = "";
    /**
     * Default token handed to the header builder; this task's constructor takes no argument to
     * replace it.
     */
    String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
    HttpManager httpManager = new HttpManager();
    String encKey;
    AppPreferences pref;
    UtilClass util;

    public SessionQAReactTask(Activity mActivity, ProcessTask processTask) {
        this.mActivity = mActivity;
        this.mJsonObject = mJsonObject;
        this.processTask = processTask;
        pref = new AppPreferences(mActivity);
        // A fresh 16-character key per task instance, passed to getCustomHeader for this one
        // request.
        encKey = EncryptionDecryption.RandomString(16);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(String... params) {
        // Both handlers are read from the host activity, so mActivity must be a MainHome_Activity
        // or this cast throws ClassCastException on the background thread.
        dbHandler = ((MainHome_Activity) mActivity).databaseHandler;
        util = ((MainHome_Activity) mActivity).util;
        // Kept in a field so that onPostExecute deletes offline reactions for the event that was
        // current when this request was built.
        eventID = util.currentevents.eventID;
        revisonNo = dbHandler.getLastUpdateTime("EVENT_DATA2",
                util.currentevents.eventID, "0");

        try {
            JSONObject json = new JSONObject();
            // params[0] is the question ID, params[1] the reaction type and params[2] the register
            // value; fewer than three parameters throws ArrayIndexOutOfBoundsException.
            json.put("questionID", params[0]);
            json.put("userID", util.user.userID);
            json.put("eventID", util.currentevents.eventID);
            json.put("type", params[1]);
            json.put("register", params[2]);
            json.put("requestID", "default");

            httpManager.setRequestEntity(json);
        } catch (JSONException jex) {
            jex.printStackTrace();
        }
        String userEmailID = (UtilClass.getInstance().user != null) ? UtilClass
                .getInstance().user.email : "";
        String currentEventID = (UtilClass.getInstance().currentevents != null) ? UtilClass
                .getInstance().currentevents.eventID : "";

        HashMap<String, String> customHeader = UtilClass.getInstance()
                .getCustomHeader(mActivity, encKey, pref, userEmailID,
                        currentEventID, postLoginAccessToken);
        // The revision value read at the start is added as an extra header on top of the shared
        // ones.
        customHeader.put("revisionNo", revisonNo);
        httpManager.setCustomHeader(customHeader);

        try {
            String responseString = httpManager.sendHttpRequest(
                    "/E2MService.svc/ReactOnQuestion", 1);
            if (!UtilClass.isNullOrBlank(responseString)) {
                if (!UtilClass.isNullOrBlank(responseString)) {
                    // A non-empty RefreshToken response header replaces the saved WF_ACCESSTOKEN
                    // preference; an absent or empty one leaves it unchanged.
                    String refreshToken = (String) httpManager.getResponseHeader()
                            .get("RefreshToken");
                    if (refreshToken != null && !refreshToken.isEmpty()) {
                        pref.SavePreferences(
                                AppPreferences.Storage.WF_ACCESSTOKEN.name(),
                                refreshToken);
                    }
                    JSONObject rootJsonObject;
                    try {
                        rootJsonObject = new JSONObject(responseString);
                        JSONObject resultSet = rootJsonObject
                                .optJSONObject("ResultSet");
                        // A reply without ResultSet is ignored: message stays empty and nothing is
                        // written to the database.
                        if (resultSet != null) {
                            resultSet.optString("StatusCode");
                            message = resultSet
                                    .optString("StatusMessage");
                            // Each of the three sections is optional and handled on its own, so
                            // one reply may update the question, the comments, the reactions or
                            // any mix of them.
                            JSONObject questionJsonObject = resultSet
                                    .optJSONObject("Question");
                            if (questionJsonObject != null) {
                                readSessionQuestions(questionJsonObject);
                            }
                            JSONObject generalCommentsJsonObj = resultSet
                                    .optJSONObject("GeneralComments");
                            if (generalCommentsJsonObj != null) {
                                readSessionQAComments(generalCommentsJsonObj);
                            }
                            JSONObject generalReactionsJsonObj = resultSet
                                    .optJSONObject("GeneralReactions");
                            if (generalReactionsJsonObj != null) {
                                readSessionQAReactions(generalReactionsJsonObj);
                            }
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON is only logged, leaving message empty and
                        // the database untouched.
                        e.printStackTrace();
                    }
                }
            }
        } catch (CS_Exception ex) {
            // A non-blank exceptionMsg is what onPostExecute uses to treat the request as failed.
            exceptionMsg = ex.getMessage();
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the question's fields from JSON into one SessionQuestion; optString yields an empty
     * string for a missing key, so each field is set only when its value is non-blank and
     * otherwise keeps the model's default.
     */
    private void readSessionQuestions(JSONObject questionJsonObj) {
        System.out.println("---------Reading Session Questions --------------");
        List<SessionQuestion> arayListSessionQuestion = new ArrayList<SessionQuestion>(
                1);
        SessionQuestion sessionQuestion = new SessionQuestion();

        String id = questionJsonObj.optString("ID");
        if (!UtilClass.isNullOrBlank(id)) {
            sessionQuestion.Id = id;
        }

        String name = questionJsonObj.optString("Name");
        if (!UtilClass.isNullOrBlank(name)) {
            sessionQuestion.name = name;
        }

        String eventID = questionJsonObj.optString("EventID");
        if (!UtilClass.isNullOrBlank(eventID)) {
            sessionQuestion.eventID = eventID;
        }

        // The server's ParentID is stored in the model's sessionID field.
        String parentQuestionID = questionJsonObj
                .optString("ParentID");
        if (!UtilClass.isNullOrBlank(parentQuestionID)) {
            sessionQuestion.sessionID = parentQuestionID;
        }

        String lastModifiedDate = questionJsonObj
                .optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(lastModifiedDate)) {
            sessionQuestion.LastModifiedDate = lastModifiedDate;
        }

        String comments = questionJsonObj.optString("Comments");
        if (!UtilClass.isNullOrBlank(comments)) {
            sessionQuestion.Comments = comments;
        }

        String isViewed = questionJsonObj.optString("IsViewed");
        if (!UtilClass.isNullOrBlank(isViewed)) {
            sessionQuestion.isViewed = isViewed;
        }

        String postedBy = questionJsonObj.optString("PostedByID");
        if (!UtilClass.isNullOrBlank(postedBy)) {
            sessionQuestion.PostedBy = postedBy;
        }

        String reactions = questionJsonObj.optString("Reactions");
        if (!UtilClass.isNullOrBlank(reactions)) {
            sessionQuestion.Reactions = reactions;
        }

        String reactedBy = questionJsonObj.optString("ReactedBy");
        if (!UtilClass.isNullOrBlank(reactedBy)) {
            sessionQuestion.reactedby = reactedBy;
        }

        String type = questionJsonObj.optString("Type");
        if (!UtilClass.isNullOrBlank(type)) {
            sessionQuestion.Type = type;
        }

        String categoryID = questionJsonObj.optString("CategoryID");
        if (!UtilClass.isNullOrBlank(categoryID)) {
            sessionQuestion.categoryID = categoryID;
        }

        sessionQuestion.toString();

        // The database method takes a list, so the single question is wrapped in a one-element
        // list.
        arayListSessionQuestion.add(sessionQuestion);

        if (!arayListSessionQuestion.isEmpty()) {
            dbHandler.insertorupdateSessionQuestions(arayListSessionQuestion);
        }

    }

    /**
     * Parsing and storing the comments is handed to the parser, scoped to the current event's ID.
     */
    private void readSessionQAComments(JSONObject generalCommentsJsonObj) {
        System.out.println("---------Reading SessionQA Comments --------------");
        GenericSessionQACommentsParser parser = new GenericSessionQACommentsParser();
        parser.doParseSessionQAComments(dbHandler, generalCommentsJsonObj, util.currentevents.eventID);
    }

    /**
     * Same pattern as the comments reader, applied to the GeneralReactions section.
     */
    private void readSessionQAReactions(JSONObject generalReactionsJsonObj) {
        System.out.println("---------Reading SessionQA Reactions --------------");
        GenericSessionQAReactionsParser parser = new GenericSessionQAReactionsParser();
        parser.doParseSessionQAReactions(dbHandler, generalReactionsJsonObj,
                util.currentevents.eventID);
    }

    @Override
    protected void onPostExecute(Void result) {
        // The server's status message is shown whether or not the background work also hit an
        // exception.
        if (!UtilClass.isNullOrBlank(message)) {
            Toast.makeText(((MainHome_Activity) mActivity), message,
                    Toast.LENGTH_SHORT).show();
        }

        // The callback runs on success and failure alike, and before the error handling below, so
        // it cannot tell from this call whether the reaction was accepted.
        if (processTask != null) {
            processTask.completeTask();
        }
        if (!UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
            // The request failed: drop the reactions stored offline for this event
            String query = "DELETE FROM SessionQAReactions WHERE EventID=\""
                    + eventID + "\" AND IsOffline='1'";
            System.out.println("------DELETED-" + query);
            // This runs only in the failure branch; a successful reply leaves offline reactions in
            // place.
            dbHandler.ExecuteRequest(query);

        }
    }
}
