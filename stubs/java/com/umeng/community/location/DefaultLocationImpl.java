// Stand-in for the UMeng community SDK (com.umeng.community.location): a plain stand-in that lets the app's code run;
// it knows no location.
package com.umeng.community.location;

import android.content.Context;
import android.location.Location;

import com.umeng.comm.core.location.Locateable;

public class DefaultLocationImpl implements Locateable {

    @Override
    public Location getLocation(Context context) {
        return null;
    }
}
