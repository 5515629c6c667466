// Stand-in for the UMeng community SDK (com.umeng.comm): a plain stand-in that lets the app's code run; logs through android.util.Log.
package com.umeng.comm.core.utils;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
