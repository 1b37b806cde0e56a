/*
 * Collects a user's registration details (name, title, organization, email, phone with calling
 * code, salutation and, for some clients, a password), checks them on the device, sends them to
 * the server, then moves the user on to sign-in or into the app. A submit runs submitData, then
 * registrationButtonPressed, which locks the form, then registerUser; the failure branches of the
 * server callbacks call unlockForm to release that lock. After a successful registration, a launch
 * with FromSession just finishes. A client whose stored record requires an own password signs in
 * at once through loginRegisterUser, callPostLogin and goToEventList. Any other case shows
 * showStatusDialog, whose OK button runs emailvalidation and opens the OTP or password login
 * screen.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.CountryListAdapter;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.CountryListTask;
import ws.e2m.main.asynctask.EmailValidationTask;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.GenericMultiThreadDataDownloadTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RegisterUserActionTask;
import ws.e2m.main.asynctask.SITAuthenticationTask;
import ws.e2m.main.asynctask.UserRegistrationTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.APIGateWayData;
import ws.e2m.main.models.ClientData;
import ws.e2m.main.models.CountryList;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.parser.GenericEmailValidationParser;
import ws.e2m.main.parser.ParseCountryList;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.parser.ParseUserRegistration;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.HtmlTextView;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.util.UtilClass;

/**
 * Serves as its own click listener for the form's tappable views, so onClick dispatches on view id
 * rather than each view having a separate listener.
 */
public class RegisterLoginActivity extends Activity implements OnClickListener {

    /**
     * Shared by the salutation, register-as and status dialogs; each opener replaces it, so an
     * item click or button always dismisses whichever of these dialogs was opened last.
     */
    private Dialog errorDialog;
    /**
     * Holds the country picker; it is assigned only after both adapter callbacks are built, which
     * works because an item can only be tapped once the dialog has been shown.
     */
    private AlertDialog dialog;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager countrylistLayoutManager;
    private ListView listview;
    private ListAdapter adapter;
    private TextView tv_email, tv_register_as, tv_salutation;
    private TextView tv_countryCode, tv_phonecode;
    private TextView tv_proceed;
    private EditText et_fname, et_lname, et_title, et_organization, et_email, et_phone, id_edttxt_search;

    ImageView iv_login_icon;
    private RelativeLayout rl_proceed;
    RelativeLayout include_search;
    private ProgressBar progress;
    /**
     * Defaults that go to the server unless changed: password stays "" when the client does not
     * ask for one, regType stays "-1" until a register-as entry is picked, and salutationTitle
     * stays "Mr." until a salutation is picked. The countryName field is written only by the
     * country picker, because initData declares its own local of the same name.
     */
    private String email, eventcode, fname, lname, title, type, organization, phone, callingCode, countryName, userID, ClientID, password = "", regType = "-1", salutationTitle = "Mr.", city = "";
    private LinearLayout ll_email, ll_password, ll_register_as, ll_city;
    public DataBaseHandler databaseHandler;
    private EditText et_password, et_confirm_password,et_city;
    private ClientData mClientData;
    HtmlTextView tv_privacy_policy;
    private Intent intent;

    /**
     * Singleton that carries the signed-in user and the current event between callPostLogin,
     * goToEventList and other screens.
     */
    public UtilClass util = UtilClass.getInstance();
    /**
     * Preferences file "saved_email", written under the key "tag" by makeTag.
     */
    private SharedPreferences saved_email;
    private Spinner spinner;

    private String topBarColor = "#FFFFFF";
    public String iconbackColor = "#000000", eventbodyfontColor = "#000000", eventboxbackColor = "#FFFFFF", eventtitlefontColor = "#000000";

    /**
     * Request codes that onRequestPermissionsResult matches on to tell the storage and phone-state
     * prompts apart.
     */
    private final int PERMISSION_INT_WRITE_EXT_STORAGE = 586;
    private final int PERMISSION_INT_READ_PHONE_STATE = 588;
    private InputMethodManager imm;
    LinearLayout ll_privacy_policy;
    /**
     * Set from the intent extra of the same name; when true the email row is shown and a
     * successful registration simply closes this screen.
     */
    private boolean FromSession = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_login);
        // Created before anything else because setSharePreferenceValue and callPostLogin write and
        // read through it.
        pref = new AppPreferences(getApplicationContext());
        // Only phones are locked to portrait; tablets keep free rotation.
        if (!util.isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Must be set before callCountryList and initData, which both read from the database.
        databaseHandler = DataBaseHandler.getInstance(this);
        callCountryList();

        // initUI has to run first, since initData, clickitems and branding all use the view fields
        // it assigns.
        initUI();
        initData();
        clickitems();
        branding();

    }


    /**
     * Binds every view field used elsewhere. The login icon is hidden and then shown again at the
     * end, so it ends up visible.
     */
    private void initUI() {
        tv_email = findViewById(R.id.tv_email);
        tv_countryCode = findViewById(R.id.tv_countryCode);
        et_fname = findViewById(R.id.et_fname);
        et_lname = findViewById(R.id.et_lname);
        et_title = findViewById(R.id.et_title);
        et_organization = findViewById(R.id.et_organization);
        et_email = findViewById(R.id.et_email);
        et_phone = findViewById(R.id.et_phone);
        rl_proceed = findViewById(R.id.rl_proceed);
        progress = findViewById(R.id.progress);
        ll_password = findViewById(R.id.ll_password);
        et_password = findViewById(R.id.et_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        tv_privacy_policy = findViewById(R.id.tv_privacy_policy);
        ll_privacy_policy = findViewById(R.id.ll_privacy_policy);
        iv_login_icon = findViewById(R.id.iv_login_icon);
        iv_login_icon.setVisibility(View.GONE);
        ll_city = findViewById(R.id.ll_city);
        et_city = findViewById(R.id.et_city);
        tv_salutation = findViewById(R.id.tv_salutation);
        tv_register_as = findViewById(R.id.tv_register_as);
        ll_register_as = findViewById(R.id.ll_register_as);
        ll_email = findViewById(R.id.ll_email);
        iv_login_icon.setVisibility(View.VISIBLE);
    }

    /**
     * Prepares the form from three sources: the SIM's country, the first stored client record and
     * the launching intent's extras. It also wires keyboard submit on the phone and
     * confirm-password fields.
     */
    private void initData() {

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        TelephonyManager tm = (TelephonyManager) getSystemService(getApplicationContext().TELEPHONY_SERVICE);
        // The SIM's ISO country code is upper-cased so it can be used as the lookup key for the
        // stored dial code, e.g. "us" becomes "US".
        String countryCodeValue = tm.getSimCountryIso().toUpperCase();

        // This local shadows the countryName field, so the field keeps its value until the country
        // picker sets it.
        String countryName = databaseHandler.getCountryDialCodeByName(countryCodeValue);
        // Only the first client record is consulted; its IsUserProvidesOwnPassword value, compared
        // case-insensitively with "true", decides whether the password section appears and is
        // validated and sent.
        ArrayList<ClientData> clientDataArrayList = databaseHandler.getAllClientData(null);

        // Hidden by default, so when no client record is stored the password fields never show and
        // the empty default password is sent.
        ll_password.setVisibility(View.GONE);
        if (clientDataArrayList != null && !clientDataArrayList.isEmpty()) {
            mClientData = clientDataArrayList.get(0);
            if (mClientData.IsUserProvidesOwnPassword.equalsIgnoreCase("true")) {
                ll_password.setVisibility(View.VISIBLE);
            }
        }

        if (!UtilClass.isNullOrBlank(countryName)) {
            tv_countryCode.setText(countryName);
        }

        // The passed email goes both into tv_email, which later drives sign-in and the saved tag,
        // and into et_email, which is what registration actually sends.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("Email")) {
            tv_email.setText(getIntent().getExtras().getString("Email"));
            email = tv_email.getText().toString().trim();
            et_email.setText(email);
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("eventCode")) {
            eventcode = getIntent().getExtras().getString("eventCode");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ClientID")) {
            ClientID = getIntent().getExtras().getString("ClientID");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("FromSession")) {
            FromSession = getIntent().getExtras().getBoolean("FromSession");
        }

        // Without FromSession the email row keeps whatever visibility the layout gives it.
        if (FromSession) {
            ll_email.setVisibility(View.VISIBLE);
        }

        saved_email = getSharedPreferences("saved_email", 0);

        tv_privacy_policy.setHtmlFromString("By clicking Sign Up, you agree to our <u>Terms of Use</u> and <u>Privacy Policy</u>", false);
        // The terms text is set, but its row stays hidden on this screen.
        ll_privacy_policy.setVisibility(View.GONE);



        // The hardware Enter key or the keyboard's Done action on the phone field submits the
        // form. Returning false leaves the event unconsumed, so the system's default editor
        // handling still runs.
        et_phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if (mClientData != null && mClientData.IsUserProvidesOwnPassword.equalsIgnoreCase("true")) {
                        submitData();
                    } else {
                        submitData();
                    }

                }
                return false;
            }
        });

        // Same submit shortcut for the confirm-password field, which is the last field shown when
        // a password is required.
        et_confirm_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    submitData();
                }
                return false;
            }
        });
    }

    /**
     * Checks, in order, that the password is filled, the confirmation is filled and the two match.
     * Only the first failure is flagged on its field. Both values are trimmed before comparing, so
     * "abc " and "abc" count as matching.
     */
    private boolean validatePassword() {

        if (UtilClass.isNullOrBlank(et_password.getText().toString().trim())) {
            et_password.setFocusableInTouchMode(true);
            et_password.setError(getString(R.string.pls_enter_password));
            return false;
        } else if (UtilClass.isNullOrBlank(et_confirm_password.getText().toString().trim())) {
            et_confirm_password.setFocusableInTouchMode(true);
            et_confirm_password.setError(getString(R.string.pls_enter_confirm_password));
            return false;
        } else if (!et_password.getText().toString().trim().equals(et_confirm_password.getText().toString().trim())) {
            et_confirm_password.setFocusableInTouchMode(true);
            et_confirm_password.setError("Password and Confirm Password don't match. Please retry.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Starts the country list task when the screen is created. The picker dialog itself reads its
     * entries from databaseHandler.getCountryCode().
     */
    private void callCountryList() {
        CountryListTask countryListTask = new CountryListTask(this, databaseHandler, new CompleteTask() {
            @Override
            public void completeTask(Object result) {
                if (result instanceof ParseCountryList) {
                    ArrayList<CountryList> countryList = ((ParseCountryList) result).countryList;
                }

            }

        });
        countryListTask.execute(userID);
    }

    /**
     * tv_register_as is not registered here, so its onClick case runs only if the view is wired
     * elsewhere.
     */
    private void clickitems() {
        rl_proceed.setOnClickListener(this);
        tv_countryCode.setOnClickListener(this);
        tv_salutation.setOnClickListener(this);
    }

    /**
     * Sends the form once local checks pass. If a network is available it locks the inputs and the
     * proceed button so the request cannot be sent twice, reads the current field values and calls
     * registerUser; otherwise it toasts and unlocks.
     */
    void registrationButtonPressed() {
        if (UtilClass.isNetworkAvailable(RegisterLoginActivity.this)) {
            progress.setVisibility(View.VISIBLE);
            et_fname.setFocusable(false);
            et_lname.setFocusable(false);
            et_title.setFocusable(false);
            et_organization.setFocusable(false);
            et_phone.setFocusable(false);
            rl_proceed.setClickable(false);
            fname = et_fname.getText().toString().trim();
            lname = et_lname.getText().toString().trim();
            title = et_title.getText().toString().trim();

            // The email sent is whatever is in et_email at submit time, which can differ from the
            // email passed in and shown in tv_email.
            email = et_email.getText().toString().trim();
            if (mClientData != null && mClientData.IsUserProvidesOwnPassword.equalsIgnoreCase("true")) {
                password = et_password.getText().toString().trim();
            }
            organization = et_organization.getText().toString().trim();
            phone = et_phone.getText().toString().trim();
            callingCode = tv_countryCode.getText().toString();
            // With no phone number the calling code is blanked too, so a bare prefix such as "+1"
            // is never sent on its own.
            if (UtilClass.isNullOrBlank(phone)) {
                callingCode = "";
            }
            registerUser(fname, lname, email, eventcode,title, organization, phone, callingCode, countryName, password, regType, salutationTitle, city);
        } else {
            Toast.makeText(RegisterLoginActivity.this, R.string.nonet, Toast.LENGTH_LONG).show();
            unlockForm();
        }
    }

    /**
     * Continues a submit after the runtime permission prompts. A granted storage permission moves
     * on to the phone-state check, and registration proceeds when
     * UtilClass.checkAndroidRuntimePermission returns true. Each denial shows an explanation
     * dialog whose Yes button carries on with the next step anyway.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSION_INT_WRITE_EXT_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (UtilClass.checkAndroidRuntimePermission(RegisterLoginActivity.this, android.Manifest.permission.READ_PHONE_STATE, PERMISSION_INT_READ_PHONE_STATE, getString(R.string.permission_read_phone_title), getString(R.string.permission_read_phone_state))) {
                        registrationButtonPressed();
                    }
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(RegisterLoginActivity.this);
                    alertDialog.setCancelable(true);
                    alertDialog.setTitle(getString(R.string.permission_storage_title));
                    alertDialog.setMessage(getString(R.string.permission_storage_denied_msg));
                    alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (UtilClass.checkAndroidRuntimePermission(RegisterLoginActivity.this, android.Manifest.permission.READ_PHONE_STATE, PERMISSION_INT_READ_PHONE_STATE, getString(R.string.permission_read_phone_title), getString(R.string.permission_read_phone_state))) {
                                registrationButtonPressed();
                            }

                        }
                    });
                    alertDialog.create().show();
                }
                return;
            }
            // Phone-state is the last prompt, so granting it, or accepting its denial dialog, goes
            // straight to registrationButtonPressed.
            case PERMISSION_INT_READ_PHONE_STATE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    registrationButtonPressed();
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(RegisterLoginActivity.this);
                    alertDialog.setCancelable(true);
                    alertDialog.setTitle(getString(R.string.permission_read_phone_title));
                    alertDialog.setMessage(getString(R.string.permission_read_phone_denied_state));
                    alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            registrationButtonPressed();
                        }
                    });
                    alertDialog.create().show();
                }
                return;
            }
        }
    }

    /**
     * Runs the local checks in a fixed order and flags only the first failure. The order is phone
     * length, then characters in the phone, then empty first name, last name, title, organization,
     * email and phone, then the password when the client asks for one. For example, phone "12345"
     * fails the length check before any empty name is reported. An empty phone passes the first
     * two checks and is caught by the emptiness check.
     */
    private void submitData() {
        if (checkValidation()) {
            // Any character outside letters, digits and spaces stops the submit, e.g. "+44 20" is
            // rejected here because of the plus sign.
            if (checkSpecialCharacter(et_phone.getText().toString())) {
                et_phone.setFocusableInTouchMode(true);
                et_phone.requestFocus();
                et_phone.setError(getString(R.string.phone__specialcharacter_validation));
            } else {
                if (et_fname.getText().toString().trim().length() == 0) {
                    et_fname.setFocusableInTouchMode(true);
                    et_fname.setError(getString(R.string.pls_enter_fname));

                } else if (et_lname.getText().toString().trim().length() == 0) {
                    et_lname.setFocusableInTouchMode(true);
                    et_lname.setError(getString(R.string.pls_enter_lname));

                } else if (et_title.getText().toString().trim().length() == 0) {
                    et_title.setFocusableInTouchMode(true);
                    et_title.setError(getString(R.string.pls_enter_title));

                } else if (et_organization.getText().toString().trim().length() == 0) {
                    et_organization.setFocusableInTouchMode(true);
                    et_organization.setError(getString(R.string.pls_enter_org));

                } else if (et_email.getText().toString().trim().length() == 0) {
                    et_email.setFocusableInTouchMode(true);
                    et_email.setError(getString(R.string.pls_enter_email));

                } else if (et_phone.getText().toString().trim().length() == 0) {
                    et_phone.setFocusableInTouchMode(true);
                    et_phone.setError(getString(R.string.pls_enter_phn));

                } else {
                    if (mClientData != null && mClientData.IsUserProvidesOwnPassword.equalsIgnoreCase("true")) {
                        if (validatePassword()) {
                            registrationButtonPressed();
                        }

                    } else {
                        // Without a stored client record, registration starts with the
                        // empty default password.
                        registrationButtonPressed();
                    }

                }
            }
        } else {

            // Reached when the phone has between one and five characters.
            et_phone.setFocusableInTouchMode(true);
            et_phone.requestFocus();
            et_phone.setError(getString(R.string.phone_validation));
        }
    }

    /**
     * Returns true when the text holds at least one character other than an ASCII letter, a digit
     * or a space. The pattern is case-insensitive, so both letter cases pass. "98 765" gives false
     * and "98-765" gives true.
     */
    private boolean checkSpecialCharacter(String telNumber) {
        String regexStr = "[^a-z0-9 ]";
        Pattern pattern = Pattern.compile(regexStr, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(telNumber);
        return matcher.find();
    }

    /**
     * Gives the proceed button a rounded background in the login button colour. View.setBackground
     * exists only from API 16, hence the version check.
     */
    private void branding() {
        //Button Gradient Drawable
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(getResources().getDimension(R.dimen.btn_corner));
        drawable.setColor(ContextCompat.getColor(getApplicationContext(), R.color.login_btn_back_color));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rl_proceed.setBackground(drawable);
        }

    }

    /**
     * Reads the API gateway record keyed "2" and closes the database before the network task
     * starts. The callback then picks the next step from the numeric status. On status 1, a
     * FromSession launch toasts and finishes, a client that requires a password signs in with the
     * tv_email address, and the rest store type and userID and show the status dialog. Other
     * statuses show the dialog, and a missing status toasts.
     */
    private void registerUser(String first_name, String last_name, String email, String Event_code, String title, String organization, String
            phone_number, String prefix, String country_name, String password, String regType, String salutation, String city) {
        databaseHandler.open();
        APIGateWayData apiGateWayData = databaseHandler.getAPIGateWayData("2");
        databaseHandler.close();

        UserRegistrationTask genericEmailValidationTask = new UserRegistrationTask(this, apiGateWayData, new CompleteTask() {
            @Override
            public void completeTask(Object result) {
                if (result instanceof ParseUserRegistration) {
                    ParseUserRegistration parseUserRegistration = ((ParseUserRegistration) result);
                    if (parseUserRegistration.statusCode != null && parseUserRegistration.statusCode.length() > 0) {
                        // The status must be numeric text; Integer.parseInt throws on anything
                        // else.
                        int status = Integer.parseInt(parseUserRegistration.statusCode);
                        if (status == 1) {
                            if (FromSession) {
                                if (parseUserRegistration.message != null && parseUserRegistration.message.trim().length() > 0) {
                                    Toast.makeText(RegisterLoginActivity.this, parseUserRegistration.message, Toast.LENGTH_SHORT).show();
                                }
                                finish();
                            } else {
                                if (mClientData != null && mClientData.IsUserProvidesOwnPassword.equalsIgnoreCase("true")) {
                                    // The form stays locked here; loginRegisterUser's callback
                                    // either unlocks it or carries on into the app.
                                    loginRegisterUser(tv_email.getText().toString().trim());
                                } else {
                                    type = parseUserRegistration.loginType;
                                    userID = parseUserRegistration.userID;
                                    // The dialog is skipped once the activity is finishing or
                                    // destroyed, because a dialog cannot attach to a window that
                                    // is going away. The form is unlocked either way.
                                    if (parseUserRegistration.message != null && parseUserRegistration.message.trim().length() > 0 && !isDestroyed() && !isFinishing()) {
                                        showStatusDialog(status, parseUserRegistration.message);
                                    }
                                    unlockForm();
                                }
                            }

                        } else {
                            if (parseUserRegistration.message != null && parseUserRegistration.message.trim().length() > 0 && !isDestroyed() && !isFinishing()) {
                                showStatusDialog(status, parseUserRegistration.message);
                            }
                            unlockForm();
                        }
                    } else {
                        if (parseUserRegistration.message != null && parseUserRegistration.message.trim().length() > 0) {
                            Toast.makeText(RegisterLoginActivity.this, parseUserRegistration.message, Toast.LENGTH_SHORT).show();

                        }
                        unlockForm();

                    }
                }

            }
        });
        // The task reads its arguments by position, so this order has to match
        // UserRegistrationTask. The empty strings are positions this screen leaves blank, and
        // ClientID comes from the intent.
        genericEmailValidationTask.execute(first_name, last_name, email, Event_code, "", "", organization, title, phone_number, "", "", prefix, country_name, ClientID,
                password, regType, salutation, city);
    }

    /**
     * Rejects only a phone of one to five characters. "12345" gives false, "123456" gives true,
     * and "" gives true so emptiness is reported later. Length is counted before trimming, so
     * spaces count: "12 3 4" has six characters and passes.
     */
    private boolean checkValidation() {
        boolean ret = true;
        int count = et_phone.getText().toString().length();
        if (count >= 1 && count < 6) {
            ret = false;
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * Dispatches taps from the views that clickitems registered.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_proceed:
                submitData();
                break;

            case R.id.tv_countryCode:
                openCountryListDialog();
                break;

            case R.id.tv_register_as:
                openRegisterAslistDialog();
                break;

            case R.id.tv_salutation:
                openSalutationlistDialog();
                break;

        }
    }

    /**
     * Shows a fixed, non-cancelable salutation list by reusing the CountryList model and
     * CountryListAdapter, with CountryName carrying the label. Picking an entry writes the label
     * to tv_salutation and salutationTitle, which registerUser later sends, and dismisses the
     * dialog.
     */
    private void openSalutationlistDialog() {
        errorDialog = new Dialog(this, R.style.CustomDialogTheme);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        errorDialog.setContentView(R.layout.layout_register_as_dialog);
        errorDialog.show();
        errorDialog.setCancelable(false);

        mRecyclerView = (RecyclerView) errorDialog.findViewById(R.id.recycler_registeras_dialog);
        mRecyclerView.setLayoutManager((new LinearLayoutManager(this)));
        mRecyclerView.setHasFixedSize(true);
        countrylistLayoutManager = new LinearLayoutManager(this);
        // The second layout manager replaces the first, so countrylistLayoutManager is the one in
        // use.
        mRecyclerView.setLayoutManager(countrylistLayoutManager);
        ArrayList<CountryList> _countryList = new ArrayList<>();

        CountryList mDummyCountryList = new CountryList();
        mDummyCountryList.CountryName = "Mr.";
        mDummyCountryList.CountryID = "1";
        mDummyCountryList.CallingCode = "4";
        _countryList.add(mDummyCountryList);

        mDummyCountryList = new CountryList();
        mDummyCountryList.CountryName = "Mrs.";
        mDummyCountryList.CountryID = "2";
        mDummyCountryList.CallingCode = "4";
        _countryList.add(mDummyCountryList);

        mDummyCountryList = new CountryList();
        mDummyCountryList.CountryName = "Miss";
        mDummyCountryList.CountryID = "3";
        mDummyCountryList.CallingCode = "4";
        _countryList.add(mDummyCountryList);

        mDummyCountryList = new CountryList();
        mDummyCountryList.CountryName = "Dr.";
        mDummyCountryList.CountryID = "4";
        mDummyCountryList.CallingCode = "4";
        _countryList.add(mDummyCountryList);

        CountryListAdapter mCountryListAdapter = new CountryListAdapter(this, _countryList, new RecycleViewAdapterItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                if (item instanceof CountryList) {
                    CountryList itemCountry = (CountryList) item;
                    tv_salutation.setText(itemCountry.CountryName);
                    salutationTitle = itemCountry.CountryName;
                    errorDialog.dismiss();
                }

            }
        });
        mRecyclerView.setAdapter(mCountryListAdapter);
    }

    /**
     * Shows a fixed, non-cancelable register-as list with two entries built from CountryList
     * objects. The picked entry's CountryID becomes regType, e.g. choosing Exhibitor sets regType
     * to "2". Its label is shown with a space on each side, and any earlier error on
     * tv_register_as is cleared.
     */
    private void openRegisterAslistDialog() {
        errorDialog = new Dialog(this, R.style.CustomDialogTheme);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        errorDialog.setContentView(R.layout.layout_register_as_dialog);
        errorDialog.show();
        errorDialog.setCancelable(false);

        mRecyclerView = (RecyclerView) errorDialog.findViewById(R.id.recycler_registeras_dialog);
        mRecyclerView.setLayoutManager((new LinearLayoutManager(this)));
        mRecyclerView.setHasFixedSize(true);
        countrylistLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(countrylistLayoutManager);
        ArrayList<CountryList> _countryList = new ArrayList<>();

        CountryList mDummyCountryList = new CountryList();
        mDummyCountryList.CountryName = "Visitor";
        mDummyCountryList.CountryID = "1";
        mDummyCountryList.CallingCode = "4";
        _countryList.add(mDummyCountryList);

        mDummyCountryList = new CountryList();
        mDummyCountryList.CountryName = "Exhibitor";
        mDummyCountryList.CountryID = "2";
        mDummyCountryList.CallingCode = "4";
        _countryList.add(mDummyCountryList);

        CountryListAdapter mCountryListAdapter = new CountryListAdapter(this, _countryList, new RecycleViewAdapterItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                if (item instanceof CountryList) {
                    CountryList itemCountry = (CountryList) item;
                    tv_register_as.setText(" " + itemCountry.CountryName + " ");
                    tv_register_as.setError(null);
                    regType = itemCountry.CountryID;
                    errorDialog.dismiss();
                }

            }
        });
        mRecyclerView.setAdapter(mCountryListAdapter);

    }

    /**
     * Builds the calling-code picker from the countries stored in the database. Typing in the
     * search box filters by case-insensitive substring of the country name. Picking an entry sets
     * tv_countryCode, countryName and callingCode, then dismisses the dialog.
     */
    private void openCountryListDialog() {


        AlertDialog.Builder countrylistdialog = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.layout_country_picker_dialog, null, false);
        countrylistdialog.setView(dialogView);

        mRecyclerView = (RecyclerView) dialogView.findViewById(R.id.recycler_countryDialog);
        mRecyclerView.setLayoutManager((new LinearLayoutManager(this)));

        TextView tv_selectcountry = (TextView) dialogView.findViewById(R.id.tv_selectcountry);
        ImageView img_search = (ImageView) dialogView.findViewById(R.id.img_search);
        RelativeLayout include_Countrysearch = (RelativeLayout) dialogView.findViewById(R.id.include_Countrysearch);
        EditText edtxt_countrysearch = (EditText) dialogView.findViewById(R.id.edtxt_countrysearch);
        TextView textView_noresult = (TextView) dialogView.findViewById(R.id.textView_noresult);

        // The search icon swaps the title for the search box and focuses it. The keyboard is
        // requested in a posted runnable so it runs after the focus change has been handled.
        img_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                tv_selectcountry.setVisibility(View.GONE);
                include_Countrysearch.setVisibility(View.VISIBLE);
                img_search.setVisibility(View.VISIBLE);

                edtxt_countrysearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        edtxt_countrysearch.post(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(edtxt_countrysearch, InputMethodManager.SHOW_IMPLICIT);
                            }
                        });

                    }
                });
                edtxt_countrysearch.requestFocus();
            }
        });

        mRecyclerView.setHasFixedSize(true);
        countrylistLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(countrylistLayoutManager);
        databaseHandler.open();
        // The same list backs the unfiltered adapter and every filter pass, so filtering never
        // changes the stored entries.
        final ArrayList<CountryList> countryList = databaseHandler.getCountryCode();

        edtxt_countrysearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {
                // if text field is empty filter list with the initial list

                query = query.toString().toLowerCase();
                // A fresh adapter over a new list is built on each keystroke. For example, "ind"
                // keeps every country whose lower-cased name contains "ind", and an empty result
                // shows the no-result label.
                final ArrayList<CountryList> filteredList = new ArrayList<>();
                if (countryList != null && !countryList.isEmpty()) {
                    for (int i = 0; i < countryList.size(); i++) {
                        String countryName = countryList.get(i).CountryName;
                        final String text = countryName.toLowerCase();
                        if (text.contains(query)) {
                            filteredList.add(countryList.get(i));

                        }
                    }
                }
                mRecyclerView.setLayoutManager((new LinearLayoutManager(RegisterLoginActivity.this)));
                CountryListAdapter mCountryListAdapter = new CountryListAdapter(RegisterLoginActivity.this, filteredList, new RecycleViewAdapterItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, Object item) {
                        if (item instanceof CountryList) {
                            CountryList itemCountry = (CountryList) item;
                            tv_countryCode.setText(itemCountry.CallingCode);
                            countryName = itemCountry.CountryName;
                            callingCode = itemCountry.CallingCode;
                            dialog.dismiss();

                        }

                    }
                });
                mRecyclerView.setAdapter(mCountryListAdapter);
                mCountryListAdapter.notifyDataSetChanged();
                if (!filteredList.isEmpty()) {
                    textView_noresult.setVisibility(View.GONE);
                } else {
                    textView_noresult.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // Initial adapter over the full list; its click handling matches the filtered adapter's,
        // so a pick behaves the same whether or not a search was typed.
        CountryListAdapter mCountryListAdapter = new CountryListAdapter(this, countryList, new RecycleViewAdapterItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                if (item instanceof CountryList) {
                    CountryList itemCountry = (CountryList) item;
                    tv_countryCode.setText(itemCountry.CallingCode);
                    countryName = itemCountry.CountryName;
                    callingCode = itemCountry.CallingCode;
                    dialog.dismiss();
                }
            }
        });
        mRecyclerView.setAdapter(mCountryListAdapter);


        dialog = countrylistdialog.create();
        dialog.show();
    }

    /**
     * Saves the email under "tag" in the saved_email preferences; commit writes synchronously
     * before returning.
     */
    private void makeTag(String email) {
        SharedPreferences.Editor ed1;
        ed1 = saved_email.edit();
        ed1.putString("tag", email);
        ed1.commit();
    }

    /**
     * Shows the server's message in a non-cancelable dialog whose close icon is hidden. The
     * thank-you line appears only for status 1. registerUser unlocks the form right after showing
     * this, so the dialog's OK has to lock it again before continuing.
     */
    private void showStatusDialog(final int statusCode, String errorMsg) {

        errorDialog = new Dialog(this, R.style.CustomDialogTheme);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        errorDialog.setContentView(R.layout.error_msg);
        errorDialog.show();


        TextView error = errorDialog.findViewById(R.id.tv_error);
        TextView thanking = errorDialog.findViewById(R.id.tv_thanking);
        Button ok = errorDialog.findViewById(R.id.btn_ok);
        ImageView cancel = errorDialog.findViewById(R.id.img_cross);
        cancel.setVisibility(View.INVISIBLE);
        // Both buttons get the same rounded drawable built the same way as in branding.
        Button btn_cancel = errorDialog.findViewById(R.id.btn_cancel);

        //Button Gradient Drawable
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(getResources().getDimension(R.dimen.btn_corner));
        drawable.setColor(ContextCompat.getColor(getApplicationContext(), R.color.login_btn_back_color));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ok.setBackground(drawable);
            btn_cancel.setBackground(drawable);

        }

        if (statusCode == 1) {
            thanking.setVisibility(View.VISIBLE);
        } else {
            thanking.setVisibility(View.GONE);
        }

        error.setVisibility(View.VISIBLE);
        error.setText(errorMsg);
        ok.setVisibility(View.VISIBLE);
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.setCancelable(false);
        // Cancel only closes the dialog and leaves the form as it is.
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
            }
        });
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // On status 1, OK saves the tv_email address as the tag when it is not empty,
                // relocks the form and checks the email that was sent in registration. For any
                // other status it only unlocks.
                errorDialog.dismiss();
                if (statusCode == 1) {
                    if (tv_email.getText().length() > 0) {
                        makeTag(tv_email.getText().toString());
                    }
                    progress.setVisibility(View.VISIBLE);
                    et_fname.setFocusable(false);
                    et_lname.setFocusable(false);
                    et_title.setFocusable(false);

                    et_organization.setFocusable(false);
                    et_phone.setFocusable(false);
                    rl_proceed.setClickable(false);
                    emailvalidation(email);
                    return;
                }

                unlockForm();
            }
        });

    }

    /**
     * Asks the server about the email and, on status 1, opens the next login screen. otpEnable "1"
     * leads to OTPLoginActivity; anything else leads to PasswordLoginActivity with isRegistered
     * "true". Optional extras are added only when not blank, and this screen then finishes.
     * Another status unlocks the form with no message.
     */
    private void emailvalidation(final String mail) {

        EmailValidationTask genericEmailValidationTask = new EmailValidationTask(this, new CompleteTask() {
            @Override
            public void completeTask(Object result) {
                if (result instanceof GenericEmailValidationParser) {
                    GenericEmailValidationParser emailValidationParser = ((GenericEmailValidationParser) result);
                    if (emailValidationParser.statusCode != null && emailValidationParser.statusCode.length() > 0) {
                        int status = Integer.parseInt(emailValidationParser.statusCode);
                        if (status == 1) {
                            MyApplication.setScreenNameGa(RegisterLoginActivity.this, "Welcome Login");
                            if (!UtilClass.isNullOrBlank(emailValidationParser.otpEnable) && emailValidationParser.otpEnable.equalsIgnoreCase("1")) {
                                intent = new Intent(RegisterLoginActivity.this, OTPLoginActivity.class);
                            } else {
                                intent = new Intent(RegisterLoginActivity.this, PasswordLoginActivity.class);
                                intent.putExtra("isRegistered", "true");
                            }

                            intent.putExtra("Email", mail);
                            if (!UtilClass.isNullOrBlank(emailValidationParser.loginType)) {
                                intent.putExtra("type", emailValidationParser.loginType);
                            }
                            if (!UtilClass.isNullOrBlank(emailValidationParser.userID)) {
                                intent.putExtra("userID", emailValidationParser.userID);
                            }
                            if (!UtilClass.isNullOrBlank(emailValidationParser.mobile)) {
                                // The mobile extra is the calling code shown on this screen joined
                                // to the server's number, e.g. "+1" and "5550100" give
                                // "+15550100".
                                String mMobileNoValue = tv_countryCode.getText().toString().trim() + emailValidationParser.mobile;
                                intent.putExtra("mobile", mMobileNoValue);
                            }
                            if (!UtilClass.isNullOrBlank(emailValidationParser.pinMessage)) {
                                intent.putExtra("pinMessage", emailValidationParser.pinMessage);
                            }
                            // The tag is saved again with the email that was checked, which comes
                            // from et_email, so it can replace the value saved from tv_email by
                            // the dialog.
                            if (!UtilClass.isNullOrBlank(mail)) {
                                makeTag(mail);
                            }
                            startActivity(intent);
                            finish();
                        } else {

                            unlockForm();
                        }
                    } else {
                        // With no status, any message is toasted and the form is unlocked.
                        if (emailValidationParser.message != null && emailValidationParser.message.trim().length() > 0) {
                            Toast.makeText(RegisterLoginActivity.this, emailValidationParser.message, Toast.LENGTH_SHORT).show();
                        }
                        unlockForm();
                    }

                } else {
                    unlockForm();
                }

            }
        });
        genericEmailValidationTask.execute(mail, "");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Leave fullscreen mode while visible
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Enter fullscreen mode
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * Assigned in onCreate; setSharePreferenceValue writes through it and callPostLogin reads back
     * the access token key.
     */
    private AppPreferences pref;

    /**
     * Each value is stored under the name of its AppPreferences.Storage constant.
     */
    void setSharePreferenceValue(String userName, String loginID, String token) {
        pref.SavePreferences(AppPreferences.Storage.CS_USER_NAME.name(), userName);
        pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), loginID);
        pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name(), token);
    }

    /**
     * Undoes the lock set in registrationButtonPressed and the status dialog. It hides the
     * progress bar and makes the fields editable and the proceed button tappable again.
     * setFocusableInTouchMode(true) also makes a view focusable, which reverses the earlier
     * setFocusable(false).
     */
    private void unlockForm() {
        progress.setVisibility(View.GONE);
        et_fname.setFocusableInTouchMode(true);
        et_lname.setFocusableInTouchMode(true);
        et_title.setFocusableInTouchMode(true);
        et_organization.setFocusableInTouchMode(true);
        et_phone.setFocusableInTouchMode(true);
        rl_proceed.setClickable(true);
    }

    /**
     * Signs the new user in with the given email. On status 1 with a user object it saves the
     * email, user ID and access token, then continues in callPostLogin.
     */
    private void loginRegisterUser(final String email) {

        SITAuthenticationTask sitAuthenticationTask = new SITAuthenticationTask(this, new CompleteTask() {
            @Override
            public void completeTask(Object result) {
                // Every failure toasts the server message when there is one and unlocks the
                // form, and the user stays on this screen.
                if (result instanceof ParseUser) {
                    ParseUser parseUser = (ParseUser) result;
                    // -1 stands for no status until the server supplies one.
                    int mLoginResponseStatus = -1;
                    if (parseUser.statusCode != null && parseUser.statusCode.length() > 0) {
                        mLoginResponseStatus = Integer.parseInt(parseUser.statusCode);
                        if (mLoginResponseStatus == 1) {
                            if (parseUser.user != null) {
                                // On this path the form stays locked and the progress bar stays
                                // visible until callPostLogin's event load finishes.
                                setSharePreferenceValue(email, parseUser.user.userID, parseUser.accessToken);
                                callPostLogin(parseUser.user);
                            } else {
                                if (parseUser.message != null && parseUser.message.trim().length() > 0) {
                                    Toast.makeText(RegisterLoginActivity.this, parseUser.message, Toast.LENGTH_SHORT).show();

                                }
                                unlockForm();
                            }
                        } else {
                            if (parseUser.message != null && parseUser.message.trim().length() > 0) {
                                Toast.makeText(RegisterLoginActivity.this, parseUser.message, Toast.LENGTH_SHORT).show();

                            }
                            unlockForm();
                        }
                    } else {
                        if (parseUser.message != null && parseUser.message.trim().length() > 0) {
                            Toast.makeText(RegisterLoginActivity.this, parseUser.message, Toast.LENGTH_SHORT).show();

                        }
                        unlockForm();
                    }

                } else {
                    unlockForm();
                }

            }

        });
        sitAuthenticationTask.execute(email);
    }

    /**
     * Chooses where to go after sign-in from the events stored for util.user. No events, or more
     * than one, opens EventListActivity and finishes. Exactly one event becomes
     * util.currentevents, a user action is reported when online, and that event's data is prepared
     * in place.
     */
    void goToEventList() {
        databaseHandler.open();
        ArrayList<Event> eventlist = databaseHandler.getAllEvent(null, util.user.userID);
        databaseHandler.close();

        // A null list is handled like an empty one.
        if (eventlist == null || eventlist.isEmpty()) {
            startActivity(new Intent(RegisterLoginActivity.this, EventListActivity.class));
            finish();
        } else {

            if (eventlist.size() == 1) {
                Event eventitem = eventlist.get(0);
                util.currentevents = eventitem;
                if (UtilClass.isNetworkAvailable(this)) {
                    RegisterUserActionTask actionregister = new RegisterUserActionTask(this, "", new CompleteTask() {
                        @Override
                        public void completeTask(Object result) {
                        }
                    });
                    actionregister.execute("0", "16", UtilClass.getInstance().user.userID, UtilClass.getInstance().currentevents.eventID);
                } else {
                    Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
                }
                // This local preferences object shadows the field and is final so the download
                // callback below can use it.
                final AppPreferences pref = new AppPreferences(this);
                // A value stored under the event's ID means this event's data was downloaded
                // before, so only the tutorial assets are fetched.
                String dateTimeStamp = pref.LoadPreferences(eventitem.eventID);
                pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), UtilClass.getInstance().currentevents.eventID);
                if (!UtilClass.isNullOrBlank(dateTimeStamp)) {
                    util.downloadTutorialAssets(this, databaseHandler, eventitem, true);
                } else {
                    // The number of splash entries for the current screen size is taken before the
                    // download starts, so the callback can compare it with util.downloadCount.
                    final int mediasize = databaseHandler.getSplashInfo(UtilClass.SCREEN_X_PIXEL, UtilClass.SCREEN_Y_PIXEL, eventitem.eventID).size();
                    GenericMultiThreadDataDownloadTask genericMultiThreadDataDownloadTask = new GenericMultiThreadDataDownloadTask(this, true, null,
                            databaseHandler, eventitem.eventID, UtilClass.getInstance().user.userID,
                            new ProcessTask() {
                                @Override
                                public void completeTask() {
                                    // Stores the current time, formatted, under the event ID. A
                                    // later call then finds it and skips the full download.
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy h:mm a");
                                    String date = dateFormat.format(new Date(System.currentTimeMillis()));
                                    pref.SavePreferences(UtilClass.getInstance().currentevents.eventID, date);
                                    util.setEventSettings(databaseHandler);
                                    // With the offline database, the tutorial assets are fetched
                                    // only when the download count equals that splash entry count.
                                    if (UtilClass.IS_OFFLINEDB_USED) {
                                        if (mediasize == util.downloadCount)
                                            util.downloadTutorialAssets(RegisterLoginActivity.this, databaseHandler, eventitem, true);
                                    } else {
                                        util.downloadTutorialAssets(RegisterLoginActivity.this, databaseHandler, eventitem, true);
                                    }
                                }
                            });
                    genericMultiThreadDataDownloadTask.execute();


                }

            } else {
                startActivity(new Intent(RegisterLoginActivity.this, EventListActivity.class));
                finish();
            }

        }
    }


    /**
     * Makes the user current in the shared util, records a successful sign-in event, and saves the
     * user in the database. It then loads the user's events; when that finishes it starts push
     * registration, hides the progress bar and calls goToEventList.
     */
    void callPostLogin(ProfileUser user) {
        util.user = user;
        MyApplication.setGATracking(this, "User", "Successful log In", util.user.userID, null);
        databaseHandler.open();
        databaseHandler.insertUser(user);
        databaseHandler.close();

        pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
        EventTask eventTask = new EventTask(this, this.databaseHandler, new ProcessTask() {
            @Override
            public void completeTask() {
                util.initiateGCM(RegisterLoginActivity.this);
                progress.setVisibility(View.GONE);
                goToEventList();
            }
        }, true, "false");
        // EventTask reads these arguments by position; only the user ID and the "0" are set here.
        eventTask.execute(util.user.userID, "", "", "", "0", "");
    }


    /**
     * Delegates to UtilClass so this screen scales fonts the same way as the others.
     */
    public void adjustFontScale(Configuration configuration) {
        UtilClass.adjustFontScale(this, configuration);
    }

    /**
     * Re-applies the font scale whenever a configuration change is delivered to this activity.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        adjustFontScale(configuration);
    }

}
