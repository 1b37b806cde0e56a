/*
 * Hosts a ZXing camera scanner, decodes the first code it sees and hands the parsed fields back to
 * the calling screen with RESULT_FIRST_USER before finishing. When UtilClass.ISBUSINESS_CARD is
 * set, an orientation-specific layout embeds the scanner next to a camera-flip button and the
 * user's own QR image; otherwise the scanner view is the whole screen. The camera is started from
 * onResume or from the permission callback, and stopped in onPause and before the views are
 * rebuilt on a configuration change. Each decode flows through handleResult into
 * handleDecodeInternally, which picks a return format from the parsed result type and the caller's
 * "QRCOMINGFROM" extra.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ResultHandler;
import com.google.zxing.client.result.ResultHandlerFactory;
import com.google.zxing.client.result.TextParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import ws.e2m.main.R;
import ws.e2m.main.barcodescanner.ZXingScannerView;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.util.UtilClass;

public class BarcodesScannerActivity extends Activity implements ZXingScannerView.ResultHandler {
	/**
	 * Static, so it outlives this activity; it is only written when a contact (address book) code
	 * is scanned.
	 */
	public static String displayContents = null;
	/**
	 * The two request codes let onRequestPermissionsResult tell a plain scanner start apart from a
	 * tap on the flip button.
	 */
	private final int PERMISSION_REQ_CODE_CAMERA = 358;
	private final int PERMISSION_REQ_CODE_CAMERA_SWAP = 359;

	private ZXingScannerView mScannerView;

	final UtilClass util = UtilClass.getInstance();

	private ImageView img;
	private ImageView img_bkwrd;
	private ImageView img_usr;

	ImageLoader ivLoader;
	DisplayImageOptions options;

	private int _getScreenOrientation() {
		Configuration config = getResources().getConfiguration();
		return config.orientation;
	}

	/**
	 * The layout is rebuilt here rather than by recreating the activity. The old scanner's camera
	 * is stopped before initializeViews replaces mScannerView with a fresh instance, because after
	 * the reassignment the old view can no longer be reached to release it.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.adjustFontScale(newConfig);
		if (UtilClass.ISBUSINESS_CARD) {

			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				setContentView(R.layout.scanner_port);
			} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setContentView(R.layout.scanner_land);
			}
		}
		mScannerView.stopCamera();
		initializeViews();
		// Restarts the preview only when permission is already held; no permission prompt is shown
		// from a rotation.
		if (getPackageManager().checkPermission(android.Manifest.permission.CAMERA, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			showScanner();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Placeholder "noimage" for empty or failed loads, memory and disk caching, RGB_565
		// bitmaps and a 300 ms fade-in.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.noimage)
				.showImageOnFail(R.drawable.noimage)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).displayer(new FadeInBitmapDisplayer(300))
				.build();

		ivLoader = ImageLoader.getInstance();
		ivLoader.init(ImageLoaderConfiguration.createDefault(this));
		// In full-screen mode no layout is set here; initializeViews makes the scanner itself the
		// content view.
		if (UtilClass.ISBUSINESS_CARD) {
			if (_getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				setContentView(R.layout.scanner_port);
			} else if (_getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
				setContentView(R.layout.scanner_land);
			}
		}

		initializeViews();
	}

	/**
	 * Builds a new ZXingScannerView on every call, so a layout must already be set in
	 * business-card mode for content_frame to be found. The user's QR image prefers the attendee's
	 * custom QR path for the current event, then util.user.qRImagePath; if neither is present,
	 * both image views keep the visibility the layout gives them.
	 */
	public void initializeViews() {

		if (UtilClass.ISBUSINESS_CARD) {
			ViewGroup contentFrame = (ViewGroup) this.findViewById(R.id.content_frame);
			mScannerView = new ZXingScannerView(this);
			contentFrame.addView(mScannerView);

			img = (ImageView) this.findViewById(R.id.img);
			img_usr = (ImageView) this.findViewById(R.id.img_usr);
			img_bkwrd = (ImageView) this.findViewById(R.id.img_flip);

			img_bkwrd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// If permission is already held the swap happens at once; otherwise the
					// PERMISSION_REQ_CODE_CAMERA_SWAP case of onRequestPermissionsResult completes
					// it.
					if (UtilClass.checkAndroidRuntimePermission(BarcodesScannerActivity.this, android.Manifest.permission.CAMERA,
							PERMISSION_REQ_CODE_CAMERA_SWAP, getString(R.string.permission_required),
							getString(R.string.permission_cam_barcode_scanner_msg))) {
						swapCamera();
					}

				}
			});
			// The icon and description name the camera a tap would switch to, so the back camera
			// in use shows the front-camera icon.
			if (UtilClass.ISBUSINESS_CARD_BACK_CAMERA) {
				img_bkwrd.setImageResource(R.drawable.camera_flip_front);
				img_bkwrd.setContentDescription("Front Camera");
			} else {
				img_bkwrd.setContentDescription("Rear Camera");
			}

			DataBaseHandler db = DataBaseHandler.getInstance(this);
			Attendee usr = db.getAttendeeByID(util.currentevents.eventID, util.currentevents.userId);
			if (usr != null && !UtilClass.isNullOrBlank(usr.UserProfileCustomQRPath)) {
				img_usr.setVisibility(View.VISIBLE);
				img.setVisibility(View.GONE);
				GlideUrl url = util.getGlideUrl(this, usr.UserProfileCustomQRPath);
				Glide.with(this).load(url).into(img_usr);

			} else if (util.user != null && !UtilClass.isNullOrBlank(util.user.qRImagePath)) {
				GlideUrl url = util.getGlideUrl(this, util.user.qRImagePath);
				Glide.with(this).load(url).into(img);
				img_usr.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
			}

		}
		else {
			mScannerView = new ZXingScannerView(this);
			setContentView(mScannerView); // Set the scanner view as the content view
		}

	}

	public void onResume() {
		super.onResume();
		// The request code passed here routes a permission answer to the
		// PERMISSION_REQ_CODE_CAMERA case of onRequestPermissionsResult, which starts the scanner
		// instead.
		if (UtilClass.checkAndroidRuntimePermission(this, android.Manifest.permission.CAMERA, PERMISSION_REQ_CODE_CAMERA,
				getString(R.string.permission_required), getString(R.string.permission_cam_barcode_scanner_msg))) {
			showScanner();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {

		case PERMISSION_REQ_CODE_CAMERA_SWAP:
			// An empty grantResults array counts as a denial. Either denial closes the screen
			// without calling setResult, so the caller receives RESULT_CANCELED.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				swapCamera();
			} else {
				Toast.makeText(this, "Camera permission denied", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		case PERMISSION_REQ_CODE_CAMERA:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showScanner();
			} else {
				Toast.makeText(this, "Camera permission denied", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		}
	}

	/**
	 * The camera is stopped before the other one is opened. The flag is static, so the chosen
	 * camera is also used by showScanner on later resumes and later launches.
	 */
	private void swapCamera() {
		mScannerView.stopCamera();
		if (UtilClass.ISBUSINESS_CARD_BACK_CAMERA) {
			mScannerView.startFrontCamera();
			UtilClass.ISBUSINESS_CARD_BACK_CAMERA = false;
			img_bkwrd.setImageResource(R.drawable.camera_flip);
			img_bkwrd.setContentDescription("Rear Camera");
		} else {
			mScannerView.startBackCamera();
			UtilClass.ISBUSINESS_CARD_BACK_CAMERA = true;
			img_bkwrd.setImageResource(R.drawable.camera_flip_front);
			img_bkwrd.setContentDescription("Front Camera");
		}
	}

	private void showScanner() {
		// The handler is registered before the camera starts, so decoded frames reach
		// handleResult.
		mScannerView.setResultHandler(this);
		if (UtilClass.ISBUSINESS_CARD) {
			if (UtilClass.ISBUSINESS_CARD_BACK_CAMERA) {
				mScannerView.startBackCamera();

			} else {
				mScannerView.startFrontCamera();

			}
			mScannerView.setAutoFocus(true);

		} else {
			mScannerView.startCamera();
			mScannerView.setAutoFocus(true);
		}
	}

	public void onPause() {
		super.onPause();
		mScannerView.stopCamera(); // Stop camera on pause
	}

	@Override
	public void handleResult(Result rawResult) {

		handleDecodeInternally(rawResult);
	}

	/**
	 * Only the first matching branch runs. Every branch that returns data uses RESULT_FIRST_USER,
	 * so the caller tells results apart by their bundle keys: contact fields, "ID" or "QR_URL".
	 */
	private void handleDecodeInternally(Result rawResult) {

		ResultHandler openPeResultHandler = ResultHandlerFactory.makeResultHandler(BarcodesScannerActivity.this, rawResult);

		if (openPeResultHandler.getResult() instanceof AddressBookParsedResult) {

			com.google.zxing.client.result.AddressBookParsedResult addressBookResultHandler = (AddressBookParsedResult) openPeResultHandler
					.getResult();

			String addresses[] = addressBookResultHandler.getAddresses();
			String names[] = addressBookResultHandler.getNames();
			String pNumber[] = addressBookResultHandler.getPhoneNumbers();
			String phone = "";
			if (pNumber != null) {
				// Each non-empty number overwrites the last, so the last one wins; for example,
				// ["111", "", "222"] gives "222", and a null or empty array gives "".
				for (int i = 0; i < pNumber.length; i++) {
					if (pNumber[i] != null && !pNumber[i].equalsIgnoreCase("")) {
						phone = pNumber[i];
					}
				}
			}
			String emails[] = addressBookResultHandler.getEmails();
			String title = addressBookResultHandler.getTitle();
			String company = addressBookResultHandler.getOrg();
			String userId = addressBookResultHandler.getUserId();
			String locationID = addressBookResultHandler.getLocId();
			String sessionID = addressBookResultHandler.getSessionId();
			String eventID = addressBookResultHandler.getEventId();
			String address = "";
			if (addresses != null && addresses.length >= 1) {
				address = addresses[0];
			}
			String name = "";
			if (names != null && names.length >= 1) {
				name = names[0];
			}
			String email = "";
			if (emails != null && emails.length >= 1) {
				email = emails[0];
			}
			// Title and company are normalised to "", while userId, locationID, sessionID and
			// eventID are passed on even when null.
			if (title == null || title.length() < 1) {
				title = "";
			}
			if (company == null || company.length() < 1) {
				company = "";
			}
			// Records the handler's formatted display text in the static field before the result
			// is returned.
			displayContents = openPeResultHandler.getDisplayContents().toString();

			try {
				Intent returnIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("EMAIL", email);
				bundle.putString("ADDRESS", address);
				bundle.putString("NAME", name);
				bundle.putString("PHONE", phone);
				bundle.putString("COMPANY", company);
				bundle.putString("TITLE", title);
				bundle.putString("EMAIL", email);
				bundle.putString("USERID", userId);
				bundle.putString("LOCATIONID", locationID);
				bundle.putString("SESSIONID", sessionID);
				bundle.putString("EVENTID", eventID);
				returnIntent.putExtras(bundle);
				setResult(RESULT_FIRST_USER, returnIntent);
				finish();
			} catch (Exception e) {
				Toast.makeText(BarcodesScannerActivity.this, "Error Occurred", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
		else if (openPeResultHandler.getResult() instanceof TextParsedResult) {
			TextParsedResult tt = (TextParsedResult) openPeResultHandler.getResult();
			System.out.println("getDisplayResultgetDisplayResult_2 " + tt.getDisplayResult());

			// Plain text is returned as "ID" only when the caller supplied extras without a
			// "QRCOMINGFROM" value. With no extras at all, or with a source set, nothing is
			// returned and the activity stays open.
			if (getIntent().getExtras() != null && getIntent().getExtras().getString("QRCOMINGFROM") == null) {
				String actual = tt.getDisplayResult();
				System.out.println("Id::: " + actual);
				try {
					Intent returnIntent = new Intent();
					Bundle b = new Bundle();
					b.putString("ID", actual);
					returnIntent.putExtras(b);
					setResult(RESULT_FIRST_USER, returnIntent);
					finish();
				} catch (Exception e) {

				}
			}

		}
		else if (openPeResultHandler.getResult() instanceof URIParsedResult && (getIntent().getExtras() != null)
				&& (getIntent().getExtras().getString("QRCOMINGFROM") != null
				&& getIntent().getExtras().getString("QRCOMINGFROM").equalsIgnoreCase("Resource"))) {
			// Reached only for a URI when "QRCOMINGFROM" equals "Resource", ignoring case; the
			// URI's display text is returned under "QR_URL".
			String actual;
			URIParsedResult uriResult = (URIParsedResult) openPeResultHandler.getResult();
			try {
				actual = uriResult.getDisplayResult();
				Intent returnIntent = new Intent();
				Bundle b = new Bundle();
				b.putString("QR_URL", actual);
				returnIntent.putExtras(b);
				setResult(RESULT_FIRST_USER, returnIntent);
				finish();
			} catch (Exception e) {
				Toast.makeText(BarcodesScannerActivity.this, "Invalid QRImage", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		else if (openPeResultHandler.getResult() instanceof URIParsedResult && (getIntent().getExtras() != null)
				&& (getIntent().getExtras().getString("QRCOMINGFROM") != null
				&& getIntent().getExtras().getString("QRCOMINGFROM").equalsIgnoreCase("Voting"))) {
			// Same as the "Resource" branch but for "Voting"; both hand back the same "QR_URL"
			// key.
			String actual;
			URIParsedResult uriResult = (URIParsedResult) openPeResultHandler.getResult();
			try {
				actual = uriResult.getDisplayResult();
				Intent returnIntent = new Intent();
				Bundle b = new Bundle();
				b.putString("QR_URL", actual);
				returnIntent.putExtras(b);
				setResult(RESULT_FIRST_USER, returnIntent);
				finish();
			} catch (Exception e) {
				Toast.makeText(BarcodesScannerActivity.this, "Invalid QRImage", Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		else {
			// Any other result type, including a URI whose source is neither value, ends the
			// screen with RESULT_FIRST_USER and no intent, so the caller receives null data.
			setResult(RESULT_FIRST_USER, null);
			finish();
		}
	}

	/**
	 * Applies the shared font-scale adjustment for the new configuration before any layout is
	 * inflated in onConfigurationChanged.
	 */
	public void adjustFontScale(Configuration configuration) {
		UtilClass.adjustFontScale(this, configuration);
	}

}
