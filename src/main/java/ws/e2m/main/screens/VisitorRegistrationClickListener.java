/*
 * Click listener that opens the visitor registration form in the activity's in-app web view and
 * passes the login screen as the caller.
 */
package ws.e2m.main.screens;

import android.view.View;

class VisitorRegistrationClickListener implements View.OnClickListener {
    private final EmailLoginActivity activity;

    VisitorRegistrationClickListener(EmailLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showInAppWebView("Visitor Registration Form", "https://expo.example/visitor-registration-form/", "EmailLoginActivity");
    }
}
