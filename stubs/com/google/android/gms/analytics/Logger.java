/*
 * Stand-in for com.google.android.gms.analytics.Logger (Google Analytics; play-services-analytics
 * does not resolve from Maven Central): holds the log level the app sets.
 */
package com.google.android.gms.analytics;

public class Logger {

    private int logLevel;

    Logger() {
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }
}
