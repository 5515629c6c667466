// Stand-in for the CC live SDK (com.bokecc.sdk.mobile.live): a plain stand-in that lets the app's code run; how much the SDK logs.
package com.bokecc.sdk.mobile.live.util;

public class HttpUtil {
    public enum HttpLogLevel {
        NONE, DETAIL
    }

    public static HttpLogLevel LOG_LEVEL = HttpLogLevel.NONE;
}
