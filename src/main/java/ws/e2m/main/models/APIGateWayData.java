package ws.e2m.main.models;

/**
 * An API gateway that serves a kind of request (1 sign-in, 2 registration and event data) in
 * place of the event API: its address and key.
 */
public class APIGateWayData {

	public String Type;
	public String URL;
	public String APIKey;
}
