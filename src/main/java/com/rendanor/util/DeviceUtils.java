/*
 * Converts density-independent sizes to pixels and returns the screen's display metrics.
 */
package com.rendanor.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtils {

    public static int dip2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 = 5
        // pixels.
        return (int) (dip * density + 0.5f);
    }

    /**
     * The screen's metrics (widthPixels, heightPixels, density).
     */
    public static DisplayMetrics getDeviceSize(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
