/*
 * Stand-in for the Fabric SDK's entry point (io.fabric.sdk.android.Fabric), which Maven Central
 * does not serve: with() starts Fabric once with the kits it is given, here only Crashlytics,
 * which reports nothing (see com.crashlytics.android.Crashlytics).
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    private static Fabric singleton;

    private final Crashlytics[] kits;

    private Fabric(Crashlytics[] kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Crashlytics... kits) {
        if (singleton == null) {
            singleton = new Fabric(kits);
        }
        return singleton;
    }
}
