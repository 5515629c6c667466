// Stand-in for the UMeng community SDK (com.umeng.comm): a plain stand-in that lets the app's code run; holds the
// login implementation the community uses.
package com.umeng.comm.core.sdkmanager;

import com.umeng.comm.core.login.AbsLoginImpl;

import java.util.ArrayList;
import java.util.List;

public class LoginSDKManager {
    private static final LoginSDKManager instance = new LoginSDKManager();

    private final List<AbsLoginImpl> sdks = new ArrayList<AbsLoginImpl>();
    private AbsLoginImpl current;

    public static LoginSDKManager getInstance() {
        return instance;
    }

    public void addAndUse(AbsLoginImpl sdk) {
        if (!sdks.contains(sdk)) {
            sdks.add(sdk);
        }
        current = sdk;
    }

    public AbsLoginImpl getCurrentSDK() {
        return current;
    }
}
