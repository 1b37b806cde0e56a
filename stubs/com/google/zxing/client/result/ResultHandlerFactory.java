/*
 * Stand-in for zxing's Android-app class com.google.zxing.client.result.ResultHandlerFactory
 * (part of the zxing Barcode Scanner app, not of zxing core on Maven Central): parses a scan with
 * zxing core's ResultParser and wraps it in a ResultHandler.
 */
package com.google.zxing.client.result;

import android.app.Activity;

import com.google.zxing.Result;

public final class ResultHandlerFactory {

    private ResultHandlerFactory() {
    }

    public static ResultHandler makeResultHandler(Activity activity, Result rawResult) {
        return new ResultHandler(activity, ResultParser.parseResult(rawResult));
    }
}
