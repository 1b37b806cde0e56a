/*
 * Turns the notes API's JSON answers into Note objects held in public fields. doParse reads the
 * whole notes list and stamps each note with the event and user ids the caller passes in.
 * doParseAddEditNote reads the status, the message and at most one note. Each parse leaves fields
 * it does not reach as an earlier call left them, and it prints rather than throws on bad JSON.
 */
package ws.e2m.main.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import ws.e2m.main.models.Note;
import ws.e2m.main.util.UtilClass;

/**
 * The event API's notes answers: the user's notes ({"Notes": [...], "LastModifiedDate",
 * "Deleted"}) and the answer to adding, editing or deleting one ({"StatusCode", "Message",
 * "Note"}). The notes come as plain text; keyCode is the request's key name.
 */
public class ParseGetNote {

	public String eventID;
	public String userID;
	public String lastModifiedDate;
	public String deleted;
	public String statusCode;
	public String message;
	public ArrayList<Note> noteList;
	public Note note;

	public void doParse(String response, String eventID, String userID, String keyCode) {
		this.eventID = eventID;
		this.userID = userID;
		try {
			JSONObject jObj = new JSONObject(response);
			lastModifiedDate = jObj.optString("LastModifiedDate");
			deleted = jObj.optString("Deleted");
			JSONArray notes = jObj.optJSONArray("Notes");
			// The list is replaced only after the response has parsed. A missing "Notes" array
			// therefore gives an empty list, while text that is not JSON fails at the JSONObject
			// constructor and keeps the previous list (null on a first call).
			noteList = new ArrayList<Note>();
			for (int i = 0; notes != null && i < notes.length(); i++) {
				Note note = getNote(notes.optJSONObject(i));
				// The caller's ids replace whatever EventID and UserID getNote read from the note
				// itself.
				note.EventID = eventID;
				note.UserID = userID;
				noteList.add(note);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void doParseAddEditNote(String response, String keyCode) {
		try {
			JSONObject jObj = new JSONObject(response);
			statusCode = jObj.optString("StatusCode");
			message = jObj.optString("Message");
			// Without a "Note" object, the note field keeps the value an earlier call gave it.
			if (jObj.optJSONObject("Note") != null) {
				note = getNote(jObj.optJSONObject("Note"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies six fields, each read under its own name through UtilClass.getJsonValue. The values
	 * are not decrypted.
	 */
	private Note getNote(JSONObject obj) {
		Note note = new Note();
		note.InstanceID = UtilClass.getJsonValue(obj, "InstanceID");
		note.EventID = UtilClass.getJsonValue(obj, "EventID");
		note.UserID = UtilClass.getJsonValue(obj, "UserID");
		note.SessionID = UtilClass.getJsonValue(obj, "SessionID");
		note.Note = UtilClass.getJsonValue(obj, "Note");
		note.LastModifiedDate = UtilClass.getJsonValue(obj, "LastModifiedDate");
		return note;
	}
}
