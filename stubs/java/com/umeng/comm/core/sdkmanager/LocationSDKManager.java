// Stand-in for the UMeng community SDK (com.umeng.comm): a plain stand-in that lets the app's code run; holds the
// location implementation the community uses.
package com.umeng.comm.core.sdkmanager;

import com.umeng.comm.core.location.Locateable;

import java.util.ArrayList;
import java.util.List;

public class LocationSDKManager {
    private static final LocationSDKManager instance = new LocationSDKManager();

    private final List<Locateable> sdks = new ArrayList<Locateable>();
    private Locateable current;

    public static LocationSDKManager getInstance() {
        return instance;
    }

    public void addAndUse(Locateable sdk) {
        if (!sdks.contains(sdk)) {
            sdks.add(sdk);
        }
        current = sdk;
    }

    public Locateable getCurrentSDK() {
        return current;
    }
}
