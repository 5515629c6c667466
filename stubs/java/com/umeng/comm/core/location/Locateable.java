// Stand-in for the UMeng community SDK (com.umeng.comm): a plain stand-in that lets the app's code run; a source of the device location.
package com.umeng.comm.core.location;

import android.content.Context;
import android.location.Location;

public interface Locateable {
    /**
     * The last known location, or null when there is none.
     */
    Location getLocation(Context context);
}
