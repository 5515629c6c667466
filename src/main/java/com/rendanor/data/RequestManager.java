package com.rendanor.data;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.rendanor.app.MyApp;

import java.io.File;

/**
 * The app's one Volley queue, made from the application context on first use. It is built on
 * HurlStack (HttpURLConnection) directly: Volley.newRequestQueue also refers to the Apache HTTP
 * client stack, which is not on current Android's class path.
 */
public class RequestManager {

    private static RequestQueue mRequestQueue;
    private static Context queueContext;

    /**
     * A new application context (a new Application object, as in each Robolectric test) gets a new
     * queue; the old one is stopped.
     */
    public static synchronized RequestQueue getRequestQueue() {
        Context context = MyApp.getContext();
        if (mRequestQueue != null && queueContext != context) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        if (mRequestQueue == null) {
            queueContext = context;
            File cacheDir = new File(context.getCacheDir(), "volley");
            mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    /**
     * A null tag leaves the request untagged, so no cancelAll reaches it.
     */
    public static void addRequest(Request<?> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        getRequestQueue().add(request);
    }

    public static void cancelAll(Object tag) {
        RequestQueue queue;
        synchronized (RequestManager.class) {
            queue = mRequestQueue;
        }
        if (queue != null) {
            queue.cancelAll(tag);
        }
    }
}
