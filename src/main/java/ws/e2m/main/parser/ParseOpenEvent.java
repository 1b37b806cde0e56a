/*
 * Replaces the locally stored open-event list with the events in a response. doParse reads
 * EventSet.Data, which may be either an array of events or a single event object, and turns each
 * into an OpenEvent with getOpenEvent. It then clears the OpenEvents table through the
 * DataBaseHandler and inserts the new list. Values are copied as plain strings, with no
 * decryption.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.OpenEvent;
import ws.e2m.main.util.UtilClass;

public class ParseOpenEvent {

    // List

    public ArrayList<OpenEvent> eventList;

    // Data

    private JSONObject eventSetObj;
    private JSONArray listObj;
    private String lastModifiedDate;
    private String deleted;


    /**
     * The DELETE runs after the try block on every call, even when the response is blank or fails
     * to parse, so such a response empties the OpenEvents table.
     */
    public void doParse(DataBaseHandler dbH, String response) {

        if ((!UtilClass.isNullOrBlank(response))) {
            try {
                JSONObject jObj = new JSONObject(response);


                eventSetObj = jObj.optJSONObject("EventSet");
                if (eventSetObj != null) {
                    String tempValue = eventSetObj.optString("LastModifiedDate");
                    if (!UtilClass.isNullOrBlank(tempValue)) {
                        lastModifiedDate = tempValue;
                    }

                    // optJSONArray returns null when Data is a single object rather than an array;
                    // the else branch handles that shape.
                    listObj = eventSetObj.optJSONArray("Data");

                    if (listObj != null) {
                        // looooooping
                        int len = listObj.length();
                        eventList = new ArrayList<OpenEvent>(len);
                        JSONObject mObj;
                        OpenEvent event;

                        for (int i = 0; i < len; i++) {
                            // getJSONObject throws if an element is not an object. The outer catch
                            // then ends the loop, but the events already added are still inserted
                            // below.
                            mObj = listObj.getJSONObject(i);
                            if (mObj != null) {
                                event = getOpenEvent(mObj);
                                eventList.add(event);
                            }
                        }

                    } else {
                        JSONObject dataObj = eventSetObj.optJSONObject("Data");
                        if (dataObj != null) {

                            // A single Data object yields a list of exactly one event.
                            eventList = new ArrayList<OpenEvent>(1);
                            OpenEvent op;

                            op = getOpenEvent(dataObj);
                            eventList.add(op);
                        }
                    }

                }

            } catch (Exception ex) {

            }


        }

        dbH.ExecuteRequest("DELETE FROM\t OpenEvents");

        // Insertion is skipped for a null or empty list, which leaves the table empty after the
        // delete.
        if (eventList != null && !eventList.isEmpty()) {
            dbH.insertorupdateTableOpenEvents(eventList);
        }
    }//end of doParse

    /**
     * Copies nine string fields by name. Any missing or blank key leaves that OpenEvent field at
     * its default.
     */
    private OpenEvent getOpenEvent(JSONObject mObj) {
        String tempValue;
        OpenEvent op = new OpenEvent();
        tempValue = mObj.optString("ID");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            op.eventID = tempValue;
        }
        tempValue = mObj.optString("Name");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            op.eventName = tempValue;
        }
        tempValue = mObj.optString("DateFormat");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            op.dateFormat = tempValue;
        }
        tempValue = mObj.optString("ShortAddress");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            op.shortAddress = tempValue;
        }

        tempValue = mObj.optString("StartDateFormatted");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            op.startDateFormatted = tempValue;
        }

        tempValue = mObj.optString("StartDate");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            op.startDate = tempValue;
        }
        tempValue = mObj.optString("EndDate");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            op.endDate = tempValue;
        }
        tempValue = mObj.optString("EndDateFormatted");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            op.endDateFormatted = tempValue;
        }

        tempValue = mObj.optString("EventLogo");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            op.eventLogo = tempValue;
        }

        return op;
    }
}
