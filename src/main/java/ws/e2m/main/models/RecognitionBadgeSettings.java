package ws.e2m.main.models;

/**
 * The event's recognition settings.
 */
public class RecognitionBadgeSettings {

	public String giveFeedbackButtonText;
	public String isRecognitionEnable;
}
