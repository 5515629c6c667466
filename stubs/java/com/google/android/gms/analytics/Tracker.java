// Stand-in for Google Analytics: a plain stand-in that lets the app's code run; it records the hits it
// was sent in memory.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private int dispatchedCount;
    private String screenName;

    Tracker() {
    }

    /**
     * The screen name goes into every hit sent after this call.
     */
    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        if (screenName != null) {
            hit.put("screenName", screenName);
        }
        hits.add(hit);
    }

    /**
     * Every hit sent to this tracker, oldest first.
     */
    public synchronized List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(new ArrayList<Map<String, String>>(hits));
    }

    /**
     * How many of getHits() were dispatched by GoogleAnalytics.dispatchLocalHits().
     */
    public synchronized int getDispatchedCount() {
        return dispatchedCount;
    }

    synchronized void dispatchLocalHits() {
        dispatchedCount = hits.size();
    }
}
