/*
 * Holds one attendee row read from a database cursor and builds display names from it. setObject
 * copies each column into the field of the same name. The fields listed in ENCRYPTED_FIELDS go
 * through UtilClass.dataDecryption, and the rest are copied as they are. The getFullName methods
 * read only firstName, lastName and attendeeName, so they give names only after setObject has run
 * or after those fields are set directly.
 */
package ws.e2m.main.models;

import android.database.Cursor;

import ws.e2m.main.util.UtilClass;

/**
 * An attendee of the event, as stored in the Attendee table (one column per field). The personal
 * fields are kept encrypted on the device (UtilClass.dataEncryption); setObject decrypts them.
 */
public class Attendee {

	/**
	 * The fields from here to percentage are stored in plain text and kept as strings. Flags such
	 * as isEmailDisabled are not parsed into booleans, so callers compare their text.
	 */
	public String attendeeID;
	public String eventID;
	public String groupId;
	public String groupName;
	public String agendaViewType;
	public String Attended;
	public String attending;
	public String cannotView;
	public String privateView;
	public String IsVisible;
	public String isEmailDisabled;
	public String isExhibitor;
	public String isMarkSafe;
	public String isMessageDisabled;
	public String isPhoneNoDisabled;
	public String isShowAttendeeListDisabled;
	public String isShowCheckedInDisabled;
	public String isShowNetworkingDisabled;
	public String lastUpdatedDate;
	public String percentage;
	public String fName;
	public String lName;
	public String firstName;
	public String lastName;
	public String attendeeName;
	public String email;
	public String phone;
	public String company;
	public String designation;
	public String CountryName;
	public String CallingCode;
	public String PriorityOrder;
	public String Salutation;
	public String profile;
	public String simplifiedprofile;
	public String facebook;
	public String twitter;
	public String linkedIn;
	public String attendeeImage;
	public String UserProfileCustomQRPath;
	public String UserType;

	/** Fields stored as UtilClass.dataEncryption gives them. */
	public static final String[] ENCRYPTED_FIELDS = {"firstName", "lastName", "attendeeName", "email", "phone", "company", "designation", "CountryName", "CallingCode", "PriorityOrder", "Salutation", "profile", "simplifiedprofile", "facebook", "twitter", "linkedIn", "attendeeImage", "UserProfileCustomQRPath", "UserType"};

	/**
	 * Joins the trimmed first and last names with a space, leaving out any part that is null or
	 * blank. For example, firstName " Ann " and lastName null give "Ann". When both are blank, it
	 * returns the trimmed attendeeName instead, or "" if attendeeName is null.
	 */
	public String getFullName() {
		String name = (UtilClass.isNullOrBlank(firstName) ? "" : firstName.trim()) + " "
				+ (UtilClass.isNullOrBlank(lastName) ? "" : lastName.trim());
		// Trimming the joined string removes the separator space when one side is empty. The
		// fallback tests that trimmed result, so two blank parts give an empty string and let
		// attendeeName take over.
		return name.trim().length() == 0 && attendeeName != null ? attendeeName.trim() : name.trim();
	}

	/**
	 * Every column name must match exactly, because getColumnIndexOrThrow throws
	 * IllegalArgumentException for a missing column. A table lacking any one of the 39 columns
	 * read here makes the whole call fail, leaving earlier fields already set.
	 */
	public void setObject(Cursor c) {
		attendeeID = c.getString(c.getColumnIndexOrThrow("attendeeID"));
		eventID = c.getString(c.getColumnIndexOrThrow("eventID"));
		groupId = c.getString(c.getColumnIndexOrThrow("groupId"));
		groupName = c.getString(c.getColumnIndexOrThrow("groupName"));
		agendaViewType = c.getString(c.getColumnIndexOrThrow("agendaViewType"));
		Attended = c.getString(c.getColumnIndexOrThrow("Attended"));
		attending = c.getString(c.getColumnIndexOrThrow("attending"));
		cannotView = c.getString(c.getColumnIndexOrThrow("cannotView"));
		privateView = c.getString(c.getColumnIndexOrThrow("privateView"));
		IsVisible = c.getString(c.getColumnIndexOrThrow("IsVisible"));
		isEmailDisabled = c.getString(c.getColumnIndexOrThrow("isEmailDisabled"));
		isExhibitor = c.getString(c.getColumnIndexOrThrow("isExhibitor"));
		isMarkSafe = c.getString(c.getColumnIndexOrThrow("isMarkSafe"));
		isMessageDisabled = c.getString(c.getColumnIndexOrThrow("isMessageDisabled"));
		isPhoneNoDisabled = c.getString(c.getColumnIndexOrThrow("isPhoneNoDisabled"));
		isShowAttendeeListDisabled = c.getString(c.getColumnIndexOrThrow("isShowAttendeeListDisabled"));
		isShowCheckedInDisabled = c.getString(c.getColumnIndexOrThrow("isShowCheckedInDisabled"));
		isShowNetworkingDisabled = c.getString(c.getColumnIndexOrThrow("isShowNetworkingDisabled"));
		lastUpdatedDate = c.getString(c.getColumnIndexOrThrow("lastUpdatedDate"));
		percentage = c.getString(c.getColumnIndexOrThrow("percentage"));
		// Decryption starts here and follows the order of ENCRYPTED_FIELDS. A new encrypted column
		// needs both an entry in that list and a decrypting line in this block.
		firstName = UtilClass.dataDecryption(c.getString(c.getColumnIndexOrThrow("firstName")));
		lastName = UtilClass.dataDecryption(c.getString(c.getColumnIndexOrThrow("lastName")));
		attendeeName = UtilClass.dataDecryption(c.getString(c.getColumnIndexOrThrow("attendeeName")));
		email = UtilClass.dataDecryption(c.getString(c.getColumnIndexOrThrow("email")));
		phone = UtilClass.dataDecryption(c.getString(c.getColumnIndexOrThrow("phone")));
		company = UtilClass.dataDecryption(c.getString(c.getColumnIndexOrThrow("company")));
		designation = UtilClass.dataDecryption(c.getString(c.getColumnIndexOrThrow("designation")));
		CountryName = UtilClass.dataDecryption(c.getString(c.getColumnIndexOrThrow("CountryName")));
		CallingCode = UtilClass.dataDecryption(c.getString(c.getColumnIndexOrThrow("CallingCode")));
		PriorityOrder = UtilClass.dataDecryption(c.getString(c.getColumnIndexOrThrow("PriorityOrder")));
		Salutation = UtilClass.dataDecryption(c.getString(c.getColumnIndexOrThrow("Salutation")));
		profile = UtilClass.dataDecryption(c.getString(c.getColumnIndexOrThrow("profile")));
		simplifiedprofile = UtilClass.dataDecryption(c.getString(c.getColumnIndexOrThrow("simplifiedprofile")));
		facebook = UtilClass.dataDecryption(c.getString(c.getColumnIndexOrThrow("facebook")));
		twitter = UtilClass.dataDecryption(c.getString(c.getColumnIndexOrThrow("twitter")));
		linkedIn = UtilClass.dataDecryption(c.getString(c.getColumnIndexOrThrow("linkedIn")));
		attendeeImage = UtilClass.dataDecryption(c.getString(c.getColumnIndexOrThrow("attendeeImage")));
		UserProfileCustomQRPath = UtilClass.dataDecryption(c.getString(c.getColumnIndexOrThrow("UserProfileCustomQRPath")));
		UserType = UtilClass.dataDecryption(c.getString(c.getColumnIndexOrThrow("UserType")));
	}

	/**
	 * The name as the event's display format has it: "1" last name first, otherwise first name first.
	 */
	public String getFullName(String displayFormat) {
		// Only the exact string "1" puts the last name first; null or any other value falls
		// through to the first-name-first form. For example, lastName "Lee" and firstName "Ann"
		// give "Lee Ann" for "1" and "Ann Lee" for "0".
		if ("1".equals(displayFormat)) {
			String name = (UtilClass.isNullOrBlank(lastName) ? "" : lastName.trim()) + " "
					+ (UtilClass.isNullOrBlank(firstName) ? "" : firstName.trim());
			// Uses the same blank-part handling and attendeeName fallback as the no-argument form,
			// only with the parts swapped.
			return name.trim().length() == 0 && attendeeName != null ? attendeeName.trim() : name.trim();
		}
		return getFullName();
	}


}
