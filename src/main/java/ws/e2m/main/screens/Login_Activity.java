package ws.e2m.main.screens;

/**
 * The welcome sign-in's password screen for the registered email ("Email" extra), as
 * PasswordLoginActivity.
 */
public class Login_Activity extends PasswordLoginActivity {
}
