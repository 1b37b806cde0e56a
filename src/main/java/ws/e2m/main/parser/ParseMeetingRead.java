/*
 * Reads the Message, StatusCode and IsRead values of a read-status response into public fields as
 * plain strings, with no decryption.
 */
package ws.e2m.main.parser;

import android.util.Log;

import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

public class ParseMeetingRead {

    public String isRead;
    public String message;
    public String statusCode;

    /**
     * A blank value leaves the matching field unchanged, and a parse failure is swallowed, so
     * callers must treat null fields as absent.
     */
    public void doParse(String response) {

        if ((!UtilClass.isNullOrBlank(response))) {
            try {
                // Logs the whole raw response at error level on every call.
                Log.e("response  == ", response.toString());

                JSONObject jObj = new JSONObject(response);
                String tempValue;

                tempValue = jObj.optString("Message");
                if (!UtilClass.isNullOrBlank(tempValue)) {
                    message = tempValue;
                }
                tempValue = jObj.optString("StatusCode");
                if (!UtilClass.isNullOrBlank(tempValue)) {
                    statusCode = tempValue;
                }

                tempValue = jObj.optString("IsRead");
                if (!UtilClass.isNullOrBlank(tempValue)) {
                    isRead = tempValue;
                }

            } catch (Exception e) {

            }
        }

    }

}
