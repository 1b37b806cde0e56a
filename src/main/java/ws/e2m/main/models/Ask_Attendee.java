package ws.e2m.main.models;

/**
 * A question with the name of the attendee who asked it.
 */
public class Ask_Attendee {

	private String title;
	private String question;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setQuestion(String question) {
		this.question = question;
	}
}
