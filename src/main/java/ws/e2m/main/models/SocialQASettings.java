/*
 * Holds one user's Q&A permission flags for an event as strings, starting with settings enabled
 * and each ask, answer and edit permission "false". setObject overwrites all six fields from the
 * cursor's current row.
 */
package ws.e2m.main.models;

import android.database.Cursor;

public class SocialQASettings {

    public String eventID = "";
    public String userID = "";

    public String IsSocialSettingsEnabled = "true";
    public String IsAllowedAskQuestion = "false";
    public String IsAllowedAnswerQuestion = "false";
    public String IsAllowAnswerEdit ="false";

    public SocialQASettings(){}

    /*
    SocialQASettings : set fields from the current cursor row
    */

    public void setObject(Cursor c){
        eventID = c.getString(c.getColumnIndex("EventID"));
        userID = c.getString(c.getColumnIndex("UserID"));
        IsSocialSettingsEnabled = c.getString(c.getColumnIndex("IsSettingEnable"));
        // Column names differ from field names, e.g. IsAllowedAnswerQuestion reads
        // "IsAllowWriteAnser".
        IsAllowedAskQuestion = c.getString(c.getColumnIndex("IsAllowAskQuestion"));
        IsAllowedAnswerQuestion = c.getString(c.getColumnIndex("IsAllowWriteAnser"));
        IsAllowAnswerEdit = c.getString(c.getColumnIndex("IsAllowEditAnswer"));
    }

}
