/*
 * Walks each sign-in route that the splash and welcome screens lead to: password, one-time code,
 * event-code registration, own-password registration, single sign-on through a web page, Google
 * sign-in and QR codes. It also covers the update check and a trial request. The helpers find
 * views from a window's decor view, so the same type and click calls work on activities and
 * dialogs. toast and dialogSaying wait on the main looper until the expected text shows. Tests
 * change server settings through api.data() and static UtilClass fields before building the screen
 * that reads them.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.vision.barcode.Barcode;
import com.notbytes.barcode_reader.BarcodeReaderActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.AppStart;
import ws.e2m.main.AppTestCase;
import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class SignInTest extends AppTestCase {

	/**
	 * Takes an Activity or a Dialog; any other object is cast as a Dialog and fails with
	 * ClassCastException. Searching from the decor view also reaches views in a dialog's own
	 * window.
	 */
	static void type(Object screen, int id, String text) {
		View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : ((Dialog) screen).getWindow().getDecorView();
		((EditText) root.findViewById(id)).setText(text);
	}

	static void click(Object screen, int id) {
		View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : ((Dialog) screen).getWindow().getDecorView();
		root.findViewById(id).performClick();
	}

	/**
	 * Polls through idleUntil, so a toast raised after background work is still seen; a check made
	 * once could run before the toast exists.
	 */
	void toast(String text) throws Exception {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The dialog must be showing and hold a tv_error view that contains text, so callers can pass
	 * part of a message. The dialog is returned so callers can click its buttons.
	 */
	Dialog dialogSaying(String text) throws Exception {
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_error) != null
				&& ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_error)).getText().toString().contains(text));
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Puts a user row in the local database and stores its ID as the login ID; with both in place,
	 * the splash screen treats the user as signed in and opens the event list.
	 */
	void storeUser() {
		ProfileUser user = new ProfileUser();
		user.userID = "201";
		user.email = "ann@example.com";
		DataBaseHandler.getInstance(RuntimeEnvironment.getApplication()).insertUser(user);
		pref().SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), "201");
	}

	static AppPreferences pref() {
		return new AppPreferences(RuntimeEnvironment.getApplication());
	}

	EmailLoginActivity emailScreen(String email) {
		EmailLoginActivity screen = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
		type(screen, R.id.et_email, email);
		return screen;
	}

	@Test
	public void splashReadsRemoteSettingsThenRoutesToSignInOrToTheStoredUsersEvents() throws Exception {
		// Clearing the CDN address first means the later assertion proves that the splash screen
		// set it from the remote settings.
		UtilClass.IMAGE_URL_CDN = "";
		Robolectric.buildActivity(SplashScreen.class).setup();
		started(EmailLoginActivity.class);
		assertEquals("http://localhost/cdn/", UtilClass.IMAGE_URL_CDN);
		assertTrue(UtilClass.IS_GOOGLE_LOGIN_ENABLED);
		// With no stored user, the splash screen starts only the email sign-in screen, and nothing
		// else is queued.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		storeUser();
		Robolectric.buildActivity(SplashScreen.class).setup();
		started(EventListActivity.class);
		assertEquals("ann@example.com", UtilClass.getInstance().user.email);
	}

	@Test
	public void splashOpensTheAppUpdateForASignedInUserAndAMandatoryUpdateStopsIt() throws Exception {
		Robolectric.buildActivity(SplashScreen.class).setup();
		started(EmailLoginActivity.class);
		signIn();
		// A new version of the app is installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("ws.e2m.main").versionCode = 2;
		Robolectric.buildActivity(SplashScreen.class).setup();
		started(AppUpdateActivity.class);
		EventListActivity list = started(EventListActivity.class);
		assertEquals("", pref().LoadPreferences(AppPreferences.Storage.IS_APP_UPGRADE.name()));
		assertEquals(2, list.dbHandler.getAllEvent(null, "201").size());

		// A mandatory update to a higher app version stops the splash screen at a dialog, and no
		// activity starts.
		api.data().getJSONObject("loginSettings").getJSONArray("ClientData").getJSONObject(0)
				.put("MandatoryUpdate", "true").put("AppVersion", "9.9");
		Robolectric.buildActivity(SplashScreen.class).setup();
		dialogSaying("newer version of the app");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void emailSignInRefusesABlankEmailAndAWrongPassword() throws Exception {
		// A single space counts as a blank email, so the email field gets the please-enter-email
		// error.
		EmailLoginActivity email = emailScreen(" ");
		click(email, R.id.rl_proceed);
		assertEquals(email.getString(R.string.pls_enter_email), ((EditText) email.findViewById(R.id.et_email)).getError());
		type(email, R.id.et_email, "ann@example.com");
		// With the server out of reach, the check fails and the form can be used again.
		String server = UtilClass.API_BASE_URL;
		UtilClass.API_BASE_URL = "http://127.0.0.1:1";
		click(email, R.id.rl_proceed);
		// The progress view going away marks the end of the failed check; the proceed button must
		// then be clickable again.
		idleUntil(() -> email.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertTrue(email.findViewById(R.id.rl_proceed).isClickable());
		// The base URL is a static field shared by later steps and other tests, so it is put back
		// before the next click.
		UtilClass.API_BASE_URL = server;
		click(email, R.id.rl_proceed);
		PasswordLoginActivity password = started(PasswordLoginActivity.class);
		type(password, R.id.et_password, "secret2");
		click(password, R.id.rl_login);
		// A wrong password leaves no user in memory. The right one opens the event list and saves
		// the user's ID as the login ID.
		toast("The password is not correct.");
		assertNull(UtilClass.getInstance().user);
		type(password, R.id.et_password, "secret1");
		click(password, R.id.rl_login);
		started(EventListActivity.class);
		assertEquals("201", pref().LoadPreferences(AppPreferences.Storage.CS_LOGIN_ID.name()));
	}

	@Test
	public void theEmailsLoginTypeChoosesOneTimeCodeOrRefusesOrOffersTheEventCode() throws Exception {
		// The route depends on the server's answer for each email: this address goes to the
		// one-time code screen. An unregistered one gets an error dialog, and its register button
		// opens the event-code dialog.
		click(emailScreen("ben@example.com"), R.id.rl_proceed);
		started(OTPLoginActivity.class);

		EmailLoginActivity email = emailScreen("zoe@example.com");
		click(email, R.id.rl_proceed);
		dialogSaying("This email address is not registered.");
		click(email, R.id.rl_register);
		Dialog code = ShadowDialog.getLatestDialog();
		type(code, R.id.et_event_code, "EXPO26");
		click(code, R.id.btn_proceed);
		EventCodeLoginActivity eventCode = started(EventCodeLoginActivity.class);
		// The email typed on the first screen is carried into the event-code screen.
		assertEquals("zoe@example.com", ((EditText) eventCode.findViewById(R.id.et_email)).getText().toString());
	}

	@Test
	public void oneTimeCodeSignIn() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OTPLoginActivity.class).putExtra("Email", "ben@example.com");
		OTPLoginActivity otp = Robolectric.buildActivity(OTPLoginActivity.class, intent).setup().get();
		// Starting the screen requests a code, so the test waits for one entry in the server's
		// otps list and later types that entry's Code back.
		idleUntil(() -> api.list("otps").length() == 1);
		type(otp, R.id.et_password, "x1");
		click(otp, R.id.rl_login);
		toast("The code is not valid. Please ask for a new one.");
		type(otp, R.id.et_password, api.list("otps").getJSONObject(0).getString("Code"));
		click(otp, R.id.rl_login);
		started(EventListActivity.class);
		assertEquals("202", UtilClass.getInstance().user.userID);
	}

	@Test
	public void registrationWithAnEventCodeThenSignIn() throws Exception {
		EmailLoginActivity email = emailScreen("hana@example.com");
		// The register button becomes visible only after the sign-in settings load, so the test
		// waits for it before clicking.
		idleUntil(() -> email.findViewById(R.id.rl_register).getVisibility() == View.VISIBLE);
		click(email, R.id.rl_register);
		Dialog code = ShadowDialog.getLatestDialog();
		type(code, R.id.et_event_code, "EXPO26");
		click(code, R.id.btn_proceed);
		EventCodeLoginActivity eventCode = started(EventCodeLoginActivity.class);
		click(eventCode, R.id.rl_proceed);
		click(dialogSaying("Please register for Demo Expo 2030."), R.id.btn_ok);
		RegisterLoginActivity register = started(RegisterLoginActivity.class);
		type(register, R.id.et_fname, "Hana");
		type(register, R.id.et_lname, "Kim");
		type(register, R.id.et_title, "Buyer");
		type(register, R.id.et_organization, "Kim Retail");
		type(register, R.id.et_phone, "123");
		click(register, R.id.rl_proceed);
		// "123" fails phone validation and sets the phone error; the seven-digit number passes.
		// The password is then sent by mail, so the test reads it from the server record to sign
		// in.
		assertEquals(register.getString(R.string.phone_validation), ((EditText) register.findViewById(R.id.et_phone)).getError());
		type(register, R.id.et_phone, "5550199");
		click(register, R.id.rl_proceed);
		click(dialogSaying("Your password has been sent to hana@example.com."), R.id.btn_ok);
		PasswordLoginActivity password = started(PasswordLoginActivity.class);
		JSONObject hana = api.find("users", "Email", "hana@example.com");
		assertEquals("Kim Retail", hana.getString("Company"));
		type(password, R.id.et_password, hana.getString("Password"));
		click(password, R.id.rl_login);
		EventListActivity list = started(EventListActivity.class);
		assertEquals("Demo Expo 2030", list.dbHandler.getAllEvent(null, hana.getString("UserID")).get(0).eventName);
	}

	@Test
	public void registrationWithAnOwnPasswordSignsInAtOnce() throws Exception {
		// With IsUserProvidesOwnPassword set, registration takes a password and its confirmation.
		// The test waits for the settings to load before building the register screen.
		api.data().getJSONObject("loginSettings").getJSONArray("ClientData").getJSONObject(0).put("IsUserProvidesOwnPassword", "true");
		EmailLoginActivity email = emailScreen("");
		idleUntil(() -> email.findViewById(R.id.rl_register).getVisibility() == View.VISIBLE);
		// Building RegisterLoginActivity directly with the email and event code extras skips the
		// event-code screen.
		Intent intent = new Intent(email, RegisterLoginActivity.class).putExtra("Email", "kim@example.com").putExtra("eventCode", "EXPO26");
		RegisterLoginActivity register = Robolectric.buildActivity(RegisterLoginActivity.class, intent).setup().get();
		for (int field : new int[]{R.id.et_fname, R.id.et_lname, R.id.et_title, R.id.et_organization}) {
			type(register, field, "Kim");
		}
		type(register, R.id.et_phone, "5550199");
		type(register, R.id.et_password, "pw-kim");
		type(register, R.id.et_confirm_password, "PW-KIM");
		// The confirmation is compared case-sensitively, so a value that differs only in case is
		// refused like a different one; only the exact match signs in and opens the event home at
		// once.
		click(register, R.id.rl_proceed);
		assertNotNull(((EditText) register.findViewById(R.id.et_confirm_password)).getError());
		type(register, R.id.et_confirm_password, "pw-dan");
		click(register, R.id.rl_proceed);
		assertNotNull(((EditText) register.findViewById(R.id.et_confirm_password)).getError());
		type(register, R.id.et_confirm_password, "pw-kim");
		click(register, R.id.rl_proceed);
		started(MainHome_Activity.class);
		assertEquals("Demo Expo 2030", UtilClass.getInstance().currentevents.eventName);
		assertEquals("pw-kim", api.find("users", "Email", "kim@example.com").getString("Password"));
	}

	@Test
	public void eventCodeRefusesAnUnknownCodeAndARegisteredEmail() throws Exception {
		// Each attempt gives an event code, an email and the error expected for them. In both
		// cases, OK leads back to email sign-in.
		for (String[] attempt : new String[][]{{"NOPE", "zoe@example.com", "The event code is not valid."},
				{"EXPO26", "ann@example.com", "You are already registered. Please sign in."}}) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventCodeLoginActivity.class)
					.putExtra("eventCode", attempt[0]).putExtra("linkedin", "false").putExtra("email", attempt[1]);
			EventCodeLoginActivity eventCode = Robolectric.buildActivity(EventCodeLoginActivity.class, intent).setup().get();
			click(eventCode, R.id.rl_proceed);
			click(dialogSaying(attempt[2]), R.id.btn_ok);
			started(EmailLoginActivity.class);
		}
	}

	/** Sends the SSO sign-in page's form as a browser does: the address it goes on to, or null. */
	static String submit(String page, String email) throws Exception {
		// The email goes URL-encoded in the query string, as a form would send it.
		HttpURLConnection form = (HttpURLConnection) new URL(page + "?email=" + URLEncoder.encode(email, "UTF-8")).openConnection();
		// Redirects are not followed, so a 302's Location can be handed to the WebView client as
		// the next address; any other response code gives null.
		form.setInstanceFollowRedirects(false);
		return form.getResponseCode() == 302 ? form.getHeaderField("Location") : null;
	}

	@Test
	public void theClientBuildSignsInThroughTheSignInPageOfTheEmailsDomain() throws Exception {
		startWith("client");
		Robolectric.buildActivity(SplashScreen.class).setup();
		EmailLoginActivity email = started(EmailLoginActivity.class);
		// The email screen's info text names the accepted domain once the client settings have
		// loaded.
		idleUntil(() -> ((TextView) email.findViewById(R.id.info)).getText().toString().endsWith("your examplecorp.com address."));
		type(email, R.id.et_email, "ann@examplecorp.com");
		click(email, R.id.rl_proceed);
		SSOAuthenticationActivity sso = started(SSOAuthenticationActivity.class);
		WebView page = (WebView) sso.findViewById(R.id.webview);
		String signIn = shadowOf(page).getLastLoadedUrl();
		// Another address at the same domain gets no redirect, so submit returns null.
		assertNull(submit(signIn, "zoe@examplecorp.com"));
		// A URL carrying a TokenID the server never issued is refused with a toast; only the
		// redirect from a real submit signs user 201 in.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, signIn + "?TokenID=forged");
		toast("This sign-in is not valid.");
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, submit(signIn, "ann@examplecorp.com"));
		started(EventListActivity.class);
		assertEquals("201", UtilClass.getInstance().user.userID);
	}

	@Test
	public void googleSignInFromTheEmailScreen() throws Exception {
		Robolectric.buildActivity(SplashScreen.class).setup();
		EmailLoginActivity email = started(EmailLoginActivity.class);
		click(email, R.id.sign_in_button);
		Intent signIn = shadowOf(email).getNextStartedActivityForResult().intent;
		// zaa builds an account object directly. Delivered with a success status, the result reads
		// as a finished sign-in for the email of user 201.
		GoogleSignInAccount account = GoogleSignInAccount.zaa("g1", "google-id-ann", "ann@example.com", "Ann Lee", "Ann", "Lee",
				null, 3600L, "g1", new HashSet<Scope>());
		shadowOf(email).receiveResult(signIn, Activity.RESULT_OK,
				new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
		started(EventListActivity.class);
		assertEquals("201", UtilClass.getInstance().user.userID);
	}

	@Test
	public void qrSignInOpensTheEventOfTheCode() throws Exception {
		EmailLoginActivity email = emailScreen("");
		click(email, R.id.rl_qr_scan);
		Intent scan = shadowOf(email).getNextStartedActivityForResult().intent;
		Barcode code = new Barcode();
		// The QR payload is Base64 text with TYPE, DATA and EVENT lines. EVENT names event 101,
		// and sign-in opens that event's home screen directly.
		code.rawValue = Base64.encodeToString("TYPE:SCRED\nDATA:QR-201-101\nEVENT:101\n".getBytes("UTF-8"), Base64.DEFAULT);
		shadowOf(email).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE, code));
		started(MainHome_Activity.class);
		assertEquals("Demo Expo 2030", UtilClass.getInstance().currentevents.eventName);
	}

	@Test
	public void welcomeSignInOfARegisteredOfAnSsoAndOfANewEmail() throws Exception {
		// AppStart.launch starts the screen by name and returns it, so each run begins on a new
		// welcome screen. A registered email goes to password login, a client-domain email to
		// single sign-on and a new address to registration.
		WelcomeLoginActivity welcome = (WelcomeLoginActivity) AppStart.launch("WelcomeLoginActivity");
		type(welcome, R.id.et_email, "chen@example.com");
		click(welcome, R.id.btn_next);
		Login_Activity login = started(Login_Activity.class);
		type(login, R.id.et_password, "secret3");
		click(login, R.id.rl_login);
		started(EventListActivity.class);

		WelcomeLoginActivity client = (WelcomeLoginActivity) AppStart.launch("WelcomeLoginActivity");
		type(client, R.id.et_email, "ann@examplecorp.com");
		click(client, R.id.btn_next);
		WebView page = (WebView) started(SSOAuthenticationActivity.class).findViewById(R.id.webview);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, submit(shadowOf(page).getLastLoadedUrl(), "ann@examplecorp.com"));
		started(EventListActivity.class);

		WelcomeLoginActivity newcomer = (WelcomeLoginActivity) AppStart.launch("WelcomeLoginActivity");
		Thread.sleep(300);
		type(newcomer, R.id.et_email, "eve@example.com");
		click(newcomer, R.id.btn_next);
		RegistrationActivity registration = started(RegistrationActivity.class);
		type(registration, R.id.et_fname, "Eve");
		type(registration, R.id.et_lname, "Park");
		type(registration, R.id.et_password, "pw-eve");
		click(registration, R.id.rl_proceed);
		EventListActivity list = started(EventListActivity.class);
		// The newly registered user ends with two events stored locally, and the server keeps the
		// password typed at registration.
		assertEquals(2, list.dbHandler.getAllEvent(null, null).size());
		assertEquals("pw-eve", api.find("users", "Email", "eve@example.com").getString("Password"));
	}

	@Test
	public void requestATrialFromTheWelcomeScreen() throws Exception {
		// The trial request needs a name as well as an email. The first proceed only sets the name
		// error; the second sends the request, raises the thank-you toast and finishes the screen.
		click(AppStart.launch("WelcomeLoginActivity"), R.id.tv_request_trial);
		Request_Trial trial = started(Request_Trial.class);
		type(trial, R.id.et_email, "lee@shop.example");
		click(trial, R.id.rl_proceed);
		assertEquals(trial.getString(R.string.pls_enter_name), ((EditText) trial.findViewById(R.id.et_fname)).getError());
		type(trial, R.id.et_fname, "Lee");
		click(trial, R.id.rl_proceed);
		toast("Thank you. We will contact you about your trial.");
		assertTrue(trial.isFinishing());
		assertEquals("Lee", api.list("trialRequests").getJSONObject(0).getString("Name"));
	}
}
