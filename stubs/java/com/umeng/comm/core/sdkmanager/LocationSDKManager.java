// Stand-in for the UMeng community SDK (com.umeng.comm): a plain stand-in that lets the app's code run; takes the
// location implementation the community uses.
package com.umeng.comm.core.sdkmanager;

import com.umeng.comm.core.location.Locateable;

public class LocationSDKManager {
    private static final LocationSDKManager instance = new LocationSDKManager();

    public static LocationSDKManager getInstance() {
        return instance;
    }

    public void addAndUse(Locateable sdk) {
    }
}
