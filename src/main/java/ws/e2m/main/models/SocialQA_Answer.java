/*
 * Holds one answer row from a local Q&A table, with every text field starting as an empty string.
 * setObject copies seven columns from the cursor's current row, while questionText and isExpand
 * are not read from the cursor and keep their current values.
 */
package ws.e2m.main.models;

import android.database.Cursor;

public class SocialQA_Answer {

    public String eventID = "";
    public String answerID = "";
    public String answerText = "";
    public String questionID = "";
    public String postedBy = "";
    public String modifiedBy = "";
    public String modifiedDate = "";
    public String questionText = "";

    public boolean isExpand = true;

    public SocialQA_Answer(){
    }

    public void setObject(Cursor c){

        eventID = c.getString(c.getColumnIndex("EventID"));
        answerID = c.getString(c.getColumnIndex("AnswerID"));
        answerText = c.getString(c.getColumnIndex("AnswerText"));
        questionID = c.getString(c.getColumnIndex("QuestionID"));
        postedBy = c.getString(c.getColumnIndex("PostedBy"));
        modifiedBy = c.getString(c.getColumnIndex("NodifiedBy"));
        modifiedDate = c.getString(c.getColumnIndex("ModifiedDate"));

    }
}
