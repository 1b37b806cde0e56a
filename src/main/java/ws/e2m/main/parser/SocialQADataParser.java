/*
 * Parses a social Q&A sync payload and writes it through DataBaseHandler. The RevisionNo is stored
 * as the SOCIALQA_DATA last-update time; then the question set and the answer set are each turned
 * into model lists and inserted or updated in bulk. Each set may arrive either as a JSON array or
 * as a single object, and both shapes feed the same per-item builder. getSocialQA_Question and
 * getSocialQA_Answer copy non-blank string fields verbatim into new model objects. An exception is
 * printed and stops the rest of the parse.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.SocialQA_Answer;
import ws.e2m.main.models.SocialQA_Question;
import ws.e2m.main.util.UtilClass;

public class SocialQADataParser {

    /**
     * questionList and answerList are fields, so on a reused instance, a call whose payload lacks
     * a set still holds the list left by an earlier call.
     */
    private ArrayList<SocialQA_Question> questionList;
    private ArrayList<SocialQA_Answer> answerList;
    private String deleted;
    /**
     * Holds the raw RevisionNo string from the most recent payload.
     */
    private String lastModifiedDate;

    public SocialQADataParser() {
        super();
    }

    public void doParse(String json_postres, DataBaseHandler db_handler, String str_event_id, String user_id) {
        if (!UtilClass.isNullOrBlank(json_postres)) {
            try {
                JSONObject main_jsonobj = new JSONObject(json_postres);

                // optString yields an empty string when RevisionNo is absent, so a missing key
                // reaches the check below as an empty value.
                lastModifiedDate = main_jsonobj.optString("RevisionNo");

                // The revision is recorded before either set is parsed, so it stays recorded even
                // if a later step throws; blank values and the BLANK_DATE marker are not recorded.
                if (!UtilClass.isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
                    db_handler.insertLastUpdateTime("SOCIALQA_DATA", lastModifiedDate, str_event_id, user_id);
                }

                /******************* social qa questions *******************/
                JSONArray question_array = main_jsonobj.optJSONArray("SocialQnAQuestionSet");
                // optJSONArray returns null when the key holds a single object or is absent, which
                // routes control to the single-object branch below.
                if (question_array != null) {
                    int count = question_array.length();
                    questionList = new ArrayList<SocialQA_Question>(count);

                    for (int i = 0; i < count; i++) {
                        JSONObject jsonobj = question_array.optJSONObject(i);
                        // Entries that are not JSON objects are skipped, so the list can end up
                        // shorter than count.
                        if (null != jsonobj) {
                            SocialQA_Question questionsDO = getSocialQA_Question(jsonobj);
                            if (questionsDO != null)
                                questionList.add(questionsDO);
                        }
                    }
                } else {
                    JSONObject jsonobj = main_jsonobj.optJSONObject("SocialQnAQuestionSet");
                    if (null != jsonobj) {
                        questionList = new ArrayList<SocialQA_Question>(1);
                        SocialQA_Question questionsDO = getSocialQA_Question(jsonobj);
                        if (questionsDO != null)
                            questionList.add(questionsDO);
                    }

                }

                // An empty or absent set skips the database call entirely.
                if (questionList != null && !questionList.isEmpty())
                    db_handler.insertOrUpdateSocialQAQuestions(questionList);

                /******************* social qa answers *******************/
                JSONArray answer_array = main_jsonobj.optJSONArray("SocialQnAAnswerSet");
                // Same array-or-single-object handling as for questions, keyed on
                // SocialQnAAnswerSet.
                if (answer_array != null) {
                    int count = answer_array.length();
                    answerList = new ArrayList<SocialQA_Answer>(count);

                    for (int i = 0; i < count; i++) {
                        JSONObject jsonobj = answer_array.optJSONObject(i);
                        if (null != jsonobj) {
                            SocialQA_Answer answerssDO = getSocialQA_Answer(jsonobj);
                            if (answerssDO != null)
                                answerList.add(answerssDO);
                        }
                    }
                } else {
                    JSONObject jsonobj = main_jsonobj.optJSONObject("SocialQnAAnswerSet");
                    if (null != jsonobj) {
                        answerList = new ArrayList<SocialQA_Answer>(1);
                        SocialQA_Answer questionsDO = getSocialQA_Answer(jsonobj);
                        if (questionsDO != null)
                            answerList.add(questionsDO);
                    }

                }

                if (answerList != null && !answerList.isEmpty())
                    db_handler.insertOrUpdateSocialQAAnswers(answerList);
            } catch (Exception e) {
                // Any failure, including malformed JSON, is printed and ends the parse; a question
                // insert made before the failure is not undone here.
                e.printStackTrace();
            }
        }
    }

    /********************
     * social qa parser objects
     ****************/
    private SocialQA_Question getSocialQA_Question(JSONObject jsonobj) {
        // Copies each non-blank field verbatim into a new question model; a missing key gives an
        // empty string from optString and leaves the matching model field unset.
        SocialQA_Question questionDO = new SocialQA_Question();
        String id = jsonobj.optString("ID");
        if (!UtilClass.isNullOrBlank(id)) {
            questionDO.questionID = id;
        }
        String event_id = jsonobj.optString("EventID");
        if (!UtilClass.isNullOrBlank(event_id)) {
            questionDO.eventID = event_id;
        }
        String question_text = jsonobj.optString("QuestionText");
        if (!UtilClass.isNullOrBlank(question_text)) {
            questionDO.questionText = question_text;
        }
        String category_id = jsonobj.optString("CategoryID");
        if (!UtilClass.isNullOrBlank(category_id)) {
            questionDO.categoryID = category_id;
        }
        String sub_category_id = jsonobj.optString("SubcategoryID");
        if (!UtilClass.isNullOrBlank(sub_category_id)) {
            questionDO.subCategoryID = sub_category_id;
        }
        String posted_by = jsonobj.optString("PostedBy");
        if (!UtilClass.isNullOrBlank(posted_by)) {
            questionDO.postedBy = posted_by;
        }
        String created_date = jsonobj.optString("CreatedDate");
        if (!UtilClass.isNullOrBlank(created_date)) {
            questionDO.createdate = created_date;
        }

        String modified_date = jsonobj.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(modified_date)) {
            questionDO.modifiedDate = modified_date;
        }
        return questionDO;
    }

    /**
     * Maps the answer keys the same way; QuestionID links the answer to its question, and
     * LastModifiedBy fills modifiedBy.
     */
    private SocialQA_Answer getSocialQA_Answer(JSONObject jsonobj) {
        SocialQA_Answer answerDO = new SocialQA_Answer();
        String id = jsonobj.optString("ID");
        if (!UtilClass.isNullOrBlank(id)) {
            answerDO.answerID = id;
        }
        String event_id = jsonobj.optString("EventID");
        if (!UtilClass.isNullOrBlank(event_id)) {
            answerDO.eventID = event_id;
        }
        String answer_text = jsonobj.optString("AnswerText");
        if (!UtilClass.isNullOrBlank(answer_text)) {
            answerDO.answerText = answer_text;
        }
        String question_id = jsonobj.optString("QuestionID");
        if (!UtilClass.isNullOrBlank(question_id)) {
            answerDO.questionID = question_id;
        }
        String posted_by = jsonobj.optString("PostedBy");
        if (!UtilClass.isNullOrBlank(posted_by)) {
            answerDO.postedBy = posted_by;
        }
        String lastModified_By = jsonobj.optString("LastModifiedBy");
        if (!UtilClass.isNullOrBlank(lastModified_By)) {
            answerDO.modifiedBy = lastModified_By;
        }
        // Answers take ModifiedDate, not the LastModifiedDate key that questions use.
        String modified_date = jsonobj.optString("ModifiedDate");
        if (!UtilClass.isNullOrBlank(modified_date)) {
            answerDO.modifiedDate = modified_date;
        }
        return answerDO;
    }

}
