package ws.e2m.main.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.GenerateOTPTask;
import ws.e2m.main.parser.ParseOTPData;
import ws.e2m.main.util.UtilClass;

/**
 * Signs in the email the email screen checked ("Email" extra) with a one-time code that the API
 * sends to the user; the code is asked for when the screen opens and on "send a new code".
 */
public class OTPLoginActivity extends PasswordLoginActivity {

	private TextView tv_otp_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_otp_message = (TextView) findViewById(R.id.tv_otp_message);
		tv_otp_message.setVisibility(View.VISIBLE);
		et_password.setHint(R.string.otp);
		View resend = findViewById(R.id.tv_resend);
		resend.setVisibility(View.VISIBLE);
		resend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				generateOTP();
			}
		});
		generateOTP();
	}

	private void generateOTP() {
		new GenerateOTPTask(this, new CompleteTask() {
			public void completeTask(Object result) {
				ParseOTPData otpData = (ParseOTPData) result;
				String pinMessage = getIntent().getStringExtra("pinMessage");
				tv_otp_message.setText(UtilClass.isNullOrBlank(pinMessage) ? otpData.message : pinMessage);
			}
		}).execute(email);
	}

	@Override
	public void onClick(View v) {
		String code = et_password.getText().toString().trim();
		if (code.length() == 0) {
			et_password.setError(getString(R.string.pls_enter_otp));
			return;
		}
		login(code, "2");
	}
}
