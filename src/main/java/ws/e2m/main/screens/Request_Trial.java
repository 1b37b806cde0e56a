/*
 * Checks the name and email, then runs an anonymous ApiTask whose path, body and parse hooks
 * define the request. The four trimmed fields are posted to /E2MService.svc/RequestTrial, and the
 * reply is handed to the callback as a raw JSONObject. The callback toasts the server message and
 * closes the screen only on status code "1".
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.ApiTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.util.UtilClass;

/**
 * Asks the organiser for a trial of the app: name, email, company and phone. The answer
 * ({"RequestTrial": {"StatusCode", "Message"}}) is shown; the screen closes once the request is
 * taken.
 */
public class Request_Trial extends Activity implements View.OnClickListener {

	private EditText et_name, et_email, et_company, et_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_trial);
		et_name = (EditText) findViewById(R.id.et_fname);
		et_email = (EditText) findViewById(R.id.et_email);
		et_company = (EditText) findViewById(R.id.et_organization);
		et_phone = (EditText) findViewById(R.id.et_phone);
		findViewById(R.id.rl_proceed).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Company and phone are not checked, so either may be sent empty.
		if (et_name.getText().toString().trim().length() == 0) {
			et_name.setError(getString(R.string.pls_enter_name));
		} else if (!UtilClass.emailValidation(et_email.getText().toString())) {
			et_email.setError(getString(R.string.invalid_email));
		} else {
			new ApiTask(this, true, new CompleteTask() {
				public void completeTask(Object result) {
					JSONObject answer = ((JSONObject) result).optJSONObject("RequestTrial");
					Toast.makeText(Request_Trial.this, UtilClass.getJsonValue(answer, "Message"), Toast.LENGTH_LONG).show();
					// On any status other than "1" the screen stays open, so the user can correct
					// the fields and send again.
					if ("1".equals(UtilClass.getJsonValue(answer, "StatusCode"))) {
						finish();
					}
				}
			}) {
				protected String path() {
					return "/E2MService.svc/RequestTrial";
				}

				// params arrive in execute order: name, email, company, phone.
				protected JSONObject body(String... params) throws JSONException {
					return new JSONObject().put("Name", params[0]).put("Email", params[1]).put("Company", params[2])
							.put("Phone", params[3]);
				}

				// Returns the whole reply object; the callback then reads its "RequestTrial"
				// member.
				protected Object parse(String response, String accessToken, String... params) {
					try {
						return new JSONObject(response);
					} catch (JSONException e) {
						return null;
					}
				}
			}.execute(et_name.getText().toString().trim(), et_email.getText().toString().trim(),
					et_company.getText().toString().trim(), et_phone.getText().toString().trim());
		}
	}
}
