/*
 * Stand-in for the Fabric SDK's io.fabric.sdk.android.services.common.CommonUtils (not served by
 * Maven Central), with the one helper the app calls.
 */
package io.fabric.sdk.android.services.common;

public class CommonUtils {

    private CommonUtils() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
