package ws.e2m.main.models;

import android.database.Cursor;

/**
 * The settings of the client (the organiser) whose app this is, as the login type answer gives
 * them: registration, SSO and the app version the client requires.
 */
public class ClientData {

	public String ClientId;
	public String headerText;
	public String userRegistration = "false";
	public String RegistrationEnabledClientID;
	public String IsUserProvidesOwnPassword = "false";
	public String LinkedInAuthEnabled = "false";
	public String SSOEnabled = "false";
	public String SSOUrl;
	public String directURL = "false";
	public String MandatoryUpdate = "false";
	public String AppVersion;

	public void setObject(Cursor c) {
		for (java.lang.reflect.Field field : ClientData.class.getFields()) {
			int index = c.getColumnIndex(field.getName());
			if (index >= 0 && c.getString(index) != null) {
				try {
					field.set(this, c.getString(index));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
