// Stand-in for Google Analytics: a plain stand-in that lets the app's code run.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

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
        return new Tracker();
    }

    public synchronized void dispatchLocalHits() {
    }
}
