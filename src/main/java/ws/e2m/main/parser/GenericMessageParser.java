/*
 * Applies a message sync payload for one event and user to the MsgDetail, MsgList and Notification
 * tables. doParseMessage records the last-modified time and removes rows tied to the "Deleted"
 * message ids. It then maps "Data" into MessageDetail objects and inserts them, and afterwards
 * maps "LastMessageMapping" into MessageList conversation rows. The order matters: getMsgList
 * fills each conversation's last message by searching msgDetailList, so details are parsed first.
 * Both mappers also read the dbHandler and eventID fields that doParseMessage sets before anything
 * else.
 */
package ws.e2m.main.parser;

import android.database.DatabaseUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.MessageDetail;
import ws.e2m.main.models.MessageList;
import ws.e2m.main.util.UtilClass;

public class GenericMessageParser {

    public ArrayList<MessageList> msgList;
    /**
     * Holds this payload's parsed details; besides being inserted, it is the lookup source for
     * getMessageDetail when conversations are mapped.
     */
    public ArrayList<MessageDetail> msgDetailList;

    /**
     * Set at the start of doParseMessage; getMsgDetailList and getMsgList use it for attendee
     * lookups, so they depend on that call order.
     */
    DataBaseHandler dbHandler;

    String lastModifiedDate;
    String eventID;

    public String deleted;

    // Get all the data
    public void doParseMessage(final DataBaseHandler dbHandler,JSONObject dataobj, final String _eventID, final String userID) {
        this.dbHandler = dbHandler;
        this.eventID = _eventID;

        String dataType = dataobj.optString("DataType");
        UtilClass.isNullOrBlank(dataType);


        lastModifiedDate = dataobj.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(lastModifiedDate)) {
            // Same rule as the other sync types: the time is stored under "MESSAGE" unless it is
            // blank or equals BLANK_DATE ignoring case.
            if (!lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
                //store last update time of the messages in db.
                dbHandler.insertLastUpdateTime("MESSAGE", lastModifiedDate, eventID, null);
            }
        }

        //comma-separated ids of deleted messages.
        String deletenodes = dataobj.optString("Deleted");
        if (!UtilClass.isNullOrBlank(deletenodes)) {
            deleted = UtilClass.removeCommaAtEnd(deletenodes);

            String eventLiteral = DatabaseUtils.sqlEscapeString(String.valueOf(eventID));
            String deletedList = toSqlList(deleted);
            // This must run before the MsgDetail delete, because its subquery finds the senders of
            // the deleted messages in MsgDetail; once those rows are removed by the next
            // statement, no MsgList row would match.
            dbHandler.ExecuteRequest("DELETE FROM MsgList WHERE EventID=" + eventLiteral + " AND SenderID IN (SELECT DISTINCT  SenderID FROM MsgDetail WHERE EventID=" + eventLiteral + " AND MessageID IN (" + deletedList + "))");
            dbHandler.ExecuteRequest("DELETE FROM MsgDetail WHERE EventID=" + eventLiteral + " AND MessageID IN (" + deletedList + ")");

            // Also removes MsgList rows whose SenderID itself is one of the listed deleted ids.
            dbHandler.ExecuteRequest("DELETE FROM MsgList WHERE EventID=" + eventLiteral + " AND SenderID IN (" + deletedList + ")");

        }


        //this json array will contains a list of all data json objects.
        JSONArray dataObjArray = dataobj.optJSONArray("Data");
        if (dataObjArray != null) {
            int len = dataObjArray.length();
            msgDetailList = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                JSONObject dataObj = dataObjArray.optJSONObject(i);
                if (dataObj != null) {

                    MessageDetail msgDetail = getMsgDetailList(dataObj);

                    msgDetailList.add(msgDetail);
                }
            }
        } else {
            JSONObject dataObj = dataobj.optJSONObject("Data");
            if (dataObj != null) {
                msgDetailList = new ArrayList<>(1);
                MessageDetail msgDetail = getMsgDetailList(dataObj);

                msgDetailList.add(msgDetail);
            }
        }
        // For each detail, Notification rows whose Id is in the detail's SenderID are removed
        // before the detail is inserted; a null SenderID becomes IN (NULL), which matches no row.
        if (msgDetailList != null) {
            for (MessageDetail detail : msgDetailList) {
                dbHandler.ExecuteRequest("DELETE FROM Notification WHERE EventId=" + DatabaseUtils.sqlEscapeString(String.valueOf(eventID)) + " AND Id IN (" + toSqlList(detail.SenderID) + ")");

                dbHandler.insertMessageDetail(detail);
            }
        }



        //this json array will contains a list of all data json objects.
        dataObjArray = dataobj.optJSONArray("LastMessageMapping");
        if (dataObjArray != null) {
            int len = dataObjArray.length();
            msgList = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                JSONObject dataObj = dataObjArray.optJSONObject(i);
                if (dataObj != null) {
                    MessageList list = getMsgList(dataObj);
                    // The event id comes from this parse call and the user id from the caller's
                    // parameter, not from the JSON.
                    list.EventID = this.eventID;
                    list.UserID = userID;
                    msgList.add(list);
                }
            }
        } else {
            JSONObject dataObj = dataobj.optJSONObject("LastMessageMapping");
            if (dataObj != null) {
                msgList = new ArrayList<>(1);
                MessageList list = getMsgList(dataObj);
                list.EventID = eventID;
                list.UserID = userID;
                msgList.add(list);
            }
        }
        if (msgList != null && !msgList.isEmpty()) {
            for (MessageList list : msgList) {
                dbHandler.insertMessage(list);
            }
        }
    }
    /**
     * Same id-list builder as in the other parsers: trims, skips empty parts and quotes each id;
     * null gives "NULL".
     */
    private static String toSqlList(String ids) {
        if (ids == null) {
            return "NULL";
        }
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            String trimmed = id.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(DatabaseUtils.sqlEscapeString(trimmed));
        }
        return sb.toString();
    }

    /**
     * Maps ID to MessageID, Name to MessageContent and LastModifiedDate to DateTime. The sender's
     * name and image come from the local attendee table rather than the JSON, so a sender not
     * found there leaves both unset.
     */
    private MessageDetail getMsgDetailList(JSONObject dataObj) {
        MessageDetail msgDetail = new MessageDetail();
        String key = "";
        key = "ID";
        String value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            msgDetail.MessageID = value;
        }

        key = "SenderID";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            msgDetail.SenderID = value;
        }

        Attendee attendee = null;
        if (!UtilClass.isNullOrBlank(msgDetail.SenderID)) {
            attendee = dbHandler.getAttendeeByID(eventID, msgDetail.SenderID);
        }
        if(attendee != null) {
            msgDetail.SenderName = attendee.attendeeName;
        }
        if(attendee != null) {
            msgDetail.SenderImage = attendee.attendeeImage;
        }
        key = "EventID";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            msgDetail.EventID = value;
        }
        key = "Name";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            msgDetail.MessageContent = value;
        }
        key = "LastModifiedDate";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            msgDetail.DateTime = value;
        }

        key = "ParentID";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            msgDetail.ReceiverID = value;
        }

        // ParentID and ReceiverID both fill ReceiverID and this key is read second, so it wins:
        // ParentID "7" with ReceiverID "9" gives "9", and ParentID is kept only when ReceiverID is
        // blank.
        key = "ReceiverID";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            msgDetail.ReceiverID = value;
        }

        key = "IsViewed";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            msgDetail.IsViewed = value;
        }
        return msgDetail;
    }

    /**
     * Scans msgDetailList in order, comparing MessageID ignoring case, and returns the first
     * match; it returns null when the list is null or empty or nothing matches.
     */
    private MessageDetail getMessageDetail(String value) {
        if (msgDetailList != null && !msgDetailList.isEmpty()) {
            for (MessageDetail md : msgDetailList) {
                if (md.MessageID.equalsIgnoreCase(value)) {
                    return md;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * In a mapping entry, UserID is the conversation's sender; it is passed to setLinkedAttendeIds
     * when non-blank and again once a matching attendee is found.
     */
    private MessageList getMsgList(JSONObject dataObj) {
        MessageList msgList = new MessageList();
        String key = "";
        key = "UserID";
        String value = dataObj.optString(key);//sender id
        if (!UtilClass.isNullOrBlank(value)) {
            msgList.SenderID = value;
            UtilClass.setLinkedAttendeIds(value);
        }
        //get sender name and image.

        Attendee attendee = null;
        if (!UtilClass.isNullOrBlank(msgList.SenderID)) {
            attendee = dbHandler.getAttendeeByID(eventID, msgList.SenderID);
            if (attendee != null) {
                UtilClass.setLinkedAttendeIds(msgList.SenderID);
            }
        }  if (attendee != null) {
            msgList.SenderName = attendee.attendeeName;
            msgList.SenderImage = attendee.attendeeImage;
        }


        key = "MessageID";
        value = dataObj.optString(key);//message id
        // A blank message id is normalised to "" and then skips the lookup, so the conversation
        // gets no last message or time.
        if (UtilClass.isNullOrBlank(value)) {
            value = "";
        }

        MessageDetail msgDetail = null;

        if (!UtilClass.isNullOrBlank(value)) {
            msgDetail = getMessageDetail(value);
        }
        //if not null, than only add content or datetime.
        if(msgDetail != null) {
            msgList.LastMessage = msgDetail.MessageContent;
            msgList.DateTime = msgDetail.DateTime;
        }

        // MessageCount is copied as the server sends it, without any check that it is a number.
        key = "MessageCount";
        value = dataObj.optString(key);
        if (!UtilClass.isNullOrBlank(value)) {
            msgList.MessageCount = value;
        }
        return msgList;
    }

}
