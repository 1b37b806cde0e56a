/*
 * Replaces one event's node rows with the nodes in a sync payload. doParseNodes stores the
 * last-modified time, deletes nodes listed under "Deleted" and maps "Data" through getNodes. It
 * then deletes every node row for the event before inserting the parsed list, and saves the
 * IsAllowGroupCreation setting when present. getNodes copies non-blank fields, builds and encodes
 * the image URL, swaps the text of media messages for a label and fills a fallback last-posted
 * date.
 */
package ws.e2m.main.parser;

import android.database.DatabaseUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Nodes;
import ws.e2m.main.util.UtilClass;

public class GenericNodesParser {

	public ArrayList<Nodes> nodesList;
	
	public String message;
	public String statusCode;
	public String currentTimeStamp;
	/**
	 * Read from each payload and saved through insertOrUpdateNodeSettings only when non-blank.
	 */
	private String IsAllowGroupCreation;
	
	public String lastModifiedDate;
	public String eventID;
	public String deleted;
	// Get all the data
	public void doParseNodes(DataBaseHandler dbHandler,JSONObject dataobj, String _eventID) {

		String dataType = dataobj.optString("DataType");
		UtilClass.isNullOrBlank(dataType);

		lastModifiedDate = dataobj.optString("LastModifiedDate");
		if(!UtilClass.isNullOrBlank(lastModifiedDate)){
			// The time is stored under "NODES" unless it is blank or equals BLANK_DATE ignoring
			// case.
			if(!lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)){
				//store last update time of the nodes in db.
				dbHandler.insertLastUpdateTime("NODES", lastModifiedDate, _eventID,null);
			}
		}
		IsAllowGroupCreation = dataobj.optString("IsAllowGroupCreation");
		//comma-separated ids of deleted nodes.
		String deletenodes = dataobj.optString("Deleted");
		if(!UtilClass.isNullOrBlank(deletenodes)){
			deleted = UtilClass.removeCommaAtEnd(deletenodes);
			// Checked again after the trailing comma is removed, so a value that becomes blank at
			// that step issues no delete.
			if(!UtilClass.isNullOrBlank(deleted)) {
				dbHandler.ExecuteRequest("DELETE FROM Nodes WHERE EventID=" + DatabaseUtils.sqlEscapeString(String.valueOf(_eventID)) + " AND NodeID IN (" + toSqlList(deleted) + ")");
			}
		}
		
		
		//this json array will contains a list of all data json objects.
		JSONArray dataObjArray = dataobj.optJSONArray("Data");
		if(dataObjArray != null){
			int len = dataObjArray.length();
			nodesList = new ArrayList<Nodes>(len);
			for(int i=0;i<len;i++){
				JSONObject dataObj = dataObjArray.optJSONObject(i);
				if(dataObj != null){
					Nodes nodes = getNodes(dataObj);
					nodes.eventID = _eventID;
					nodesList.add(nodes);
				}
			}
		}
		else{
			JSONObject dataObj = dataobj.optJSONObject("Data");
			if(dataObj != null){
				nodesList = new ArrayList<Nodes>(1);
				Nodes nodes = getNodes(dataObj);
				nodes.eventID = _eventID;
				nodesList.add(nodes);
			}
		}	
		// Runs whether or not Data was present, so afterwards the event's node rows are only the
		// ones inserted below; a payload with no Data leaves the event with no nodes.
		dbHandler.ExecuteRequest("DELETE FROM Nodes WHERE EventID=" + DatabaseUtils.sqlEscapeString(String.valueOf(_eventID)));
        if(nodesList != null && !nodesList.isEmpty()){
			//nodes
			dbHandler.insertOrUpdateNodes(nodesList);
		}
		if(!UtilClass.isNullOrBlank(IsAllowGroupCreation))
		{
			dbHandler.insertOrUpdateNodeSettings(_eventID,IsAllowGroupCreation);
		}
	}
	/**
	 * Trims the comma-separated ids, skips empty parts and quotes each with sqlEscapeString, so
	 * "3, 8," becomes '3','8'; null gives "NULL".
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
	 * Copies each non-blank field into a new Nodes object; some keys are renamed: LastModifiedDate
	 * to ModifiedDate, ID to NodeID, Name to NodeName, UnreadCount to UnReadCount.
	 */
	private Nodes getNodes(JSONObject dataObj){
		Nodes nodes = new Nodes();
		String key = "";
		key="CreatedBy";
		String value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			nodes.CreatedBy = value;
		}
		key="CreatedDate";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			nodes.CreatedDate = value;
		}
		key="ImageURL";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			// A value starting with "http" is kept, and any other value is prefixed with the asset
			// host; both are passed through dataEncryption, so "img/a.png" is stored as the
			// encoded form of the host plus "img/a.png".
			if(value.startsWith("http") || value.startsWith("https"))
				nodes.ImageURL=UtilClass.dataEncryption(value);
			else
				nodes.ImageURL=UtilClass.dataEncryption("https://assets.example/"+value);
		}
		key="IsArchived";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			nodes.IsArchived = value;
		}
		key="IsAuthorised";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			nodes.IsAuthorised = value;
		}
		key="IsMute";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			nodes.IsMute = value;
		}
		key="IsNodeowner";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			nodes.IsNodeowner = value;
		}
		key="IsOpen";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			nodes.IsOpen = value;
		}
		key="IsPrivate";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			nodes.IsPrivate = value;
		}
		key="LastPostedBy";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			nodes.LastPostedBy = value;
		}
		key="LastPostedDate";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			nodes.LastPostedDate = value;
		}
		key="LastPostedMessage";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			nodes.LastPostedMessage = value;
		}
		key="ModifiedBy";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			nodes.ModifiedBy = value;
		}
		key="LastModifiedDate";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			nodes.ModifiedDate = value;
		}
		key="NodeDesc";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			nodes.NodeDesc = value;
		}
		key="ID";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			nodes.NodeID = value;
		}
		key="Name";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			nodes.NodeName = value;
		}
		key="Starred";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			nodes.Starred = value;
		}
		key="UserID";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			nodes.UserID = value;
		}
		key="TimestampModified";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			nodes.TimestampModified = value;
		}
		key="UnreadCount";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			nodes.UnReadCount = value;
		}
        // Defaults to "0", so without a LastMessageType the posted text stays as sent.
        String lastmessagetype = "0";
		key="LastMessageType";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
            lastmessagetype = value;
		}
		key="TwilioChannelSid";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			nodes.TwilioChannelSid = value;
		}
		key="IsOneToOne";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			nodes.IsOneToOne = value;
		}
		key="ShowUser";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			nodes.ShowUser = value;
		}
		key="TextBelow";
		value= dataObj.optString(key);
		if(!UtilClass.isNullOrBlank(value))
		{
			nodes.TextBelow = value;
		}
		
		// show a label instead of the message text for media messages
		if(lastmessagetype.equalsIgnoreCase("2"))
			nodes.LastPostedMessage="Image";
		else if(lastmessagetype.equalsIgnoreCase("3"))
			nodes.LastPostedMessage="Video";
		else if(lastmessagetype.equalsIgnoreCase("4"))
			nodes.LastPostedMessage="File";
		
		// When LastPostedDate contains "0001", it is replaced by ModifiedDate converted from the
		// "yyyy-MM-dd hh:mm:ss" pattern to "yyyy-MM-dd hh:mm a".
		if(nodes.LastPostedDate.indexOf("0001")>-1)
			nodes.LastPostedDate=UtilClass.convertDateformat(nodes.ModifiedDate, "yyyy-MM-dd hh:mm:ss", "yyyy-MM-dd hh:mm a");
		return nodes;
	}
}
