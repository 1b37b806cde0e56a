/*
 * Validates the form when proceed is tapped and sends it with RegistrationAuthenticationTask.
 * Status code "1" with a user signs in through PasswordLoginActivity.onSignedIn; any other result
 * toasts the server message.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.RegistrationAuthenticationTask;
import ws.e2m.main.parser.ParseRegistration;
import ws.e2m.main.util.UtilClass;

/**
 * The welcome sign-in's registration of a new email ("Email" extra): name, designation and a
 * password; the new user is signed in.
 */
public class RegistrationActivity extends Activity implements View.OnClickListener {

	private EditText et_email, et_fname, et_lname, et_title, et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		et_email = (EditText) findViewById(R.id.et_email);
		et_fname = (EditText) findViewById(R.id.et_fname);
		et_lname = (EditText) findViewById(R.id.et_lname);
		et_title = (EditText) findViewById(R.id.et_title);
		et_password = (EditText) findViewById(R.id.et_password);
		et_email.setText(getIntent().getStringExtra("Email"));
		findViewById(R.id.rl_proceed).setOnClickListener(this);
	}

	/**
	 * Returns true, and sets the given error on field, when its trimmed text is empty; returns
	 * false otherwise.
	 */
	private boolean isBlank(EditText field, int error) {
		if (field.getText().toString().trim().length() == 0) {
			field.setError(getString(error));
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		final String email = et_email.getText().toString().trim();
		// Checks run in order: email, first name, last name, password. Because the && chain stops
		// at the first blank field, only that one is marked. Designation is sent but never
		// checked.
		if (!UtilClass.emailValidation(email)) {
			et_email.setError(getString(R.string.invalid_email));
		} else if (!isBlank(et_fname, R.string.pls_enter_fname) && !isBlank(et_lname, R.string.pls_enter_lname)
				&& !isBlank(et_password, R.string.pls_enter_password)) {
			// The same trimmed password is both sent and later stored by onSignedIn.
			final String password = et_password.getText().toString().trim();
			// The task takes eleven positional strings. Email, password, first name, the literal
			// "Email", last name and designation sit at positions 1, 2, 3, 5, 6 and 8; the other
			// positions are empty.
			new RegistrationAuthenticationTask(this, new CompleteTask() {
				public void completeTask(Object result) {
					ParseRegistration registration = (ParseRegistration) result;
					if ("1".equals(registration.statusCode) && registration.user != null) {
						// The access token passed on is empty, so after registration the stored
						// token is blank.
						PasswordLoginActivity.onSignedIn(RegistrationActivity.this, registration.user, email, password, "");
					} else if (!UtilClass.isNullOrBlank(registration.message)) {
						Toast.makeText(RegistrationActivity.this, registration.message, Toast.LENGTH_LONG).show();
					}
				}
			}).execute(email, password, et_fname.getText().toString().trim(), "", "Email", et_lname.getText().toString().trim(),
					"", et_title.getText().toString().trim(), "", "", "");
		}
	}
}
