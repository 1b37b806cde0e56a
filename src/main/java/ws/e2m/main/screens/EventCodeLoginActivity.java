/*
 * Collects an email for the event whose code arrives in the launching intent, and checks that
 * email with the server before moving to another screen. onCreate runs a fixed sequence: it looks
 * up the views, reads the intent extras, shows or hides the social sign-in row, attaches listeners
 * and styles the proceed button. Submitting from the proceed button or the keyboard first checks
 * the email locally. It then locks the controls and runs EmailValidationTask. A numeric status in
 * the result is shown in a dialog, and that dialog's buttons either pick the next screen or undo
 * the lock.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.EmailValidationTask;
import ws.e2m.main.asynctask.UserRegistrationTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.APIGateWayData;
import ws.e2m.main.parser.GenericEmailValidationParser;
import ws.e2m.main.parser.ParseUserRegistration;
import ws.e2m.main.uielements.CleanableEditText;
import ws.e2m.main.util.UtilClass;

/**
 * Event code login screen of the application.
 */
public class EventCodeLoginActivity extends Activity implements View.OnClickListener {

    /**
     * Reused for every screen launch from this activity; it holds only the most recently built
     * intent.
     */
    private Intent intent;
    /**
     * tv_code shows the event code from the extras, and the status-1 OK path forwards its current
     * text to RegisterLoginActivity.
     */
    private CleanableEditText et_email, tv_code;
    private RelativeLayout rl_proceed, rl_linkedin;
    /**
     * progress covers the email validation request; progress2 is hidden when a registration result
     * arrives.
     */
    private ProgressBar progress, progress2;
    private TextView info;
    private LinearLayout ll_footer;
    private TextView tv_login;
    private String email;
    private UtilClass util = UtilClass.getInstance();
    private String fname;
    private String lname;
    private String image;
    private String mail;
    private String phonenumber;
    private String id;
    private String isLinkedin;
    private String title;
    /**
     * Opened and closed around the single gateway lookup in registerUser.
     */
    DataBaseHandler dataBaseHandler;

    private static final String topCardUrl = "https://api.linkedin.com/v1/people/~:" +
            "(id,first-name,last-name,num-connections,picture-url,summary,headline,email-address,phone-numbers)?format=json";
    /**
     * Stays empty until registerUser sets it to "Linkedin". The dialog's OK button on status 1
     * branches on this value.
     */
    private String socialNetworkingType = "";
    /**
     * Private preferences file named "saved_email", written by makeTag.
     */
    private SharedPreferences saved_email;
    private InputMethodManager imm;
    /**
     * Taken from the "eventCode" extra and sent with the email for validation. It stays null when
     * that extra is absent.
     */
    private String eventCode;
    /**
     * Replaced on every showStatusDialog call. The button listeners dismiss whatever dialog this
     * field holds when they run.
     */
    private Dialog errorDialog;
    /**
     * type and userID are filled from a status-1 registration result and forwarded to
     * PasswordLoginActivity.
     */
    private String type;
    private String userID;

    /**
     * Initializing the views created and implementing the listeners on the view.
     **/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_code_login);
        dataBaseHandler = DataBaseHandler.getInstance(this);

        // Tablets keep whatever orientation the system allows; phones are fixed to portrait.
        if (!util.isTablet) {
            //Keeping orientation portrait mode for mobiles
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // initUI must come first because the later steps touch the views. iniData must come before
        // visibility, because visibility reads isLinkedin, which only iniData assigns.
        initUI();
        iniData();
        visibility();
        clickListners();
        branding();
    }

    /**
     * Initiate the views mentioned in layout file.
     **/
    private void initUI() {
        et_email = (CleanableEditText) findViewById(R.id.et_email);
        tv_code = (CleanableEditText) findViewById(R.id.tv_code);
        rl_proceed = (RelativeLayout) findViewById(R.id.rl_proceed);
        ll_footer = (LinearLayout) findViewById(R.id.ll_footer);
        tv_login = (TextView) findViewById(R.id.tv_login);
        rl_linkedin = (RelativeLayout) findViewById(R.id.rl_linkedin);
        progress = (ProgressBar) findViewById(R.id.progress);
        progress2 = (ProgressBar) findViewById(R.id.progress2);
        info = (TextView) findViewById(R.id.info);
    }

    /**
     * Reads the intent extras into the fields and sets up the email action listener.
     **/
    private void iniData() {
        // Cached so submitData can hide the soft keyboard before validating.
        imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Each extra is optional and checked separately, so a missing key leaves the matching view
        // or field untouched.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("eventCode")) {
            tv_code.setText(getIntent().getExtras().getString("eventCode"));
            eventCode = getIntent().getExtras().getString("eventCode");

        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("linkedin")) {

            isLinkedin = getIntent().getExtras().getString("linkedin");

        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("email")) {
            et_email.setText(getIntent().getExtras().getString("email"));
            et_email.setSelection(getIntent().getExtras().getString("email").length());
            et_email.requestFocus();

        }
        saved_email = getSharedPreferences("saved_email", Context.MODE_PRIVATE);
        et_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent event) {
                // Submits on an Enter key event or on the IME Next action. Returning false lets
                // the editor carry on with its default handling as well.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (arg1 == EditorInfo.IME_ACTION_NEXT)) {
                    submitData();
                }
                return false;
            }
        });
    }

    /**
     * setting the visibility to the views in the Layout
     ***/
    private void visibility() {
        // Compared case-insensitively, so "true" and "TRUE" both show the social row and any other
        // value hides it. isLinkedin must be non-null here, so the "linkedin" extra has to be
        // supplied.
        if (isLinkedin.equalsIgnoreCase("TRUE")) {
            rl_linkedin.setVisibility(View.VISIBLE);
            info.setText("Please enter your email address to register in this event or use social sign in.");
        } else {
            rl_linkedin.setVisibility(View.GONE);
            info.setText("Please enter your email address to register in this event.");
        }
    }

    /**
     * button branding
     ****/

    private void branding() {
        // Builds a rounded, solid-colour background in code, using the shared button corner
        // dimension and login colour.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(getResources().getDimension(R.dimen.btn_corner));
        gradientDrawable.setColor(ContextCompat.getColor(getApplicationContext(), R.color.login_btn_back_color));
        // View.setBackground exists only from API 16, so older devices keep the background from
        // the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rl_proceed.setBackground(gradientDrawable);

        }
    }

    /**
     * Initiating the click listeners
     **/
    private void clickListners() {
        // The activity itself handles all three views and dispatches on the view id in onClick.
        rl_proceed.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        rl_linkedin.setOnClickListener(this);
    }


    private void linkedInSignIn() {

    }

    @SuppressWarnings("unused")
    private void setUpdateState() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Stores the value under "tag" in the saved_email file. commit writes synchronously and
     * returns whether the write succeeded.
     */
    private void makeTag(String tag) {
        SharedPreferences.Editor edit = saved_email.edit();
        edit.putString("tag", tag);
        edit.commit();

    }

    private void submitData() {
        // The keyboard is hidden only when some view has focus, because the window token comes
        // from that view.
        if (this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        // Checks run in order: an empty trimmed email shows the "enter email" error, and a
        // malformed one shows the "invalid" error. Either way the field is refocused so the error
        // is visible.
        if (et_email.getText().toString().trim().length() == 0) {
            et_email.setFocusableInTouchMode(true);
            et_email.requestFocus();
            et_email.setError(getString(R.string.pls_enter_email));
        } else if (!(UtilClass.emailValidation(et_email.getText().toString().trim()))) {
            et_email.setFocusableInTouchMode(true);
            et_email.requestFocus();
            et_email.setError(getString(R.string.invalid_email));
        } else if (et_email.getText().toString().trim().length() > 0) {
            email = et_email.getText().toString().trim();
            // Locks the screen while the request runs: the spinner is shown, all three buttons
            // stop taking clicks and the email field loses focusability. This stops a second
            // submit from starting another task.
            if (UtilClass.isNetworkAvailable(EventCodeLoginActivity.this)) {
                progress.setVisibility(View.VISIBLE);
                rl_proceed.setClickable(false);
                rl_linkedin.setClickable(false);
                tv_login.setClickable(false);
                et_email.setFocusable(false);
                emailvalidation(email, eventCode);
            } else {
                Toast.makeText(EventCodeLoginActivity.this, R.string.nonet, Toast.LENGTH_SHORT).show();
                progress.setVisibility(View.GONE);
                // setFocusableInTouchMode(true) also makes the view focusable again, which undoes
                // the setFocusable(false) from the locked path.
                et_email.setFocusableInTouchMode(true);
                rl_linkedin.setClickable(true);
                tv_login.setClickable(true);
                rl_proceed.setClickable(true);
            }
        }
    }

    /**
     * Runs EmailValidationTask with the email and event code as its two parameters and handles the
     * result in the callback.
     */
    private void emailvalidation(String email, String eventCode) {
        new EmailValidationTask(EventCodeLoginActivity.this, new CompleteTask() {

            @Override
            public void completeTask(Object responseObject) {
                if (responseObject instanceof GenericEmailValidationParser) {
                    GenericEmailValidationParser emailValidationParser = (GenericEmailValidationParser) responseObject;
                    // A non-empty status is parsed as an int, so "3" becomes 3, and the text must
                    // be numeric. The controls stay locked until the dialog is closed, cancelled
                    // or answered.
                    if (emailValidationParser.statusCode != null && emailValidationParser.statusCode.length() > 0) {
                        int status = Integer.parseInt(emailValidationParser.statusCode);
                        showStatusDialog(status, emailValidationParser.message);
                    } else {
                        if (emailValidationParser.message != null && emailValidationParser.message.trim().length() > 0) {
                            Toast.makeText(EventCodeLoginActivity.this, emailValidationParser.message, Toast.LENGTH_SHORT).show();
                        }
                        progress.setVisibility(View.GONE);
                        et_email.setFocusableInTouchMode(true);
                        rl_linkedin.setClickable(true);
                        tv_login.setClickable(true);
                        rl_proceed.setClickable(true);
                    }
                } else {
                    // A result of any other type unlocks the controls without a message.
                    progress.setVisibility(View.GONE);
                    et_email.setFocusableInTouchMode(true);
                    rl_linkedin.setClickable(true);
                    tv_login.setClickable(true);
                    rl_proceed.setClickable(true);
                }
            }
        }).execute(email, eventCode);
    }

    /**
     * Reads the gateway record stored under "2" before building the task, and closes the database
     * before the request starts. The task receives its values positionally; empty strings fill the
     * seventh, ninth and tenth slots.
     */
    private void registerUser(String id, String accessToken, String email, String fname, String lname, String title, String url) {
        dataBaseHandler.open();
        APIGateWayData data = dataBaseHandler.getAPIGateWayData("2");
        dataBaseHandler.close();
        UserRegistrationTask userRegistrationTask = new UserRegistrationTask(EventCodeLoginActivity.this, data, new CompleteTask() {

            @Override
            public void completeTask(Object responseObject) {
                if (responseObject instanceof ParseUserRegistration) {
                    ParseUserRegistration parseUserRegistration = (ParseUserRegistration) responseObject;
                    if (parseUserRegistration.statusCode != null && parseUserRegistration.statusCode.length() > 0) {

                        // statusCode must be numeric text here as well, or parseInt throws.
                        int status = Integer.parseInt(parseUserRegistration.statusCode);
                        // On status 1 the login type and user id are kept, so the dialog's OK
                        // button can pass them on to the password screen.
                        if (status == 1) {
                            type = parseUserRegistration.loginType;
                            userID = parseUserRegistration.userID;
                            if (parseUserRegistration.message != null && parseUserRegistration.message.trim().length() > 0) {
                                showStatusDialog(status, parseUserRegistration.message);
                            }
                            // The controls are unlocked whether or not a dialog was shown, because
                            // the dialog appears only for a non-blank message.
                            progress2.setVisibility(View.GONE);
                            rl_proceed.setClickable(true);
                            rl_linkedin.setClickable(true);
                            tv_login.setClickable(true);
                            et_email.setFocusableInTouchMode(true);
                        } else {
                            if (parseUserRegistration.message != null && parseUserRegistration.message.trim().length() > 0) {
                                showStatusDialog(status, parseUserRegistration.message);
                            }

                            progress2.setVisibility(View.GONE);
                            rl_proceed.setClickable(true);
                            rl_linkedin.setClickable(true);
                            tv_login.setClickable(true);
                            et_email.setFocusableInTouchMode(true);
                        }
                    } else {
                        if (parseUserRegistration.message != null && parseUserRegistration.message.trim().length() > 0) {
                            Toast.makeText(EventCodeLoginActivity.this, parseUserRegistration.message, Toast.LENGTH_SHORT).show();
                        }
                        progress2.setVisibility(View.GONE);
                        rl_proceed.setClickable(true);
                        rl_linkedin.setClickable(true);
                        tv_login.setClickable(true);
                        et_email.setFocusableInTouchMode(true);
                    }
                }
            }
        });
        // Set before the task runs, so a later status-1 OK leads to PasswordLoginActivity. The
        // email is written into the field because that OK handler reads the address from et_email.
        socialNetworkingType = "Linkedin";
        et_email.setText(email);
        userRegistrationTask.execute(id, accessToken, email, fname, socialNetworkingType, title, "", lname, "", "", url);
    }

    private void showStatusDialog(final int status, String message) {
        // A fresh dialog is built on each call from the error_msg layout, with the title bar
        // removed before the content is set.
        errorDialog = new Dialog(EventCodeLoginActivity.this, R.style.CustomDialogTheme);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(R.layout.error_msg);
        errorDialog.show();
        TextView tv_error = (TextView) errorDialog.findViewById(R.id.tv_error);
        TextView tv_thanking = (TextView) errorDialog.findViewById(R.id.tv_thanking);
        Button btn_ok = (Button) errorDialog.findViewById(R.id.btn_ok);
        ImageView img_cross = (ImageView) errorDialog.findViewById(R.id.img_cross);
        Button btn_cancel = (Button) errorDialog.findViewById(R.id.btn_cancel);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(getResources().getDimension(R.dimen.btn_corner));
        gradientDrawable.setColor(ContextCompat.getColor(getApplicationContext(), R.color.login_btn_back_color));
        // Both buttons share one drawable instance, so they get identical styling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btn_ok.setBackground(gradientDrawable);
            btn_cancel.setBackground(gradientDrawable);
        }
        // Taps outside do not close the dialog. The back key can still cancel it, and the cancel
        // listener below handles that case.
        errorDialog.setCanceledOnTouchOutside(false);
        // The thank-you line is shown only for status 1.
        if (status == 1) {
            tv_thanking.setVisibility(View.VISIBLE);
        } else {
            tv_thanking.setVisibility(View.GONE);
        }
        tv_error.setVisibility(View.VISIBLE);
        tv_error.setText(message);
        btn_ok.setVisibility(View.VISIBLE);
        // Cancelling unlocks the controls so the user can submit again.
        errorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                progress.setVisibility(View.GONE);
                et_email.setFocusableInTouchMode(true);
                rl_linkedin.setClickable(true);
                tv_login.setClickable(true);
                rl_proceed.setClickable(true);
            }
        });
        // The cross and the cancel button behave the same way: they dismiss the dialog and unlock
        // the controls.
        img_cross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                progress.setVisibility(View.GONE);
                et_email.setFocusableInTouchMode(true);
                rl_linkedin.setClickable(true);
                tv_login.setClickable(true);
                rl_proceed.setClickable(true);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                progress.setVisibility(View.GONE);
                et_email.setFocusableInTouchMode(true);
                rl_linkedin.setClickable(true);
                tv_login.setClickable(true);
                rl_proceed.setClickable(true);
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                // Statuses 0, 3 and 4 open EmailLoginActivity and finish this screen, so the
                // controls are never unlocked here.
                if (status == 0 || status == 3 || status == 4) {
                    intent = new Intent(EventCodeLoginActivity.this,
                            EmailLoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (status == 1) {
                    // After registerUser, status 1 goes to the password screen with the email,
                    // login type and user id, and this screen finishes.
                    if (socialNetworkingType.equalsIgnoreCase("Linkedin")) {
                        intent = new Intent(EventCodeLoginActivity.this,
                                PasswordLoginActivity.class);
                        intent.putExtra("Email", et_email.getText().toString());
                        intent.putExtra("type", type);
                        intent.putExtra("userID", userID);
                        startActivity(intent);
                        finish();
                    } else {
                        // Otherwise status 1 opens RegisterLoginActivity with the email and event
                        // code. This screen stays underneath, so its controls are unlocked for the
                        // user's return.
                        intent = new Intent(EventCodeLoginActivity.this,
                                RegisterLoginActivity.class);
                        intent.putExtra("Email", et_email.getText().toString());
                        intent.putExtra("eventCode", tv_code.getText().toString());
                        startActivity(intent);
                        progress.setVisibility(View.GONE);
                        et_email.setFocusableInTouchMode(true);
                        rl_linkedin.setClickable(true);
                        tv_login.setClickable(true);
                        rl_proceed.setClickable(true);
                    }
                } else {
                    // Any other status, such as 2, only dismisses the dialog and unlocks the
                    // controls.
                    progress.setVisibility(View.GONE);
                    et_email.setFocusableInTouchMode(true);
                    rl_linkedin.setClickable(true);
                    tv_login.setClickable(true);
                    rl_proceed.setClickable(true);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Resource ids are not compile-time constants here, so an if chain is used instead of a switch
        int viewId = v.getId();
        // The proceed button runs the same submit path as the keyboard action.
        if (viewId == R.id.rl_proceed) {
            submitData();
        } else if (viewId == R.id.tv_login) {
            // Opens the email login screen without finishing this one, so back returns here.
            intent = new Intent(EventCodeLoginActivity.this,
                    EmailLoginActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.rl_linkedin) {
            linkedInSignIn();
        }

    }

    /**
     * Adjusting the configuration for font size-mode
     ****/
    public void adjustFontScale(Configuration configuration) {
        // Delegates to UtilClass, which applies the font scale to this context.
        UtilClass.adjustFontScale(this, configuration);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        // super runs first, then the font scale is reapplied from the new configuration.
        super.onConfigurationChanged(newConfiguration);
        adjustFontScale(newConfiguration);
    }
}
