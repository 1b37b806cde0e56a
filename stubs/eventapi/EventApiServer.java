package eventapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;

/**
 * Stand-in for the event API server: a small HTTP server on this machine that answers the
 * paths the app calls. Its data comes from the JSON files in stubs/eventapi/data (merged into
 * one object, kept in memory); each answer is computed from the request and that data, and
 * what the app sends (sign-ups, notes, bookmarks ...) is stored in it. Each group of paths is a
 * Routes class listed in ROUTES.
 */
public class EventApiServer {

	/** The folder of the data files, relative to the project. */
	public static final String DATA_DIR = "stubs/eventapi/data";

	/** A group of paths that the server answers. */
	public interface Routes {
		void register(EventApiServer server);
	}

	/** Answers one path: a JSONObject, JSONArray, String or byte[] body, or an ApiError. */
	public interface Route {
		Object answer(Request request) throws Exception;
	}

	private static final Routes[] ROUTES = {
			new SyncRoutes(),
			new SocialRoutes(),
			new VideoRoutes(),
			new QARoutes(),
			new ExhibitorRoutes(),
			new HomeRoutes(),
			new SignInRoutes(),
			new EventRoutes(),
			new MapsRoutes(),
			new ResourceRoutes(),
			new GameRoutes(),
			new RecognitionRoutes(),
			new AttendeeRoutes(),
			new SocialQARoutes(),
			new MessageRoutes(),
			new AgendaRoutes(),
	};

	/** An error answer: its status and message. */
	public static class ApiError extends Exception {
		final int status;

		public ApiError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	/** An answer that carries its own status and response headers. */
	public static class Answer {
		final Object body;
		final Map<String, List<String>> headers = new HashMap<String, List<String>>();
		int status = 200;

		public Answer(Object body) {
			this.body = body;
		}

		public Answer header(String name, String value) {
			headers.put(name, Arrays.asList(value));
			return this;
		}

		public Answer status(int status) {
			this.status = status;
			return this;
		}
	}

	/** What the app sent. */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> query = new HashMap<String, String>();
		public final Map<String, String> headers = new HashMap<String, String>();
		/** Headers to send with the answer. */
		public final Map<String, String> replyHeaders = new HashMap<String, String>();
		public final byte[] body;

		Request(String method, String path, String rawQuery, byte[] body) {
			this.method = method;
			this.path = path;
			this.body = body;
			if (rawQuery != null) {
				for (String pair : rawQuery.split("&")) {
					String[] kv = pair.split("=", 2);
					query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
				}
			}
		}

		public String header(String name) {
			return headers.get(name.toLowerCase());
		}

		/** The JSON body, or an empty object. */
		public JSONObject json() {
			try {
				return new JSONObject(new String(body, StandardCharsets.UTF_8));
			} catch (Exception e) {
				return new JSONObject();
			}
		}

		/** The request key that encrypts the header values, from the SecretKey header. */
		public String requestKey() {
			String secret = header("SecretKey");
			return secret == null ? null : EncryptionDecryption.decryptString(secret, "default");
		}

		/** The value decrypted with the request key (a plain value stays as it is). */
		public String plain(String value) {
			return EncryptionDecryption.decryptString(value, requestKey());
		}

		/** The body's field decrypted with the request key. */
		public String field(String name) {
			return plain(json().optString(name));
		}

		/** The email the custom header names, or "". */
		public String userName() {
			String user = header("UserName");
			String key = requestKey();
			return user == null || key == null ? "" : EncryptionDecryption.decryptString(user, key);
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s;
			}
		}
	}

	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final JSONObject data;
	private final File dataDir;
	private HttpServer httpServer;
	private int revision;

	public EventApiServer(File dataDir) throws Exception {
		this.dataDir = dataDir;
		data = new JSONObject();
		File[] files = dataDir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.getName().endsWith(".json")) {
					merge(data, new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
				}
			}
		}
		for (Routes group : ROUTES) {
			group.register(this);
		}
	}

	/** Starts a server on port (0: any free port) with the project's data files. */
	public static EventApiServer start(int port) throws Exception {
		EventApiServer server = new EventApiServer(new File(DATA_DIR));
		server.listen(port);
		return server;
	}

	public void listen(int port) throws IOException {
		httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		httpServer.createContext("/", this::handle);
		httpServer.setExecutor(Executors.newCachedThreadPool());
		httpServer.start();
	}

	public void stop() {
		if (httpServer != null) {
			httpServer.stop(0);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + httpServer.getAddress().getPort();
	}

	public File dataDir() {
		return dataDir;
	}

	/** Answers path with route; a path ending in "*" answers every path it begins. */
	public void route(String path, Route route) {
		routes.put(path.toLowerCase(), route);
	}

	/** The route that answers path, or null. */
	public Route routeOf(String path) {
		return routes.get(path.toLowerCase());
	}

	/** The server's data: the merged data files and what the app stored since. */
	public JSONObject data() {
		return data;
	}

	/** The array under key, created when missing. */
	public synchronized JSONArray list(String key) {
		JSONArray list = data.optJSONArray(key);
		if (list == null) {
			list = new JSONArray();
			put(data, key, list);
		}
		return list;
	}

	/** obj.put, for values that are always valid JSON. */
	public static JSONObject put(JSONObject obj, String key, Object value) {
		try {
			return obj.put(key, value);
		} catch (org.json.JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The first object of the array under key whose field equals value (ignoring case), or null. */
	public synchronized JSONObject find(String key, String field, String value) {
		JSONArray list = list(key);
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			if (item != null && item.optString(field).equalsIgnoreCase(value)) {
				return item;
			}
		}
		return null;
	}

	/** The objects of array whose field equals value (all of them when field is null); none when array is null. */
	public static List<JSONObject> rows(JSONArray array, String field, String value) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject row = array.optJSONObject(i);
			if (row != null && (field == null || row.optString(field).equals(value))) {
				list.add(row);
			}
		}
		return list;
	}

	/** The first object of array whose field equals value, of the event when eventID is given; or null. */
	public static JSONObject row(JSONArray array, String eventID, String field, String value) {
		for (JSONObject row : rows(array, field, value)) {
			if (eventID == null || row.optString("EventID").equals(eventID)) {
				return row;
			}
		}
		return null;
	}

	/** The rows of the event (and of the user, when userID is given) changed after revision ("Rev" above it). */
	public static JSONArray changed(JSONArray rows, String eventID, String userID, double revision) {
		JSONArray data = new JSONArray();
		for (JSONObject row : rows(rows, "EventID", eventID)) {
			if ((userID == null || row.optString("UserID").equals(userID)) && (revision <= 0 || row.optInt("Rev") > revision)) {
				data.put(row);
			}
		}
		return data;
	}

	/** The next id of the rows (the largest numeric idField plus one). */
	public static String nextID(JSONArray rows, String idField) {
		int max = 0;
		for (JSONObject row : rows(rows, null, null)) {
			max = Math.max(max, row.optInt(idField));
		}
		return String.valueOf(max + 1);
	}

	/** Now in the format, in UTC (utc) or the server's time zone. */
	public static String now(String pattern, boolean utc) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
		if (utc) {
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		return format.format(new Date());
	}

	/** A person's first and last name. */
	public static String name(JSONObject person) {
		return person.optString("FirstName") + " " + person.optString("LastName");
	}

	/** The answer {"StatusCode": code, "Message": message}. */
	public static JSONObject status(Object code, String message) {
		return put(put(new JSONObject(), "StatusCode", code), "Message", message);
	}

	/** The answer {"IsSuccess": success, "Message": message}. */
	public static JSONObject success(String success, String message) {
		return put(put(new JSONObject(), "IsSuccess", success), "Message", message);
	}

	/** A new data revision: what the app stores from now on is newer than what it has synced. */
	public synchronized int nextRevision() {
		return ++revision;
	}

	public synchronized int revision() {
		return revision;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
				readAll(exchange.getRequestBody()));
		for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
			request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
		}
		int status = 200;
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			Route route = findRoute(path.toLowerCase());
			if (route == null) {
				throw new ApiError(404, "No such path: " + path);
			}
			Object answer;
			synchronized (this) {
				answer = route.answer(request);
			}
			if (answer instanceof Answer) {
				status = ((Answer) answer).status;
				exchange.getResponseHeaders().putAll(((Answer) answer).headers);
				answer = ((Answer) answer).body;
			}
			if (answer instanceof byte[]) {
				out = (byte[]) answer;
				type = "application/octet-stream";
			} else {
				out = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
			}
		} catch (ApiError e) {
			status = e.status;
			out = put(new JSONObject(), "Message", e.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = put(new JSONObject(), "Message", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
		}
		if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
			exchange.getResponseHeaders().set("Content-Type", type);
		}
		exchange.getResponseHeaders().set("RefreshToken", "token-" + revision());
		for (Map.Entry<String, String> header : request.replyHeaders.entrySet()) {
			exchange.getResponseHeaders().set(header.getKey(), header.getValue());
		}
		exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private Route findRoute(String path) {
		Route route = routes.get(path);
		if (route != null) {
			return route;
		}
		String best = null;
		for (String key : routes.keySet()) {
			if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
					&& (best == null || key.length() > best.length())) {
				best = key;
			}
		}
		return best == null ? null : routes.get(best);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Puts each key of from into into; objects are merged key by key, arrays are appended. */
	private static void merge(JSONObject into, JSONObject from) throws org.json.JSONException {
		for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
			String key = keys.next();
			Object value = from.get(key);
			Object existing = into.opt(key);
			if (value instanceof JSONObject && existing instanceof JSONObject) {
				merge((JSONObject) existing, (JSONObject) value);
			} else if (value instanceof JSONArray && existing instanceof JSONArray) {
				for (int i = 0; i < ((JSONArray) value).length(); i++) {
					((JSONArray) existing).put(((JSONArray) value).get(i));
				}
			} else {
				into.put(key, value);
			}
		}
	}
}
