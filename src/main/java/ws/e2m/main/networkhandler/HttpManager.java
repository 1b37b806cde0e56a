/*
 * One instance carries its state from call to call: the request entity and custom header must be
 * set before sendHttpRequest and stay in place for later requests on the same instance.
 * responseHeader is replaced by each request that gets a status back. Error statuses and I/O
 * failures become CS_Exception with a user-facing message, while getByteArray and downloadFromUrl
 * report any failure as null.
 */
package ws.e2m.main.networkhandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

/**
 * Sends the app's requests to the event API. A path is resolved against UtilClass.API_BASE_URL;
 * request type 1 posts the JSON request entity, 0 sends a GET. The custom header travels as HTTP
 * headers, and the response headers are kept for getResponseHeader().
 */
public class HttpManager {

	/**
	 * In milliseconds, used for both connecting and reading, so 30 seconds each.
	 */
	private static final int TIMEOUT = 30000;

	private JSONObject requestEntity;
	private HashMap<String, String> customHeader;
	private Map<String, String> responseHeader;

	public void setRequestEntity(JSONObject requestEntity) {
		this.requestEntity = requestEntity;
	}

	public void setCustomHeader(HashMap<String, String> customHeader) {
		this.customHeader = customHeader;
	}

	/**
	 * The last response's headers; HTTP header names match whatever their case.
	 */
	public Map<String, String> getResponseHeader() {
		return responseHeader;
	}

	public String sendHttpRequest(String path, int requestType) throws CS_Exception {
		return sendHttpRequestURL(UtilClass.API_BASE_URL + path, requestType);
	}

	public String sendHttpRequestURL(String url, int requestType) throws CS_Exception {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestProperty("Accept", "application/json");
			if (customHeader != null) {
				for (Map.Entry<String, String> entry : customHeader.entrySet()) {
					// Entries with a null value are skipped and send no header.
					if (entry.getValue() != null) {
						connection.setRequestProperty(entry.getKey(), entry.getValue());
					}
				}
			}
			if (requestType == 1) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				// With no entity set, the POST body is the empty JSON object "{}".
				byte[] body = (requestEntity == null ? "{}" : requestEntity.toString()).getBytes(StandardCharsets.UTF_8);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = connection.getResponseCode();
			// The case-insensitive TreeMap is what makes getResponseHeader match names whatever
			// their case. Only the first value of a repeated header is kept, and the status line,
			// whose key is null, is skipped.
			responseHeader = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
				if (entry.getKey() != null && !entry.getValue().isEmpty()) {
					responseHeader.put(entry.getKey(), entry.getValue().get(0));
				}
			}
			// For status 400 and above the body comes from the error stream, which can be null;
			// that case yields "".
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			String response = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
			if (status >= 400) {
				String message = null;
				try {
					// Uses the "Message" field of a JSON error body; a body that is not JSON is
					// ignored, giving for example "Server error 500".
					message = new JSONObject(response).optString("Message", null);
				} catch (Exception e) {
				}
				throw new CS_Exception(UtilClass.isNullOrBlank(message) ? "Server error " + status : message);
			}
			return response;
		} catch (IOException e) {
			throw new CS_Exception("Unable to reach the server. Please check your connection.", e);
		} finally {
			// Runs on success and on every exception, so the connection is released either way.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * The bytes at url, or null when they can't be fetched.
	 */
	public byte[] getByteArray(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (connection.getResponseCode() >= 400) {
				connection.disconnect();
				return null;
			}
			return readAll(connection.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Saves the file at url as dirPath/fileName and returns fileName, or null when the download
	 * fails.
	 */
	public String downloadFromUrl(String url, String dirPath, String fileName) {
		byte[] data = getByteArray(url);
		if (data == null) {
			return null;
		}
		try {
			File dir = new File(dirPath);
			// The result of mkdirs is not checked; if the directory is missing, the
			// FileOutputStream below throws IOException and the method returns null.
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return fileName;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		// Reads until the stream reports its end, then closes the stream, so callers of readAll
		// need not close it.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
