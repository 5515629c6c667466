// Stand-in for Google Analytics: a plain stand-in that lets the app's code run; it keeps the trackers
// it made, and their hits stay in memory.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final List<Tracker> trackers = new ArrayList<Tracker>();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The configuration resource is not read: the stand-in sends nothing anywhere.
     */
    public synchronized Tracker newTracker(int configResId) {
        Tracker tracker = new Tracker();
        trackers.add(tracker);
        return tracker;
    }

    /**
     * Marks every hit sent so far by this instance's trackers as dispatched.
     */
    public synchronized void dispatchLocalHits() {
        for (Tracker tracker : trackers) {
            tracker.dispatchLocalHits();
        }
    }
}
