package eventapi;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the event API's custom home menu (GetCustomHomeMenu): the event's home menu
 * templates of the asked scroll mode ("homeMenuTemplates" in the data files), each with the number
 * of tile columns that fit the screen width the app sends (ScreenX / TileWidth, at least one).
 */
public class HomeRoutes implements EventApiServer.Routes {

	public void register(final EventApiServer server) {
		server.route("/E2MService.svc/GetCustomHomeMenu", request -> {
			JSONObject body = request.json();
			int screenX = body.optInt("ScreenX");
			JSONArray templates = new JSONArray();
			JSONArray stored = server.list("homeMenuTemplates");
			for (int i = 0; i < stored.length(); i++) {
				JSONObject template = stored.getJSONObject(i);
				if (template.optString("EventID").equals(body.optString("EventID"))
						&& template.optString("ScrollMode").equals(body.optString("ScrollMode", "0"))) {
					int tileWidth = Math.max(1, template.optInt("TileWidth", 1));
					templates.put(new JSONObject().put("ID", template.optString("ID"))
							.put("Name", template.optString("Name")).put("ScrollMode", template.optString("ScrollMode"))
							.put("BackgroundColor", template.optString("BackgroundColor"))
							.put("Columns", Math.max(1, screenX / tileWidth)));
				}
			}
			return new JSONObject().put("EventID", body.optString("EventID")).put("Templates", templates);
		});
		server.route("/E2MService.svc/RegisterDevice", request -> {
			JSONObject body = request.json();
			if (body.optString("UserID").isEmpty() || body.optString("RegistrationID").isEmpty()) {
				throw new EventApiServer.ApiError(400, "UserID and RegistrationID are required");
			}
			JSONObject device = server.find("pushDevices", "DeviceID", body.optString("DeviceID"));
			if (device == null) {
				device = new JSONObject();
				server.list("pushDevices").put(device);
			}
			for (String key : new String[]{"UserID", "RegistrationID", "DeviceID", "DeviceType"}) {
				device.put(key, body.optString(key));
			}
			return new JSONObject().put("Status", "Success");
		});
	}
}
