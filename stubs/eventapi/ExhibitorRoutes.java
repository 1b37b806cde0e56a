package eventapi;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;

/**
 * Exhibitor and beacon paths of the event API stand-in, over "exhibitorData" (data type to rows
 * with "EventID", and the revision "Rev" they changed at) and "beacons" of the data files.
 * Exhibitors and RegisterWithSensors answer values encrypted with a key of the answer: Exhibitors
 * sends that key in the ResponseID header, RegisterWithSensors uses the request's key.
 */
public class ExhibitorRoutes implements EventApiServer.Routes {

	private EventApiServer server;

	public void register(EventApiServer server) {
		this.server = server;
		server.route("/api/ExhibitorData/ExhibitorDataByEventID", this::exhibitorData);
		server.route("/E2MService.svc/Exhibitors", this::exhibitors);
		server.route("/E2MService.svc/RegisterWithSensors", this::registerWithSensors);
	}

	/** The sections changed after revisionNo; types and products come whole when any changed. */
	private JSONObject exhibitorData(EventApiServer.Request request) throws Exception {
		JSONObject body = request.json();
		String eventID = body.optString("eventID");
		double revisionNo = body.optDouble("revisionNo", 0);
		JSONArray sections = new JSONArray();
		JSONObject data = server.data().optJSONObject("exhibitorData");
		for (Iterator<String> it = data == null ? null : data.keys(); it != null && it.hasNext(); ) {
			String dataType = it.next();
			JSONArray changed = EventApiServer.changed(data.getJSONArray(dataType), eventID, null, revisionNo);
			JSONArray all = EventApiServer.changed(data.getJSONArray(dataType), eventID, null, 0);
			if (changed.length() > 0) {
				boolean whole = dataType.equals("EXHIBITORTYPE") || dataType.equals("EXHIBITORPRODUCT");
				sections.put(new JSONObject().put("DataType", dataType).put("Deleted", "").put("Data", whole ? all : changed));
			}
		}
		return new JSONObject().put("RevisionNo", String.valueOf(server.revision())).put("ExhibitorData", sections);
	}

	/**
	 * parentID is the event, id an exhibitor ("0" or blank: all), attr2 the revision the app has;
	 * all encrypted with the request key, which requestID carries. The AccessToken header must hold
	 * the post-login access key.
	 */
	private EventApiServer.Answer exhibitors(EventApiServer.Request request) throws Exception {
		JSONObject body = request.json();
		String key = EncryptionDecryption.decryptString(body.optString("requestID"), "default");
		if (!"POST_LOGIN_ACCESS_KEY".equals(EncryptionDecryption.decryptString(request.header("AccessToken"), key))) {
			throw new EventApiServer.ApiError(401, "Not authorised");
		}
		String eventID = EncryptionDecryption.decryptString(body.optString("parentID"), key);
		String id = EncryptionDecryption.decryptString(body.optString("id"), key);
		double since = 0;
		try {
			since = Double.parseDouble(EncryptionDecryption.decryptString(body.optString("attr2"), key));
		} catch (NumberFormatException e) {
			// no revision: everything
		}
		String answerKey = EncryptionDecryption.RandomString(16);
		JSONObject data = server.data().optJSONObject("exhibitorData");
		JSONArray exhibitors = new JSONArray();
		for (JSONObject row : EventApiServer.rows(data.optJSONArray("EXHIBITOR"), null, null)) {
			if (row.optString("EventID").equals(eventID) && (id == null || id.isEmpty() || id.equals("0")
					|| row.optString("instanceId").equals(id)) && (since <= 0 || row.optInt("Rev") > since)) {
				exhibitors.put(encrypted(row, answerKey));
			}
		}
		JSONObject answer = new JSONObject().put("Exhibitors", exhibitors)
				.put("ExhibitorTypes", encryptedRows(data.optJSONArray("EXHIBITORTYPE"), eventID, answerKey))
				.put("Products", encryptedRows(data.optJSONArray("EXHIBITORPRODUCT"), eventID, answerKey))
				.put("LastModifiedDate", String.valueOf(server.revision())).put("Deleted", "");
		return new EventApiServer.Answer(answer).header("ResponseID", EncryptionDecryption.encryptString(answerKey, "default"));
	}

	/** The products near the beacon (major, minor) of the event, and how many beacons it has. */
	private JSONObject registerWithSensors(EventApiServer.Request request) throws Exception {
		JSONObject body = request.json();
		String key = EncryptionDecryption.decryptString(body.optString("requestID"), "default");
		String eventID = body.optString("EventID");
		JSONObject found = null;
		int count = 0;
		for (JSONObject beacon : EventApiServer.rows(server.data().optJSONArray("beacons"), null, null)) {
			if (beacon.optString("EventID").equals(eventID)) {
				count++;
				if (beacon.optString("Major").equals(body.optString("RegionMajor"))
						&& beacon.optString("Minor").equals(body.optString("RegionMinor"))) {
					found = beacon;
				}
			}
		}
		JSONObject response = new JSONObject().put("SensorCount", enc(String.valueOf(count), key));
		if (found == null) {
			response.put("IsSuccess", enc("false", key)).put("Message", enc("No products near this sensor", key));
		} else {
			response.put("IsSuccess", enc("true", key)).put("Message", enc("", key))
					.put("ReturnMessage", enc(found.optString("ReturnMessage"), key))
					.put("ReturnMessageTitle", enc(found.optString("ReturnMessageTitle"), key))
					.put("Major", enc(found.optString("Major"), key)).put("Minor", enc(found.optString("Minor"), key))
					.put("ImageUrl", found.optString("ImageUrl"));
			JSONArray products = new JSONArray();
			for (JSONObject product : EventApiServer.rows(found.optJSONArray("Products"), null, null)) {
				products.put(encrypted(product, key));
			}
			response.put("Products", products);
		}
		return new JSONObject().put("RegistrationResponse", response);
	}

	private static JSONArray encryptedRows(JSONArray rows, String eventID, String key) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject row : EventApiServer.rows(rows, "EventID", eventID)) {
			out.put(encrypted(row, key));
		}
		return out;
	}

	private static JSONObject encrypted(JSONObject row, String key) throws Exception {
		JSONObject out = new JSONObject();
		for (Iterator<String> it = row.keys(); it.hasNext(); ) {
			String name = it.next();
			out.put(name, enc(row.optString(name), key));
		}
		return out;
	}

	private static String enc(String value, String key) {
		return value.isEmpty() ? "" : EncryptionDecryption.encryptString(value, key);
	}
}
