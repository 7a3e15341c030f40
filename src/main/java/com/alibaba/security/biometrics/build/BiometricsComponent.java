/*
 * Defines the four lifecycle hooks that each face-scan component implements; each hook takes the
 * current Activity and returns a boolean.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;

import com.alibaba.security.biometrics.params.ALBiometricsParams;

/**
 * 组件基类，定义标准化的刷脸组件
 */
public interface BiometricsComponent {

    /**
     * 创建服务组件
     *
     * @param activity 当前Activity
     * @param params   刷脸参数
     */
   boolean init(Activity activity, ALBiometricsParams params);

    /**
     * The components shown here return true from onResume only after they request permission or
     * show an error, and false otherwise.
     */
    boolean onResume(Activity activity);

    boolean onPause(Activity activity);

    boolean onDestroy(Activity activity);
}
