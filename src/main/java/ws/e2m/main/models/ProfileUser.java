package ws.e2m.main.models;

/**
 * The signed-in user, as the sign-in answer gives it.
 */
public class ProfileUser {

	public String userID;
	public String firstName;
	public String lastName;
	public String email;
	public String imagePath;
	public String qRImagePath;
	public String company;
	public String designation;
	public String contactNo;
	public String city;
	public String state;
	public String Country;
	public String CountryID;
	public String profile;
	public String facebook;
	public String twitter;
	public String linkedIn;
	public String RoleCode;
	public String MakeMeVisible;
	public String isE2mUser;
	public String isEmailDisabled;
	public String isPhoneNoDisabled;
	public String isMessagingDisabled;
	public String isGameTNCApplied;
	public String privateView;
	public String cannotView;

	/** The user's token for secured resources, sent as "Basic" authorization. */
	public String ssoDetails;
}
