/*
 * Runs the email-first sign-in screen. On creation it clears the previous session: the stored
 * login preferences, the shared `util.user`, and that user's LastUpdate rows. It also copies
 * bundled assets once and asks the server, through LoginTypeTask, whether to show the alternate
 * sign-in block and whether self-registration is allowed. Submitting an email runs loginCheck,
 * which validates it and sends addresses matching one domain to SSOAuthenticationActivity. Other
 * addresses go to loginExist, whose result and the `regUser` flag choose Login_Activity,
 * RegistrationActivity or staying here. Both token login and provider registration end in
 * callPostLogin, which stores the user and loads events; goToEventList then opens the event list
 * or prepares a single event directly.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.AuthenticationTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.asynctask.LoginTypeTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RegistrationAuthenticationTask;
import ws.e2m.main.asynctask.ValidEmailTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Banner;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseLoginType;
import ws.e2m.main.parser.ParseRegistration;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.parser.ParseValidEmail;
import ws.e2m.main.uielements.CleanableEditText;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.AppPreferences.Storage;
import ws.e2m.main.util.UtilClass;

public class WelcomeLoginActivity extends Activity implements
        OnClickListener {
    private static final String topCardUrl = "https://api.linkedin.com/v1/people/~:(id,first-name,last-name,num-connections,picture-url,summary,headline,email-address,phone-numbers)?format=json";
    private CleanableEditText et_email;

    private Button btn_next;
    private RelativeLayout rl_proceed;
    private ProgressBar progress;
    public DataBaseHandler databaseHandler;
    /**
     * Static, so it outlives this activity instance and is shared by every instance. loginExist
     * sets it to true when the email belongs to an existing account and to false before opening
     * registration.
     */
    public static boolean USEREXIST = false;
    /**
     * Registration flag text copied from the LoginTypeTask result. It stays null until that task
     * returns a non-empty value. loginExist accepts "true"/"1" or "false"/"0", ignoring case.
     */
    private String regUser;
    /**
     * Preferences file "saved_email". Its "tag" key holds the last submitted email, which onCreate
     * restores and makeTag overwrites.
     */
    private SharedPreferences saved_email;
    private LinearLayout ll_signin_linkedin;
    private TextView txt_or;
    public AppPreferences pref;
    InputMethodManager imm;
    Intent in;
    UtilClass util = UtilClass.getInstance();
    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press always falls
     * outside the window.
     */
    private long back_pressed_time;
    /**
     * Length of the double-tap exit window used by exitAppDoubleTap.
     */
    private final long PERIOD = 3000;  // 3 seconds
    int counter = 0;
    int mediasize = 0;
    String uname;
    private View progressView;

    public String Inid;
    public String Inemail;
    public String Infname;
    public String Inlname;
    public String Indesg;
    public String Inimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_login);

        databaseHandler = DataBaseHandler.getInstance(this);
        if (util.user != null) {
            deleteUserData(util.user.userID);
        }
        // Phones are locked to portrait, while tablets keep following device rotation.
        if (!util.isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        util.user = null;
        pref = new AppPreferences(getApplicationContext());
        // Blanks the current event, user name, password, login id and token so no value from the
        // previous session survives. setSharePreferenceValue fills the four login keys again after
        // a successful login.
        pref.SavePreferences(Storage.CS_CURRENTEVENT.name(), "");
        pref.SavePreferences(Storage.CS_USER_NAME.name(), "");
        pref.SavePreferences(Storage.CS_USER_PASS.name(), "");
        pref.SavePreferences(Storage.CS_LOGIN_ID.name(), "");
        pref.SavePreferences(Storage.CS_LOGIN_ACCESSTOKEN.name(), "");
        // Kept as a field so loginCheck can hide the soft keyboard before validating.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        et_email = (CleanableEditText) findViewById(R.id.et_email);
        btn_next = (Button) findViewById(R.id.btn_next);
        ll_signin_linkedin = (LinearLayout) findViewById(R.id.ll_signin_linkedin);
        ll_signin_linkedin.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        txt_or = (TextView) findViewById(R.id.txt_or);
        rl_proceed = (RelativeLayout) findViewById(R.id.rl_proceed);
        rl_proceed.setOnClickListener(this);
        progress = (ProgressBar) findViewById(R.id.progress);
        // Making the button background as solid colour of different colour
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(getResources().getDimension(R.dimen.btn_corner));
        shape.setColor(ContextCompat.getColor(getApplicationContext(),
                R.color.login_btn_back_color));
        // The solid rounded background is applied only on API 16 and later; older devices keep the
        // layout's own backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btn_next.setBackground(shape);
            rl_proceed.setBackground(shape);
        }

        // Mode 0 is private mode. The stored email is restored with the cursor placed after its
        // last character; an empty string is used when nothing was saved.
        saved_email = getSharedPreferences("saved_email", 0);
        if (saved_email != null) {
            et_email.setText(saved_email.getString("tag", ""));
            et_email.setSelection(et_email.getText().toString().length());
        }

        et_email
                .setOnEditorActionListener(new OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // `&&` binds tighter than `||`, so this fires for a non-null Enter key
                        // event or for the IME Next action. Returning false lets the default
                        // editor handling run as well.
                        if (event != null
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                || actionId == EditorInfo.IME_ACTION_NEXT) {
                            loginCheck();

                        }
                        return false;
                    }
                });
        // Outline background for the alternate sign-in block: 15 px corners and a 3 px stroke.
        // setBackgroundDrawable is used below API 16 because setBackground only exists from that
        // level.
        GradientDrawable shape2 = new GradientDrawable();
        shape2.setCornerRadius(15);
        shape2.setStroke(3, ContextCompat.getColor(getApplicationContext(),
                R.color.signup_linkedin));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            ll_signin_linkedin.setBackgroundDrawable(shape2);
        } else {
            ll_signin_linkedin.setBackground(shape2);
        }

        findViewById(R.id.tv_request_trial).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(getApplicationContext(),
                                Request_Trial.class);
                        startActivity(in);
                    }
                });

        // This local shadows the `pref` field; both wrap the application context and read the same
        // stored values.
        AppPreferences pref = new AppPreferences(getApplicationContext());

        // Copies bundled menu icons at most once. Copying happens only when the directory exists
        // and ASSETS_COPIED is blank, and the flag is then set to "true". If the directory is
        // missing, the flag stays blank, so the copy is attempted again on the next launch.
        String path = UtilClass.getInstance().setMenuIconsDirPath("", this);
        File directory = new File(path);
        String preferences_copied = pref
                .LoadPreferences(Storage.ASSETS_COPIED.name());
        if ((directory.exists()) && (directory.isDirectory())) {
            if (UtilClass.isNullOrBlank(preferences_copied)) {
                util.copyAssets(this, path);
                pref.SavePreferences(Storage.ASSETS_COPIED.name(), "true");
            }
        }

        // Same one-time copy scheme for the all-events splash assets, guarded by its own
        // ALL_EVENTS_ASSETS_COPIED flag.
        String pathSplash = UtilClass.getInstance().setMckSplashDirpath("",
                "all_events", "0", this);
        File directorySplash = new File(pathSplash);
        String preferences_splash_copied = pref
                .LoadPreferences(Storage.ALL_EVENTS_ASSETS_COPIED.name());
        if ((directorySplash.exists()) && (directorySplash.isDirectory())) {
            if (UtilClass.isNullOrBlank(preferences_splash_copied)) {
                util.copyAllEventAssets(this, pathSplash);
                pref.SavePreferences(Storage.ALL_EVENTS_ASSETS_COPIED.name(),
                        "true");
            }
        }
        // Started after all views are bound, because its callback changes the visibility of
        // ll_signin_linkedin and txt_or. Its result also fills regUser, which loginExist needs
        // later.
        loginType();
        util.comingFrom = "LOGIN";
    }

    /**
     * Authenticates through AuthenticationTask. MyWebViewClient calls it with the token as user
     * name and an empty password. Success is decided by data.user being non-null, not by the
     * numeric status; the status only has to be present, and a non-numeric value makes
     * Integer.parseInt throw inside the callback.
     */
    private void loginUser(final String username, final String password) {
        AuthenticationTask task = new AuthenticationTask(
                WelcomeLoginActivity.this, new CompleteTask() {

            @Override
            public void completeTask(Object outputdata) {
                if (outputdata instanceof ParseUser) {
                    ParseUser data = (ParseUser) outputdata;
                    if (data.statusCode != null && data.statusCode.length() > 0) {
                        int statuscode = Integer.parseInt(data.statusCode);

                        if (data.user != null) {
                            // Saves credentials and token before callPostLogin, so later screens
                            // can read the login id and token from preferences.
                            setSharePreferenceValue(username, password,
                                    data.user.userID, data.accessToken);
                            callPostLogin(data.user);
                        } else {
                            Toast.makeText(WelcomeLoginActivity.this,
                                    "User info not available",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // An empty or missing status shows the server message, if any, and leaves
                        // the user on this screen.
                        if (data.message != null
                                && data.message.trim().length() > 0) {
                            Toast.makeText(WelcomeLoginActivity.this,
                                    data.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        task.execute(username, password);
    }

    private void deleteUserData(String userId) {
        // The id is placed inside IN (...) as given. For example, id 42 yields "DELETE FROM
        // LastUpdate WHERE UserID IN (42)".
        String requestString = "DELETE FROM LastUpdate WHERE UserID IN ("
                + userId + ")";
        System.out.println("------DELETED-" + requestString);
        databaseHandler.ExecuteRequest(requestString);
    }


    @Override
    public void onClick(View v) {
        // The Next button and the proceed layout both run the same email check.
        switch (v.getId()) {
            case R.id.btn_next:
                loginCheck();
                break;
            case R.id.rl_proceed:
                loginCheck();
                break;

            case R.id.ll_signin_linkedin:
                linkedInSignIn();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not leave immediately; exitAppDoubleTap requires a second press within PERIOD.
        exitAppDoubleTap();
    }

    private void loginCheck() {
        // Records the proceed event before validation, so invalid attempts are counted too.
        MyApplication.setGATracking(WelcomeLoginActivity.this, "User", "Email Proceed Button", "-", null);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        // Checks run in order: blank, then format, then routing. For example, "   " gets the
        // empty-email error, "abc" gets the invalid-email error, and only a well-formed address
        // reaches the branch below.
        if (et_email.getText().toString().trim().length() == 0) {
            et_email.setFocusableInTouchMode(true);
            et_email.requestFocus();
            et_email.setError(getString(R.string.pls_enter_email));
        } else if (!UtilClass.emailValidation(et_email.getText().toString()
                .trim())) {
            et_email.setFocusableInTouchMode(true);
            et_email.requestFocus();
            et_email.setError(getString(R.string.invalid_email));
        } else if (et_email.getText().toString().trim().length() > 0) {

            uname = et_email.getText().toString().trim();
            // Addresses of this domain sign in through SSO
            if (uname.toLowerCase().indexOf("@examplecorp") > -1) {
                // Lowercasing makes the match case-insensitive, and indexOf finds the text
                // anywhere in the address. The email is saved before leaving, and finish removes
                // this screen from the back stack.
                final Intent in = new Intent(WelcomeLoginActivity.this, SSOAuthenticationActivity.class);
                if (!UtilClass.isNullOrBlank(et_email.getText().toString())) {
                    makeTag(et_email.getText().toString());
                }
                startActivity(in);
                overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
                finish();
            } else {
                // While loginExist runs, the progress bar is shown and the proceed layout and
                // field are disabled. The callbacks in loginExist restore them on the paths that
                // keep the user on this screen.
                if (UtilClass.isNetworkAvailable(WelcomeLoginActivity.this)) {
                    progress.setVisibility(View.VISIBLE);
                    rl_proceed.setClickable(false);
                    et_email.setFocusable(false);
                    loginExist(uname);

                } else {
                    Toast.makeText(WelcomeLoginActivity.this, R.string.nonet,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void makeTag(String data) {
        // commit writes synchronously, so the email is stored before the caller's following
        // finish().
        SharedPreferences.Editor editor = saved_email.edit();
        editor.putString("tag", data);
        editor.commit();
    }

    private void loginType() {
        // Run on THREAD_POOL_EXECUTOR, so it does not queue behind other AsyncTasks on the default
        // serial executor.
        LoginTypeTask task = new LoginTypeTask(WelcomeLoginActivity.this,
                new CompleteTask() {

                    @Override
                    public void completeTask(Object outputdata) {
                        if (outputdata instanceof ParseLoginType) {
                            ParseLoginType data = (ParseLoginType) outputdata;
                            if (data.loginType != null
                                    && data.loginType.length() > 0) {
                                // Boolean.parseBoolean is true only for "true" in any case. For
                                // example, "1" hides the alternate sign-in block and the "or"
                                // label. A null or empty value leaves the layout's default
                                // visibility.
                                boolean loginType = Boolean
                                        .parseBoolean(data.loginType);
                                if (loginType) {
                                    ll_signin_linkedin
                                            .setVisibility(View.VISIBLE);
                                    txt_or.setVisibility(View.VISIBLE);
                                } else {
                                    ll_signin_linkedin.setVisibility(View.GONE);
                                    txt_or.setVisibility(View.GONE);
                                }
                            }
                            // regUser is only replaced by a non-empty value, so a blank field
                            // keeps whatever it held before.
                            if (data.resister != null
                                    && data.resister.length() > 0) {
                                regUser = data.resister;
                            }
                        }
                    }
                });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loginExist(String emailid) {
        // Checks whether the email already has an account and routes on the returned status and on
        // regUser.
        ValidEmailTask task = new ValidEmailTask(WelcomeLoginActivity.this,
                new CompleteTask() {

                    @Override
                    public void completeTask(Object outputdata) {
                        if (outputdata instanceof ParseValidEmail) {
                            ParseValidEmail data = (ParseValidEmail) outputdata;
                            if (data.statusCode != null
                                    && data.statusCode.length() > 0) {
                                int statuscode = Integer
                                        .parseInt(data.statusCode);
                                // Status 1 means the account exists: the email is passed to
                                // Login_Activity as the "Email" extra and this screen finishes.
                                if (statuscode == 1) {
                                    MyApplication.setScreenNameGa(WelcomeLoginActivity.this, "Welcome Login");
                                    USEREXIST = true;
                                    in = new Intent(WelcomeLoginActivity.this,
                                            Login_Activity.class);
                                    in.putExtra("Email",
                                            et_email.getText().toString());
                                    if (!UtilClass.isNullOrBlank(et_email
                                            .getText().toString())) {
                                        makeTag(et_email.getText()
                                                .toString());
                                    }
                                    startActivity(in);
                                    overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
                                    finish();
                                } else {
                                    // Unknown account. regUser decides: "true"/"1" opens
                                    // registration, "false"/"0" shows the server message and stays
                                    // here. A null regUser (loginType has not returned, or
                                    // returned nothing) also stays here with the message.
                                    if (regUser != null) {
                                        if (regUser
                                                .equalsIgnoreCase("true")
                                                || regUser
                                                .equalsIgnoreCase("1")) {
                                            // Intent to Rsgistration Activity
                                            USEREXIST = false;
                                            in = new Intent(
                                                    WelcomeLoginActivity.this,
                                                    RegistrationActivity.class);
                                            in.putExtra("Email",
                                                    et_email.getText()
                                                            .toString());
                                            if (!UtilClass
                                                    .isNullOrBlank(et_email
                                                            .getText()
                                                            .toString())) {
                                                makeTag(et_email
                                                        .getText()
                                                        .toString());
                                            }
                                            startActivity(in);
                                            overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
                                            // The UI is restored before finish() as well as on the
                                            // stay paths.
                                            progress.setVisibility(View.GONE);
                                            et_email.setFocusable(true);
                                            et_email.setFocusableInTouchMode(true);
                                            et_email.requestFocus();
                                            rl_proceed.setClickable(true);
                                            finish();
                                        } else if (regUser
                                                .equalsIgnoreCase("false")
                                                || regUser
                                                .equalsIgnoreCase("0")) {
                                            in = new Intent(
                                                    WelcomeLoginActivity.this,
                                                    WelcomeLoginActivity.class);

                                            if (data.message != null
                                                    && data.message
                                                    .trim().length() > 0) {
                                                Toast.makeText(
                                                        WelcomeLoginActivity.this,
                                                        data.message,
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                            // Registration is not allowed: the input controls are
                                            // re-enabled so the user can enter another address.
                                            progress.setVisibility(View.GONE);
                                            et_email.setFocusable(true);
                                            et_email.setFocusableInTouchMode(true);
                                            et_email.requestFocus();
                                            rl_proceed.setClickable(true);
                                        }
                                    } else {
                                        in = new Intent(
                                                WelcomeLoginActivity.this,
                                                WelcomeLoginActivity.class);

                                        if (!UtilClass
                                                .isNullOrBlank(data.message)) {
                                            Toast.makeText(
                                                    WelcomeLoginActivity.this,
                                                    data.message,
                                                    Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                        progress.setVisibility(View.GONE);
                                        et_email.setFocusable(true);
                                        et_email.setFocusableInTouchMode(true);
                                        et_email.requestFocus();
                                        rl_proceed.setClickable(true);
                                    }
                                }
                            } else {
                                // A missing status shows the server message, if any, and
                                // re-enables input.
                                if (!UtilClass.isNullOrBlank(data.message)) {
                                    Toast.makeText(WelcomeLoginActivity.this,
                                            data.message, Toast.LENGTH_SHORT)
                                            .show();
                                }
                                progress.setVisibility(View.GONE);
                                et_email.setFocusable(true);
                                et_email.setFocusableInTouchMode(true);
                                et_email.requestFocus();
                                rl_proceed.setClickable(true);
                            }
                        } else {
                            // Any output that is not a ParseValidEmail, such as a failed request,
                            // silently restores the input controls.
                            progress.setVisibility(View.GONE);
                            et_email.setFocusable(true);
                            et_email.setFocusableInTouchMode(true);
                            et_email.requestFocus();
                            rl_proceed.setClickable(true);
                        }
                    }
                });
        task.execute(emailid);
    }

    private void RegistrationUserLinkedIn(String userName, String password,
                                          String firstName, String Designation,
                                          String lastName, String ProviderImageUrl) {
        // Registers a provider account and logs it in. Status 1 with a user stores the returned
        // email with an empty password and token, then continues in callPostLogin. Any other
        // outcome only shows the server message.
        RegistrationAuthenticationTask task = new RegistrationAuthenticationTask(
                WelcomeLoginActivity.this, new CompleteTask() {

            @Override
            public void completeTask(Object outputdata) {
                if (outputdata instanceof ParseRegistration) {
                    ParseRegistration data = (ParseRegistration) outputdata;
                    if (data.statusCode != null && data.statusCode.length() > 0) {
                        int statuscode = Integer.parseInt(data.statusCode);
                        if (statuscode == 1) {
                            MyApplication.setScreenNameGa(WelcomeLoginActivity.this, "LinkedIn Registration");
                            if (data.user != null) {
                                System.out.println("*********Linkedin email********" + Inemail);
                                setSharePreferenceValue(data.user.email, "", data.user.userID, "");
                                callPostLogin(data.user);
                            } else {
                                if (data.message != null && data.message.trim().length() > 0) {
                                    Toast.makeText(WelcomeLoginActivity.this,
                                            data.message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            if (data.message != null
                                    && data.message.trim().length() > 0) {
                                Toast.makeText(WelcomeLoginActivity.this,
                                        data.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (data.message != null
                                && data.message.trim().length() > 0) {
                            Toast.makeText(WelcomeLoginActivity.this,
                                    data.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        String empty = "";

        // The task reads its arguments by position: user name, password, first name, empty,
        // provider "Linkedin", last name, empty, designation, two empties and image URL.
        // Reordering them changes which field the server receives.
        task.execute(userName, password, firstName, empty, "Linkedin",
                lastName, empty, Designation, empty, empty, ProviderImageUrl);
    }

    void callPostLogin(ProfileUser user) {
        util.user = user;
        util.initiateGCM(this);
        // The user row is written inside an open/close pair on the shared handler.
        databaseHandler.open();
        databaseHandler.insertUser(user);
        databaseHandler.close();
        // EventTask fetches the user's events. Its completion callback continues in goToEventList,
        // so the event count is read only after the fetch finishes.
        EventTask task = new EventTask(this, databaseHandler,
                new ProcessTask() {

                    @Override
                    public void completeTask() {
                        goToEventList();
                    }
                }, true, "");
        task.execute(util.user.userID, "", "", "", "0", "");
    }

    void goToEventList() {
        databaseHandler.open();
        ArrayList<Event> arrEventList = databaseHandler.getAllEvent(null,
                util.user.userID);
        databaseHandler.close();

        // No events or several events open EventListActivity. Only exactly one event is selected
        // automatically and prepared here.
        if (arrEventList == null || arrEventList.isEmpty()) {
            Intent eventIn = new Intent(WelcomeLoginActivity.this,
                    EventListActivity.class);
            startActivity(eventIn);
            finish();
        } else if (arrEventList.size() == 1) {
            final Event selevents = arrEventList.get(0);
            util.currentevents = selevents;
            AppPreferences pref = new AppPreferences(
                    WelcomeLoginActivity.this);
            // A stored value under the event id marks that event's data as already downloaded; a
            // blank value means first download.
            final String lastupdate = pref
                    .LoadPreferences(selevents.eventID);
            // Persists the selected event as CS_CURRENTEVENT, which onCreate clears on the next
            // visit to this screen.
            pref.SavePreferences(Storage.CS_CURRENTEVENT.name(),
                    UtilClass.getInstance().currentevents.eventID);
            databaseHandler.open();
            ArrayList<EventMediaInfo> events = databaseHandler
                    .getBannerInfo(UtilClass.BANNER_SCREEN_X_PIXEL,
                            UtilClass.BANNER_SCREEN_Y_PIXEL,
                            selevents.eventID);
            ArrayList<Banner> arrBanner = new ArrayList<Banner>();

            Banner banner;

            if (events != null && events.size() > 0) {
                for (EventMediaInfo entry : events) {
                    banner = new Banner();
                    banner.interval = entry.TimeSpan;
                    String Path = entry.URI;
                    if (!UtilClass.isNullOrBlank(Path)) {
                        // URI holds "image path|link url"
                        String parts[] = Path.split("\\|");
                        String path = null;
                        if (parts.length > 0) {
                            path = "https://cms.example/" + parts[0];
                        }
                        banner.eventID = entry.EventID;
                        banner.bannerID = entry.ID;
                        banner.name = path;
                        banner.interval = entry.TimeSpan;
                        banner.BannerImagePathData = path;
                        if (path.trim().length() > 0) {
                            // Each banner image is fetched as bytes inside this loop, one request
                            // per banner, before anything is written to the database.
                            banner.blob = new HttpManager().getByteArray(path);
                        }
                        if (parts.length > 1) {
                            banner.url = parts[1];
                        }
                        arrBanner.add(banner);

                    }
                }
            }
            // Old banners for the event are deleted only when at least one new banner was built,
            // so an empty result keeps the existing rows.
            if (arrBanner.size() > 0) {

                String requestString = "DELETE FROM Banner WHERE EventId = '"
                        + util.currentevents.eventID + "'";
                System.out.println("------DELETED-" + requestString);
                databaseHandler.ExecuteRequest(requestString);
                databaseHandler.insertorupdateBanner(arrBanner);
            }
            databaseHandler.close();

            // Events downloaded before only refresh tutorial assets. First-time events run the
            // full GenericDataDownloadTask first.
            if (!UtilClass.isNullOrBlank(lastupdate)) {
                util.downloadTutorialAssets(this, databaseHandler,
                        selevents, true);
            } else {
                GenericDataDownloadTask task = new GenericDataDownloadTask(
                        this, true, null, databaseHandler,
                        selevents.eventID, UtilClass.getInstance().user.userID,
                        new ProcessTask() {

                            @Override
                            public void completeTask() {
                                SimpleDateFormat sdf = new SimpleDateFormat(
                                        "MMM d, yyyy h:mm a");
                                String date = sdf.format(new Date(System
                                        .currentTimeMillis()));
                                pref.SavePreferences(
                                        UtilClass.getInstance().currentevents.eventID,
                                        date);

                                // Event settings are applied only after the generic data has
                                // arrived; the tutorial asset download comes last.
                                util.setEventSettings(databaseHandler);

                                util.downloadTutorialAssets(
                                        WelcomeLoginActivity.this,
                                        databaseHandler, selevents, true);
                            }
                        });
                task.execute();
                // Called right after execute() returns, without waiting for the task's completion
                // callback.
                util.InitialDataEventMicroServices(WelcomeLoginActivity.this, databaseHandler);
            }
        } else {
            Intent eventIn = new Intent(WelcomeLoginActivity.this,
                    EventListActivity.class);
            startActivity(eventIn);
            finish();
        }
    }

    void setSharePreferenceValue(String emailId, String pass, String userId,
                                 String access_token) {
        // Writes the four login keys that onCreate blanked. The registration path passes an empty
        // password and token.
        pref.SavePreferences(Storage.CS_USER_NAME.name(), emailId);
        pref.SavePreferences(Storage.CS_USER_PASS.name(), pass);
        pref.SavePreferences(Storage.CS_LOGIN_ID.name(), userId);
        pref.SavePreferences(Storage.CS_LOGIN_ACCESSTOKEN.name(), access_token);
    }

    /***
     * Display the option alert box for quit the app.
     */
    public void exitApp() {
        // Builds a confirmation dialog from custom_alert_dialog: Yes dismisses it and finishes the
        // activity, Cancel only dismisses it.
        final Dialog chapterAlertDialog = new Dialog(WelcomeLoginActivity.this);
        chapterAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        chapterAlertDialog.setContentView(R.layout.custom_alert_dialog);

        TextView cancel = (TextView) chapterAlertDialog
                .findViewById(R.id.tv_cancel);
        TextView yes = (TextView) chapterAlertDialog.findViewById(R.id.tv_yes);
        yes.setEnabled(true);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chapterAlertDialog.dismiss();
            }
        });

        yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chapterAlertDialog.dismiss();
                finish();
            }
        });

        if (!chapterAlertDialog.isShowing())

        {
            chapterAlertDialog.show();
        }
    }

    /***
     * close app when user click twice
     */
    private void exitAppDoubleTap() {
        // Example: with the last press at time t, a press at t+2000 satisfies t+3000 > t+2000 and
        // exits, while a press at t+3500 shows the toast again. Because the timestamp is updated
        // on every press, each press opens a new 3-second window.
        if (back_pressed_time + PERIOD > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(),
                    "Press the Back key again to Close the App",
                    Toast.LENGTH_SHORT).show();
        }
        back_pressed_time = System.currentTimeMillis();
    }

    /**
     * This method is for changing font size
     *
     * @param configuration
     *            {@link Configuration}
     */
    public void adjustFontScale(Configuration configuration) {
        // Delegates to UtilClass so font scaling is computed the same way across screens.
        UtilClass.adjustFontScale(this, configuration);
    }

    @Override
    public void onConfigurationChanged(Configuration defconfig) {
        // The platform calls this only for configuration changes the activity declares it handles;
        // other changes recreate the activity and run onCreate again.
        super.onConfigurationChanged(defconfig);
        adjustFontScale(defconfig);
    }

    /**
     * Results from activities started here are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * This class is used for making webview easy while redirecting it
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL containing "TokenID=" is intercepted, and everything after the 8-character
            // marker becomes the login user name; for example, "...?TokenID=abc" passes "abc" to
            // loginUser. Other URLs are loaded in the same view. Returning true tells the WebView
            // not to load the URL itself.
            if (url.contains("TokenID=")) {
                try {
                    String TokenId = url.substring(
                            url.indexOf("TokenID=") + 8, url.length());
                    loginUser(TokenId, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void onReceivedSslError(WebView view,
                                       final SslErrorHandler handler, SslError error) {
            // The WebView waits for one decision per error: Continue calls handler.proceed() and
            // Cancel calls handler.cancel(), each also dismissing the dialog.
            final Dialog chapterAlertDialog = new Dialog(
                    WelcomeLoginActivity.this);
            chapterAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            chapterAlertDialog.setContentView(R.layout.custom_alert_dialog);

            final TextView cancel = (TextView) chapterAlertDialog
                    .findViewById(R.id.tv_cancel);
            final TextView yes = (TextView) chapterAlertDialog
                    .findViewById(R.id.tv_yes);
            TextView tv_appname = (TextView) chapterAlertDialog
                    .findViewById(R.id.tv_app_name);
            TextView tv_message = (TextView) chapterAlertDialog
                    .findViewById(R.id.tv_message);
            yes.setEnabled(true);

            String title = "SSL Certificate error.";
            // Four primary error codes get their own message, and any other code keeps the generic
            // "SSL Certificate error." text before the question is appended.
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    title = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    title = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    title = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    title = "The certificate is not yet valid.";
                    break;
            }
            title += " Do you want to continue anyway?";
            tv_message.setText(title);
            yes.setText("Continue");
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handler.cancel();
                    chapterAlertDialog.dismiss();
                }
            });

            yes.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    handler.proceed();
                    chapterAlertDialog.dismiss();
                }
            });

            if (!chapterAlertDialog.isShowing()) {
                chapterAlertDialog.show();
            }
        }
    }

    private void linkedInSignIn() {
    }

    private void setUpdateState() {
    }
}
