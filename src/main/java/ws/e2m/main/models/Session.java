package ws.e2m.main.models;

/**
 * A session of the event's agenda.
 */
public class Session {

	public String ButtonOptions;
	public String CapacityEnabled;
	public String ClosingTimeText;
	public String IsContinueNextDay;
	public String IsQAAutoPublish;
	public String IsSpeakerVisible;
	public String QACommentEnabled;
	public String QADisplayUpvoteEnabled;
	public String QAUpvoteEnabled;
	public String SubmitAnonymously;
	public String TrackBackgroundColor;
	public String UtcendTime;
	public String UtcstartTime;
	public String conferenceDetails;
	public String endDate;
	public String endTime;
	public String eventID;
	public String instanceId;
	public String isSession;
	public String location;
	public String parentID;
	public String speakers;
	public String startDate;
	public String startTime;
	public String title;
	public boolean isChecked;
}
