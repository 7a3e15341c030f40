/*
 * Static accessors that hand out the context held by AppConfig, plus two image cache tags taken
 * from AppConfig constants.
 */
package com.u17.configs;

import android.content.Context;

/**
 * 应用运行环境：全局 Context 与图片请求的缓存标记
 */
public class AppEnv {

    /** 验证码图片：不进封面、头像缓存 */
    public static final String AUTH_CODE_IMAGE_CONFIG = AppConfig.DEFAULT_TAG;
    /** 用户头像 */
    public static final String userIconConfig = AppConfig.CACHE_DIR_AVATAR;

    public static Context getContext() {
        return AppConfig.getContext();
    }

    public static Context getAppContext() {
        // Unlike getContext, this unwraps to the application-wide context.
        return AppConfig.getContext().getApplicationContext();
    }
}
