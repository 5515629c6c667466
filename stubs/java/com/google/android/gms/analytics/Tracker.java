// Stand-in for Google Analytics: a plain stand-in that lets the app's code run; it sends nothing
// anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public synchronized void setScreenName(String screenName) {
    }

    public synchronized void send(Map<String, String> params) {
    }
}
