package ws.e2m.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.EncryptionDecryptionPrefManager;
import ws.e2m.main.util.UtilClass;

public class MyApplication extends Application implements OnMapsSdkInitializedCallback {
    private static final String GA_PROPERTY_ID = "UA-00000000-0";
    private static final String TRACKING_PREF_KEY = "trackingPreference";
    private static final int GA_DISPATCH_PERIOD = 1;
    private static final int GA_LOG_VERBOSITY = 1;
    private static final boolean GA_IS_DRY_RUN = false;
    private static boolean isGATrackerEnable = true;
    private static Tracker mTracker; // for GA
    private static GoogleAnalytics mGa; // for GA
    private static FirebaseAnalytics mFa; //for FA
    public static EncryptionDecryptionPrefManager encryptionDecryptionPrefManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // Crash reporting is set up before the other steps so that exceptions thrown by them are
        // reported.
        Fabric.with(this, new Crashlytics.Builder()
                .disabled(false).build());
        initializeFirebaseAnalytic();

        //Creating a random encryption key when none is stored yet
        encryptionDecryptionPrefManager = new EncryptionDecryptionPrefManager(getApplicationContext());
        // A 16-character key is generated only when the stored one is null or blank, so once saved
        // it stays the same across launches.
        if (UtilClass.isNullOrBlank(encryptionDecryptionPrefManager.getKey())) {
            encryptionDecryptionPrefManager.saveEncryptionDecryptionKey(EncryptionDecryption.RandomString(16));
        }
        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, makes classes from secondary dex files loadable for
        // everything onCreate touches.
        MultiDex.install(this);
    }

    /**
     * Gets the default tracker for ga.
     *
     * @return The default tracker for ga.
     */
    public synchronized static Tracker getDefaultTracker() {
        // mGa must already be set; only initializeGa assigns it.
        if (mTracker == null) {
            mTracker = mGa.newTracker(GA_PROPERTY_ID);
        }
        return mTracker;
    }

    /**
     * Initialize GA tracker object
     */
    private void initializeGa() {
        mGa = GoogleAnalytics.getInstance(this);
        mTracker = getDefaultTracker();
        Log.e("GA", "initializing GA");
        mGa.setLocalDispatchPeriod(GA_DISPATCH_PERIOD);
        mGa.setDryRun(GA_IS_DRY_RUN);
        mGa.getLogger()
                .setLogLevel(GA_LOG_VERBOSITY);
    }//end initializeGa

    /**
     * Initialize Firebase Analytics object
     */
    private void initializeFirebaseAnalytic() {
        mFa = FirebaseAnalytics.getInstance(this);
        // GA_DISPATCH_PERIOD (1) is reused as the minimum session duration, in milliseconds.
        mFa.setMinimumSessionDuration(GA_DISPATCH_PERIOD);
        mFa.setAnalyticsCollectionEnabled(isGATrackerEnable);
    }

    /**
     * Reports the current screen to Firebase Analytics.
     *
     * @param activity   activity shown on screen
     * @param screenName screen name to report
     */
    public static void setScreenNameGa(Activity activity, String screenName) {
        // mFa is assigned in onCreate, so these static helpers work only after the application has
        // been created.
        mFa.setCurrentScreen(activity, screenName, null);

    }

    /**
     * same implementation as mentioned above.difference is both get different class object
     *
     * @param activity
     * @param screenName
     */
    public static void setScreenNameGa(MainHome_Activity activity, String screenName) {
        mFa.setCurrentScreen(activity, screenName, null);
    }


    /**
     * Method use to send Event to Firebase Analytics
     *
     * @param activity context
     * @param eventId  EventId
     * @param action   action
     * @param label    label
     * @param value    value
     */
    public static void setGATracking(Activity activity, String eventId, String action, String label, Long value) {

        if (isGATrackerEnable) {

            // The event is dropped silently when activity, eventId, action or label is null.
            if (activity != null && eventId != null && action != null && label != null) {
                // A missing value is logged as 0.
                if (value == null) {
                    value = (long) 0;
                }

                mTracker = MyApplication.getGaTracker();
                String screenName = UtilClass.CURRENT_EVENT_NAME_GA;

                Bundle bundle = new Bundle();
                bundle.putString("action", action);
                bundle.putString("label", label);
                bundle.putLong("value", value);

                mFa.logEvent(eventId, bundle);
            }
        }
    }

    /**
     * This is check system has tablet or not
     *
     * @return
     */
    public boolean isTablet(Context context) {
        try {
            // If the resource lookup fails, the device is treated as a phone.
            return context.getResources().getBoolean(R.bool.isTablet);
        } catch (Exception e) {
        }
        return false;
    }

    public static Tracker getGaTracker() {
        return mTracker;
    }

    public static GoogleAnalytics getGaInstance() {
        return mGa;
    }


    /**
     * Callback that is triggered when the Maps SDK has been initialized.
     *
     * @param renderer Indicates the status of the initialization.
     */
    @Override
    public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
        // The renderer is only logged; any other value is ignored.
        switch (renderer) {
            case LATEST:
                Log.d("MapsDemo", "The latest version of the renderer is used.");
                break;
            case LEGACY:
                Log.d("MapsDemo", "The legacy version of the renderer is used.");
                break;
        }

    }
}//end of application class
