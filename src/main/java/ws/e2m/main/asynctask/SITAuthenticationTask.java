/*
 * Authenticates a user by ID against the simple authentication endpoint and reports the parsed
 * ParseUser to a CompleteTask callback. The ID and the AccessToken header are encrypted with a
 * random 16-character key made for each task instance, and that key itself travels in the
 * SecretKey header under a fixed key. The reply and its AccessToken response header go to
 * ParseUser.doParse. A non-empty JWT is stored in AppPreferences only when a user was parsed. A
 * modal loader covers the request. onPostExecute dismisses it, shows a toast for a CS_Exception
 * message when there is no result, and always calls back, possibly with null.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.util.AppPreferences;

public class SITAuthenticationTask extends AsyncTask<String, Void, ParseUser>
 
{
	Activity mActivity;
	ProgressDialog progDialog;
	HttpManager httpManager=new HttpManager();
	String  exceptionMsg=null;
	CompleteTask processTask;
	/**
	 * One key per task instance, shared by the body and header encryption below.
	 */
	String encKey=EncryptionDecryption.RandomString(16);
	AppPreferences pref;
	public SITAuthenticationTask(Activity mActivity, CompleteTask processTask) {
		this.mActivity=mActivity;
		this.processTask=processTask;
		pref=new AppPreferences(mActivity);
	}
	 
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		this.progDialog = new ProgressDialog(mActivity,R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false); 
	}

	@Override
	protected ParseUser doInBackground(String... param) 
	{
		try
		{
			JSONObject jobj=new JSONObject();
			// param[0] is the user ID and is sent only in encrypted form.
			jobj.put("userID", EncryptionDecryption.encryptString(param[0], encKey));
			jobj.put("requestID", "default");
			httpManager.setRequestEntity(jobj);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		HashMap<String, String> customHeaderData=new HashMap<>();
		customHeaderData.put("AccessToken", EncryptionDecryption.encryptString("ACCESS_KEY_PLACEHOLDER", encKey));
		customHeaderData.put("SecretKey", EncryptionDecryption.encryptString(encKey, "default"));
		httpManager.setCustomHeader(customHeaderData );
		ParseUser object=null;
		try 
		{
			String res=httpManager.sendHttpRequest("/E2MService.svc/UserAuthenticationSimple", 1);
			if(res!=null && res.length()>0)
			{
				object=new ParseUser();
				// The AccessToken response header is handed to the parser together with the body.
				object.doParse(res,"Default", (String) httpManager.getResponseHeader().get("AccessToken"));
				// Otherwise any token stored earlier is left in place.
				if (object!=null && object.user!=null && object.jwtToken!=null && object.jwtToken.length()>0){
					pref.SavePreferences(AppPreferences.Storage.JWT_TOKEN.name(), object.jwtToken);
				}
			}
		}
		catch (CS_Exception e) {
			// Only CS_Exception is caught; its message is what onPostExecute shows.
			exceptionMsg=e.getMessage();
			e.printStackTrace();
		}
		return object;
	}
	
	@Override
	protected void onPostExecute(ParseUser result) 
	{
		if(progDialog!=null && progDialog.isShowing())
		{
			progDialog.dismiss();
		}
		// A non-null result that reports a failure gets no toast here, so the callback must handle
		// it.
		if(result==null && exceptionMsg!=null && exceptionMsg.length()>0){
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}
		if (processTask != null) 
		{
			processTask.completeTask(result);
		}
	}
}
