/*
 * Stand-in for Firebase Performance Monitoring's URL connection wrapper
 * (com.google.firebase.perf.network.FirebasePerfUrlConnection). Maven Central serves only
 * firebase-perf 22.x, which needs firebase-config (not served) and AndroidX far newer than 1.0.0,
 * so it does not resolve here. Monitoring is a service that is not rebuilt: the connection is
 * used as it is, measured by nothing.
 */
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static URLConnection instrument(URLConnection connection) {
        return connection;
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
