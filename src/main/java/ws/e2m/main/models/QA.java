package ws.e2m.main.models;

/**
 * A session's Q&A: whether it is always open, the time window it is open in, and the session.
 */
public class QA {

	public String qaId;
	public String ActiveSessionQA = "";
	public String QAActivatedOn = "";
	public String QADeactivatedOn = "";
	public Session mSession;
}
