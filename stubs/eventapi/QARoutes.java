/*
 * Keeps all of its state in the server's lists and sync rows, so register must run before any
 * handler uses the server field. A new question's ID is one above the highest numeric ID among
 * published and pending questions, so with IDs 4 and 7 the next is 8. A reaction rebuilds
 * ReactedBy from the comma list without the caller's ID and adds it back only when register is
 * "1", so reacting twice counts once. The check-in state is the last matching entry in "checkins";
 * asking for the state already held answers StatusCode "2" and appends nothing.
 */
package eventapi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;

/**
 * Session Q&A and check-in paths of the event API stand-in, over the sessions ("sync".SESSION),
 * their Q&A ("sync".SESSIONQA, with the moderator's "QAOpen") and questions
 * ("sync".SESSIONQUESTION) of the data files. A question to a session that publishes at once is
 * added to the event's sync, others wait for the moderator ("pendingQuestions"); reactions are
 * the user's sync rows (SESSIONQAREACTIONS); check-ins are kept in "checkins".
 */
public class QARoutes implements EventApiServer.Routes {

	private EventApiServer server;

	public void register(EventApiServer server) {
		this.server = server;
		server.route("/E2MService.svc/PostQuestion", this::postQuestion);
		server.route("/E2MService.svc/ReactOnQuestion", this::react);
		server.route("/E2MService.svc/CheckSessionQA", this::checkSessionQA);
		server.route("/E2MService.svc/QRCheckInOut", this::checkInOut);
	}

	private JSONObject postQuestion(EventApiServer.Request request) throws Exception {
		JSONObject body = request.json();
		String eventID = body.optString("eventID");
		String sessionID = body.optString("sessionID");
		if (body.optString("question").trim().isEmpty()) {
			throw new EventApiServer.ApiError(400, "Please enter your question");
		}
		JSONObject session = SyncRoutes.row(server, "sync", "SESSIONS", eventID, "instanceId", sessionID);
		if (session == null || SyncRoutes.row(server, "sync", "SESSIONQA", eventID, "SessionID", sessionID) == null) {
			throw new EventApiServer.ApiError(404, "Q&A is not available for this session");
		}
		int id = 0;
		for (JSONObject q : EventApiServer.rows(SyncRoutes.rows(server, "sync", "SESSIONQUESTION"), null, null)) {
			id = Math.max(id, q.optInt("ID"));
		}
		for (JSONObject q : EventApiServer.rows(server.list("pendingQuestions"), null, null)) {
			id = Math.max(id, q.optInt("ID"));
		}
		JSONObject question = new JSONObject().put("ID", String.valueOf(id + 1)).put("EventID", eventID)
				.put("ParentID", sessionID).put("CategoryID", body.optString("categoryID"))
				.put("Name", body.optString("question")).put("Reactions", "0").put("Comments", "0").put("ReactedBy", "")
				.put("Type", body.optString("type")).put("IsViewed", "false").put("PostedByID", body.optString("userID"))
				.put("LastModifiedDate", String.valueOf(System.currentTimeMillis()));
		JSONObject resultSet = new JSONObject().put("StatusCode", "1");
		if (session.optString("IsQAAutoPublish").equalsIgnoreCase("true")) {
			SyncRoutes.put(server, "sync", "SESSIONQUESTION", "ID", question);
			resultSet.put("StatusMessage", "").put("Question", question);
		} else {
			server.list("pendingQuestions").put(question);
			resultSet.put("StatusMessage", "Your question was sent to the moderator");
		}
		return new JSONObject().put("ResultSet", resultSet);
	}

	/** register "1" adds the user's reaction to the question, "0" takes it back. */
	private JSONObject react(EventApiServer.Request request) throws Exception {
		JSONObject body = request.json();
		String eventID = body.optString("eventID");
		String userID = body.optString("userID");
		JSONObject question = SyncRoutes.row(server, "sync", "SESSIONQUESTION", eventID, "ID", body.optString("questionID"));
		if (question == null) {
			throw new EventApiServer.ApiError(404, "This question is no longer available");
		}
		List<String> reactedBy = new ArrayList<String>();
		for (String id : question.optString("ReactedBy").split(",")) {
			if (!id.trim().isEmpty() && !id.trim().equals(userID)) {
				reactedBy.add(id.trim());
			}
		}
		boolean register = body.optString("register").equals("1");
		if (register) {
			reactedBy.add(userID);
		}
		question = new JSONObject(question.toString()).put("ReactedBy", String.join(",", reactedBy))
				.put("Reactions", String.valueOf(reactedBy.size()));
		SyncRoutes.put(server, "sync", "SESSIONQUESTION", "ID", question);
		String reactionID = question.optString("ID") + "_" + userID;
		JSONObject reactions = new JSONObject().put("DataType", "SESSIONQAREACTIONS").put("Deleted", "")
				.put("Data", new JSONArray());
		if (register) {
			JSONObject reaction = new JSONObject().put("ID", reactionID).put("EventID", eventID)
					.put("QuestionID", question.optString("ID")).put("UserID", userID).put("Type", body.optString("type"));
			SyncRoutes.put(server, "userSync", "SESSIONQAREACTIONS", "ID", reaction);
			reactions.getJSONArray("Data").put(reaction);
		} else {
			SyncRoutes.delete(server, "userSync", "SESSIONQAREACTIONS", "ID", eventID, reactionID);
			reactions.put("Deleted", reactionID + ",");
		}
		return new JSONObject().put("ResultSet", new JSONObject().put("StatusCode", "1").put("StatusMessage", "")
				.put("Question", question).put("GeneralReactions", reactions));
	}

	/** Open when the session has Q&A and the moderator has opened it. */
	private JSONObject checkSessionQA(EventApiServer.Request request) throws Exception {
		JSONObject body = request.json();
		JSONObject qa = SyncRoutes.row(server, "sync", "SESSIONQA", body.optString("eventID"), "SessionID",
				body.optString("sessionID"));
		String status = "1";
		String message = "";
		if (qa == null) {
			status = "0";
			message = "Q&A is not available for this session";
		} else if (!qa.optString("QAOpen").equalsIgnoreCase("true")) {
			status = "0";
			message = "The moderator has not opened Q&A for this session yet";
		}
		return new JSONObject().put("ResultSet", new JSONObject().put("StatusCode", status).put("StatusMessage", message));
	}

	/** The values come encrypted with the request key; inOrOut "1" checks in, "2" out. */
	private JSONObject checkInOut(EventApiServer.Request request) throws Exception {
		JSONObject body = request.json();
		String key = request.requestKey();
		String eventID = EncryptionDecryption.decryptString(body.optString("eventID"), key);
		String sessionID = EncryptionDecryption.decryptString(body.optString("sessionID"), key);
		String userID = EncryptionDecryption.decryptString(body.optString("userID"), key);
		boolean in = EncryptionDecryption.decryptString(body.optString("inOrOut"), key).equals("1");
		JSONObject session = SyncRoutes.row(server, "sync", "SESSIONS", eventID, "instanceId", sessionID);
		String status = "1";
		String message;
		if (session == null) {
			status = "0";
			message = "This QR code is not a session of this event";
		} else {
			boolean checkedIn = false;
			for (JSONObject c : EventApiServer.rows(server.list("checkins"), null, null)) {
				if (c.optString("EventID").equals(eventID) && c.optString("SessionID").equals(sessionID)
						&& c.optString("UserID").equals(userID)) {
					checkedIn = c.optString("InOrOut").equals("1");
				}
			}
			if (in == checkedIn) {
				status = "2";
				message = "You are already checked " + (in ? "in to " : "out of ") + session.optString("title");
			} else {
				server.list("checkins").put(new JSONObject().put("EventID", eventID).put("SessionID", sessionID)
						.put("UserID", userID).put("InOrOut", in ? "1" : "2"));
				message = "You are checked " + (in ? "in to " : "out of ") + session.optString("title");
			}
		}
		return new JSONObject().put("ResultSet", new JSONObject().put("StatusCode", status).put("StatusMessage", message));
	}
}
