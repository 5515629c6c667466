package com.rendanor.util;

import android.util.Log;

/**
 * Debug log of the app, under one tag.
 */
public class CLogs {

    private static final String TAG = "rendanor";

    public static void l(String msg) {
        Log.d(TAG, msg);
    }
}
