package ws.e2m.main.models;

/**
 * The points a user scored on a treasure (ParentID) of the treasure hunt.
 */
public class BeaconSensorUserGamePoints {

	public String ParentID;
	public String UserID;
	public String Points;
}
