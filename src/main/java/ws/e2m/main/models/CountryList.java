package ws.e2m.main.models;

/**
 * A country of the registration form, with its telephone calling code.
 */
public class CountryList {

	public String CountryID;
	public String CountryName;
	public String CallingCode;
}
