/*
 * Turns an encrypted meeting-configuration response into plain values for one event. doParse
 * decrypts the caller's userKey with a fixed key code. It then runs every non-blank field of the
 * MeetingConfigurationAttendee object through decryptString with that key, and stores each result
 * both on this parser's public fields and on a single MeetingConfigurationAttendee record.
 * getLocation decrypts the entries under MeetingLocation with the same key, and each is stamped
 * with the event ID. Callers read the public fields and the two lists after doParse returns.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingLocation;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseMeetingConfiguraion {
    public String SetUpMeeting;
    public String ActivationStartTime;
    public String ActivationEndTime;
    public String ActivationStartDate;
    public String ActivationEndDate;
    public String TimeSlot;
    public String LastModifiedDateTime;

    public String StatusCode;
    public String Message;
    public String deleted;
    public String CreatedBy;
    public String ModifiedBy;
    public String CreateDateTime;

    public String EmailNofification;
    public String PushNotificationEnabled;
    public String PushMessage;
    public String TimeZoneName;
    public String TimeZoneID;
    public String EventShortName;

    public String lastModifiedDate;
    public String entityID;
    public String eventID;
    public String parentID;

    // list
    public ArrayList<MeetingConfigurationAttendee> meetingConfigurationAttendeeList;
    /**
     * Null until a MeetingLocation array is found. Elements that are not JSON objects are skipped,
     * so its size can be below the array length: an array of 3 holding one string yields 2
     * entries.
     */
    public ArrayList<MeetingLocation> meetingLocationList;


    /**
     * Does nothing unless the response is non-blank, contains a MeetingConfigurationAttendee
     * object and userKey is non-blank. Any exception is swallowed, so fields decrypted before the
     * failure stay set.
     */
    public void doParse(String response, String logeedInID, String eventID, String userKey) {

        if ((!UtilClass.isNullOrBlank(response))) {
            try {
                JSONObject jObj = new JSONObject(response);
                JSONObject meetingConfigObj = jObj.optJSONObject("MeetingConfigurationAttendee");

                if (meetingConfigObj != null && !UtilClass.isNullOrBlank(userKey)) {

                    // A fresh list is created on every match and receives at most one entry, the
                    // attendee built below.
                    meetingConfigurationAttendeeList = new ArrayList<MeetingConfigurationAttendee>();
                    MeetingConfigurationAttendee meetingConfigurationAttendee = new MeetingConfigurationAttendee();

                    // The event and parent IDs come from the caller, not the response; logeedInID
                    // becomes parentID.
                    this.eventID = eventID;
                    parentID = logeedInID;

                    meetingConfigurationAttendee.eventID = eventID;

                    String keyCode = "default";
                    // userKey is replaced by its decrypted form here, and every later
                    // decryptString call uses the decrypted value, including those in getLocation.
                    userKey = EncryptionDecryption.decryptString(userKey, keyCode);

                    String tempValue;

                    tempValue = meetingConfigObj.optString("SetUpMeeting");
                    // optString yields an empty string for a missing key, so missing or blank
                    // values are skipped. This leaves both the parser field and the attendee field
                    // at their previous values.
                    if (!UtilClass.isNullOrBlank(tempValue)) {
                        SetUpMeeting = EncryptionDecryption.decryptString(tempValue, userKey);
                        meetingConfigurationAttendee.SetUpMeeting = SetUpMeeting;
                    }
                    tempValue = meetingConfigObj.optString("ActivationStartTime");
                    if (!UtilClass.isNullOrBlank(tempValue)) {
                        ActivationStartTime = EncryptionDecryption.decryptString(tempValue, userKey);
                        meetingConfigurationAttendee.ActivationStartTime = ActivationStartTime;
                    }
                    tempValue = meetingConfigObj.optString("ActivationEndTime");
                    if (!UtilClass.isNullOrBlank(tempValue)) {
                        ActivationEndTime = EncryptionDecryption.decryptString(tempValue, userKey);
                        meetingConfigurationAttendee.ActivationEndTime = ActivationEndTime;
                    }
                    tempValue = meetingConfigObj.optString("ActivationStartDate");
                    if (!UtilClass.isNullOrBlank(tempValue)) {
                        ActivationStartDate = EncryptionDecryption.decryptString(tempValue, userKey);
                        meetingConfigurationAttendee.ActivationStartDate = ActivationStartDate;
                    }
                    tempValue = meetingConfigObj.optString("ActivationEndDate");
                    if (!UtilClass.isNullOrBlank(tempValue)) {
                        ActivationEndDate = EncryptionDecryption.decryptString(tempValue, userKey);
                        meetingConfigurationAttendee.ActivationEndDate = ActivationEndDate;
                    }

                    tempValue = meetingConfigObj.optString("TimeSlot");
                    if (!UtilClass.isNullOrBlank(tempValue)) {
                        TimeSlot = EncryptionDecryption.decryptString(tempValue, userKey);
                        meetingConfigurationAttendee.TimeSlot = TimeSlot;
                    }
                    tempValue = meetingConfigObj.optString("LastModifiedDateTime");
                    if (!UtilClass.isNullOrBlank(tempValue)) {
                        LastModifiedDateTime = EncryptionDecryption.decryptString(tempValue, userKey);
                        meetingConfigurationAttendee.LastModifiedDateTime = LastModifiedDateTime;
                    }

                    tempValue = meetingConfigObj.optString("TimeZoneName");
                    if (!UtilClass.isNullOrBlank(tempValue)) {
                        TimeZoneName = EncryptionDecryption.decryptString(tempValue, userKey);
                        meetingConfigurationAttendee.TimeZoneName = TimeZoneName;
                    }

                    tempValue = meetingConfigObj.optString("TimeZoneID");
                    if (!UtilClass.isNullOrBlank(tempValue)) {
                        TimeZoneID = EncryptionDecryption.decryptString(tempValue, userKey);
                        meetingConfigurationAttendee.TimeZoneID = TimeZoneID;
                    }

                    // The attendee is added only after all scalar fields are set. An exception
                    // from any decryptString above therefore leaves the list created but empty.
                    meetingConfigurationAttendeeList.add(meetingConfigurationAttendee);
                    // parse MeetingLocations
                    Object arrayObj = meetingConfigObj.optJSONArray("MeetingLocation");
                    // optJSONArray returns null when the key is missing or not an array;
                    // meetingLocationList then keeps whatever it held before.
                    if (arrayObj != null) {
                        JSONArray jArray = (JSONArray) arrayObj;
                        int arrayLen = jArray.length();
                        meetingLocationList = new ArrayList<MeetingLocation>(arrayLen);
                        JSONObject mObj;
                        for (int a = 0; a < arrayLen; a++) {
                            mObj = jArray.optJSONObject(a);
                            if (mObj != null) {
                                MeetingLocation m = getLocation(mObj, userKey);
                                // Locations carry no event ID in the response, so the caller's
                                // eventID is stamped onto each one.
                                m.eventID = eventID;
                                meetingLocationList.add(m);
                            }
                        }
                    }
                }

            } catch (Exception ex) {
            }
        }
    }

    /**
     * keyCode here is the already-decrypted user key from doParse. LocationID and LocationName are
     * decrypted only when non-blank; otherwise they stay at MeetingLocation's defaults.
     */
    private MeetingLocation getLocation(JSONObject mLocationObj, String keyCode) {
        String tempValue;
        MeetingLocation m = new MeetingLocation();

        tempValue = mLocationObj.optString("LocationID");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            m.LocationID = EncryptionDecryption.decryptString(tempValue, keyCode);

        }

        tempValue = mLocationObj.optString("LocationName");
        if (!UtilClass.isNullOrBlank(tempValue)) {
            m.LocationName = EncryptionDecryption.decryptString(tempValue, keyCode);
        }

        return m;
    }

}
