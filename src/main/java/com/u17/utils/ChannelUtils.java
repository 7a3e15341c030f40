/*
 * Returns the install package's channel name by delegating to AppConfig.
 */
package com.u17.utils;

import android.content.Context;

import com.u17.configs.AppConfig;

/**
 * 安装包的渠道名。
 */
public class ChannelUtils {

    public static String getChannel(Context context) {
        return AppConfig.getChannel(context);
    }
}
