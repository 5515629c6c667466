// Stand-in for the UMeng community SDK (com.umeng.community.location): a plain stand-in that lets the app's code run;
// reads the last known location from the system LocationManager.
package com.umeng.community.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.umeng.comm.core.location.Locateable;

public class DefaultLocationImpl implements Locateable {

    @Override
    public Location getLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                // The app holds no location permission.
                return null;
            }
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
