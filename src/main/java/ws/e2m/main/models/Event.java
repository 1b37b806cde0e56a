/*
 * Holds one event row read from a Cursor. setObject copies each column into a field and keeps the
 * field's initial value where a defaulted column is null. It then lets Branding read its own
 * colour columns from the same row. getMapEventDurationDate turns the stored start and end dates
 * into the text shown for the venue.
 */
package ws.e2m.main.models;

import android.database.Cursor;

import ws.e2m.main.util.UtilClass;

/**
 * One event of the user's event list, as stored in the Event table.
 */
public class Event {

	public String eventID;
	public String eventName;
	public String userId;
	public String shortAddress;
	public String startDate;
	public String endDate;
	public String dateFormat = "MM/dd/yyyy";
	public String types;
	public String isHomeMenuType = "false";
	public String homeScrollType = "0";
	public String twitter = "";
	public String linkedIn = "";
	public String venueGeoLocation = "";
	public String venueDescription = "";
	public EventBranding Branding = new EventBranding();

	/**
	 * The cursor must already sit on a row, and getColumnIndexOrThrow throws if a named column is
	 * absent, so the query must select every one of them; fields read without orDefault can become
	 * null.
	 */
	public void setObject(Cursor c) {
		eventID = c.getString(c.getColumnIndexOrThrow("EventID"));
		eventName = c.getString(c.getColumnIndexOrThrow("EventName"));
		userId = c.getString(c.getColumnIndexOrThrow("UserID"));
		shortAddress = c.getString(c.getColumnIndexOrThrow("ShortAddress"));
		startDate = c.getString(c.getColumnIndexOrThrow("StartDate"));
		endDate = c.getString(c.getColumnIndexOrThrow("EndDate"));
		dateFormat = orDefault(c.getString(c.getColumnIndexOrThrow("DateFormat")), dateFormat);
		types = c.getString(c.getColumnIndexOrThrow("Types"));
		isHomeMenuType = orDefault(c.getString(c.getColumnIndexOrThrow("IsHomeMenuType")), isHomeMenuType);
		homeScrollType = orDefault(c.getString(c.getColumnIndexOrThrow("HomeScrollType")), homeScrollType);
		twitter = orDefault(c.getString(c.getColumnIndexOrThrow("Twitter")), twitter);
		linkedIn = orDefault(c.getString(c.getColumnIndexOrThrow("LinkedIn")), linkedIn);
		venueGeoLocation = orDefault(c.getString(c.getColumnIndexOrThrow("VenueGeoLocation")), venueGeoLocation);
		venueDescription = orDefault(c.getString(c.getColumnIndexOrThrow("VenueDescription")), venueDescription);
		// Branding reads the same row, but its colour columns are optional and blank values keep
		// its defaults.
		Branding.setObject(c);
	}

	/**
	 * Only null falls back; an empty string is kept as it is.
	 */
	private static String orDefault(String value, String fallback) {
		return value == null ? fallback : value;
	}

	/**
	 * The event's dates for the venue screen, e.g. "Mar 10, 2026 - Mar 12, 2026" (one date for a
	 * one-day event).
	 */
	public String getMapEventDurationDate() {
		String start = UtilClass.convertDateformat(startDate, UtilClass.inputDateFormat, "MMM dd, yyyy");
		String end = UtilClass.convertDateformat(endDate, UtilClass.inputDateFormat, "MMM dd, yyyy");
		// Example: if start and end both give "Mar 10, 2026", the result is just "Mar 10, 2026"; a
		// blank end also returns the start alone, or "" when start is null.
		if (UtilClass.isNullOrBlank(end) || end.equals(start)) {
			return start == null ? "" : start;
		}
		return start + " - " + end;
	}
}
