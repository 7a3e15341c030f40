/*
 * Posts a RefreshUserMessageEvent on the default EventBus once login has succeeded, so subscribed
 * screens reload user data; with() builds a new handler for each use.
 */
package com.u17;

import android.content.Context;

import com.u17.configs.RefreshUserMessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录成功后的收尾：通知各页面刷新用户信息。
 */
public class LoginSuccessHandler {

    private final Context context;

    private LoginSuccessHandler(Context context) {
        this.context = context;
    }

    public static LoginSuccessHandler with(Context context) {
        return new LoginSuccessHandler(context);
    }

    public void handle(Context context) {
        EventBus.getDefault().post(new RefreshUserMessageEvent());
    }
}
