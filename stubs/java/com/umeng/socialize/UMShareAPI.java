// Stand-in for the UMeng social SDK (umeng share / social login): a plain stand-in that lets the app's code run;
// social login answers the listener with the platform user id ("uid" and "openid"), derived from the platform.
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
    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_PROFILE, listener);
    }

    /**
     * Results of platform screens come back here. This stand-in opens no platform screen, so nothing is pending.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!PlatformConfig.isConfigured(platform)) {
                    listener.onError(platform, action, new IllegalStateException("platform not configured: " + platform));
                    return;
                }
                String id = UUID.nameUUIDFromBytes(("umeng-" + platform.name()).getBytes()).toString().replace("-", "");
                Map<String, String> data = new HashMap<String, String>();
                data.put("uid", id);
                data.put("openid", id);
                data.put("access_token", UUID.nameUUIDFromBytes(("token-" + id).getBytes()).toString().replace("-", ""));
                listener.onComplete(platform, action, data);
            }
        });
    }
}
