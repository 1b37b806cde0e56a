package ws.e2m.main.asynctask;

import android.app.Activity;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.ParseCreateNode;

/**
 * Creates a post (node) with its members, name, description and image, or edits one (nodeID other
 * than "0"). params: eventID, member ids (comma separated), name, creator's user id, image URL kept,
 * isPublic ("1"/"0"), description, isOneToOne, device type, nodeID, isArchived, text below. A
 * refusal comes back as a ParseCreateNode with its message.
 */
public class CreateNodeTask extends ApiTask {

	private static final String[] PARAM_NAMES = {"eventID", "userIDs", "nodeName", "userID", "imageURL", "isPublic",
			"nodeDesc", "isOneToOne", "deviceType", "nodeID", "isArchived", "textBelow"};

	File imageFile;

	public CreateNodeTask(Activity mActivity, DataBaseHandler dbHandler, File imageFile, CompleteTask processTask) {
		super(mActivity, true, processTask);
		this.imageFile = imageFile;
		withRequestID = false;
	}

	protected String path() {
		return "/E2MService.svc/CreateNode";
	}

	protected JSONObject body(String... params) throws Exception {
		JSONObject json = fields(PARAM_NAMES, false, params);
		if (imageFile != null && imageFile.exists()) {
			json.put("imageName", imageFile.getName());
			json.put("imageData", Base64.encodeToString(Files.readAllBytes(imageFile.toPath()), Base64.NO_WRAP));
		}
		return json;
	}

	protected Object parse(String response, String accessToken, String... params) {
		saveRefreshToken();
		ParseCreateNode parsed = new ParseCreateNode();
		parsed.doParse(response);
		return parsed;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result == null) {
			ParseCreateNode refused = new ParseCreateNode();
			refused.message = exceptionMsg;
			result = refused;
		}
		super.onPostExecute(result);
	}
}
