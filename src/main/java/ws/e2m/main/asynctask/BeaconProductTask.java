package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONObject;

import ws.e2m.main.parser.ParserBeaconProduct;
import ws.e2m.main.util.UtilClass;

/**
 * Registers a beacon in range that is no treasure of the treasure hunt (RegisterWithSensors, with
 * the beacon's major and minor): completeTask gets the answer (ParserBeaconProduct), the message
 * and products of the place the beacon marks.
 */
public class BeaconProductTask extends ApiTask {

	public BeaconProductTask(Activity activity, CompleteTask completeTask) {
		super(activity, false, completeTask);
	}

	@Override
	protected String path() {
		return "/E2MService.svc/RegisterWithSensors";
	}

	@Override
	protected JSONObject body(String... params) throws Exception {
		return new JSONObject().put("UserID", util.user.userID).put("DeviceID", util.getDeviceID(mActivity))
				.put("DeviceTypeID", "2").put("RegionMajor", params[0]).put("RegionMinor", params[1])
				.put("EventID", util.currentevents.eventID).put("visitDate", String.valueOf(UtilClass.getCurrentDateTime()));
	}

	@Override
	protected Object parse(String response, String accessToken, String... params) {
		ParserBeaconProduct parser = new ParserBeaconProduct();
		parser.doParse(response, "default");
		return parser;
	}
}
