/*
 * Parses one page of attendees, stores it, and returns how many ids it deleted plus how many rows
 * it inserted. The page metadata is kept in public fields for the caller, which can use them to
 * request the next page. Deletions run before inserts. doParseAttendee maps one row to an
 * Attendee, and its private helper secret wraps a JSON value in UtilClass.dataEncryption.
 */
package ws.e2m.main.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.util.UtilClass;

/**
 * Parses a page of the event's attendees ({"RecordCount", "TotalPage", "CurrentPage", "NextPage",
 * "PageSize", "RevisionNo", "SortType", "Deleted": "id,id,", "Data": [attendees]}) and stores the
 * attendees. Personal fields are stored through UtilClass.dataEncryption, and the photo under its
 * full address, as ParseAttendee does; ids and flags stay plain.
 */
public class ParseAttendeeDataByEventID {

	/**
	 * Raw page values as strings, left null when parsing fails before they are read.
	 */
	public String recordCount, totalPage, currentPage, nextPage, pageSize, revisionNo, sortType;

	/** Returns the number of attendees stored or deleted. */
	public int doParse(DataBaseHandler dbHandler, String response, String eventID) {
		int count = 0;
		try {
			JSONObject obj = new JSONObject(response);
			recordCount = UtilClass.getJsonValue(obj, "RecordCount");
			totalPage = UtilClass.getJsonValue(obj, "TotalPage");
			currentPage = UtilClass.getJsonValue(obj, "CurrentPage");
			nextPage = UtilClass.getJsonValue(obj, "NextPage");
			pageSize = UtilClass.getJsonValue(obj, "PageSize");
			revisionNo = UtilClass.getJsonValue(obj, "RevisionNo");
			sortType = UtilClass.getJsonValue(obj, "SortType");
			String deleted = UtilClass.removeCommaAtEnd(obj.optString("Deleted"));
			if (!UtilClass.isNullOrBlank(deleted)) {
				// Java's split drops trailing empty strings, so "5,7," and "5,7" both give two
				// ids.
				String[] ids = deleted.split(",");
				dbHandler.deleteSyncRows("Attendee", "attendeeID", eventID, ids);
				count += ids.length;
			}
			JSONArray data = obj.optJSONArray("Data");
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject row = data.optJSONObject(i);
				// Rows that are not objects or that have a blank "ID" are skipped and not counted.
				// For example, Deleted "5,7" and three Data rows, one without an ID, return 2 + 2
				// = 4.
				if (row != null && !UtilClass.isNullOrBlank(row.optString("ID"))) {
					dbHandler.insertAttendee(doParseAttendee(row, eventID));
					count++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If parsing throws partway through, the count of work already done is still returned.
		return count;
	}

	public Attendee doParseAttendee(JSONObject row, String eventID) {
		Attendee a = new Attendee();
		a.attendeeID = UtilClass.getJsonValue(row, "ID");
		a.eventID = eventID;
		a.groupId = UtilClass.getJsonValue(row, "UserGroupID");
		a.agendaViewType = UtilClass.getJsonValue(row, "AgendaViewType");
		a.attending = UtilClass.getJsonValue(row, "Attending");
		a.IsVisible = UtilClass.getJsonValue(row, "IsVisible");
		a.isMarkSafe = UtilClass.getJsonValue(row, "IsMarkedSafe");
		a.isEmailDisabled = UtilClass.getJsonValue(row, "IsEmailDisabled");
		a.isMessageDisabled = UtilClass.getJsonValue(row, "IsMessageDisabled");
		a.isPhoneNoDisabled = UtilClass.getJsonValue(row, "IsPhoneNoDisabled");
		a.isExhibitor = UtilClass.getJsonValue(row, "IsExhibitor");
		a.firstName = secret(row, "FirstName");
		a.lastName = secret(row, "LastName");
		String name = UtilClass.getJsonValue(row, "Name");
		// Uses "Name" when present; otherwise it joins the plain first and last names and trims
		// them, so "Ann" and "Lee" give "Ann Lee". The result is encrypted afterwards.
		a.attendeeName = UtilClass.dataEncryption(UtilClass.isNullOrBlank(name)
				? (UtilClass.getJsonValue(row, "FirstName") + " " + UtilClass.getJsonValue(row, "LastName")).trim() : name);
		a.email = secret(row, "Email");
		a.phone = secret(row, "Phone");
		a.company = secret(row, "Company");
		a.designation = secret(row, "Designation");
		a.CountryName = secret(row, "CountryName");
		a.Salutation = secret(row, "Salutation");
		a.profile = secret(row, "Profile");
		// A second copy of the profile with HTML removed, encrypted like the full profile.
		a.simplifiedprofile = UtilClass.dataEncryption(UtilClass.removeHTML(UtilClass.getJsonValue(row, "Profile")));
		String priority = UtilClass.getJsonValue(row, "PriorityOrder");
		// A priority of "0" leaves PriorityOrder at its default; any other value is stored
		// encrypted.
		if (!priority.equals("0")) {
			a.PriorityOrder = UtilClass.dataEncryption(priority);
		}
		JSONObject links = row.optJSONObject("SocialLinks");
		// Without a "SocialLinks" object, the three social fields keep their defaults.
		if (links != null) {
			a.facebook = secret(links, "Facebook");
			a.twitter = secret(links, "Twitter");
			a.linkedIn = secret(links, "LinkedIn");
		}
		// The image path is expanded to a full address before encryption, so the stored value is
		// an encrypted full address.
		a.attendeeImage = UtilClass.dataEncryption(UtilClass.getInstance().getfullImagePath(UtilClass.getJsonValue(row, "UserImage")));
		a.UserType = secret(row, "UserType");
		return a;
	}

	private static String secret(JSONObject row, String key) {
		return UtilClass.dataEncryption(UtilClass.getJsonValue(row, key));
	}
}
