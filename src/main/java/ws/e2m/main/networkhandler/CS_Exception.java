package ws.e2m.main.networkhandler;

/**
 * Raised by HttpManager when a request can't be sent or the server answers with an error. The
 * message is shown to the user.
 */
public class CS_Exception extends Exception {

	private static final long serialVersionUID = 1L;

	public CS_Exception(String message) {
		super(message);
	}

	public CS_Exception(String message, Throwable cause) {
		super(message, cause);
	}
}
