package ws.e2m.main.models;

/**
 * The event's own leaderboard service, when it has one: its address, key header and client id.
 */
public class LeaderBoardSettings {

	public String ClientID;
	public String AWSurl;
	public String AwsHeader;
}
