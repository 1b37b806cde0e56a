/*
 * Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics; play-services-analytics
 * does not resolve from Maven Central): a tracker for one property id, which sends nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }
}
