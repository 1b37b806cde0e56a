/*
 * Launch screen that records device and version state, copies remote configuration keys from a
 * realtime database into static fields of UtilClass, and then, after a short debounce, routes to
 * the next screen. onCreate saves the display size and marks IS_APP_UPGRADE when the stored
 * version differs from the installed one. It then attaches a listener whose callbacks each copy a
 * known key and restart the delay timer in waitAndRunAfterSplash; when offline, the timer starts
 * at once. When the timer fires, goForLogin picks a path: a stored login ID leads to
 * goToEventList, and otherwise loginType or cached client data choose SSO or email login. onResume
 * adds a second listener that routes through existingFlow and is removed in onPause, while the
 * onCreate listener is removed in onDestroy.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.LoginTypeTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.imageloader.ImageLoader;
import ws.e2m.main.models.ClientData;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.models.SSODetail;
import ws.e2m.main.parser.ParseLoginType;
import ws.e2m.main.uielements.CleanableEditText;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.AppPreferences.Storage;
import ws.e2m.main.util.UtilClass;

/**
 * Routing methods here end with startActivity followed by finish, so the splash leaves the back
 * stack. The exception is the mandatory-update dialog, which keeps this screen open until its
 * button is tapped.
 */
public class SplashScreen extends Activity{

	/**
	 * Request codes passed to checkAndroidRuntimePermission and matched in
	 * onRequestPermissionsResult, where each grant moves on to the next permission in the chain.
	 */
	private final int PERMISSION_INT_WRITE_EXT_STORAGE = 586;
	private final int PERMISSION_INT_READ_EXT_STORAGE = 587;
	private final int PERMISSION_INT_READ_PHONE_STATE = 588;
	/**
	 * Request code handed to the Play Services error dialog in checkPlayServices.
	 */
	private int PLAY_SERVICES_RESOLUTION_REQUEST = 10000;

	private ImageView iv_splash;
	public AppPreferences pref;
	private DataBaseHandler dbHandler;
	/**
	 * Loaded once in onCreate. When it is non-blank, goForLogin takes the logged-in path through
	 * goToEventList, and existingFlow may open the update screen.
	 */
	private String storedUserID;
	private UtilClass util;
	/**
	 * First row of the ClientData table, set by navigateToEventList, loginType and the offline
	 * branch of goForLogin. It stays null if that table has never had a row.
	 */
	private ClientData mClientData;
	/**
	 * Kept in a field so the OK click listener can dismiss the same dialog instance.
	 */
	private Dialog errorDialog;
	private DatabaseReference databaseReference;
	/**
	 * Attached in onCreate only when the network is available, so it can be null in onDestroy.
	 */
	private ChildEventListener createListener;
	/**
	 * Attached anew on every onResume and removed and cleared in onPause, so at most one of these
	 * listeners is attached at a time.
	 */
	private ChildEventListener resumeListener;

	/**
	 * Delay in milliseconds that each call to waitAndRunAfterSplash restarts. With 500, goForLogin
	 * runs half a second after the last restart.
	 */
	private int SPLASH_DISPLAY_LENGHT = 500;

	private ImageLoader imageLoader;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title feature must be requested before setContentView; requesting it afterwards
		// makes the framework throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		util = UtilClass.getInstance();

		MyApplication myApp = (MyApplication)getApplication();
		// The tablet flag is stored on the shared util singleton for later screens. Only
		// non-tablets are locked to portrait.
		util.isTablet = myApp.isTablet(this);
		if (!util.isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Lifts every StrictMode thread-policy check for the main thread, where this screen runs
		// its database reads.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		pref = new AppPreferences(getApplicationContext());

		imageLoader = new ImageLoader(SplashScreen.this);

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		Point outSize = new Point();
		// getWidth and getHeight give the default display size in pixels. That size is kept in the
		// static devicesize and also saved as text, so a width of 1080 is stored as "1080".
		outSize.x = display.getWidth();
		outSize.y = display.getHeight();
		System.out.println("outSize.x: "+outSize.x + ", outSize.y: "+outSize.y);
		UtilClass.devicesize = outSize;

		pref.SavePreferences(Storage.CS_DISPLAY_WIDTH.name(), UtilClass.devicesize.x+"");
		pref.SavePreferences(Storage.CS_DISPLAY_HEIGHT.name(), UtilClass.devicesize.y+"");

		iv_splash = (ImageView) findViewById(R.id.iv_splash);
		System.out.println("Splash regID:" + util.regid);
		UtilClass.deviceresolution = UtilClass.getInstance().getDeviceResolution(this);	

		// Clears the image loader's cache on every launch of this screen.
		imageLoader.clearCache();

		dbHandler = DataBaseHandler.getInstance(this);
		dbHandler.open();
		dbHandler.getLastUpdateTime("EVENT", "0", "0");
		dbHandler.close();
		// Read before any routing, because goForLogin and existingFlow both branch on whether this
		// ID is blank.
		storedUserID = pref.LoadPreferences(Storage.CS_LOGIN_ID.name());
		pref.LoadPreferences(Storage.IS_APP_UPGRADE.name());
		// A version other than the one stored at the last start: the app was updated.
		String appVersion = String.valueOf(UtilClass.getAppVersion(this));
		// Example: a stored "12" and an installed "13" set the flag to "true". A blank stored
		// value, as on the first run, leaves the flag untouched. Nothing in this file clears the
		// flag once it is set.
		if (!UtilClass.isNullOrBlank(pref.LoadPreferences(Storage.APP_VERSION.name())) && !appVersion.equals(pref.LoadPreferences(Storage.APP_VERSION.name())))
			pref.SavePreferences(Storage.IS_APP_UPGRADE.name(), "true");
		// Always overwritten with the installed version, so the next launch compares against this
		// run's version.
		pref.SavePreferences(Storage.APP_VERSION.name(), appVersion);

		// Root reference of the realtime database instance. The listeners below receive one
		// callback for each top-level child under it.
		databaseReference = FirebaseDatabase.getInstance("https://events-db.example/").getReference();
		if(FirebaseDatabase.getInstance("https://events-db.example/") != null){
			// goOnline reconnects the instance in case it was put offline earlier in the process.
			FirebaseDatabase.getInstance("https://events-db.example/").goOnline();
		}

		// When online, routing waits for the first listener callback or a cancellation. When
		// offline, the timer starts immediately and the static configuration fields keep their
		// current values.
		if (UtilClass.isNetworkAvailable(SplashScreen.this)) {
			databaseReference.addChildEventListener(createListener = new ChildEventListener() {
				// Fires once for each existing top-level child and then for each child added
				// later. A known key with a non-blank value is copied into its static field and
				// restarts the timer. A known key with a blank value does neither. Any other key
				// only restarts the timer. Example: twelve children arriving within 100 ms yield a
				// single goForLogin about 500 ms after the last one.
				public void onChildAdded(DataSnapshot dataSnapshot, String s) {
					// Keys are matched ignoring case, so "ssl_certificate_key_android" also
					// selects this branch. getValue must be non-null for the toString calls.
					if(dataSnapshot.getKey().equalsIgnoreCase("SSL_Certificate_Key_Android")){
						if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
							UtilClass.SSL_CERTIFICATE_KEY = dataSnapshot.getValue().toString();
							waitAndRunAfterSplash();
						}
					}else if(dataSnapshot.getKey().equalsIgnoreCase("IS_GOOGLE_LOGIN_ENABLED")){
						if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
							// parseBoolean gives true only for "true" in any letter case. A value
							// such as "yes" or "1" sets the flag to false.
							UtilClass.IS_GOOGLE_LOGIN_ENABLED = Boolean.parseBoolean(dataSnapshot.getValue().toString());
							waitAndRunAfterSplash();
						}
					}else if(dataSnapshot.getKey().equalsIgnoreCase("CDN_PATH")){
						if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
							UtilClass.IMAGE_URL_CDN = dataSnapshot.getValue().toString();
							waitAndRunAfterSplash();
						}
					}else if(dataSnapshot.getKey().equalsIgnoreCase("IS_CDN")){
						if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
							UtilClass.IS_CDN = Boolean.parseBoolean(dataSnapshot.getValue().toString());
							waitAndRunAfterSplash();
						}
					}else if(dataSnapshot.getKey().equalsIgnoreCase("API_CACHE_BASE_URL")){
						if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
							UtilClass.API_CACHE_BASE_URL = dataSnapshot.getValue().toString();
							waitAndRunAfterSplash();
						}
					}else if(dataSnapshot.getKey().equalsIgnoreCase("API_CACHE_XAPI_KEY")){
						if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
							UtilClass.API_CACHE_XAPI_KEY = dataSnapshot.getValue().toString();
							waitAndRunAfterSplash();
						}
					}else if(dataSnapshot.getKey().equalsIgnoreCase("API_CACHE_ENABLED")){
						if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
							UtilClass.API_CACHE_ENABLED = Boolean.parseBoolean(dataSnapshot.getValue().toString());
							waitAndRunAfterSplash();
						}
					}else if(dataSnapshot.getKey().equalsIgnoreCase("IS_FLOORMAP_CDN")){
						if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
							UtilClass.IS_FLOORMAP_CDN = Boolean.parseBoolean(dataSnapshot.getValue().toString());
							waitAndRunAfterSplash();
						}
					}else if(dataSnapshot.getKey().equalsIgnoreCase("IS_RESOURCE_CDN")){
						if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
							UtilClass.IS_RESOURCE_CDN = Boolean.parseBoolean(dataSnapshot.getValue().toString());
							waitAndRunAfterSplash();
						}
					}else if(dataSnapshot.getKey().equalsIgnoreCase("API_JSON_FILE_USED")){
						if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
							UtilClass.API_JSON_FILE_USED = Boolean.parseBoolean(dataSnapshot.getValue().toString());
							waitAndRunAfterSplash();
						}
					}else if(dataSnapshot.getKey().equalsIgnoreCase("IS_OFFLINEDB_USED")){
						if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
							UtilClass.IS_OFFLINEDB_USED = Boolean.parseBoolean(dataSnapshot.getValue().toString());
							waitAndRunAfterSplash();
						}
					}else if(dataSnapshot.getKey().equalsIgnoreCase("OFFLINE_APP_DATABASEBASE_URL")){
						if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
							UtilClass.OFFLINE_APP_DATABASEBASE_URL = dataSnapshot.getValue().toString();
							waitAndRunAfterSplash();
						}
					}else {
						waitAndRunAfterSplash();
					}
				}

				// Mirrors onChildAdded, so edits made on the server while this screen is up update
				// the same fields and push routing back by another delay.
				public void onChildChanged(DataSnapshot dataSnapshot, String s) {
					if(dataSnapshot.getKey().equalsIgnoreCase("SSL_Certificate_Key_Android")){
						if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
							UtilClass.SSL_CERTIFICATE_KEY = dataSnapshot.getValue().toString();
							waitAndRunAfterSplash();
						}
					}else if(dataSnapshot.getKey().equalsIgnoreCase("IS_GOOGLE_LOGIN_ENABLED")){
						if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
							UtilClass.IS_GOOGLE_LOGIN_ENABLED = Boolean.parseBoolean(dataSnapshot.getValue().toString());
							waitAndRunAfterSplash();
						}
					}else if(dataSnapshot.getKey().equalsIgnoreCase("CDN_PATH")){
						if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
							UtilClass.IMAGE_URL_CDN = dataSnapshot.getValue().toString();
							waitAndRunAfterSplash();
						}
					}else if(dataSnapshot.getKey().equalsIgnoreCase("IS_CDN")){
						if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
							UtilClass.IS_CDN = Boolean.parseBoolean(dataSnapshot.getValue().toString());
							waitAndRunAfterSplash();
						}
					}else if(dataSnapshot.getKey().equalsIgnoreCase("API_CACHE_BASE_URL")){
						if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
							UtilClass.API_CACHE_BASE_URL = dataSnapshot.getValue().toString();
							waitAndRunAfterSplash();
						}
					}else if(dataSnapshot.getKey().equalsIgnoreCase("API_CACHE_XAPI_KEY")){
						if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
							UtilClass.API_CACHE_XAPI_KEY = dataSnapshot.getValue().toString();
							waitAndRunAfterSplash();
						}
					}else if(dataSnapshot.getKey().equalsIgnoreCase("API_CACHE_ENABLED")){
						if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
							UtilClass.API_CACHE_ENABLED = Boolean.parseBoolean(dataSnapshot.getValue().toString());
							waitAndRunAfterSplash();
						}
					}else if(dataSnapshot.getKey().equalsIgnoreCase("IS_FLOORMAP_CDN")){
						if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
							UtilClass.IS_FLOORMAP_CDN = Boolean.parseBoolean(dataSnapshot.getValue().toString());
							waitAndRunAfterSplash();
						}
					}else if(dataSnapshot.getKey().equalsIgnoreCase("IS_RESOURCE_CDN")){
						if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
							UtilClass.IS_RESOURCE_CDN = Boolean.parseBoolean(dataSnapshot.getValue().toString());
							waitAndRunAfterSplash();
						}
					}else if(dataSnapshot.getKey().equalsIgnoreCase("API_JSON_FILE_USED")){
						if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
							UtilClass.API_JSON_FILE_USED = Boolean.parseBoolean(dataSnapshot.getValue().toString());
							waitAndRunAfterSplash();
						}
					}else if(dataSnapshot.getKey().equalsIgnoreCase("IS_OFFLINEDB_USED")){
						if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
							UtilClass.IS_OFFLINEDB_USED = Boolean.parseBoolean(dataSnapshot.getValue().toString());
							waitAndRunAfterSplash();
						}
					}else if(dataSnapshot.getKey().equalsIgnoreCase("OFFLINE_APP_DATABASEBASE_URL")){
						if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
							UtilClass.OFFLINE_APP_DATABASEBASE_URL = dataSnapshot.getValue().toString();
							waitAndRunAfterSplash();
						}
					}else {
						waitAndRunAfterSplash();
					}
				}

				// Removals and moves leave the static fields at their last values and do not
				// restart the timer.
				public void onChildRemoved(DataSnapshot dataSnapshot) {}

				public void onChildMoved(DataSnapshot dataSnapshot, String s) {}

				// A cancelled listener, for example one refused by database rules, still starts
				// the timer, so the screen routes with whatever configuration it already has.
				public void onCancelled(DatabaseError databaseError) {
					waitAndRunAfterSplash();
				}
			});
		}else{
			waitAndRunAfterSplash();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A newly attached listener receives onChildAdded again for every existing child. On the
		// first start this runs right after onCreate, so both listeners see the initial children.
		// Here each known key with a non-blank value, and each unknown key, goes through
		// existingFlow instead of the timer.
		databaseReference.addChildEventListener(resumeListener = new ChildEventListener() {
			public void onChildAdded(DataSnapshot dataSnapshot, String s) {
				if(dataSnapshot.getKey().equalsIgnoreCase("SSL_Certificate_Key_Android")){
					if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
						UtilClass.SSL_CERTIFICATE_KEY = dataSnapshot.getValue().toString();
						existingFlow();
					}
				}else if(dataSnapshot.getKey().equalsIgnoreCase("IS_GOOGLE_LOGIN_ENABLED")){
					if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
						UtilClass.IS_GOOGLE_LOGIN_ENABLED = Boolean.parseBoolean(dataSnapshot.getValue().toString());
						existingFlow();
					}
				}else if(dataSnapshot.getKey().equalsIgnoreCase("CDN_PATH")){
					if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
						UtilClass.IMAGE_URL_CDN = dataSnapshot.getValue().toString();
						existingFlow();
					}
				}else if(dataSnapshot.getKey().equalsIgnoreCase("IS_CDN")){
					if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
						UtilClass.IS_CDN = Boolean.parseBoolean(dataSnapshot.getValue().toString());
						existingFlow();
					}
				}else if(dataSnapshot.getKey().equalsIgnoreCase("API_CACHE_BASE_URL")){
					if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
						UtilClass.API_CACHE_BASE_URL = dataSnapshot.getValue().toString();
						existingFlow();
					}
				}else if(dataSnapshot.getKey().equalsIgnoreCase("API_CACHE_XAPI_KEY")){
					if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
						UtilClass.API_CACHE_XAPI_KEY = dataSnapshot.getValue().toString();
						existingFlow();
					}
				}else if(dataSnapshot.getKey().equalsIgnoreCase("API_CACHE_ENABLED")){
					if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
						UtilClass.API_CACHE_ENABLED = Boolean.parseBoolean(dataSnapshot.getValue().toString());
						existingFlow();
					}
				}else if(dataSnapshot.getKey().equalsIgnoreCase("IS_RESOURCE_CDN")){
					if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
						UtilClass.IS_RESOURCE_CDN = Boolean.parseBoolean(dataSnapshot.getValue().toString());
						existingFlow();
					}
				}else if(dataSnapshot.getKey().equalsIgnoreCase("IS_FLOORMAP_CDN")){
					if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
						UtilClass.IS_FLOORMAP_CDN = Boolean.parseBoolean(dataSnapshot.getValue().toString());
						existingFlow();
					}
				}else if(dataSnapshot.getKey().equalsIgnoreCase("API_JSON_FILE_USED")){
					if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
						UtilClass.API_JSON_FILE_USED = Boolean.parseBoolean(dataSnapshot.getValue().toString());
						existingFlow();
					}
				}else if(dataSnapshot.getKey().equalsIgnoreCase("IS_OFFLINEDB_USED")){
					if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
						UtilClass.IS_OFFLINEDB_USED = Boolean.parseBoolean(dataSnapshot.getValue().toString());
						existingFlow();
					}
				}else if(dataSnapshot.getKey().equalsIgnoreCase("OFFLINE_APP_DATABASEBASE_URL")){
					if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
						UtilClass.OFFLINE_APP_DATABASEBASE_URL = dataSnapshot.getValue().toString();
						existingFlow();
					}
				}else {
					existingFlow();
				}
			}
			public void onChildChanged(DataSnapshot dataSnapshot, String s) {
				if(dataSnapshot.getKey().equalsIgnoreCase("SSL_Certificate_Key_Android")){
					if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
						UtilClass.SSL_CERTIFICATE_KEY = dataSnapshot.getValue().toString();
						existingFlow();
					}
				}else if(dataSnapshot.getKey().equalsIgnoreCase("IS_GOOGLE_LOGIN_ENABLED")){
					if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
						UtilClass.IS_GOOGLE_LOGIN_ENABLED = Boolean.parseBoolean(dataSnapshot.getValue().toString());
						existingFlow();
					}
				}else if(dataSnapshot.getKey().equalsIgnoreCase("CDN_PATH")){
					if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
						UtilClass.IMAGE_URL_CDN = dataSnapshot.getValue().toString();
						existingFlow();
					}
				}else if(dataSnapshot.getKey().equalsIgnoreCase("IS_CDN")){
					if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
						UtilClass.IS_CDN = Boolean.parseBoolean(dataSnapshot.getValue().toString());
						existingFlow();
					}
				}else if(dataSnapshot.getKey().equalsIgnoreCase("API_CACHE_BASE_URL")){
					if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
						UtilClass.API_CACHE_BASE_URL = dataSnapshot.getValue().toString();
						existingFlow();
					}
				}else if(dataSnapshot.getKey().equalsIgnoreCase("API_CACHE_XAPI_KEY")){
					if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
						UtilClass.API_CACHE_XAPI_KEY = dataSnapshot.getValue().toString();
						existingFlow();
					}
				}else if(dataSnapshot.getKey().equalsIgnoreCase("API_CACHE_ENABLED")){
					if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
						UtilClass.API_CACHE_ENABLED = Boolean.parseBoolean(dataSnapshot.getValue().toString());
						existingFlow();
					}
				}else if(dataSnapshot.getKey().equalsIgnoreCase("IS_RESOURCE_CDN")){
					if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
						UtilClass.IS_RESOURCE_CDN = Boolean.parseBoolean(dataSnapshot.getValue().toString());
						existingFlow();
					}
				}else if(dataSnapshot.getKey().equalsIgnoreCase("IS_FLOORMAP_CDN")){
					if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
						UtilClass.IS_FLOORMAP_CDN = Boolean.parseBoolean(dataSnapshot.getValue().toString());
						existingFlow();
					}
				}else if(dataSnapshot.getKey().equalsIgnoreCase("API_JSON_FILE_USED")){
					if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
						UtilClass.API_JSON_FILE_USED = Boolean.parseBoolean(dataSnapshot.getValue().toString());
						existingFlow();
					}
				}else if(dataSnapshot.getKey().equalsIgnoreCase("IS_OFFLINEDB_USED")){
					if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
						UtilClass.IS_OFFLINEDB_USED = Boolean.parseBoolean(dataSnapshot.getValue().toString());
						existingFlow();
					}
				}else if(dataSnapshot.getKey().equalsIgnoreCase("OFFLINE_APP_DATABASEBASE_URL")){
					if(!UtilClass.isNullOrBlank(dataSnapshot.getValue().toString())) {
						UtilClass.OFFLINE_APP_DATABASEBASE_URL = dataSnapshot.getValue().toString();
						existingFlow();
					}
				}else {
					existingFlow();
				}
			}
			public void onChildRemoved(DataSnapshot dataSnapshot) {}

			public void onChildMoved(DataSnapshot dataSnapshot, String s) {}

			// Cancellation is ignored here; the onCreate listener's own cancellation callback is
			// what still starts the timer.
			public void onCancelled(DatabaseError databaseError) {}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The null check and the reset allow onPause to run again without removing a listener
		// twice.
		if (resumeListener != null) {
			databaseReference.removeEventListener(resumeListener);
			resumeListener = null;
		}
	}

	@Override
	protected void onDestroy() {
		// createListener stays null when the device was offline at creation, in which case nothing
		// is removed.
		if (createListener != null)
			databaseReference.removeEventListener(createListener);
		super.onDestroy();
	}

	/**
	 * Runs once for each child delivered to the resume listener. Any non-blank IS_APP_UPGRADE with
	 * a stored user, while online, opens AppUpdateActivity. The isFinishing check stops later
	 * callbacks from starting it again after finish.
	 */
	private void existingFlow(){
		String IS_APP_UPGRADE = pref.LoadPreferences(Storage.IS_APP_UPGRADE.name());
		if (!UtilClass.isNullOrBlank(IS_APP_UPGRADE) && !UtilClass.isNullOrBlank(storedUserID) && UtilClass.isNetworkAvailable(getApplicationContext()) && !isFinishing()) {
			Intent intent = new Intent(SplashScreen.this, AppUpdateActivity.class);
			startActivity(intent);
			finish();
		} else {
			// An upgrade without a stored user, while online, restarts the splash timer. In every
			// other case this method does nothing and routing is left to the timer.
			if(!UtilClass.isNullOrBlank(IS_APP_UPGRADE) && UtilClass.isNullOrBlank(storedUserID) && UtilClass.isNetworkAvailable(getApplicationContext())) {
				waitAndRunAfterSplash();
			}
		}
	}

	/**
	 * The Handler binds to the main thread's Looper. Callers are onCreate and the database
	 * callbacks, which run on the main thread, so goForLogin also runs there, once,
	 * SPLASH_DISPLAY_LENGHT ms after the last call, unless this screen has already routed.
	 */
	private final Handler splashHandler = new Handler();

	/**
	 * Passing null removes every pending post on splashHandler, so only the runnable from the
	 * latest call can fire.
	 */
	private void waitAndRunAfterSplash(){
		splashHandler.removeCallbacksAndMessages(null);
		splashHandler.postDelayed(new Runnable(){

			@Override
			public void run() {
				// Skips routing once this screen is finishing, for example after existingFlow has
				// already opened the update screen.
				if (!isFinishing())
					goForLogin();
			}
		}, SPLASH_DISPLAY_LENGHT);
	}

	/**
	 * Reached only from the timer and the permission callbacks. A stored ID takes the logged-in
	 * path. Without one, the HASCLIENTSETTING flag chooses between a client lookup and the plain
	 * email login.
	 */
	private void goForLogin(){
		if(!UtilClass.isNullOrBlank(storedUserID)){
			System.out.println("storedUserID: "+storedUserID);

			dbHandler.open();
			ProfileUser puser = dbHandler.getUserByID(storedUserID, "");
			dbHandler.close();
			// When no matching row exists, util.user keeps its previous value.
			if(puser != null)
				util.user = puser;

			// Registration through initiateGCM is attempted only online. Navigation continues
			// either way.
			if(UtilClass.isNetworkAvailable(getApplicationContext()))
				util.initiateGCM(SplashScreen.this);
			goToEventList();
		} else {
			if(UtilClass.HASCLIENTSETTING){
				if(UtilClass.isNetworkAvailable(SplashScreen.this)){
					loginType();
				} else{
					Toast.makeText(SplashScreen.this, R.string.nonet, Toast.LENGTH_SHORT).show();
					// Offline, the cached ClientData table alone decides the login screen. An
					// empty table falls back to email login.
					ArrayList<ClientData> clientlist = dbHandler.getAllClientData(null);
					if(clientlist != null && !clientlist.isEmpty()){
						mClientData = clientlist.get(0);
						util.clientId = mClientData.ClientId;
						// directURL is compared ignoring case, so "TRUE" also selects SSO.
						if(mClientData.directURL.equalsIgnoreCase("true")){
							ArrayList<SSODetail> SSODetailList = dbHandler.getAllSSODetails(mClientData.ClientId);
							if(SSODetailList != null && !SSODetailList.isEmpty()){
								UtilClass.SSOURL = SSODetailList.get(0).SSOUrl;
							} else{
								// With no SSO rows and no default domain, SSOURL keeps whatever
								// value it held before.
								if(UtilClass.HAS_DEFAULT_SSO_DOMAIN)
									UtilClass.SSOURL = UtilClass.DEFAULT_SSO_URL;
							}
							// The three SSO flags are set before SSOAuthenticationActivity starts,
							// so it sees them when it starts.
							UtilClass.ISSSOUSER = true;
							UtilClass.ISSSODIRECT = true;
							UtilClass.ISSSOENABLED = true;
							Intent intent = new Intent(SplashScreen.this, SSOAuthenticationActivity.class);
							startActivity(intent);
							// Called right after startActivity so the slide animation applies to
							// this transition.
							overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
							finish();
						} else {
							Intent intent = new Intent(SplashScreen.this, EmailLoginActivity.class);
							startActivity(intent);
							finish();
						}
					} else {
						Intent intent = new Intent(SplashScreen.this, EmailLoginActivity.class);
						startActivity(intent);
						finish();
					}

				}

			} else
				callLoginActivity();
		}
	}

	/**
	 * When online, the client tables are refreshed from LoginTypeTask before navigating.
	 * Without a ParseLoginType result, navigation uses the cached tables. When offline, the cached
	 * tables are used as they are.
	 */
	void goToEventList() {
		if(UtilClass.isNetworkAvailable(SplashScreen.this)){
			// Runs on the thread pool executor rather than the default serial one, so it is not
			// queued behind other AsyncTasks.
			new LoginTypeTask(SplashScreen.this, new CompleteTask() {
				@Override
				public void completeTask(Object result) {
					if(result instanceof ParseLoginType){
						ParseLoginType parseLoginType = (ParseLoginType) result;
						// All four tables are emptied before any insert, so a list that is null or
						// empty in the response leaves its table empty rather than stale.
						dbHandler.ExecuteRequest("DELETE FROM\t ClientData");
						dbHandler.ExecuteRequest("DELETE FROM\t SSODetail");
						dbHandler.ExecuteRequest("DELETE FROM\t ExceptionEmail");
						dbHandler.ExecuteRequest("DELETE FROM\t APIGateWaySettings");
						if(parseLoginType != null && parseLoginType.ClientDataList != null && !parseLoginType.ClientDataList.isEmpty())
							dbHandler.insertorupdateTableClientData(parseLoginType.ClientDataList);
						if(parseLoginType != null && parseLoginType.SSODetailList != null && !parseLoginType.SSODetailList.isEmpty())
							dbHandler.insertorupdateTableSSODetailData(parseLoginType.SSODetailList);
						if(parseLoginType != null && parseLoginType.ExceptionEmailList != null && !parseLoginType.ExceptionEmailList.isEmpty())
							dbHandler.insertorupdateTableExceptionEmailData(parseLoginType.ExceptionEmailList);
						if(parseLoginType != null && parseLoginType.apiGateWaydataList != null && !parseLoginType.apiGateWaydataList.isEmpty())
							dbHandler.insertOrUpdateTableApiGatewaySettings(parseLoginType.apiGateWaydataList);

						navigateToEventList();
					} else {
						// A result that is not a ParseLoginType still navigates, using whatever
						// the tables already hold.
						navigateToEventList();
					}
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else
			navigateToEventList();
	}

	/**
	 * Chooses between the mandatory-update dialog and EventListActivity. When the table is empty,
	 * mClientData keeps any earlier value, and if that is null the update check is skipped.
	 */
	private void navigateToEventList() {
		Intent intent = null;
		Bundle extrasBudle = null;
		ArrayList<ClientData> clientDataList = dbHandler.getAllClientData(null);
		if(clientDataList != null && !clientDataList.isEmpty())
			mClientData = clientDataList.get(0);
		
		boolean isMandatoryUpdate = false;
		if(mClientData != null)
			isMandatoryUpdate = checkMandatoryAppUpdate(mClientData.MandatoryUpdate, mClientData.AppVersion);
		// The update check applies only online. Offline, the user goes on to the event list even
		// when the server has marked an update as mandatory.
		if(isMandatoryUpdate && UtilClass.isNetworkAvailable(SplashScreen.this)){
			// The dialog is shown only while the activity is alive. This screen is not finished
			// here, so it stays behind the dialog.
			if(!isFinishing() && !isDestroyed()) {
				showStatusDialog("There is a newer version of the app available. Please update now.");
			}
		} else{
			extrasBudle = getIntent().getExtras();
			if (extrasBudle != null && !extrasBudle.isEmpty()) {
				// Map push message extras to the keys the event list expects
				Set<String> keys = new HashSet<String>(extrasBudle.keySet());
				for (String key : keys) {
					switch (key) {
						case "eventid":
							// The extra's value must be non-null for toString.
							extrasBudle.putString("PUSHMSGEVENTID", extrasBudle.get(key).toString());
							break;
						case "type":
							extrasBudle.putString("PUSHMSGTYPE", extrasBudle.get(key).toString());
							break;
						case "time":
							extrasBudle.putString("COMINGFROM", "PUSHMESSAGE");
							break;
						case "ID":
							extrasBudle.putString("PUSHMSGINSTANCEID", extrasBudle.get(key).toString());
							break;
					}
				}
			}
			// Both branches open EventListActivity, but only this one sets currentevents and can
			// forward the push extras.
			if (util.isAnyEventAvailiable(dbHandler)) {
				util.currentevents = util.getSelectedEvent(dbHandler, pref);
				String comingFrom = null;
				if (extrasBudle != null && extrasBudle.containsKey("COMINGFROM") && extrasBudle.getString("COMINGFROM") != null && extrasBudle.getString("COMINGFROM").length() > 0)
					comingFrom = extrasBudle.getString("COMINGFROM");
				Intent eventsList = new Intent(SplashScreen.this, EventListActivity.class);
				// The extras are attached only when COMINGFROM is non-empty, which a "time" key or
				// an incoming COMINGFROM extra provides.
				if (comingFrom != null && extrasBudle != null)
					eventsList.putExtras(extrasBudle);
				intent = eventsList;
			} else {
				intent = new Intent(SplashScreen.this, EventListActivity.class);
			}
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Returns true only when mandatoryUpdate is "true" in any case and the server version text
	 * differs from the installed versionName. Example: "2.1" against "2.0" gives true, and "2.0"
	 * against "2.0" gives false. "2.0" against "2.1" also gives true, because the versions are
	 * compared as text with no ordering. A blank server version gives false.
	 */
	private boolean checkMandatoryAppUpdate(String mandatoryUpdate, String appVersionFromServer){
		boolean isMandatoryUpdate = false;
		if(!UtilClass.isNullOrBlank(mandatoryUpdate) && mandatoryUpdate.equalsIgnoreCase("true")){
			String appVersionFromSharedPreference = "1.0";
			PackageInfo pinfo;
			try {
				pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				// Replaces the "1.0" default with the installed versionName. The default stays
				// only if the package lookup throws.
				appVersionFromSharedPreference = pinfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			if(!UtilClass.isNullOrBlank(appVersionFromServer) && !UtilClass.isNullOrBlank(appVersionFromSharedPreference)){
				if(appVersionFromServer.equalsIgnoreCase(appVersionFromSharedPreference)) {
					isMandatoryUpdate = false;
				} else{
					isMandatoryUpdate = true;
				}
			}
		}
		return isMandatoryUpdate;
	}

	/**
	 * Custom Dialog for status alert and error messages
	 */
	private void showStatusDialog(String error) {
		// Built anew on each call and stored in errorDialog for the click listener below.
		errorDialog = new Dialog(SplashScreen.this, R.style.CustomDialogTheme);
		errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		errorDialog.setContentView(R.layout.appupdate_msg);
		errorDialog.show();
		// Back presses and outside taps cannot dismiss the dialog, so the OK button is its only
		// exit.
		errorDialog.setCancelable(false);

		TextView tv_error = (TextView) errorDialog.findViewById(R.id.tv_error);
		TextView tv_event_code_heading = (TextView) errorDialog.findViewById(R.id.tv_event_code_heading);
		CleanableEditText inputEventCode = (CleanableEditText) errorDialog.findViewById(R.id.et_event_code);
		View inputEventCodeBottomLine = (View) errorDialog.findViewById(R.id.vw_event_code_bottom);
		LinearLayout ll_include_footer = (LinearLayout) errorDialog.findViewById(R.id.ll_include_footer);
		Button btn_proceed = (Button) errorDialog.findViewById(R.id.btn_proceed);
		Button btn_ok = (Button) errorDialog.findViewById(R.id.btn_ok);
		ImageView img_cross = (ImageView) errorDialog.findViewById(R.id.img_cross);
		// The close icon is hidden, which removes the other way out of the dialog.
		img_cross.setVisibility(View.GONE);
		Button btn_cancel = (Button) errorDialog.findViewById(R.id.btn_cancel);
		TextView tv_heading = (TextView) errorDialog.findViewById(R.id.tv_heading);

		tv_heading.setText("App Update");

		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(getResources().getDimension(R.dimen.btn_corner));
		// When the button back color resolves to pure white, the font color fills the buttons
		// instead.
		if(getResources().getColor(R.color.login_btn_back_color) == Color.parseColor("#ffffff")){
			gd.setColor(ContextCompat.getColor(getApplicationContext(), R.color.login_btn_font_color));
		} else{
			gd.setColor(ContextCompat.getColor(getApplicationContext(), R.color.login_btn_back_color));
		}
		// setBackground exists only from API 16 (JELLY_BEAN). Older devices keep the default
		// button backgrounds.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			btn_ok.setBackground(gd);
			btn_proceed.setBackground(gd);
		}

		tv_error.setVisibility(View.VISIBLE);
		tv_error.setText(error);
		btn_ok.setVisibility(View.VISIBLE);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the store app is opened. When no app handles the
				// market link, the ActivityNotFoundException branch opens the web page instead,
				// and this screen is not finished.
				errorDialog.dismiss();
				try {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.eventapp"));
					startActivity(i);
					finish();
				} catch (ActivityNotFoundException anfe) {
					viewInBrowser(SplashScreen.this, "https://play.google.com/store/apps/details?id=com.example.eventapp");
				}
			}
		});
	}

	/**
	 * Starts the view intent only when some activity resolves it. Otherwise nothing happens and no
	 * exception is thrown.
	 */
	public void viewInBrowser(Context context, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * Finishing removes the splash, so pressing back from the login screen does not return here.
	 */
	void callLoginActivity() {
		Intent intent = new Intent(SplashScreen.this, EmailLoginActivity.class);
		startActivity(intent);
		finish();
	}

	/* Check support of Google Play Services */
	private boolean checkPlayServices() {
		// Returns true only for SUCCESS. A user-resolvable error shows Google's dialog with
		// PLAY_SERVICES_RESOLUTION_REQUEST. Any other error finishes this activity.
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * Called only while online. The client tables are refreshed and then drive routing: a
	 * mandatory update shows the dialog, directURL "true" leads to SSO, and anything else leads to
	 * email login. When the result is not a ParseLoginType, or the refreshed ClientData table is
	 * empty, nothing navigates and the splash stays up.
	 */
	private void loginType() {
		LoginTypeTask loginTypeTask = new LoginTypeTask(SplashScreen.this, new CompleteTask() {
			@Override
			public void completeTask(Object result) {
				if (result instanceof ParseLoginType) {
					// Cleared first, so only the direct-URL branch below turns it back on.
					UtilClass.ISSSODIRECT = false;
					ParseLoginType parseLoginType = (ParseLoginType) result;
					dbHandler.ExecuteRequest("DELETE FROM\t ClientData");
					dbHandler.ExecuteRequest("DELETE FROM\t SSODetail");
					dbHandler.ExecuteRequest("DELETE FROM\t ExceptionEmail");
					dbHandler.ExecuteRequest("DELETE FROM\t APIGateWaySettings");
					if (parseLoginType != null && parseLoginType.ClientDataList != null && !parseLoginType.ClientDataList.isEmpty())
						dbHandler.insertorupdateTableClientData(parseLoginType.ClientDataList);
					if (parseLoginType != null && parseLoginType.SSODetailList != null && !parseLoginType.SSODetailList.isEmpty())
						dbHandler.insertorupdateTableSSODetailData(parseLoginType.SSODetailList);
					if (parseLoginType != null && parseLoginType.ExceptionEmailList != null && !parseLoginType.ExceptionEmailList.isEmpty())
						dbHandler.insertorupdateTableExceptionEmailData(parseLoginType.ExceptionEmailList);
					if(parseLoginType != null && parseLoginType.apiGateWaydataList != null && !parseLoginType.apiGateWaydataList.isEmpty())
						dbHandler.insertOrUpdateTableApiGatewaySettings(parseLoginType.apiGateWaydataList);

					ArrayList<ClientData> clientlist = dbHandler.getAllClientData(null);
					if (clientlist != null && !clientlist.isEmpty()) {
						mClientData = clientlist.get(0);
						util.clientId = mClientData.ClientId;
						boolean isMandatoryUpdate = checkMandatoryAppUpdate(mClientData.MandatoryUpdate, mClientData.AppVersion);
						// This path is reached only online, so unlike navigateToEventList no
						// network check guards the dialog.
						if(isMandatoryUpdate){
							if(!isFinishing() && !isDestroyed()) {
								showStatusDialog("There is a newer version of the app available. Please update now.");
							}
						} else{
							if (mClientData.directURL.equalsIgnoreCase("true")) {
								ArrayList<SSODetail> SSODetailList = dbHandler.getAllSSODetails(mClientData.ClientId);
								if (SSODetailList != null && !SSODetailList.isEmpty()) {
									UtilClass.SSOURL = SSODetailList.get(0).SSOUrl;
								} else {
									if (UtilClass.HAS_DEFAULT_SSO_DOMAIN)
										UtilClass.SSOURL = UtilClass.DEFAULT_SSO_URL;
								}
								UtilClass.ISSSOUSER = true;
								UtilClass.ISSSODIRECT = true;
								UtilClass.ISSSOENABLED = true;
								Intent intent = new Intent(SplashScreen.this, SSOAuthenticationActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
								finish();
							} else {
								Intent intent = new Intent(SplashScreen.this, EmailLoginActivity.class);
								startActivity(intent);
								finish();
							}
						}
					}
				}
			}
		});
		loginTypeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case PERMISSION_INT_WRITE_EXT_STORAGE:{
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (UtilClass.checkAndroidRuntimePermission(SplashScreen.this, android.Manifest.permission.READ_EXTERNAL_STORAGE,
							PERMISSION_INT_READ_EXT_STORAGE, getString(R.string.permission_required), getString(R.string.permission_storage_msg))) {
						if (UtilClass.checkAndroidRuntimePermission(SplashScreen.this, android.Manifest.permission.READ_PHONE_STATE,
								PERMISSION_INT_READ_PHONE_STATE, getString(R.string.permission_required), getString(R.string.permission_read_phone_state))) {
							goForLogin();
						}
					}
				} else {
					UtilClass.checkAndroidRuntimePermission(SplashScreen.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
							PERMISSION_INT_WRITE_EXT_STORAGE, getString(R.string.permission_required), getString(R.string.permission_storage_msg));
				}
				return;
			}

			case PERMISSION_INT_READ_EXT_STORAGE:{
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (UtilClass.checkAndroidRuntimePermission(SplashScreen.this, android.Manifest.permission.READ_PHONE_STATE,
							PERMISSION_INT_READ_PHONE_STATE, getString(R.string.permission_required), getString(R.string.permission_read_phone_state))) {
						goForLogin();
					}
				} else {
					UtilClass.checkAndroidRuntimePermission(SplashScreen.this, android.Manifest.permission.READ_EXTERNAL_STORAGE,
							PERMISSION_INT_READ_EXT_STORAGE, getString(R.string.permission_required), getString(R.string.permission_storage_msg));
				}
				return;
			}

			case PERMISSION_INT_READ_PHONE_STATE:{
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Phone state is the last link, so a grant here goes straight to routing.
					goForLogin();
				} else {
					UtilClass.checkAndroidRuntimePermission(SplashScreen.this, android.Manifest.permission.READ_PHONE_STATE,
							PERMISSION_INT_READ_PHONE_STATE, getString(R.string.permission_required), getString(R.string.permission_read_phone_state));
				}
				return;
			}
		}
	}

	public void adjustFontScale(Configuration configuration) {
		// Delegates to UtilClass with this activity and the new configuration.
		UtilClass.adjustFontScale(SplashScreen.this, configuration);
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		adjustFontScale(configuration);
	}
}
