/*
 * Sets up push messaging through one PushAgent. The constructor configures the agent; enablePush
 * and disablePush register or unregister the device, reporting through the two callback fields;
 * setupHandlers installs how incoming messages and notification taps are handled. Tapping a
 * notification that names an activity opens it with the message's extras, behind MainActivity on
 * newer systems, and records an analytics event. The callbacks post to the application handler,
 * which the constructor reads from U17App.
 */
package com.u17.comic.phone.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.configs.U17AppCfg;
import com.u17.utils.ULog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import java.util.Map;

/**
 *  推送相关的类
 */
public class PushManger {
    private static final String TAG = PushManger.class.getSimpleName();
    private PushAgent pushAgent;
    private Context context;
    /**
     * getInstance is not synchronized and keeps the Context from its first call; contexts passed
     * later are ignored.
     */
    private static PushManger instance;
    public Handler handler;
    /**
     * False turns off the agent's debug mode and integration check, and also suppresses the token
     * log in registerCallback.
     */
    private boolean debugMode = false;

    public static PushManger getInstance(Context context) {
        if (null == instance) {
            instance = new PushManger(context);
        }
        return instance;
    }

    private PushManger(Context context) {
        this.context = context;
        pushAgent = PushAgent.getInstance(this.context);
        pushAgent.setDebugMode(debugMode);
        // The callback fields below read this handler only when they fire, after the constructor
        // has assigned it.
        handler = U17App.getInstance().getHandler();
        pushAgent.setPushCheck(debugMode);          //默认不检查集成配置文件
    }

    public void enablePush() {
        // The registration outcome arrives in registerCallback.
        pushAgent.enable(registerCallback);
    }

    public void disablePush() {
        // Unregisters only when the agent reports enabled or the device is still registered; with
        // both false the call does nothing.
        if (pushAgent.isEnabled() || UmengRegistrar.isRegistered(U17AppCfg.getContext()))
            //注销deviceToken
            pushAgent.disable(unregisterCallback);
    }

    /**
     * 友盟推送注册回调
     */
    public IUmengRegisterCallback registerCallback = new IUmengRegisterCallback() {

        @Override
        public void onRegistered(final String registrationId) {
            //通过handler打印deviceToken
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // With debugMode false the posted task prints nothing.
                    if (debugMode)
                        ULog.log(TAG + "--->", "deviceToken=" + registrationId);
                }
            });
        }
    };

    /**
     * 友盟推送注销回调函数
     */
    public IUmengUnregisterCallback unregisterCallback = new IUmengUnregisterCallback() {

        @Override
        public void onUnregistered(String registrationId) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                }
            }, 2000);
        }
    };


    /**
     * Must run before notifications are tapped for the custom openActivity handling below to take
     * effect.
     */
    public void setupHandlers() {
        //消息回调
        // UmengMessageHandler为推送消息处理类
        // getNotification方法可设置自定义通知样式、布局
        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {

                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                return super.getNotification(context, msg);
            }
        };
        pushAgent.setMessageHandler(messageHandler);

        //通知栏点击事件
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                super.openUrl(context, msg);
            }

            @SuppressLint("NewApi")
            @Override
            public void openActivity(Context context, UMessage msg) {
                // A message without a non-blank activity class name is ignored, so no intent is
                // started and no analytics event is sent.
                if (null == msg || null == msg.activity || TextUtils.isEmpty(msg.activity.trim())) {
                    return;
                }
                //Android 3.0以上允许同时启动多个Activity
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // MainActivity is first in the array so it sits beneath the target, and
                    // pressing back from the target returns to the main screen; NEW_TASK lets a
                    // non-activity context start them.
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Intent targetIntent = new Intent();
                    putExtras(targetIntent, msg);
                    // The class name comes straight from the message and is resolved within this
                    // app's package.
                    targetIntent.setClassName(context, msg.activity);

                    context.startActivities(new Intent[]{mainIntent, targetIntent});
                } else {
                    Intent intent = new Intent();
                    putExtras(intent, msg);
                    intent.setClassName(context, msg.activity);
                    // Older systems start only the target, so NEW_TASK is set on it directly.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

                //Statistics
                MobclickAgent.onEvent(U17App.getInstance(), "push_unicast_V3_" + msg.msg_id);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                super.dealWithCustomAction(context, msg);
            }

            // Copies only entries whose key and value are both non-empty, as string extras; a null
            // target, message or extra map leaves the intent untouched. It returns the same intent
            // it was given.
            private Intent putExtras(Intent target, UMessage msg) {
                if (null != target && null != msg && msg.extra != null) {
                    for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            target.putExtra(key, value);
                        }
                    }
                }
                return target;
            }
        };
        pushAgent.setNotificationClickHandler(notificationClickHandler);
        pushAgent.setNotificationPlaySound(1);
    }

}
