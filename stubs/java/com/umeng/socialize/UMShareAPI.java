// Stand-in for the UMeng social SDK (umeng share / social login): a plain stand-in that lets the app's code run;
// its authorization answers the listener with a local user id ("uid") for that platform.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static final int ACTION_AUTHORIZE = 0;

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!PlatformConfig.isConfigured(platform)) {
                    listener.onError(platform, ACTION_AUTHORIZE, new IllegalStateException("platform not configured: " + platform));
                    return;
                }
                Map<String, String> data = new HashMap<String, String>();
                data.put("uid", UUID.nameUUIDFromBytes(("umeng-" + platform.name()).getBytes()).toString().replace("-", ""));
                listener.onComplete(platform, ACTION_AUTHORIZE, data);
            }
        });
    }

    /**
     * Results of platform screens come back here. This stand-in opens no platform screen, so nothing is pending.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
