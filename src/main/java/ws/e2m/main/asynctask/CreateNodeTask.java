package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseCreateNode;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Creates a post (node) with its members, name, description and image, or edits one (nodeID other
 * than "0"). params: eventID, member ids (comma separated), name, creator's user id, image URL kept,
 * isPublic ("1"/"0"), description, isOneToOne, device type, nodeID, isArchived, text below. A
 * refusal comes back as a ParseCreateNode with its message.
 */
public class CreateNodeTask extends AsyncTask<String, Void, ParseCreateNode> {

	private static final String[] PARAM_NAMES = {"eventID", "userIDs", "nodeName", "userID", "imageURL", "isPublic",
			"nodeDesc", "isOneToOne", "deviceType", "nodeID", "isArchived", "textBelow"};

	Activity mActivity;
	DataBaseHandler dbHandler;
	File imageFile;
	CompleteTask processTask;
	ProgressDialog progDialog;
	AppPreferences pref;

	public CreateNodeTask(Activity mActivity, DataBaseHandler dbHandler, File imageFile, CompleteTask processTask) {
		this.mActivity = mActivity;
		this.dbHandler = dbHandler;
		this.imageFile = imageFile;
		this.processTask = processTask;
		pref = new AppPreferences(mActivity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setCancelable(false);
	}

	@Override
	protected ParseCreateNode doInBackground(String... params) {
		ParseCreateNode parsed = new ParseCreateNode();
		try {
			JSONObject json = new JSONObject();
			for (int i = 0; i < PARAM_NAMES.length && i < params.length; i++) {
				json.put(PARAM_NAMES[i], params[i]);
			}
			if (imageFile != null && imageFile.exists()) {
				json.put("imageName", imageFile.getName());
				json.put("imageData", Base64.encodeToString(Files.readAllBytes(imageFile.toPath()), Base64.NO_WRAP));
			}
			HttpManager httpManager = new HttpManager();
			httpManager.setRequestEntity(json);
			String email = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email : "";
			httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, null, pref, email, params[0],
					"YOUR_ACCESS_TOKEN"));
			String response = httpManager.sendHttpRequest("/E2MService.svc/CreateNode", 1);
			String refreshToken = httpManager.getResponseHeader().get("RefreshToken");
			if (refreshToken != null && !refreshToken.isEmpty()) {
				pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
			}
			parsed.doParse(response);
		} catch (CS_Exception e) {
			parsed.message = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			parsed.message = String.valueOf(e.getMessage());
		}
		return parsed;
	}

	@Override
	protected void onPostExecute(ParseCreateNode result) {
		if (progDialog != null && progDialog.isShowing() && !mActivity.isFinishing()) {
			progDialog.dismiss();
		}
		if (processTask != null) {
			processTask.completeTask(result);
		}
	}
}
