/*
 * Reads four social Q&A permission flags from the top level of a response. Only when all four are
 * present does it pack them, with the caller's event and user IDs, into a SocialQASettings object.
 * Values are copied as plain strings.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.models.SocialQASettings;
import ws.e2m.main.util.UtilClass;

public class ParseSocialQASettings {
    private String isSocialSettingsEnabled;
    private String isAllowedAskQuestion;
    private String isAllowedAnswerQuestion;
    private String isAllowAnswerEdit;

    /**
     * Stays null when the response is blank or unparseable, or lacks any of the four flags.
     */
    public SocialQASettings socialQASettings = null;
    public String message = "";
    public String statusCode = "0";

    public void doParse(String response, String eventID, String userID) {

        if ((!UtilClass.isNullOrBlank(response))) {
            try {
                JSONObject jObj = new JSONObject(response);
                String tempValue;

                tempValue = jObj.optString("IsSocialSettingsEnabled");
                if (!UtilClass.isNullOrBlank(tempValue)) {
                    isSocialSettingsEnabled = tempValue;
                }
                tempValue = jObj.optString("IsAllowedAskQuestion");
                if (!UtilClass.isNullOrBlank(tempValue)) {
                    isAllowedAskQuestion = tempValue;
                }
                // This key is spelled with a capital S, unlike the other three, and must match the
                // response exactly.
                tempValue = jObj.optString("ISAllowedAnswerQuestion");
                if (!UtilClass.isNullOrBlank(tempValue)) {
                    isAllowedAnswerQuestion = tempValue;
                }
                tempValue = jObj.optString("IsAllowAnswerEdit");
                if (!UtilClass.isNullOrBlank(tempValue)) {
                    isAllowAnswerEdit = tempValue;
                }

                // The settings object is built all-or-nothing: a response with only three of the
                // four flags yields none.
                if(isSocialSettingsEnabled != null
                        && isAllowedAskQuestion != null
                        && isAllowedAnswerQuestion != null
                        && isAllowAnswerEdit != null){

                    socialQASettings = new SocialQASettings();
                    // eventID and userID come from the caller; the response does not supply them.
                    socialQASettings.eventID = eventID;
                    socialQASettings.userID = userID;
                    socialQASettings.IsSocialSettingsEnabled = isSocialSettingsEnabled;
                    socialQASettings.IsAllowedAskQuestion = isAllowedAskQuestion;
                    socialQASettings.IsAllowedAnswerQuestion = isAllowedAnswerQuestion;
                    socialQASettings.IsAllowAnswerEdit = isAllowAnswerEdit;
                }


            } catch (Exception e) {

            }

        }
    }
}
