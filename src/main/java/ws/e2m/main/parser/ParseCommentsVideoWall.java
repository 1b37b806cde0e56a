/*
 * Turns a wall comment answer into two parallel lists. Each "Data" row yields a VideoWallComments
 * and a PhotoWallComments with the same values, and "MediaID" fills VideoID for one and
 * PhotoInstanceID for the other. "LastModifiedDate" and the trailing-comma-trimmed "Deleted" ids
 * are kept for the caller. Both lists are created with the instance and appended to on each call.
 */
package ws.e2m.main.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import ws.e2m.main.models.PhotoWallComments;
import ws.e2m.main.models.VideoWallComments;
import ws.e2m.main.util.UtilClass;

/**
 * Parses the comments of a wall's photo or video: {"LastModifiedDate", "Deleted" (comma-separated
 * ids), "Data": [{"CommentID", "MediaID", "UserID", "Comment", "CreatedDate"}]}, into msgDetailList
 * (videos) and photoCommentList (photos).
 */
public class ParseCommentsVideoWall {

	public String eventID;
	public String lastModifiedDate;
	public String deleted;
	public ArrayList<VideoWallComments> msgDetailList = new ArrayList<VideoWallComments>();
	public ArrayList<PhotoWallComments> photoCommentList = new ArrayList<PhotoWallComments>();

	public void doParse(String response, String eventID, String key) {
		this.eventID = eventID;
		try {
			JSONObject obj = new JSONObject(response);
			lastModifiedDate = UtilClass.getJsonValue(obj, "LastModifiedDate");
			// Only the trimmed id string is kept here; no rows are deleted.
			deleted = UtilClass.removeCommaAtEnd(UtilClass.getJsonValue(obj, "Deleted"));
			JSONArray data = obj.optJSONArray("Data");
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject row = data.getJSONObject(i);
				VideoWallComments video = new VideoWallComments();
				PhotoWallComments photo = new PhotoWallComments();
				// Chained assignment gives both objects the same value, so index i in
				// msgDetailList and photoCommentList always describes the same comment.
				video.EventID = photo.EventID = eventID;
				video.CommentID = photo.CommentID = UtilClass.getJsonValue(row, "CommentID");
				video.VideoID = photo.PhotoInstanceID = UtilClass.getJsonValue(row, "MediaID");
				video.UserId = photo.UserId = UtilClass.getJsonValue(row, "UserID");
				video.Comment = photo.Comment = UtilClass.getJsonValue(row, "Comment");
				video.CreatedDate = photo.CreatedDate = UtilClass.getJsonValue(row, "CreatedDate");
				msgDetailList.add(video);
				photoCommentList.add(photo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
