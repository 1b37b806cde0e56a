package ws.e2m.main.models;

import android.database.Cursor;

/**
 * A social wall post, or a comment on one (parentID is the post's id; "0" for a post), as stored
 * in the Forum table. description is the path of the attached photo; likeBy the "|"-separated ids
 * of the users who liked it.
 */
public class Forum {

	public String forumID;
	public String parentID;
	public String eventID;
	public String topic;
	public String comment;
	public String description;
	public String ownerID;
	public String likes;
	public String likeBy;
	public String commentCount;
	public String CreatedDate;
	public String AnonymousName;
	public String IsProfileAvailable;
	public String mentionAttendes;
	public String mentionBy;
	public String thumbHeight;
	public String thumbWidth;
	public String hashTag;
	public String revisionNo;

	public void setObject(Cursor c) {
		forumID = c.getString(c.getColumnIndexOrThrow("ID"));
		parentID = c.getString(c.getColumnIndexOrThrow("ParentID"));
		eventID = c.getString(c.getColumnIndexOrThrow("EventID"));
		topic = c.getString(c.getColumnIndexOrThrow("Topic"));
		comment = c.getString(c.getColumnIndexOrThrow("Comment"));
		description = c.getString(c.getColumnIndexOrThrow("Description"));
		ownerID = c.getString(c.getColumnIndexOrThrow("OwnerID"));
		likes = c.getString(c.getColumnIndexOrThrow("Likes"));
		likeBy = c.getString(c.getColumnIndexOrThrow("LikeBy"));
		commentCount = c.getString(c.getColumnIndexOrThrow("CommentCount"));
		CreatedDate = c.getString(c.getColumnIndexOrThrow("CreatedDate"));
		AnonymousName = c.getString(c.getColumnIndexOrThrow("AnonymousName"));
		IsProfileAvailable = c.getString(c.getColumnIndexOrThrow("IsProfileAvailable"));
		mentionAttendes = c.getString(c.getColumnIndexOrThrow("MentionAttendes"));
		mentionBy = c.getString(c.getColumnIndexOrThrow("MentionBy"));
		thumbHeight = c.getString(c.getColumnIndexOrThrow("ThumbHeight"));
		thumbWidth = c.getString(c.getColumnIndexOrThrow("ThumbWidth"));
		hashTag = c.getString(c.getColumnIndexOrThrow("HashTag"));
		revisionNo = c.getString(c.getColumnIndexOrThrow("RevisionNo"));
	}
}
