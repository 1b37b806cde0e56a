/*
 * Stand-in for com.notbytes.barcode_reader.BarcodeReaderActivity (not served by Maven Central), a
 * camera screen that scans one barcode. The camera is a device that is not rebuilt: the activity
 * returns no scan (RESULT_CANCELED), unless the Intent that starts it already carries a
 * com.google.android.gms.vision.barcode.Barcode under KEY_CAPTURED_BARCODE, as a test may hand
 * it, which it returns as the scan (RESULT_OK). Declare it in the app manifest.
 */
package com.notbytes.barcode_reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.vision.barcode.Barcode;

public class BarcodeReaderActivity extends Activity {

    public static final String KEY_CAPTURED_BARCODE = "key_captured_barcode";
    private static final String KEY_AUTO_FOCUS = "key_auto_focus";
    private static final String KEY_USE_FLASH = "key_use_flash";

    public static Intent getLaunchIntent(Context context, boolean autoFocus, boolean useFlash) {
        Intent intent = new Intent(context, BarcodeReaderActivity.class);
        intent.putExtra(KEY_AUTO_FOCUS, autoFocus);
        intent.putExtra(KEY_USE_FLASH, useFlash);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Barcode scanned = getIntent().getParcelableExtra(KEY_CAPTURED_BARCODE);
        if (scanned != null) {
            Intent data = new Intent();
            data.putExtra(KEY_CAPTURED_BARCODE, scanned);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
