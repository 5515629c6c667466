// Stand-in for the UMeng social SDK (umeng share / social login): a plain stand-in that lets the app's code run; keeps the app keys of each platform in memory.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<SHARE_MEDIA, String> appIds = new HashMap<SHARE_MEDIA, String>();

    public static void setWeixin(String appId, String appSecret) {
        appIds.put(SHARE_MEDIA.WEIXIN, appId);
        appIds.put(SHARE_MEDIA.WEIXIN_CIRCLE, appId);
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        appIds.put(SHARE_MEDIA.SINA, appKey);
    }

    public static void setQQZone(String appId, String appKey) {
        appIds.put(SHARE_MEDIA.QQ, appId);
        appIds.put(SHARE_MEDIA.QZONE, appId);
    }

    /**
     * Email and SMS go through the phone's own apps and need no key.
     */
    static boolean isConfigured(SHARE_MEDIA platform) {
        return platform == SHARE_MEDIA.EMAIL || platform == SHARE_MEDIA.SMS || appIds.containsKey(platform);
    }
}
