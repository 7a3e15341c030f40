/*
 * Gives each BiometricsComponent callback a no-op body that returns false, so a subclass overrides
 * only the lifecycle steps it needs, as EnvironmentComponent and CameraPermissionComponent do.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;

import com.alibaba.security.biometrics.params.ALBiometricsParams;

/**
 * 抽象基类，适配器模式，方便继承
 */
public abstract class AbstractComponent implements BiometricsComponent {

    @Override
    public boolean init(Activity activity, ALBiometricsParams params) {
        return false;
    }

    @Override
    public boolean onResume(Activity activity) {
        return false;
    }

    @Override
    public boolean onPause(Activity activity) {
        return false;
    }

    @Override
    public boolean onDestroy(Activity activity) {
        return false;
    }
}
