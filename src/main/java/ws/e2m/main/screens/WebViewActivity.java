/*
 * Loads one page in a WebView with JavaScript enabled; subclasses reach the protected webView to
 * swap its client. Back optionally starts a named screen and then finishes.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import ws.e2m.main.R;
import ws.e2m.main.util.UtilClass;

/**
 * Shows a web page ("URL" extra) under its title ("TITLE"). Back returns to the screen named by
 * "CAMEFROM" (which closed itself), if any.
 */
public class WebViewActivity extends Activity {

	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		((TextView) findViewById(R.id.txt_topHeading)).setText(getIntent().getStringExtra("TITLE"));
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("URL");
		// A missing or blank URL loads an empty page.
		webView.loadUrl(UtilClass.isNullOrBlank(url) ? "about:blank" : url);
	}

	@Override
	public void onBackPressed() {
		String cameFrom = getIntent().getStringExtra("CAMEFROM");
		try {
			if (!UtilClass.isNullOrBlank(cameFrom)) {
				// The name is resolved in the package of the runtime class, so a subclass resolves
				// names in its own package. A name that does not resolve is only logged, and the
				// screen still finishes.
				startActivity(new Intent(this, Class.forName(getClass().getPackage().getName() + "." + cameFrom)));
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		finish();
	}
}
