/*
 * Runs the email-first sign-in screen. It wipes any previous session, then loads client login
 * settings from the server, or from the cached ClientData rows when offline. It then routes the
 * typed address to SSO, SIT authentication or server email validation, and validation opens the
 * password or OTP screen. Google sign-in and QR login arrive through onActivityResult and end in
 * the post-login methods, which store the user, load events through EventTask and open either the
 * single event or the event list. State is shared through UtilClass statics, the util singleton
 * (user, current event, SSO flags), AppPreferences and DataBaseHandler, so loginCheck depends on
 * loginType or the offline branch having filled mClientData and the SSO flags first.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.google.zxing.client.result.VCardResultParser;
import com.notbytes.barcode_reader.BarcodeReaderActivity;
import com.shobhitpuri.custombuttons.GoogleSignInButton;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.EmailValidationTask;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.asynctask.GoogleLoginTask;
import ws.e2m.main.asynctask.LoginTypeTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RegisterUserActionTask;
import ws.e2m.main.asynctask.SITAuthenticationTask;
import ws.e2m.main.asynctask.UserLoginTask;
import ws.e2m.main.asynctask.ValidateQRLoginTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.APIGateWayData;
import ws.e2m.main.models.ClientData;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.models.SSODetail;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericEmailValidationParser;
import ws.e2m.main.parser.ParseLoginType;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.uielements.CleanableEditText;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Acts as the click listener for its own controls: onClick dispatches by view id, so a new button
 * needs both a registration in clickListners and a case in onClick.
 */
public class EmailLoginActivity extends Activity implements View.OnClickListener {

    private TextView tv_login_text, tv_login_text_2, tv_register, tv_or, tv_proceed, info;
    private CleanableEditText et_email;
    private RelativeLayout rl_proceed;
    private ProgressBar progress;
    /**
     * Window in milliseconds within which a second back press closes the screen; see
     * exitAppDoubleTap.
     */
    private final long PERIOD = 3000;
    private RelativeLayout rl_qr_scan, rl_register;
    /**
     * Request code that onActivityResult matches to send the barcode reader's result into QR
     * login.
     */
    public static final int QR_SCAN_LOGIN = 1010;
    private InputMethodManager imm;
    private DataBaseHandler databaseHandler;
    /**
     * email holds the trimmed address sent for validation; error keeps the last server failure
     * message so that showStatusDialog("validation") can display it.
     */
    private String email, error;
    /**
     * Private preference file holding the last used address under the key "tag"; makeTag writes it
     * and iniData reads it back into the field.
     */
    private SharedPreferences saved_email;
    /**
     * Time of the previous back press in milliseconds. It starts at 0, so the first press can
     * never close the screen.
     */
    private long back_pressed_time;
    private TextInputLayout til;
    private Dialog errorDialog;
    private TextView tv_qr_scan;
    private ImageView iv_cross, iv_login_icon;
    /**
     * Reused for the screen started after email validation, after registration checks, or from the
     * event code dialog.
     */
    private Intent intent;
    Intent intentevent;
    /**
     * Request code for the Google sign-in intent; onActivityResult passes its data to
     * handleSignInResult.
     */
    private static final int RC_SIGN_IN = 9001;
    GoogleSignInOptions gso;
    GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInButton googlesignInButton;
    private AppPreferences pref;
    private UtilClass util = UtilClass.getInstance();
    /**
     * Set by scanQRlogin and cleared in onActivityResult; while it is true, onResume does not
     * request login settings.
     */
    boolean isScanned = false;
    /**
     * Login type value taken from client settings or from the login type response; sendData
     * forwards it as the "linkedin" extra, and it stays null until one of them sets it.
     */
    private String isLinkedin;
    /**
     * First cached ClientData row, filled by loginType or by the offline branches. While it is
     * null, loginCheck skips the exception-address and SSO-domain lookups.
     */
    private ClientData mClientData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_login);
        // Phones are locked to portrait, while tablets keep free rotation.
        if (!util.isTablet)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // These UtilClass flags are static and outlive activities, so they are reset here for each
        // visit to the login screen.
        UtilClass.ISSSOUSER=false;
        UtilClass.isShowSlidingSideMenu=true;
        UtilClass.isShowLeftMenu=true;
        UtilClass.isApplyMenuTheme=true;
        UtilClass.isShowBanner=true;
        // Disconnects the realtime database instance for this URL.
        if (FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com/") != null) {
            FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com/").goOffline();
        }
        // The order matters: initUI binds the views that iniData, clickListners, branding and the
        // settings code below all write to.
        initUI();
        iniData();
        clickListners();

        branding();
        // With a network, loginType fetches settings from the server. Otherwise, when client
        // settings are in use, the first cached ClientData row drives the register link, the
        // header text and the SSO flags.
        if (UtilClass.isNetworkAvailable(EmailLoginActivity.this)) {
            loginType();
        } else {
            if (UtilClass.HASCLIENTSETTING) {
                Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
                //call from database if any
                ArrayList<ClientData> mClientDataList = databaseHandler.getAllClientData(null);
                if (mClientDataList != null && !mClientDataList.isEmpty()) {
                    mClientData = mClientDataList.get(0);
                    if (mClientData != null) {
                        isLinkedin = mClientData.LinkedInAuthEnabled;
                        tv_register.setVisibility(View.GONE);

                        // The register link appears only when the cached flag equals "TRUE" in any
                        // letter case.
                        if (mClientData.userRegistration.equalsIgnoreCase("TRUE"))
                            tv_register.setVisibility(View.VISIBLE);


                        info.setVisibility(View.VISIBLE);
                        if (!UtilClass.isNullOrBlank(mClientData.headerText))
                            info.setText(mClientData.headerText);
                        // The SSO flags are static, and loginCheck later reads ISSSOENABLED and
                        // SSOURL from them; SSOURL is copied from the row only when directURL is
                        // also "true".
                        if (mClientData.SSOEnabled.equalsIgnoreCase("true")) {
                            UtilClass.ISSSOENABLED = true;
                            if (mClientData.directURL.equalsIgnoreCase("true")) {
                                UtilClass.SSOURL = mClientData.SSOUrl;
                            }

                        }
                    }
                }
            }

        }

    }

    /**
     * binding the view elements in xml to local obj
     */
    private void initUI() {

        tv_login_text = (TextView) findViewById(R.id.tv_login_text);
        tv_login_text_2 = (TextView) findViewById(R.id.tv_login_text_2);
        tv_or = (TextView) findViewById(R.id.tv_or);
        // Google sign-in is wired up only when it is enabled. The options request an ID token for
        // the web client id, which handleSignInResult sends to the server, plus the account email.
        // Without the flag, mGoogleSignInClient stays null.
        if (UtilClass.IS_GOOGLE_LOGIN_ENABLED) {
            googlesignInButton = (GoogleSignInButton) findViewById(R.id.sign_in_button);
            googlesignInButton.setVisibility(View.VISIBLE);
            googlesignInButton.setOnClickListener(this);
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)

                    .requestIdToken(getString(R.string.default_web_client_id))
                    .requestEmail()
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
            tv_or.setVisibility(View.VISIBLE);
        }
        et_email = (CleanableEditText) findViewById(R.id.et_email);
        rl_proceed = (RelativeLayout) findViewById(R.id.rl_proceed);
        tv_register = (TextView) findViewById(R.id.tv_register);
        progress = (ProgressBar) findViewById(R.id.progress);
        rl_qr_scan = (RelativeLayout) findViewById(R.id.rl_qr_scan);
        iv_cross = (ImageView) findViewById(R.id.iv_cross);
        info = (TextView) findViewById(R.id.info);
        // The header text stays hidden until login settings supply it.
        info.setVisibility(View.GONE);
        iv_login_icon = (ImageView) findViewById(R.id.iv_login_icon);
        iv_login_icon.setVisibility(View.GONE);
        rl_register = (RelativeLayout) findViewById(R.id.rl_register);
        tv_proceed = (TextView) findViewById(R.id.tv_proceed);
        iv_login_icon.setVisibility(View.VISIBLE);
        tv_proceed.setText("Proceed to Login");

        // The QR scan button and its label both start hidden.
        tv_qr_scan = (TextView) findViewById(R.id.tv_qr_scan);
        tv_qr_scan.setVisibility(View.GONE);


        rl_qr_scan.setVisibility(View.GONE);
    }


    /**
     * initializing the data-0
     */
    private void iniData() {
        // Kept for loginCheck, which hides the soft keyboard before validating.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //initialize database
        databaseHandler = DataBaseHandler.getInstance(EmailLoginActivity.this);
        tv_register.setVisibility(View.GONE);
        // Any user left over from an earlier session is removed from the database and from the
        // singleton before a new login.
        if (util.user != null) {
            deleteUserData(util.user.userID);
        }
        util.user = null;
        pref = new AppPreferences(getApplicationContext());

        //download the offline database and clear the branding assets
        if(UtilClass.IS_OFFLINEDB_USED){
            copyremotedatabase(UtilClass.OFFLINE_APP_DATABASEBASE_URL);
            databaseHandler.ExecuteRequest("DELETE FROM  BrandingAsset");
        }

        // The session keys are blanked first, and then the whole preference store is cleared.
        pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "");
        pref.SavePreferences(AppPreferences.Storage.CS_USER_NAME.name(), "");
        pref.SavePreferences(AppPreferences.Storage.CS_USER_PASS.name(), "");
        pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), "");
        pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name(), "");
        pref.clearAllPreferences();
        // This local AppPreferences shadows the field for the one-time asset checks below.
        AppPreferences pref = new AppPreferences(getApplicationContext());
        //copied all assets
        String fileDirPath = UtilClass.getInstance().setMenuIconsDirPath("", EmailLoginActivity.this);
        File fileName = new File(fileDirPath);
        String issavedAssets = pref.LoadPreferences(AppPreferences.Storage.ASSETS_COPIED.name());
        // Bundled menu icons are copied only when the target directory exists and the copied flag
        // is blank; the flag is then set so later starts skip the copy.
        if (fileName.exists() && fileName.isDirectory() && UtilClass.isNullOrBlank(issavedAssets)) {
            util.copyAssets(this, fileDirPath);
            pref.SavePreferences(AppPreferences.Storage.ASSETS_COPIED.name(), "true");
        }
        //copied all assets
        String fileDirPath1 = UtilClass.getInstance().setMckSplashDirpath("", "all_events","0", EmailLoginActivity.this);
        File fileName1 = new File(fileDirPath1);
        String issavedAssets1 = pref.LoadPreferences(AppPreferences.Storage.ALL_EVENTS_ASSETS_COPIED.name());
        // Same one-time copy for the all-events splash assets, tracked by the
        // ALL_EVENTS_ASSETS_COPIED flag.
        if (fileName1.exists() && fileName1.isDirectory() && UtilClass.isNullOrBlank(issavedAssets1)) {
            util.copyAllEventAssets(this, fileDirPath1);
            pref.SavePreferences(AppPreferences.Storage.ALL_EVENTS_ASSETS_COPIED.name(), "true");
        }

        /**
         * Restoring the last used EmailId saved on Device**/
        saved_email = getSharedPreferences("saved_email", EmailLoginActivity.MODE_PRIVATE);
        if (saved_email != null) {
            // Restores the address last saved by makeTag, or an empty string when none was saved.
            et_email.setText(saved_email.getString("tag", ""));
            // Moves the cursor to the end of the restored address.
            et_email.setSelection(et_email.getText().toString().length());
        }

        pref.clearAllPreferences();
        // Logs a Base64 SHA digest of each signing certificate of this package at verbose level; a
        // missing package or digest algorithm is silently ignored.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "ws.e2m.main",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.v("KeyHash: ", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException ignored) {

        } catch (NoSuchAlgorithmException ignored) {

        }
        // Marks the login screen as the origin for code that reads util.comingFrom.
        util.comingFrom = "LOGIN";

        // The Enter key or the keyboard's Next action submits like the proceed button. Returning
        // false lets the default keyboard handling continue.
        et_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_NEXT)) {
                    loginCheck();
                }
                return false;
            }
        });

        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon only while the field holds text.
                if (s.toString().length() > 0) {
                    iv_cross.setVisibility(View.VISIBLE);
                } else {
                    iv_cross.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Runs after onCreate and on every return to this screen, and repeats the session-key reset so
     * that coming back from a later screen starts signed out.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (util.user != null) {
            deleteUserData(util.user.userID);
        }
        util.user = null;
        pref = new AppPreferences(getApplicationContext());
        pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "");
        pref.SavePreferences(AppPreferences.Storage.CS_USER_NAME.name(), "");
        pref.SavePreferences(AppPreferences.Storage.CS_USER_PASS.name(), "");
        pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), "");
        pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name(), "");

        // Login settings are requested only when online and no QR scan is pending. Otherwise the
        // cached ClientData row is used as in onCreate, except that allowed registration here
        // shows rl_register instead of tv_register.
        if (UtilClass.isNetworkAvailable(EmailLoginActivity.this) && !isScanned) {
            loginType();
        } else {
            if (UtilClass.HASCLIENTSETTING) {
                Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
                //call from database if any
                ArrayList<ClientData> mClientDataList = databaseHandler.getAllClientData(null);
                if (mClientDataList != null && !mClientDataList.isEmpty()) {
                    mClientData = mClientDataList.get(0);
                    if (mClientData != null) {
                        isLinkedin = mClientData.LinkedInAuthEnabled;
                        tv_register.setVisibility(View.GONE);

                        if (mClientData.userRegistration.equalsIgnoreCase("TRUE")) {
                            tv_register.setVisibility(View.VISIBLE);

                            tv_register.setVisibility(View.GONE);
                            rl_register.setVisibility(View.VISIBLE);
                        }
                        info.setVisibility(View.VISIBLE);
                        if (!UtilClass.isNullOrBlank(mClientData.headerText))
                            info.setText(mClientData.headerText);
                        if (mClientData.SSOEnabled.equalsIgnoreCase("true")) {
                            UtilClass.ISSSOENABLED = true;
                            if (mClientData.directURL.equalsIgnoreCase("true")) {
                                UtilClass.SSOURL = mClientData.SSOUrl;
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the database, removes its data through deleteAlldata and closes it again.
     */
    private void deleteUserData(String userId) {
        databaseHandler.open();
        databaseHandler.deleteAlldata();
        databaseHandler.close();
    }

    /**
     * setting branding color
     */
    private void branding() {
        //BRANDING COLOR
        GradientDrawable gd = new GradientDrawable();
        // Rounded background in the login button colour, shared by the proceed, QR and register
        // buttons.
        gd.setCornerRadius(getResources().getDimension(R.dimen.btn_corner));
        gd.setColor(ContextCompat.getColor(getApplicationContext(), R.color.login_btn_back_color));
        // View.setBackground exists only from API 16 on, so older devices keep the layout's own
        // background.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

            rl_proceed.setBackground(gd);
            rl_qr_scan.setBackground(gd);
            rl_register.setBackground(gd);
        }
    }

    /**
     * methods to initiate the click listeners
     */
    private void clickListners() {

        rl_proceed.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        iv_cross.setOnClickListener(this);
        rl_register.setOnClickListener(this);
        rl_qr_scan.setOnClickListener(this);
    }

    /**
     * sending email call
     */
    private void loginCheck() {
        // Records the proceed action for analytics before any validation.
        MyApplication.setGATracking(this, "User", "Email Proceed Button", "-", null);
        // getCurrentFocus can be null, so the keyboard is hidden only when some view has focus.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
        // An empty address or one that fails the format check only gets a field error; nothing is
        // sent to the server.
        if (et_email.getText().toString().trim().length() == 0) {
            et_email.setFocusableInTouchMode(true);
            et_email.requestFocus();
            et_email.setError(getString(R.string.pls_enter_email));
        } else if (!UtilClass.emailValidation(et_email.getText().toString().trim())) {
            et_email.setFocusableInTouchMode(true);
            et_email.requestFocus();
            et_email.setError(getString(R.string.invalid_email));
        } else if (et_email.getText().toString().trim().length() > 0) {
            email = et_email.getText().toString().trim();
            if (UtilClass.isNetworkAvailable(EmailLoginActivity.this)) {
                // With SSO enabled, routing happens in this order. An exception address for the
                // client, looked up in lowercase, goes to normal validation. Otherwise an SSO
                // entry whose domain matches opens SSO authentication. Failing that, a configured
                // default SSO domain opens it. Only when none of these apply does normal
                // validation run.
                if (UtilClass.ISSSOENABLED) {
                    SSODetail mSSODetail = null;
                    if (mClientData != null && isExceptionEmail(et_email.getText().toString().toLowerCase(), mClientData.ClientId)) {
                        // Proceed and the field are disabled while the request runs, so it cannot
                        // be sent twice; the validation callback enables them again.
                        progress.setVisibility(View.VISIBLE);
                        rl_proceed.setClickable(false);
                        et_email.setFocusable(false);
                        tv_register.setClickable(false);
                        emailvalidation(email);
                    } else {
                        if (mClientData != null)
                            mSSODetail = getSSODetail(et_email.getText().toString().toLowerCase(), mClientData.ClientId);
                        if (mSSODetail != null) {
                            // The chosen SSO URL is published through the static UtilClass.SSOURL
                            // before the SSO screen starts.
                            UtilClass.SSOURL = mSSODetail.SSOUrl;
                            Intent intent = new Intent(EmailLoginActivity.this, SSOAuthenticationActivity.class);
                            intent.putExtra("COMINGFROM", "EMAIL");
                            // Saving the address with makeTag lets the next visit prefill it.
                            if (!UtilClass.isNullOrBlank(et_email.getText().toString()))
                                makeTag(et_email.getText().toString());
                            startActivity(intent);
                            overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
                            // Finishing removes this screen from the back stack, so pressing back
                            // on the SSO screen does not come back here.
                            finish();
                        } else if (UtilClass.HAS_DEFAULT_SSO_DOMAIN) {
                            UtilClass.SSOURL = UtilClass.DEFAULT_SSO_URL;
                            Intent intent = new Intent(EmailLoginActivity.this, SSOAuthenticationActivity.class);
                            intent.putExtra("COMINGFROM", "EMAIL");
                            if (!UtilClass.isNullOrBlank(et_email.getText().toString()))
                                makeTag(et_email.getText().toString());
                            startActivity(intent);
                            overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
                            finish();
                        } else {
                            progress.setVisibility(View.VISIBLE);
                            rl_proceed.setClickable(false);
                            et_email.setFocusable(false);
                            tv_register.setClickable(false);
                            emailvalidation(email);
                        }

                    }


                } else {
                    progress.setVisibility(View.VISIBLE);
                    rl_proceed.setClickable(false);
                    et_email.setFocusable(false);
                    tv_register.setClickable(true);
                    // Without SSO, SIT authentication runs when ISSIT is set, and email validation
                    // runs otherwise.
                    if (UtilClass.ISSIT) {
                        sitLoginUser(email);
                    } else
                        emailvalidation(email);
                }
            } else {
                Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
                // Offline, the controls are enabled again and a no-network toast is shown.
                progress.setVisibility(View.GONE);
                et_email.setFocusableInTouchMode(true);
                rl_proceed.setClickable(true);
                tv_register.setClickable(true);
            }
        }
    }

    /**
     * Starts AdvancedWebViewActivity with TITLE and URL extras, plus CAMEFROM when one is given,
     * then finishes this screen; VisitorRegistrationClickListener calls it.
     */
    public void showInAppWebView(String HeadingName, String SSOUrl, String cameFrom) {
        Bundle mBundel = new Bundle();
        mBundel.putString("TITLE", HeadingName);
        mBundel.putString("URL", SSOUrl);
        if (cameFrom != null || !UtilClass.isNullOrBlank(cameFrom))
            mBundel.putString("CAMEFROM", cameFrom);
        Intent intent = new Intent(this, AdvancedWebViewActivity.class);
        intent.putExtras(mBundel);
        startActivity(intent);
        finish();
    }

    private SSODetail getSSODetail(String email, String ClientId) {
        ArrayList<SSODetail> mSSODetailList = databaseHandler.getAllSSODetails(ClientId);
        String emailSuffix = email.split("@")[1];
        String subString = "@" + emailSuffix;
        if (mSSODetailList != null && !mSSODetailList.isEmpty()) {

            for (SSODetail mSsoDetail : mSSODetailList) {
                if (mSsoDetail.emailDomain.toLowerCase().equalsIgnoreCase(subString)) {
                    return mSsoDetail;
                }
            }
        }

        return null;
    }

    /**
     * Looks up the exception addresses that loginType stored; the database call takes the client
     * id first and the address second.
     */
    private boolean isExceptionEmail(String email, String clientID) {
        return databaseHandler.isExceptionEmail(clientID, email);
    }

    /**
     * Runs SIT authentication for the address. Success needs a numeric status equal to 1 and a
     * user object; the credentials are then saved and SITcallPostLogin continues. Every other
     * outcome hides the progress bar, makes the field and proceed usable again, and shows the
     * server message when there is one.
     */
    private void sitLoginUser(final String emailId) {
        new SITAuthenticationTask(this, new CompleteTask() {
            @Override
            public void completeTask(Object result) {
                if (result instanceof ParseUser) {
                    ParseUser mLoginUser = (ParseUser) result;
                    if (mLoginUser.statusCode != null && mLoginUser.statusCode.length() > 0) {
                        // parseInt means that both "1" and "01" count as success.
                        if (Integer.parseInt(mLoginUser.statusCode) == 1) {
                            if (mLoginUser.user != null) {
                                SITsetSharePreferenceValue(emailId, mLoginUser.user.userID, mLoginUser.accessToken);
                                SITcallPostLogin(mLoginUser.user);
                            } else {
                                progress.setVisibility(View.GONE);
                                et_email.setFocusable(true);
                                et_email.setFocusableInTouchMode(true);
                                et_email.requestFocus();
                                rl_proceed.setClickable(true);
                                if (mLoginUser.message != null && mLoginUser.message.trim().length() > 0) {
                                    Toast.makeText(EmailLoginActivity.this, mLoginUser.message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            progress.setVisibility(View.GONE);
                            et_email.setFocusable(true);
                            et_email.setFocusableInTouchMode(true);
                            et_email.requestFocus();
                            rl_proceed.setClickable(true);
                            if (mLoginUser.message != null && mLoginUser.message.trim().length() > 0) {
                                Toast.makeText(EmailLoginActivity.this, mLoginUser.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        progress.setVisibility(View.GONE);
                        et_email.setFocusable(true);
                        et_email.setFocusableInTouchMode(true);
                        et_email.requestFocus();
                        rl_proceed.setClickable(true);
                        if (mLoginUser.message != null && mLoginUser.message.trim().length() > 0) {
                            Toast.makeText(EmailLoginActivity.this, mLoginUser.message, Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    progress.setVisibility(View.GONE);
                    et_email.setFocusable(true);
                    et_email.setFocusableInTouchMode(true);
                    et_email.requestFocus();
                    rl_proceed.setClickable(true);
                }

            }
        }).execute(emailId);
    }

    /**
     * Stores the SIT login's address, user id and token under the session keys that onResume and
     * iniData blank.
     */
    void SITsetSharePreferenceValue(String emailid, String userID, String accessToken) {
        pref.SavePreferences(AppPreferences.Storage.CS_USER_NAME.name(), emailid);
        pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), userID);
        pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name(), accessToken);
    }

    /**
     * Makes the user current in the util singleton and in the database, then EventTask fetches the
     * user's events. Its callback starts push registration and continues in SITgoToEventList.
     */
    void SITcallPostLogin(ProfileUser user) {
        util.user = user;
        MyApplication.setGATracking(EmailLoginActivity.this, "User", "Successful log In", util.user.userID, null);
        databaseHandler.open();
        databaseHandler.insertUser(user);
        databaseHandler.close();
        String token = pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
        new EventTask(this, databaseHandler, new ProcessTask() {
            @Override
            public void completeTask() {
                util.initiateGCM(EmailLoginActivity.this);
                progress.setVisibility(View.GONE);
                SITgoToEventList();
            }
        }, true, "false").execute(util.user.userID, "", "", "", "0","");

    }


    /**
     * With exactly one event, that event becomes current, the user action is reported when online,
     * and its data is loaded; zero or several events open EventListActivity instead. A non-blank
     * preference under the event id means the event was downloaded before, so only tutorial assets
     * are fetched. With the offline database, the timestamp is written and banner, settings and
     * assets come from local data. Otherwise GenericDataDownloadTask downloads first and writes
     * the timestamp afterwards.
     */
    void SITgoToEventList() {
        databaseHandler.open();
        ArrayList<Event> mEventList = databaseHandler.getAllEvent(null, util.user.userID);
        databaseHandler.close();

        if (mEventList != null && !mEventList.isEmpty()) {
            if (mEventList.size() == 1) {
                final Event mEvent = mEventList.get(0);
                util.currentevents = mEvent;
                if(UtilClass.isNetworkAvailable(this)) {
                    RegisterUserActionTask RUATask = new RegisterUserActionTask(EmailLoginActivity.this, "", new CompleteTask() {
                        @Override
                        public void completeTask(Object result) {

                        }
                    });
                    // The request is sent with the user id and the selected event id, and its
                    // result is ignored.
                    RUATask.execute(new String[]{"0", "16", UtilClass.getInstance().user.userID, UtilClass.getInstance().currentevents.eventID});
                }else{
                    Toast.makeText(this,R.string.nonet,Toast.LENGTH_SHORT).show();
                }
                // This local pref is captured by the download callback below.
                final AppPreferences pref = new AppPreferences(EmailLoginActivity.this);
                String mDate = pref.LoadPreferences(mEvent.eventID);
                pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), UtilClass.getInstance().currentevents.eventID);
                if (!UtilClass.isNullOrBlank(mDate)) {
                    util.downloadTutorialAssets(EmailLoginActivity.this, databaseHandler, mEvent, true);
                }else if (UtilClass.IS_OFFLINEDB_USED) {
                    // The load time is saved under the event id in "MMM d, yyyy h:mm a" form, and
                    // the mDate check reads it on the next login to skip the full download.
                    String mNoticeFrom = new SimpleDateFormat("MMM d, yyyy h:mm a").format(new Date(System.currentTimeMillis()));
                    pref.SavePreferences(UtilClass.getInstance().currentevents.eventID, mNoticeFrom);
                    UtilClass.downloadEventBanner(databaseHandler, mEvent.eventID);
                    util.setEventSettings(databaseHandler);
                    util.downloadTutorialAssets(EmailLoginActivity.this, databaseHandler, mEvent, true);
                } else {
                    GenericDataDownloadTask mdemotask = new GenericDataDownloadTask(EmailLoginActivity.this, true, null, databaseHandler, mEvent.eventID, UtilClass.getInstance().user.userID, new ProcessTask() {
                        @Override
                        public void completeTask() {
                            String mNoticeFrom = new SimpleDateFormat("MMM d, yyyy h:mm a").format(new Date(System.currentTimeMillis()));
                            pref.SavePreferences(UtilClass.getInstance().currentevents.eventID, mNoticeFrom);
                            util.setEventSettings(databaseHandler);
                            util.downloadTutorialAssets(EmailLoginActivity.this, databaseHandler, mEvent, true);
                        }
                    });
                    mdemotask.execute();
                }
            } else {
                Intent intent = new Intent(EmailLoginActivity.this, EventListActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            Intent intent = new Intent(EmailLoginActivity.this, EventListActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Fetches login settings. The callback replaces the ClientData, SSODetail, ExceptionEmail and
     * APIGateWaySettings tables with the response lists, so a list that is absent or empty in the
     * response leaves its table empty.
     */
    private void loginType() {
        LoginTypeTask mLoginTypeTask = new LoginTypeTask(EmailLoginActivity.this, new CompleteTask() {
            @Override
            public void completeTask(Object result) {
                if (result instanceof ParseLoginType) {
                    ParseLoginType mLoginType = (ParseLoginType) result;
                    if (databaseHandler != null) {
                        // All four tables are cleared before any insert, so old rows never mix
                        // with the new response.
                        databaseHandler.ExecuteRequest("DELETE FROM\t ClientData");
                        databaseHandler.ExecuteRequest("DELETE FROM\t SSODetail");
                        databaseHandler.ExecuteRequest("DELETE FROM\t ExceptionEmail");
                        databaseHandler.ExecuteRequest("DELETE FROM\t APIGateWaySettings");

                        if (mLoginType != null && mLoginType.ClientDataList != null && !mLoginType.ClientDataList.isEmpty())
                            databaseHandler.insertorupdateTableClientData(mLoginType.ClientDataList);
                        if (mLoginType != null && mLoginType.SSODetailList != null && !mLoginType.SSODetailList.isEmpty())
                            databaseHandler.insertorupdateTableSSODetailData(mLoginType.SSODetailList);
                        if (mLoginType != null && mLoginType.ExceptionEmailList != null && !mLoginType.ExceptionEmailList.isEmpty())
                            databaseHandler.insertorupdateTableExceptionEmailData(mLoginType.ExceptionEmailList);
                        if (mLoginType != null && mLoginType.apiGateWaydataList != null && !mLoginType.apiGateWaydataList.isEmpty())
                            databaseHandler.insertOrUpdateTableApiGatewaySettings(mLoginType.apiGateWaydataList);

                        // With client settings, the first stored ClientData row drives the screen.
                        // A mandatory update shows its blocking dialog instead of applying any of
                        // the other settings.
                        if (UtilClass.HASCLIENTSETTING) {
                            ArrayList<ClientData> mClientDataList = databaseHandler.getAllClientData(null);
                            if (mClientDataList != null && !mClientDataList.isEmpty()) {
                                mClientData = mClientDataList.get(0);
                                if (mClientData != null) {
                                    if (checkMandatoryAppUpdate(mClientData.MandatoryUpdate, mClientData.AppVersion)) {
                                        showAppStatusDialog("There is a newer version of the app available. Please update now.");
                                    } else {


                                        isLinkedin = mClientData.LinkedInAuthEnabled;
                                        tv_register.setVisibility(View.GONE);

                                        // rl_register is shown only when
                                        // RegistrationEnabledClientID is set and is not "0";
                                        // emailvalidation uses the same test to open registration
                                        // after a failure.
                                        if (!UtilClass.isNullOrBlank(mClientData.RegistrationEnabledClientID) && !mClientData.RegistrationEnabledClientID.equalsIgnoreCase("0")) {
                                            tv_register.setVisibility(View.GONE);
                                            rl_register.setVisibility(View.GONE);
                                            tv_register.setVisibility(View.GONE);
                                            rl_register.setVisibility(View.VISIBLE);

                                        }


                                        info.setVisibility(View.VISIBLE);
                                        if (!UtilClass.isNullOrBlank(mClientData.headerText))
                                            info.setText(mClientData.headerText);
                                        if (mClientData.SSOEnabled.equalsIgnoreCase("true")) {
                                            UtilClass.ISSSOENABLED = true;
                                            if (mClientData.directURL.equalsIgnoreCase("true")) {
                                                UtilClass.SSOURL = mClientData.SSOUrl;
                                            }
                                        }
                                    }
                                }
                            }

                        } else {

                            // Without client settings, the plain response fields apply. loginType
                            // becomes isLinkedin, a resister value of "TRUE" shows rl_register,
                            // and the header text is shown only when resister is non-empty.
                            if (mLoginType.loginType != null && mLoginType.loginType.length() > 0) {
                                isLinkedin = mLoginType.loginType;
                            }
                            if (mLoginType.resister != null && mLoginType.resister.length() > 0) {
                                if (mLoginType.resister.equalsIgnoreCase("TRUE")) {
                                    tv_register.setVisibility(View.VISIBLE);

                                    tv_register.setVisibility(View.GONE);
                                    rl_register.setVisibility(View.VISIBLE);
                                    info.setText(mLoginType.HeaderText);
                                    info.setVisibility(View.VISIBLE);

                                } else {
                                    tv_register.setVisibility(View.GONE);
                                    info.setText(mLoginType.HeaderText);
                                    info.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }


                }
            }

        });
        // Runs on the thread pool instead of the default serial executor, so it does not queue
        // behind other AsyncTasks such as the validation task.
        mLoginTypeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Validates the email and opens the password or OTP login
     */

    private void emailvalidation(final String emailId) {
        // Sends the address for validation. Status 1 opens OTPLoginActivity when otpEnable is "1"
        // and PasswordLoginActivity otherwise, adding only the fields that are non-blank as
        // extras.
        EmailValidationTask emailvalidation = new EmailValidationTask(
                EmailLoginActivity.this, new CompleteTask() {

            @Override
            public void completeTask(Object result) {

                if (result instanceof GenericEmailValidationParser) {
                    GenericEmailValidationParser response = (GenericEmailValidationParser) result;
                    if (response.statusCode != null
                            && response.statusCode.length() > 0) {
                        if (Integer.parseInt(response.statusCode) == 1) {

                            MyApplication.setScreenNameGa(EmailLoginActivity.this, "Welcome Login");

                            // A blank otpEnable, or any value other than "1", selects the password
                            // screen.
                            if (UtilClass.isNullOrBlank(response.otpEnable) || !response.otpEnable.equalsIgnoreCase("1"))
                                intent = new Intent(EmailLoginActivity.this,
                                        PasswordLoginActivity.class);
                            else
                                intent = new Intent(EmailLoginActivity.this, OTPLoginActivity.class);
                            intent.putExtra("Email", et_email
                                    .getText().toString());

                            if (!UtilClass.isNullOrBlank(response.loginType)) {
                                intent.putExtra("type", response.loginType);
                            }

                            if (!UtilClass.isNullOrBlank(response.userID)) {
                                intent.putExtra("userID", response.userID);
                            }

                            if (!UtilClass.isNullOrBlank(response.mobile)) {
                                intent.putExtra("mobile", response.mobile);
                            }

                            if (!UtilClass.isNullOrBlank(response.pinMessage)) {
                                intent.putExtra("pinMessage", response.pinMessage);
                            }

                            // The address is saved before leaving so the next visit prefills it.
                            if (!UtilClass.isNullOrBlank(et_email.getText().toString())) {
                                makeTag(et_email.getText().toString());
                            }
                            startActivity(intent);
                            finish();

                            // finish only marks the activity to close, so these resets still run.
                            progress.setVisibility(View.GONE);
                            et_email.setFocusableInTouchMode(true);
                            rl_proceed.setClickable(true);
                            tv_register.setClickable(true);
                        } else {
                            // On a failure that carries a message, the register button is clicked
                            // in code when the client allows registration, which runs the
                            // registration path in onClick. Otherwise the message appears in the
                            // validation dialog. Without a message, nothing is shown.
                            if (response.message != null
                                    && response.message.trim().length() > 0) {
                                error = response.message;
                                if (mClientData != null && !UtilClass.isNullOrBlank(mClientData.RegistrationEnabledClientID) && !mClientData.RegistrationEnabledClientID.equalsIgnoreCase("0")) {
                                    rl_register.performClick();
                                } else
                                    showStatusDialog("validation");
                            }
                            progress.setVisibility(View.GONE);
                            et_email.setFocusableInTouchMode(true);
                            rl_proceed.setClickable(true);
                            tv_register.setClickable(true);
                        }

                    } else {
                        // When the status code is missing, the message is shown as a toast
                        // instead.
                        if (response.message != null
                                && response.message.trim().length() > 0) {
                            Toast.makeText(EmailLoginActivity.this,
                                    response.message, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        progress.setVisibility(View.GONE);
                        et_email.setFocusableInTouchMode(true);
                        rl_proceed.setClickable(true);
                        tv_register.setClickable(true);
                    }
                } else {
                    // Any other result type only makes the controls usable again.
                    progress.setVisibility(View.GONE);
                    et_email.setFocusableInTouchMode(true);
                    rl_proceed.setClickable(true);
                    tv_register.setClickable(true);
                }
            }
        });
        emailvalidation.execute(emailId,"");
    }

    /**
     * Returns true only when MandatoryUpdate is "true" in any case and the server AppVersion
     * differs from the installed versionName as text, ignoring case. For example, "2.1" against
     * "2.0" gives true, and so does any other difference. Equal versions, or a blank value on
     * either side, give false.
     */
    private boolean checkMandatoryAppUpdate(String MandatoryUpdate, String AppVersion) {

        if (UtilClass.isNullOrBlank(MandatoryUpdate) || !MandatoryUpdate.equalsIgnoreCase("true")) {
            return false;
        }
        // Fallback used when the package lookup fails.
        String versionName = "1.0";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (UtilClass.isNullOrBlank(AppVersion) || UtilClass.isNullOrBlank(versionName) || AppVersion.equalsIgnoreCase(versionName)) {
            return false;
        }
        return true;
    }

    /**
     * Shows a non-cancelable update dialog whose only wired button is OK, which opens this
     * package's store page and finishes the screen.
     */
    private void showAppStatusDialog(String message) {

        errorDialog = new Dialog(this, R.style.CustomDialogTheme);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(R.layout.appupdate_msg);
        errorDialog.show();
        errorDialog.setCancelable(false);
        TextView et_error_msg = (TextView) errorDialog.findViewById(R.id.tv_error);

        TextView tv_event_code_heading = (TextView) errorDialog.findViewById(R.id.tv_event_code_heading);

        CleanableEditText et_event_code = (CleanableEditText) errorDialog.findViewById(R.id.et_event_code);

        View vw_event_code_bottom = (View) errorDialog.findViewById(R.id.vw_event_code_bottom);

        LinearLayout ll_include_footer = (LinearLayout) errorDialog.findViewById(R.id.ll_include_footer);

        Button btn_proceed = (Button) errorDialog.findViewById(R.id.btn_proceed);

        Button btn_ok = (Button) errorDialog.findViewById(R.id.btn_ok);

        ImageView img_cross = (ImageView) errorDialog.findViewById(R.id.img_cross);

        // The close icon is hidden, so neither it nor a back press closes this dialog.
        img_cross.setVisibility(View.GONE);


        Button btn_cancel = (Button) errorDialog.findViewById(R.id.btn_cancel);

        TextView tv_heading = (TextView) errorDialog.findViewById(R.id.tv_heading);
        tv_heading.setText("App Update");

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(getResources().getDimension(R.dimen.btn_corner));
        gd.setColor(ContextCompat.getColor(getApplicationContext(), R.color.login_btn_back_color));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btn_ok.setBackground(gd);
            btn_proceed.setBackground(gd);
        }


        et_error_msg.setVisibility(View.VISIBLE);
        et_error_msg.setText(message);
        btn_ok.setVisibility(View.VISIBLE);

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                // open the app's store page
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intent);
                finish();

            }
        });
    }

    /**
     * Saves the email address for the next login
     */
    private void makeTag(String emailId) {
        // commit writes synchronously, so the address is stored before the calling path finishes
        // the activity.
        SharedPreferences.Editor fav_list_editor = saved_email.edit();
        fav_list_editor.putString("tag", emailId);
        fav_list_editor.commit();
    }

    /**
     * Opens the Google account picker, and the result returns in onActivityResult under
     * RC_SIGN_IN. It works only when initUI built the client because IS_GOOGLE_LOGIN_ENABLED was
     * set.
     */
    private void googlesignIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both register views share one path: with MCK_REG the address is checked and
            // registration opens; otherwise the event code dialog opens.
            case R.id.tv_register:
            case R.id.rl_register:
                if (UtilClass.MCK_REG)
                    navigateToMCKRegistration();
                else
                    showStatusDialog("register");
                break;
            case R.id.rl_proceed:
                loginCheck();
                break;
            case R.id.iv_cross:
                // Clearing the text also hides this icon through the TextWatcher.
                et_email.setText("");
                break;
            case R.id.rl_qr_scan:
                scanQRlogin();
                break;
            case R.id.sign_in_button:
                googlesignIn();
                break;
            default:
                break;
        }
    }

    /**
     * Turns off business-card mode for the shared scanner and marks a scan as pending before
     * launching the reader for a result.
     */
    private void scanQRlogin() {
        UtilClass.ISBUSINESS_CARD = false;
        isScanned = true;
        startActivityForResult(BarcodeReaderActivity.getLaunchIntent(EmailLoginActivity.this, true, false), QR_SCAN_LOGIN);
    }

    /**
     * Overriding the callback method gets called when an activity launched
     * with a request code exits gives the result code that has been set by
     * the child activity
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == QR_SCAN_LOGIN) {
            // Clearing isScanned lets onResume request login settings again.
            isScanned = false;
            // data is null when the reader returns without a result, and then nothing happens.
            if (data != null) {
                Barcode barcode = data
                        .getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
                try {
                    // The barcode text is Base64 that decodes to vCard-style lines. TYPE, DATA and
                    // EVENT are read, each taking its first match or an empty string. A null
                    // barcode, invalid Base64 or any other exception shows the unrecognized-code
                    // toast.
                    byte[] bytes = Base64.decode(barcode.rawValue, Base64.DEFAULT);

                    String decoded = new String(bytes, "UTF-8");


                    List<String> type = VCardResultParser.matchSingleVCardPrefixedField("TYPE", decoded, true, false);
                    List<String> data_ind = VCardResultParser.matchSingleVCardPrefixedField("DATA", decoded, true, false);
                    List<String> event = VCardResultParser.matchSingleVCardPrefixedField("EVENT", decoded, true, false);

                    String _type = "";
                    String _data = "";
                    String _event = "";
                    if (data_ind != null && !data_ind.isEmpty()) {
                        _data = data_ind.get(0);
                    }
                    if (event != null && !event.isEmpty()) {
                        _event = event.get(0);
                    }
                    if (type != null && !type.isEmpty()) {
                        _type = type.get(0);
                    }
                    QRPostlogin(_data, _event, _type);
                }
                catch (Exception e){
                    Toast.makeText(getApplicationContext(), "This QR code is not recognized, please try again", Toast.LENGTH_LONG).show();
                }

            }

        } else if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }

    }

    /**
     * getResult throws ApiException for a failed or cancelled sign-in, which is only logged with
     * its status code. On success the ID token goes to GoogleLoginTask. Status 1 with a user saves
     * the session with an empty password and login type "1", then continues in callPostLogin; any
     * other response is ignored with no feedback.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            //call make post call for auth api

            new GoogleLoginTask(EmailLoginActivity.this, new CompleteTask() {
                @Override
                public void completeTask(Object result) {
                    if (result instanceof ParseUser) {
                        ParseUser mLoginUser = (ParseUser) result;
                        if (mLoginUser.statusCode != null && mLoginUser.statusCode.length() > 0) {
                            if (Integer.parseInt(mLoginUser.statusCode) == 1) {
                                if (mLoginUser.user != null) {
                                    setSharePreferenceValue(mLoginUser.user.email, "", mLoginUser.user.userID, mLoginUser.accessToken);
                                    // The task can finish after this screen is gone, so post-login
                                    // runs only while the activity still exists.
                                    if (!isDestroyed())
                                        callPostLogin(mLoginUser.user);

                                }
                            }
                        }
                    }

                }
            }).execute(account.getIdToken());

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w("Google Exceception:", "signInResult:failed code=" + e.getStatusCode());

        }
    }

    /**
     * Writes the session keys, including CS_LOGIN_TYPE "1", which only this method sets in this
     * class.
     */
    private void setSharePreferenceValue(String emailid, String password, String id, String token) {
        pref.SavePreferences(AppPreferences.Storage.CS_USER_NAME.name(), emailid);
        pref.SavePreferences(AppPreferences.Storage.CS_USER_PASS.name(), password);
        pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), id);
        pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name(), token);
        pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_TYPE.name(), "1");
    }

    /**
     * Used by Google sign-in. It stores the user as SITcallPostLogin does, and after EventTask it
     * hides the progress bar. While the activity is alive, it then starts push registration and
     * goToEventList.
     */
    private void callPostLogin(ProfileUser user) {
        util.user = user;
        MyApplication.setGATracking(EmailLoginActivity.this, "User", "Successful log In", util.user.userID, null);
        databaseHandler.open();
        databaseHandler.insertUser(user);
        databaseHandler.close();
        String token = pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
        new EventTask(this, databaseHandler, new ProcessTask() {
            @Override
            public void completeTask() {
                progress.setVisibility(View.GONE);
                if (!isDestroyed()) {
                    util.initiateGCM(EmailLoginActivity.this);
                    goToEventList();
                }

            }
        }, true, "false").execute(util.user.userID, "", "", "", "0","");
    }


    /**
     * Same routing as SITgoToEventList, but without the offline database branch. On a first
     * download it also starts InitialDataEventMicroServices alongside GenericDataDownloadTask.
     */
    private void goToEventList() {
        databaseHandler.open();
        ArrayList<Event> mEventList = databaseHandler.getAllEvent(null, util.user.userID);
        databaseHandler.close();

        if (mEventList != null && !mEventList.isEmpty()) {
            if (mEventList.size() == 1) {
                final Event mEvent = mEventList.get(0);
                util.currentevents = mEvent;
                if(UtilClass.isNetworkAvailable(this)) {
                    RegisterUserActionTask RUATask = new RegisterUserActionTask(EmailLoginActivity.this, "", new CompleteTask() {
                        @Override
                        public void completeTask(Object result) {

                        }
                    });
                    RUATask.execute(new String[]{"0", "16", UtilClass.getInstance().user.userID, UtilClass.getInstance().currentevents.eventID});
                }else{
                    Toast.makeText(this,R.string.nonet,Toast.LENGTH_SHORT).show();
                }
                final AppPreferences pref = new AppPreferences(EmailLoginActivity.this);
                String mDate = pref.LoadPreferences(mEvent.eventID);
                pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), UtilClass.getInstance().currentevents.eventID);
                if (!UtilClass.isNullOrBlank(mDate)) {
                    util.downloadTutorialAssets(EmailLoginActivity.this, databaseHandler, mEvent, true);
                } else {
                    GenericDataDownloadTask mdemotask = new GenericDataDownloadTask(EmailLoginActivity.this, true, null, databaseHandler, mEvent.eventID, UtilClass.getInstance().user.userID, new ProcessTask() {
                        @Override
                        public void completeTask() {
                            String mNoticeFrom = new SimpleDateFormat("MMM d, yyyy h:mm a").format(new Date(System.currentTimeMillis()));
                            pref.SavePreferences(UtilClass.getInstance().currentevents.eventID, mNoticeFrom);
                            util.setEventSettings(databaseHandler);
                            util.downloadTutorialAssets(EmailLoginActivity.this, databaseHandler, mEvent, true);
                        }
                    });
                    mdemotask.execute();
                    util.InitialDataEventMicroServices(this,databaseHandler);
                }
            } else {
                intentevent = new Intent(EmailLoginActivity.this, EventListActivity.class);
                startActivity(intentevent);
                finish();
            }
        } else {
            Intent intent = new Intent(EmailLoginActivity.this, EventListActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Logs in with the decoded QR fields. A non-blank event id is saved as the current event
     * first. Blank data or type shows the unrecognized toast. Type SCRED sends the data to
     * ValidateQRLoginTask, and any other type treats the data as credentials.
     */
    private void QRPostlogin(String qrcode, final String eventId, final String type) {
        String userName = "";
        String password = "";
        String[] mUserData = null;
        if(!UtilClass.isNullOrBlank(eventId)){
            pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(),eventId);
        }
        if (UtilClass.isNullOrBlank(qrcode) || UtilClass.isNullOrBlank(type)) {
            Toast.makeText(getApplicationContext(), "This QR code is not recognized, please try again", Toast.LENGTH_LONG).show();
        } else if (type.equalsIgnoreCase("SCRED")) {
            new ValidateQRLoginTask(this, new CompleteTask() {
                @Override
                public void completeTask(Object result) {
                    if (result instanceof ParseUser) {
                        ParseUser mLoginUser = (ParseUser) result;
                        // A blank status does nothing. Status 1 without a user, or any other
                        // numeric status, shows the not-registered toast.
                        if (mLoginUser.statusCode != null && mLoginUser.statusCode.length() > 0) {
                            if (Integer.parseInt(mLoginUser.statusCode) == 1) {
                                if (mLoginUser.user != null) {
                                    if (!isDestroyed())
                                        callPostLogin(mLoginUser.user, eventId);
                                } else
                                    Toast.makeText(EmailLoginActivity.this, getResources().getString(R.string.not_registered), Toast.LENGTH_SHORT).show();
                            } else {

                                Toast.makeText(EmailLoginActivity.this, getResources().getString(R.string.not_registered), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }).execute(qrcode, type);

        } else {
            // QR data is "username|password"
            mUserData = qrcode.split("\\|");
            // With fewer than two parts both stay empty, and extra parts are ignored, so "u|p|x"
            // gives u and p.
            if (mUserData != null && mUserData.length > 1) {
                userName = mUserData[0];
                password = mUserData[1];
            }

            // The gateway settings that loginType stored under key "1" are sent with the login
            // request.
            final APIGateWayData mAPIGateWayData=databaseHandler.getAPIGateWayData("1");

            new UserLoginTask(this,mAPIGateWayData, new CompleteTask() {
                @Override
                public void completeTask(Object result) {
                    if (result instanceof ParseUser) {
                        ParseUser mLoginUser = (ParseUser) result;
                        if (mLoginUser.statusCode != null && mLoginUser.statusCode.length() > 0) {
                            if (Integer.parseInt(mLoginUser.statusCode) == 1) {
                                if (mLoginUser.user != null) {
                                    if (!isDestroyed())
                                        callPostLogin(mLoginUser.user, eventId);
                                } else
                                    Toast.makeText(EmailLoginActivity.this, getResources().getString(R.string.not_registered), Toast.LENGTH_SHORT).show();
                            } else {

                                Toast.makeText(EmailLoginActivity.this, getResources().getString(R.string.not_registered), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }).execute(userName, password, "1", userName);
        }


    }


    /**
     * Post-login for QR. It stores the user, the login id and, when given, the event id, then runs
     * EventTask. If CS_CURRENTEVENT is set and getSelectedEvent finds that event, the event data
     * downloads and MainHome_Activity opens with message and note counts loaded; otherwise
     * EventListActivity opens.
     */
    void callPostLogin(ProfileUser user, final String eventid) {
        util.user = user;
        databaseHandler.open();
        databaseHandler.insertUser(user);
        databaseHandler.close();
        pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), user.userID);
        if(!UtilClass.isNullOrBlank(eventid)){
            pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(),eventid);
        }
        new EventTask(this, databaseHandler, new ProcessTask() {
            @Override
            public void completeTask() {
                String CurrentEvent = pref.LoadPreferences(AppPreferences.Storage.CS_CURRENTEVENT.name());
                final Event event = util.getSelectedEvent(databaseHandler,pref);
                if (!UtilClass.isNullOrBlank(CurrentEvent)&& event!=null) {
                    util.currentevents=event;
                    util.initiateGCM(EmailLoginActivity.this);
                    final GenericDataDownloadTask generic = new GenericDataDownloadTask(EmailLoginActivity.this, false, "", databaseHandler, util.currentevents.eventID, util.user.userID, new ProcessTask() {
                        @Override
                        public void completeTask() {
                            util.setEventSettings(databaseHandler);
                            // The home screen opens only when there is a user id; otherwise the
                            // callback ends and this screen stays.
                            if (util.user != null && !UtilClass.isNullOrBlank(util.user.userID)) {
                                UtilClass.MSG_COUNT = databaseHandler.getAllMsgCount(util.currentevents.eventID, util.user.userID);
                                UtilClass.NTS_COUNT = databaseHandler.getAllNoteCount(util.currentevents.eventID, util.user.userID);
                                util.downloadTutorialAssets(EmailLoginActivity.this, databaseHandler, util.currentevents,false);
                                pref.SavePreferences(AppPreferences.Storage.IS_APP_UPGRADE.name(), "");
                                Intent intent = new Intent(EmailLoginActivity.this, MainHome_Activity.class);
                                startActivity(intent);
                                finish();
                            }

                        }
                    });
                    generic.execute();
                    util.InitialDataEventMicroServices(EmailLoginActivity.this,databaseHandler);
                } else {
                    Intent intent = new Intent(EmailLoginActivity.this, EventListActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, true, "").execute(util.user.userID, "", "", "", "0","");

    }

    @Override
    public void onBackPressed() {
        exitAppDoubleTap();
    }

    /**
     * Closes the screen only when the previous press was less than PERIOD ms ago, and every press
     * resets the time. Presses at 10000 and 12000 ms close it, since 10000 + 3000 > 12000. A
     * second press at 14000 ms only shows the toast again.
     */
    private void exitAppDoubleTap() {
        if (back_pressed_time + PERIOD > System.currentTimeMillis()) {
            super.onBackPressed();
        } else
            Toast.makeText(getBaseContext(), "Press the Back key again to Close the App", Toast.LENGTH_SHORT).show();
        back_pressed_time = System.currentTimeMillis();
    }

    /**
     * Builds the shared message dialog. "validation" shows the stored error with OK. "register"
     * shows the event code entry with proceed and cancel. Any other value adds neither, and
     * errorDialog is replaced on every call.
     */
    private void showStatusDialog(String useFor) {
        errorDialog = new Dialog(EmailLoginActivity.this, R.style.CustomDialogTheme);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(R.layout.error_msg);
        errorDialog.show();
        TextView et_error_msg = (TextView) errorDialog.findViewById(R.id.tv_error);

        TextView tv_event_code_heading = (TextView) errorDialog.findViewById(R.id.tv_event_code_heading);

        final CleanableEditText et_event_code = (CleanableEditText) errorDialog.findViewById(R.id.et_event_code);

        View vw_event_code_bottom = (View) errorDialog.findViewById(R.id.vw_event_code_bottom);

        LinearLayout ll_include_footer = (LinearLayout) errorDialog.findViewById(R.id.ll_include_footer);

        Button btn_proceed = (Button) errorDialog.findViewById(R.id.btn_proceed);

        Button btn_ok = (Button) errorDialog.findViewById(R.id.btn_ok);

        ImageView img_cross = (ImageView) errorDialog.findViewById(R.id.img_cross);

        Button btn_cancel = (Button) errorDialog.findViewById(R.id.btn_cancel);

        LinearLayout ll_error_body = (LinearLayout) errorDialog.findViewById(R.id.ll_error_body);

        // Showing the keyboard is posted so it runs after the view is attached and focused; the
        // requestFocus below triggers it.
        et_event_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                et_event_code.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(et_event_code, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });
        et_event_code.requestFocus();

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(getResources().getDimension(R.dimen.btn_corner));
        gd.setColor(ContextCompat.getColor(getApplicationContext(), R.color.login_btn_back_color));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btn_ok.setBackground(gd);
            btn_proceed.setBackground(gd);
        }

        // The error text is the last server message that emailvalidation stored in the error
        // field.
        if (useFor.equalsIgnoreCase("validation")) {
            et_error_msg.setVisibility(View.VISIBLE);
            et_error_msg.setText(error);
            btn_ok.setVisibility(View.VISIBLE);
        }


        if (useFor.equalsIgnoreCase("register")) {
            tv_event_code_heading.setVisibility(View.VISIBLE);
            et_event_code.setVisibility(View.VISIBLE);
            vw_event_code_bottom.setVisibility(View.VISIBLE);
            ll_include_footer.setVisibility(View.VISIBLE);
            btn_ok.setVisibility(View.GONE);
        }


        btn_proceed.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                sendData(et_event_code);
            }
        });

        // The Enter key or the Done action submits the code like the proceed button.
        et_event_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    sendData(et_event_code);
                }
                return false;
            }
        });


        img_cross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });


        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errorDialog.dismiss();

            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errorDialog.dismiss();

            }
        });
    }

    /**
     * A blank code only marks the field. Otherwise the dialog closes and EventCodeLoginActivity
     * starts with the code, the isLinkedin value and the typed address if there is one. This
     * screen is not finished, so pressing back returns here.
     */
    private void sendData(EditText et_event_code) {
        if (et_event_code.getText().toString().trim().length() == 0) {
            et_event_code.setFocusableInTouchMode(true);
            et_event_code.requestFocus();
            et_event_code.setError(getString(R.string.pls_enter_event_code));
        } else if (et_event_code.getText().toString().trim().length() > 0) {
            errorDialog.dismiss();
            intent = new Intent(EmailLoginActivity.this, EventCodeLoginActivity.class);
            intent.putExtra("eventCode", et_event_code.getText().toString().trim());
            intent.putExtra("linkedin", isLinkedin);
            if (et_email.getText().toString().trim().length() > 0)
                intent.putExtra("email", et_email.getText().toString().trim());
            startActivity(intent);
        }
    }

    /**
     * Applies the same input checks as loginCheck, then validates the address. Status "0" opens
     * RegisterLoginActivity with event code "-1" and the client id, or "-1" without client data.
     * Any other status shows the already-registered toast, and other result types do nothing.
     */
    private void navigateToMCKRegistration() {
        if (et_email.getText().toString().trim().length() == 0) {
            et_email.setFocusableInTouchMode(true);
            et_email.requestFocus();
            et_email.setError(getString(R.string.pls_enter_email));
        } else if (!UtilClass.emailValidation(et_email.getText().toString().trim())) {
            et_email.setFocusableInTouchMode(true);
            et_email.requestFocus();
            et_email.setError(getString(R.string.invalid_email));
        } else if (et_email.getText().toString().trim().length() > 0) {
            EmailValidationTask emailvalidation = new EmailValidationTask(this, new CompleteTask() {
                @Override
                public void completeTask(Object result) {
                    if (result instanceof GenericEmailValidationParser) {
                        GenericEmailValidationParser mGenEmailValidationParser = (GenericEmailValidationParser) result;
                        if (!UtilClass.isNullOrBlank(mGenEmailValidationParser.statusCode) && mGenEmailValidationParser.statusCode.equalsIgnoreCase("0")) {
                            intent = new Intent(EmailLoginActivity.this, RegisterLoginActivity.class);
                            intent.putExtra("Email", et_email.getText().toString());
                            intent.putExtra("eventCode", "-1");
                            if (mClientData != null)
                                intent.putExtra("ClientID", mClientData.ClientId);
                            else
                                intent.putExtra("ClientID", "-1");
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(EmailLoginActivity.this, "User is already registered.Please sign in.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            emailvalidation.execute(et_email.getText().toString().trim(), "");
        }

    }

    /*Font Scale Code*/
    public void adjustFontScale(Configuration configurations) {
        // Applies the font scale rule from UtilClass to this activity.
        UtilClass.adjustFontScale(this, configurations);
    }

    /**
     * Android calls this only for configuration changes that the manifest declares this activity
     * handles; the font scale is then reapplied.
     */
    @Override
    public void onConfigurationChanged(Configuration configurationes) {
        super.onConfigurationChanged(configurationes);
        adjustFontScale(configurationes);
    }


    /**
     * Opens the URL in an external viewer through ACTION_VIEW and finishes this screen.
     */
    private void openExternalRegistrationPage(String SSOURL) {

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SSOURL)));
        finish();
    }

    /**
     * Downloads a database file from the given URL in the background behind a non-cancelable
     * progress dialog. It then installs the file into the handler from the excon_database
     * directory on the main thread.
     */
    private void copyremotedatabase(final String path) {

        new AsyncTask<Object, Object, Object>() {
            private ProgressDialog progdialog;

            @Override
            public void onPreExecute() {
                progdialog = new ProgressDialog(EmailLoginActivity.this, R.style.CustomDialogTheme);
                progdialog.show();
                progdialog.setContentView(R.layout.customdialog);
                progdialog.setCanceledOnTouchOutside(false);
                progdialog.setIndeterminate(false);
                progdialog.setCancelable(false);

            }

            @Override
            protected Object doInBackground(Object... params) {
                String dbPath = "excon_database";
                HttpManager httpManager = new HttpManager();
                String dbDirPath = UtilClass.getInstance().setCSDirpath(dbPath, EmailLoginActivity.this);
                // The same directory and file name are built again in onPostExecute to install the
                // download.
                httpManager.downloadFromUrl(path, dbDirPath, "db_e2m_excon2019.db.sqlite");
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                if (progdialog != null && progdialog.isShowing()) {
                    progdialog.dismiss();
                }
                String dbPath = "excon_database";
                String dbDirPath = UtilClass.getInstance().setCSDirpath(dbPath, EmailLoginActivity.this);
                databaseHandler.installDatabaseFromFile(EmailLoginActivity.this, dbDirPath, "db_e2m_excon2019.db.sqlite");
            }
        }.execute(null, null, null);
    }
}
