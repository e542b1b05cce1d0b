/*
 * Stand-in for a Google Analytics tracker: keeps its settings and the hits sent to it.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

    public final String trackingId;
    public final List<Map<String, String>> hits = new ArrayList<>();
    public boolean exceptionReporting;
    public boolean advertisingIdCollection;
    public boolean autoActivityTracking;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        advertisingIdCollection = enable;
    }

    public void enableAutoActivityTracking(boolean enable) {
        autoActivityTracking = enable;
    }

    /**
     * Only appends the hit to hits; unlike the real tracker, nothing is dispatched.
     */
    public void send(Map<String, String> hit) {
        hits.add(hit);
    }
}
