/*
 * Signs a user in with a single-sign-on token and an isdecoded value, both encrypted with a random
 * key created for each task, and parses the reply into a ParseUser. Headers come from UtilClass
 * using that key and the raw token. The callback fires only when the result has a non-blank
 * statusCode. Otherwise a toast shows the server's message or the exception message and the
 * callback is never invoked, so callers must not wait on it to clear their own state.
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
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.util.UtilClass;

public class SSOAuthenticationTask extends AsyncTask<String, Void, ParseUser>
{
	Activity mActivity;
	ProgressDialog progDialog;
	HttpManager httpManager=new HttpManager();
	String  exceptionMsg=null;
	CompleteTask processTask;
	String encKey=EncryptionDecryption.RandomString(16);
	public SSOAuthenticationTask(Activity mActivity, CompleteTask processTask) {
		this.mActivity=mActivity;
		this.processTask=processTask;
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
			jobj.put("token", EncryptionDecryption.encryptString(param[0], encKey));
			jobj.put("isdecoded", EncryptionDecryption.encryptString(param[1], encKey));
			httpManager.setRequestEntity(jobj);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Same helper as the resource-data task, here given the encryption key, no preferences,
		// the token as the fourth value and an empty fifth value.
		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, null, param[0], "", "ACCESS_KEY_PLACEHOLDER"));
		ParseUser object=null;
		try 
		{
			String res=httpManager.sendHttpRequest("/E2MService.svc/SSOAuthentication", 1);
			if(res!=null && res.length()>0)
			{
				object=new ParseUser();
				// No JWT is stored here, unlike the SIT task.
				object.doParse(res,"Default", (String) httpManager.getResponseHeader().get("AccessToken"));

			}
		}
		catch (CS_Exception e) {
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
		if(result!=null)
		{
			// A blank statusCode counts as failure even though a result was parsed.
			if(result!=null && result.statusCode!=null && result.statusCode.trim().length()>0)
			{
				if (processTask != null) 
				{
					processTask.completeTask(result);
				}
			}
			else
			{
				// When both statusCode and message are blank, nothing is shown and no callback
				// runs.
				if(result.message!=null && result.message.length()>0){
					Toast.makeText(mActivity, result.message, Toast.LENGTH_LONG).show();
				}
			}
		}
		else{
			if(exceptionMsg!=null && exceptionMsg.length()>0){
				Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
			}
		}
	}
}
