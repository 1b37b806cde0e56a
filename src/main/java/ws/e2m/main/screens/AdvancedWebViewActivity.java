package ws.e2m.main.screens;

/**
 * A web page opened from the sign-in screens (a registration form ...), as WebViewActivity.
 */
public class AdvancedWebViewActivity extends WebViewActivity {
}
