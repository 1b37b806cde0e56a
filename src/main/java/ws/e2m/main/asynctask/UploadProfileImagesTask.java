package ws.e2m.main.asynctask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Saves the user's profile photos (UtilClass.myPrflImages) as one multipart request: the slots'
 * image ids in their order, the positions (1-based) of changed, default and deleted photos, and
 * the new photos as JPEG parts "Image&lt;position&gt;". httpmime builds the body; HttpURLConnection
 * sends it (Android's own org.apache.http classes stand in the way of httpclient's client). The
 * server answers the user's photos as it now holds them, which replace the stored ones;
 * completeTask gets the comma-separated ids of the photos the server deleted. When the upload
 * fails, completeTask is not called.
 * Params: user id, modified positions, default position, deleted positions, new photo positions.
 */
public class UploadProfileImagesTask extends AsyncTask<String, Void, String> {

	private final Activity activity;
	private final CompleteTask completeTask;
	private String exceptionMsg;

	public UploadProfileImagesTask(Activity activity, CompleteTask completeTask) {
		this.activity = activity;
		this.completeTask = completeTask;
	}

	@Override
	protected String doInBackground(String... params) {
		UtilClass util = UtilClass.getInstance();
		String eventID = util.currentevents.eventID;
		try {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			StringBuilder ids = new StringBuilder();
			for (int i = 0; i < UtilClass.myPrflImages.size(); i++) {
				ProfileImage image = UtilClass.myPrflImages.get(i);
				ids.append(i > 0 ? "," : "").append(image.isAdd || image.newAdded ? "" : image.ID);
			}
			builder.addTextBody("EventID", eventID);
			builder.addTextBody("UserID", params[0]);
			builder.addTextBody("ImageIDs", ids.toString());
			builder.addTextBody("ModifiedPositions", params[1]);
			builder.addTextBody("DefaultPosition", params[2]);
			builder.addTextBody("DeletedPositions", params[3]);
			builder.addTextBody("ProfilePositions", params[4]);
			for (String position : params[4].split(",")) {
				if (position.trim().length() > 0) {
					Bitmap bitmap = UtilClass.myPrflImages.get(Integer.parseInt(position.trim()) - 1).bitmap;
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, UtilClass.IMAGE_QUALITY, out);
					builder.addBinaryBody("Image" + position.trim(), out.toByteArray(), ContentType.create("image/jpeg"),
							"image" + position.trim() + ".jpg");
				}
			}
			HttpEntity entity = builder.build();
			HttpURLConnection connection = (HttpURLConnection) new URL(UtilClass.API_BASE_URL
					+ "/api/E2MEventData/UploadProfileImages").openConnection();
			AppPreferences pref = new AppPreferences(activity);
			for (Map.Entry<String, String> header : util.getCustomHeader(activity, EncryptionDecryption.RandomString(16), pref,
					util.user.email, eventID, pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name())).entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
			OutputStream body = connection.getOutputStream();
			entity.writeTo(body);
			body.close();
			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			JSONObject answer = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
			connection.disconnect();
			if (status >= 400) {
				exceptionMsg = answer.optString("Message");
				return null;
			}
			DataBaseHandler.getInstance(activity).replaceProfileImages(eventID, params[0], answer.optJSONArray("Images"));
			return answer.optString("DeletedIDs");
		} catch (Exception e) {
			e.printStackTrace();
			exceptionMsg = "Unable to reach the server. Please check your connection.";
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Override
	protected void onPostExecute(String deletedIDs) {
		if (deletedIDs == null) {
			Toast.makeText(activity, exceptionMsg, Toast.LENGTH_LONG).show();
		} else if (completeTask != null) {
			completeTask.completeTask(deletedIDs);
		}
	}
}
