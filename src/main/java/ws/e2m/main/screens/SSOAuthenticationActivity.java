/*
 * Sets the "URL" extra before the parent's onCreate, so WebViewActivity loads the sign-in page. It
 * then replaces the parent's WebViewClient with one that checks each navigation for "TokenID=".
 * The token found there goes to SSOAuthenticationTask, and a successful result finishes through
 * PasswordLoginActivity.onSignedIn.
 */
package ws.e2m.main.screens;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.SSOAuthenticationTask;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.util.UtilClass;

/**
 * Single sign-on: shows the organisation's sign-in page (UtilClass.SSOURL, else the default SSO
 * domain's); when that page hands back its token (a redirect to an address with "TokenID="),
 * SSOAuthenticationTask signs the user in with it.
 */
public class SSOAuthenticationActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate, which reads the "URL" extra to load the page.
		getIntent().putExtra("URL", UtilClass.isNullOrBlank(UtilClass.SSOURL) ? UtilClass.DEFAULT_SSO_URL : UtilClass.SSOURL);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.txt_topHeading)).setText(R.string.login);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Everything after the 8-character "TokenID=" marker becomes the token, including
				// any later parameters. For example, "cb?TokenID=abc123&x=1" yields "abc123&x=1".
				if (url.contains("TokenID=")) {
					authenticate(url.substring(url.indexOf("TokenID=") + 8));
					// Returning true keeps the WebView from loading the redirect address.
					return true;
				}
				return false;
			}
		});
	}

	private void authenticate(String token) {
		new SSOAuthenticationTask(this, new CompleteTask() {
			public void completeTask(Object result) {
				ParseUser parseUser = (ParseUser) result;
				if ("1".equals(parseUser.statusCode) && parseUser.user != null) {
					// The email comes from the server's user record and the password is empty, so
					// an empty password is what gets stored.
					PasswordLoginActivity.onSignedIn(SSOAuthenticationActivity.this, parseUser.user, parseUser.user.email, "",
							parseUser.accessToken);
				} else if (!UtilClass.isNullOrBlank(parseUser.message)) {
					Toast.makeText(SSOAuthenticationActivity.this, parseUser.message, Toast.LENGTH_LONG).show();
				}
			}
		}).execute(token, "false");
	}

	@Override
	public void onBackPressed() {
		// Closes directly, skipping WebViewActivity's "CAMEFROM" return.
		finish();
	}
}
