/*
 * Holds one process-wide Volley request queue and hands out the default EventBus. getInstance
 * builds the singleton with double-checked locking. getRequestQueue creates the queue on first use
 * while holding the instance lock, and add, init, bindActivity and the alias getters all go
 * through it. bindActivity keeps only a weak reference to the current screen and cancels requests
 * tagged with the screen bound before it.
 */
package com.u17.utils;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * 全局 Volley 请求队列（单例，用 Application Context 创建）与事件总线。
 */
public class RequestManager {

    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile RequestManager instance;
    private final Context appContext;
    private RequestQueue requestQueue;
    private WeakReference<Activity> boundActivity;

    private RequestManager(Context context) {
        // Prefers the application context so the singleton does not keep an Activity alive; it
        // falls back to the given context only when getApplicationContext returns null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RequestManager.class) {
                // Only the first caller's context is used; later getInstance calls ignore their
                // argument.
                if (instance == null) instance = new RequestManager(context);
            }
        }
        return instance;
    }

    public static RequestManager with(Context context) {
        return getInstance(context);
    }

    public static RequestQueue getQueue(Context context) {
        return getInstance(context).getRequestQueue();
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext);
        }
        return requestQueue;
    }

    /** 确保队列已创建 */
    public RequestManager init() {
        getRequestQueue();
        return this;
    }

    /** 记下发起请求的界面，之前绑定的界面的请求全部取消 */
    public void bindActivity(Activity activity) {
        Activity old = boundActivity == null ? null : boundActivity.get();
        // cancelAll(old) only reaches requests whose tag is that Activity object. Rebinding the
        // same activity cancels nothing.
        if (old != null && old != activity) getRequestQueue().cancelAll(old);
        // Held weakly so the manager does not keep a finished activity from being collected.
        boundActivity = new WeakReference<>(activity);
    }

    public <T> Request<T> add(Request<T> request) {
        return getRequestQueue().add(request);
    }

    public EventBus getBus() {
        return EventBus.getDefault();
    }

    public RequestQueue getQueueManager() {
        return getRequestQueue();
    }

    public EventBus getRequests() {
        return getBus();
    }
}
