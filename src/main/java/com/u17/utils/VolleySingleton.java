/*
 * Holds one process-wide Volley RequestQueue with a disk cache, created lazily. Requests go
 * through addToRequestQueue, which builds the queue on first use.
 */
package com.u17.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.OkHttpStack;
import com.android.volley.toolbox.Volley;

public class VolleySingleton {

    private static VolleySingleton instance;
    private static Context appContext;
    private RequestQueue requestQueue;
    private RequestQueue secondaryQueue;

    private static final String CACHE_DIR_NAME = "volley";

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes.
     */
    private static final int CACHE_SIZE = 100 * 1024 * 1024;

    private static final int POOL_SIZE = 2;

    private boolean useOkHttp = true;
    private OkHttpStack httpStack;

    private VolleySingleton(Context ctx) {
        appContext = ctx;
        requestQueue = getRequestQueue();
    }

    /**
     * Synchronized so concurrent first calls create only one instance. The first call's context is
     * kept in appContext, and later contexts are ignored.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            if (useOkHttp) {
                httpStack = new OkHttpStack();
                requestQueue =
                    Volley.newRequestQueue(appContext, httpStack, CACHE_SIZE);
            }
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext(),CACHE_SIZE);

        }
        return requestQueue;
    }

    /**
     * Goes through getRequestQueue so the queue is built if it is still null.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

}
