package ws.e2m.main.models;

/**
 * The single sign-on page of a client for the addresses of one email domain ("@corp.example").
 */
public class SSODetail {

	public String ClientId;
	public String emailDomain;
	public String SSOUrl;
}
