/*
 * Stand-in for zxing's Android-app class com.google.zxing.client.result.ResultHandler (part of the
 * zxing Barcode Scanner app, not of zxing core on Maven Central): holds the ParsedResult of a scan
 * and the text to show for it.
 */
package com.google.zxing.client.result;

import android.app.Activity;

public class ResultHandler {

    private final Activity activity;
    private final ParsedResult result;

    ResultHandler(Activity activity, ParsedResult result) {
        this.activity = activity;
        this.result = result;
    }

    public ParsedResult getResult() {
        return result;
    }

    public CharSequence getDisplayContents() {
        return result.getDisplayResult().replace("\r", "");
    }
}
