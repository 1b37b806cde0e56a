/*
 * Stand-in for the old support library's android.support.v4.app.FragmentActivity, for Glide 3.7.0
 * (see Fragment beside it). The app's activities are AndroidX ones, so Glide takes its plain
 * Activity path; this type only has to exist.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    private FragmentActivity() {
    }
}
