/*
 * Requests the exhibitors of an event from "/E2MService.svc/Exhibitors", parses the reply with
 * ParseExhibitor and writes exhibitors, layout children, products and the last modified date to
 * the database, then removes the exhibitors the reply lists as deleted. params[1] to params[3] go
 * into the request body encrypted with a per-task random key, and params[0] goes only to the
 * parser, so four parameters are needed. The progress dialog is always shown; onPostExecute
 * dismisses it, shows any failure message and calls processTask only while the activity is neither
 * destroyed nor finishing.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseExhibitor;
import ws.e2m.main.uielements.LoadingDialog;
import ws.e2m.main.util.UtilClass;

public class ExhibitorTask extends AsyncTask<String, Void, ParseExhibitor> {

	Context mActivity;
	DataBaseHandler dataBaseHandler;
	LoadingDialog loadingD;
	ProgressDialog progDialog;
	String exceptionMsg = null;
	ProcessTask processTask;
	HttpManager httpManager = new HttpManager();
	String encKey;

	public ExhibitorTask(Context activity, DataBaseHandler dataBaseHandler,
			ProcessTask processTask) {
		this.mActivity = activity;
		this.dataBaseHandler = dataBaseHandler;
		this.processTask = processTask;
		// The same random key encrypts the body fields and the AccessToken header of this one
		// request.
		encKey = EncryptionDecryption.RandomString(16);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);

	}

	@Override
	protected ParseExhibitor doInBackground(String... params) {
		ParseExhibitor parse = null;
		try {
			JSONObject parentJson = new JSONObject();
			parentJson.put("parentID",
					EncryptionDecryption.encryptString(params[1], encKey));
			parentJson.put("id",
					EncryptionDecryption.encryptString(params[2], encKey));
			parentJson.put("attr2",
					EncryptionDecryption.encryptString(params[3], encKey));
			parentJson.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));
			httpManager.setRequestEntity(parentJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap<String, String> mapHeader = new HashMap<String, String>();
		mapHeader.put("AccessToken",
				EncryptionDecryption.encryptString("POST_LOGIN_ACCESS_KEY", encKey));
		httpManager.setCustomHeader(mapHeader);

		try {
			String responseInputStream = httpManager.sendHttpRequest(
					"/E2MService.svc/Exhibitors",
					1);
			if (!UtilClass.isNullOrBlank(responseInputStream)) {
				parse = new ParseExhibitor();
				// The ResponseID response header is passed to the parser with the request
				// parameters.
				String responseID = (String) httpManager.getResponseHeader().get("ResponseID");
				parse.doParse(responseInputStream, params[0], params[1],
						params[2], responseID);
				
				// The database is opened only when there is a response and closed after all writes
				// below.
				dataBaseHandler.open();

				if (parse.exhibitorList != null && !parse.exhibitorList.isEmpty()) {
					dataBaseHandler.insertorupdateExhibitor(parse.exhibitorList);
				}

				if (parse.layoutChildList != null && !parse.layoutChildList.isEmpty()) {
					// Stored type "7" children of the event are deleted before the insert, so the
					// new list replaces them; an empty or missing list leaves the stored rows as
					// they are.
					dataBaseHandler.deleteLayoutChild(parse.eventID,"7");
					dataBaseHandler.insertorupdateLayoutChild(parse.layoutChildList);
				}
				
				if (parse.productList != null && !parse.productList.isEmpty()) {
					// Products replace the stored type "19" children in the same way.
					dataBaseHandler.deleteLayoutChild(parse.eventID,"19");
					dataBaseHandler.insertorupdateLayoutChild(parse.productList);
				}

				//Update last modified date
				if(!UtilClass.isNullOrBlank(parse.lastModifiedDate)){
					dataBaseHandler.insertLastUpdateTime("EXHIBITOR", parse.lastModifiedDate, parse.eventID, null);
				}

				//Delete Deleted Exhibitor ids
				if(!UtilClass.isNullOrBlank(parse.deleted)){
					// Quote each id so response data cannot alter the statement
					StringBuilder deletedIds = new StringBuilder();
					// Each id is trimmed, inner quotes are doubled and the result is quoted; for
					// example "12, 34" becomes '12','34', giving "ExhibitorID IN ('12','34')".
					for (String id : parse.deleted.split(",")) {
						if (deletedIds.length() > 0) {
							deletedIds.append(",");
						}
						deletedIds.append("'").append(id.trim().replace("'", "''")).append("'");
					}
					//Delete from the table
					String deleteQuery = "DELETE FROM Exhibitor WHERE EventID='"+String.valueOf(parse.eventID).replace("'", "''")+"' AND ExhibitorID IN ("+deletedIds+")";
					System.out.println("------DELETED-"+deleteQuery);
					dataBaseHandler.ExecuteRequest(deleteQuery);
				}

				dataBaseHandler.close();
			}
		} catch (CS_Exception e) {
			// Only CS_Exception is caught here; its message is shown by onPostExecute when parse
			// is null.
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		return parse;
	}

	protected void onPostExecute(ParseExhibitor result) {
		// The context must be an Activity, or the cast throws ClassCastException.
		if (mActivity != null && !((Activity)mActivity).isDestroyed() && !((Activity)mActivity).isFinishing()) {
			if (progDialog != null && progDialog.isShowing()) {
				progDialog.dismiss();
			}
			if (result == null) {
				if (exceptionMsg != null) {
					if (!UtilClass.isNullOrBlank(exceptionMsg)) {
						Toast.makeText(mActivity, exceptionMsg,
								Toast.LENGTH_LONG).show();
					}
				}
			}

			if (processTask != null) {
				processTask.completeTask();
			}

		}
	}
}
