/*
 * Bridges pages to the UMShareAPI SDK: register binds the SDK to a context, onActivityResult hands
 * results back, and login fetches a platform's user info. Login routes the four auth events to
 * whatever LoginCallback is set. getInstance shares one dispatcher, while create gives each login
 * its own, so callbacks on separate instances do not replace one another.
 */
package com.u17.commonui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 把页面的onActivityResult转给第三方分享/登录SDK，并向登录方回调授权结果
 */
public class ActivityResultDispatcher {

    private static ActivityResultDispatcher instance;

    private LoginCallback callback;

    private ActivityResultDispatcher() {
    }

    /**
     * Synchronized so that concurrent first calls share one instance; register runs on every call,
     * even when the instance already exists.
     */
    public static synchronized ActivityResultDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityResultDispatcher();
        }
        register(context);
        return instance;
    }

    /**
     * 为一次第三方登录新建分发器(各自持有登录回调)，并让SDK与当前页面关联
     */
    public static ActivityResultDispatcher create(Context context) {
        register(context);
        return new ActivityResultDispatcher();
    }

    /**
     * 让SDK与当前页面关联，分享、登录前调用
     */
    public static void register(Context context) {
        if (context != null) {
            // Called only for its effect of binding the SDK to this context; the returned object
            // is not kept.
            UMShareAPI.get(context);
        }
    }

    /**
     * 替换登录回调，传null清除
     */
    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * 向平台SDK请求授权并取用户信息，结果转给当前的登录回调(回调在结果到达时读取)
     */
    public void login(Activity activity, SHARE_MEDIA platform) {
        // Null input returns without firing any callback event.
        if (activity == null || platform == null) {
            return;
        }
        // The listener reads the callback field at each event, so setCallback between login and
        // the result changes who hears it, and a null callback drops the event.
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
                if (callback != null) {
                    callback.onAuthStart();
                }
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                if (callback != null) {
                    callback.onAuthSuccess(data);
                }
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                if (callback != null) {
                    callback.onAuthError();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                if (callback != null) {
                    callback.onAuthCancel();
                }
            }
        });
    }

    /**
     * 页面收到的结果交给SDK处理(分享、授权的返回)
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Context context) {
        if (context == null) {
            return;
        }
        // A null context returns early, and the SDK never sees the result.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 第三方登录授权的回调
     */
    public interface LoginCallback {
        void onAuthStart();

        void onAuthSuccess(Map<String, String> response);

        void onAuthError();

        void onAuthCancel();
    }
}
