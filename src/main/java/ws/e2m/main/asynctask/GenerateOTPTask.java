/*
 * Asks the GenerateOTP service to issue an OTP for an e-mail address, with a progress dialog shown
 * during the call. The request body and generated headers both carry the e-mail. The response is
 * parsed together with the AccessToken response header. If the parsed data has a non-blank
 * statusCode, it is handed to CompleteTask. Otherwise the server message, or a network error
 * message, is shown as a toast.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseOTPData;
import ws.e2m.main.util.UtilClass;

/**
 * Requests an OTP for the given e-mail address.
 */
public class GenerateOTPTask extends AsyncTask<String, Void, ParseOTPData> {
	Activity mActivity;
	CompleteTask processTask;
	String message;
	String exceptionMsg = null;
	ProgressDialog progDialog;
	HttpManager httpManager;
	String encKey = "";
	/**
	 * The random 16-character key is used only to build the request headers.
	 */
	public GenerateOTPTask(Activity mActivity,CompleteTask processTask) {
		this.mActivity = mActivity;
		httpManager = new HttpManager();
		encKey = EncryptionDecryption.RandomString(16);
		this.processTask = processTask;
	}

	/**
	 * Shown without checking the activity state. setContentView follows show so ProgressDialog's
	 * own layout does not replace it.
	 */
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = new ProgressDialog(mActivity,R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * arg0[0] must be the e-mail address; it goes into both the body and the headers.
	 */
	protected ParseOTPData doInBackground(String... arg0) {
		
		try {
			// Send the post data:
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("EmailID", arg0[0]);
			jsonObject.put("requestID", "default");

			httpManager.setRequestEntity(jsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// No preferences, an empty event id and the default token are passed, since no user is
		// logged in for this call.
		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey,null,
				arg0[0],"","YOUR_ACCESS_TOKEN"));

		ParseOTPData otpData = null;
		try {
			
			String response = httpManager.sendHttpRequest("/E2MService.svc/GenerateOTP",1);
	       // A null or empty response leaves otpData null, which onPostExecute treats like a
	       // failure.
	       if (response != null && response.length() > 0) {

	    	   otpData = new ParseOTPData();
	    	   // The AccessToken response header is handed to the parser together with the body.
	    	   otpData.doParse(response,"Default",(String) httpManager.getResponseHeader().get("AccessToken"));
	    	}
		} catch (CS_Exception e) {

			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		
		
		return otpData;
		
		
	}

	/**
	 * There are three outcomes: parsed data with a status code goes to the callback, parsed data
	 * without one shows its message, and no data shows the network error.
	 */
	protected void onPostExecute(ParseOTPData otpData) {
		if (null != mActivity && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
			if (null != progDialog && progDialog.isShowing()) {
				progDialog.dismiss();
			}

			if (null != otpData) {
				// A non-blank statusCode, such as " 1 " after trimming, counts as a usable reply,
				// whatever its value.
				if(otpData.statusCode != null && otpData.statusCode.trim().length() > 0)
				{

					if(processTask != null)
					{
						processTask.completeTask(otpData);
					}
				}
				else
				{
		       if(otpData.message != null && otpData.message.length() > 0)
		       {
		    	 Toast.makeText(mActivity,otpData.message, Toast.LENGTH_LONG).show();
		       }
				}
			} else {

				if (exceptionMsg != null && exceptionMsg.length() > 0) {
					Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
				}
			}

		}
	}

}
