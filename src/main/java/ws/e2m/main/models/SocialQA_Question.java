/*
 * Holds one question row from a local Q&A table, with every field starting as an empty string.
 * setObject fills eight of them from the cursor's current row, and answerText is left as it is.
 */
package ws.e2m.main.models;

import android.database.Cursor;

public class SocialQA_Question {

    public String eventID = "";
    public String questionID = "";
    public String questionText = "";
    public String categoryID = "";
    public String subCategoryID = "";
    public String postedBy = "";
    public String createdate = "";
    public String modifiedDate = "";
    public String answerText = "";

    public SocialQA_Question(){

    }
    /**
     * The cursor must already be positioned on a row and must contain every column named below.
     */
    public void setObject(Cursor c){
        eventID = c.getString(c.getColumnIndex("EventID"));
        questionID = c.getString(c.getColumnIndex("QuestionID"));
        questionText = c.getString(c.getColumnIndex("QuestionText"));
        categoryID = c.getString(c.getColumnIndex("CategoryID"));
        subCategoryID = c.getString(c.getColumnIndex("SubCategoryID"));
        postedBy = c.getString(c.getColumnIndex("PostedBy"));
        createdate = c.getString(c.getColumnIndex("CreateDate"));
        modifiedDate = c.getString(c.getColumnIndex("ModifiedDate"));
    }

}
