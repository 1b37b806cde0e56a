package ws.e2m.main.models;

/**
 * The event's recognition settings: whether attendees can recognize each other ("true"), and the
 * caption of the button that gives a recognition.
 */
public class RecognitionBadgeSettings {

	public String giveFeedbackButtonText;
	public String isRecognitionEnable;
}
