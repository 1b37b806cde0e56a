/*
 * Parses the leaderboard answer into six lists. Leaders, group leaders and recognitions all share
 * GameLeader (ID, Name, Points, Rank) through leaders(). User actions, badges and badge items
 * share GameAchievement (ID, Title, Points, Date) through achievements(). A list whose array is
 * absent is null, so callers must check for null. RevisionNo is stored per event and user for the
 * next request, except when isProfile is set.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.GameAchievement;
import ws.e2m.main.models.GameLeader;
import ws.e2m.main.util.UtilClass;

/**
 * Parses the leaderboard and achievements answer: "Leaders" and "GroupLeaders" (ID, Name, Points,
 * Rank), the user's "UserActions", "Badges" and "BadgeItems" (ID, Title, Points, Date),
 * "Recognitions" received per user (ID, Name, Points = count) and "RevisionNo". A list the answer
 * lacks stays null. The revision is stored for the next request (not for a profile's board).
 */
public class ParseGameLeaderAchievement {

	public ArrayList<GameLeader> gameleaderList;
	public ArrayList<GameLeader> gameGroupleaderList;
	public ArrayList<GameAchievement> gameAchievementUserList;
	public ArrayList<GameAchievement> gameAchievementBadgeList;
	public ArrayList<GameAchievement> gameAchievmentBadgeItemIdList;
	/**
	 * Recognitions reuse GameLeader, with Points holding the number of recognitions the user
	 * received.
	 */
	public ArrayList<GameLeader> recognitionList;

	public void doParse(String response, String eventID, DataBaseHandler dbHandler, String userID, boolean isProfile) {
		try {
			JSONObject obj = new JSONObject(response);
			gameleaderList = leaders(obj.optJSONArray("Leaders"), eventID);
			gameGroupleaderList = leaders(obj.optJSONArray("GroupLeaders"), eventID);
			// Each list is assigned in order, so if one throws, the lists after it keep their
			// earlier values.
			recognitionList = leaders(obj.optJSONArray("Recognitions"), eventID);
			gameAchievementUserList = achievements(obj.optJSONArray("UserActions"), eventID);
			gameAchievementBadgeList = achievements(obj.optJSONArray("Badges"), eventID);
			gameAchievmentBadgeItemIdList = achievements(obj.optJSONArray("BadgeItems"), eventID);
			String revision = UtilClass.getJsonValue(obj, "RevisionNo");
			// A profile's board must not move the user's own revision, and a blank revision is
			// never stored.
			if (!isProfile && !UtilClass.isNullOrBlank(revision)) {
				dbHandler.insertLastUpdateTime("LEADERBOARD_REVISON_NUMBER", revision, eventID, userID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for a missing array and an empty list for an empty one, so callers can tell
	 * "not sent" from "none". All values are kept as strings.
	 */
	private static ArrayList<GameLeader> leaders(JSONArray array, String eventID) {
		if (array == null) {
			return null;
		}
		ArrayList<GameLeader> list = new ArrayList<GameLeader>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			GameLeader leader = new GameLeader();
			leader.EventID = eventID;
			leader.ID = UtilClass.getJsonValue(obj, "ID");
			leader.Name = UtilClass.getJsonValue(obj, "Name");
			leader.Points = UtilClass.getJsonValue(obj, "Points");
			leader.Rank = UtilClass.getJsonValue(obj, "Rank");
			list.add(leader);
		}
		return list;
	}

	/**
	 * Follows the same null-versus-empty rule as leaders(), mapping each element to a
	 * GameAchievement under the given event id.
	 */
	private static ArrayList<GameAchievement> achievements(JSONArray array, String eventID) {
		if (array == null) {
			return null;
		}
		ArrayList<GameAchievement> list = new ArrayList<GameAchievement>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			GameAchievement achievement = new GameAchievement();
			achievement.EventID = eventID;
			achievement.ID = UtilClass.getJsonValue(obj, "ID");
			achievement.Title = UtilClass.getJsonValue(obj, "Title");
			achievement.Points = UtilClass.getJsonValue(obj, "Points");
			achievement.Date = UtilClass.getJsonValue(obj, "Date");
			list.add(achievement);
		}
		return list;
	}
}
