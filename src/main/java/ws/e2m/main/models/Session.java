package ws.e2m.main.models;

/**
 * A session of the event's agenda, or a track (isSession "false") that groups sessions: a
 * session's parentID is its track's instanceId, a top-level track's is "0". Dates are yyyy-MM-dd
 * and times HH:mm; a track's startDate lists the days it runs, comma-separated. speakers and
 * categoryIDs are comma-separated ids.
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
	public String categoryIDs;
	public boolean isChecked;
}
