package eventapi;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the file host (CMS/CDN) and the weather service: "/files/NAME" serves
 * stubs/eventapi/files/NAME (floor map images, documents, icons); the current-observation weather
 * request ("query=latitude,longitude") answers the weather of the nearest place in "weather" of
 * the data, as XML.
 */
public class MapsRoutes implements EventApiServer.Routes {

	public static final String FILES_DIR = "stubs/eventapi/files";

	public void register(final EventApiServer server) {
		server.route("/files/*", request -> file(request.path.substring("/files/".length())));
		server.route("/auto/wui/geo/WXCurrentObXML/index.xml", request -> weather(server, request));
	}

	/** The bytes of the named file; 404 when there is none. */
	static byte[] file(String name) throws Exception {
		Path path = Paths.get(FILES_DIR, name).normalize();
		if (!path.startsWith(Paths.get(FILES_DIR)) || !Files.isRegularFile(path)) {
			throw new EventApiServer.ApiError(404, "No such file: " + name);
		}
		return Files.readAllBytes(path);
	}

	private String weather(EventApiServer server, EventApiServer.Request request) throws Exception {
		String[] latLong = String.valueOf(request.query.get("query")).split(",");
		double lat, lon;
		try {
			lat = Double.parseDouble(latLong[0].trim());
			lon = Double.parseDouble(latLong[1].trim());
		} catch (Exception e) {
			throw new EventApiServer.ApiError(400, "query must be latitude,longitude");
		}
		JSONArray places = server.list("weather");
		JSONObject nearest = null;
		double best = Double.MAX_VALUE;
		for (int i = 0; i < places.length(); i++) {
			JSONObject place = places.getJSONObject(i);
			double d = Math.pow(place.getDouble("Latitude") - lat, 2) + Math.pow(place.getDouble("Longitude") - lon, 2);
			if (d < best) {
				best = d;
				nearest = place;
			}
		}
		if (nearest == null) {
			throw new EventApiServer.ApiError(404, "No weather");
		}
		double c = nearest.getDouble("TempC");
		return "<current_observation><display_location><full>" + nearest.getString("Place") + "</full></display_location>"
				+ "<weather>" + nearest.getString("Condition") + "</weather>"
				+ "<temp_c>" + Math.round(c) + "</temp_c><temp_f>" + Math.round(c * 9 / 5 + 32) + "</temp_f>"
				+ "<icon_url>http://" + request.header("Host") + "/files/" + nearest.getString("Icon") + "</icon_url>"
				+ "</current_observation>";
	}
}
