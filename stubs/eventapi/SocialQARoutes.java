package eventapi;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the event API stand-in (see EventApiServer).
 * Social Q&A of an event: the user's settings (the user's own row of "socialQASettings", else the
 * event's), the questions and answers changed since a revision ("socialQAQuestions",
 * "socialQAAnswers"), and new questions, answers and answer edits, checked against the settings.
 */
public class SocialQARoutes implements EventApiServer.Routes {

	public void register(final EventApiServer server) {
		server.route("/api/E2MEventData/GetSocialQnASettingsByUserID", request -> {
			JSONObject body = request.json();
			JSONObject s = settings(server, body.optString("eventID"), body.optString("userID"));
			return new JSONObject().put("IsSocialSettingsEnabled", s.optString("IsSocialSettingsEnabled"))
					.put("IsAllowedAskQuestion", s.optString("IsAllowedAskQuestion"))
					.put("ISAllowedAnswerQuestion", s.optString("IsAllowedAnswerQuestion"))
					.put("IsAllowAnswerEdit", s.optString("IsAllowAnswerEdit"));
		});
		server.route("/api/E2MEventData/GetSocialQADataByEventID", request -> {
			JSONObject body = request.json();
			String eventID = body.optString("eventID");
			if (!"true".equals(settings(server, eventID, body.optString("userID")).optString("IsSocialSettingsEnabled"))) {
				throw new EventApiServer.ApiError(403, "Social Q&A is closed for this event");
			}
			double revisionNo = body.optDouble("revisionNo", 0);
			return new JSONObject().put("RevisionNo", String.valueOf(server.revision()))
					.put("SocialQnAQuestionSet", EventApiServer.changed(server.list("socialQAQuestions"), eventID, null, revisionNo))
					.put("SocialQnAAnswerSet", EventApiServer.changed(server.list("socialQAAnswers"), eventID, null, revisionNo));
		});
		server.route("/api/E2MEventData/SaveSocialQnA", request -> save(server, request.json()));
	}

	/** The user's settings for the event, else the event's; refused when the event has none. */
	static JSONObject settings(EventApiServer server, String eventID, String userID) throws Exception {
		JSONObject eventRow = null;
		JSONArray rows = server.list("socialQASettings");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.optString("EventID").equals(eventID)) {
				if (row.optString("UserID").equals(userID)) {
					return row;
				}
				if (!row.has("UserID")) {
					eventRow = row;
				}
			}
		}
		if (eventRow == null) {
			throw new EventApiServer.ApiError(404, "Social Q&A is not set up for this event");
		}
		return eventRow;
	}

	private static JSONObject save(EventApiServer server, JSONObject body) throws Exception {
		String eventID = body.optString("eventID");
		String userID = body.optString("userID");
		String text = body.optString("text").trim();
		JSONObject s = settings(server, eventID, userID);
		boolean isAnswer = "1".equals(body.optString("isAnswer"));
		if (text.isEmpty()) {
			throw new EventApiServer.ApiError(400, isAnswer ? "Please enter your answer" : "Please enter your question");
		}
		String now = EventApiServer.now("yyyy-MM-dd HH:mm", false);
		JSONObject row;
		if (!isAnswer) {
			if (!"true".equals(s.optString("IsAllowedAskQuestion"))) {
				throw new EventApiServer.ApiError(403, "Asking questions is not allowed");
			}
			row = new JSONObject().put("ID", EventApiServer.nextID(server.list("socialQAQuestions"), "ID")).put("EventID", eventID)
					.put("QuestionText", text).put("PostedBy", userID).put("CreatedDate", now);
			server.list("socialQAQuestions").put(row);
			row.put("LastModifiedDate", now);
		} else {
			String questionID = body.optString("questionID");
			if (server.find("socialQAQuestions", "ID", questionID) == null) {
				throw new EventApiServer.ApiError(404, "Question not found");
			}
			if (!"true".equals(s.optString("IsAllowedAnswerQuestion"))) {
				throw new EventApiServer.ApiError(403, "Answering questions is not allowed");
			}
			String answerID = body.optString("answerID", "0");
			if (!answerID.equals("0") && !answerID.isEmpty()) {
				row = server.find("socialQAAnswers", "ID", answerID);
				if (row == null || !row.optString("EventID").equals(eventID)) {
					throw new EventApiServer.ApiError(404, "Answer not found");
				}
				if (!row.optString("PostedBy").equals(userID)) {
					throw new EventApiServer.ApiError(403, "You can edit only your own answers");
				}
				if (!"true".equals(s.optString("IsAllowAnswerEdit"))) {
					throw new EventApiServer.ApiError(403, "Editing answers is not allowed");
				}
			} else {
				row = new JSONObject().put("ID", EventApiServer.nextID(server.list("socialQAAnswers"), "ID")).put("EventID", eventID)
						.put("QuestionID", questionID).put("PostedBy", userID);
				server.list("socialQAAnswers").put(row);
			}
			row.put("AnswerText", text).put("LastModifiedBy", userID).put("ModifiedDate", now);
		}
		row.put("Rev", server.nextRevision());
		return EventApiServer.status("1", "Saved").put("ID", row.optString("ID"));
	}
}
