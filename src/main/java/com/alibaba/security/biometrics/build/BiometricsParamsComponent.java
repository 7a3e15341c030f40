/*
 * Holds the face-scan parameters, a ParamsCache and a LiveData detect state for the session. init
 * stores the given parameters and a fresh cache. Other pages read the parameters through the
 * static getGlobalParams, which looks this component up in ComponentRegistry.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;

import com.alibaba.security.biometrics.params.ALBiometricsParams;

/**
 * 刷脸SDK 参数组件
 */
@ComponentAnnotation(priority = 10)
public class BiometricsParamsComponent implements BiometricsComponent {

    public ParamsCache cache = null;
    public ALBiometricsParams params = null;

    /**
     * 获取全局参数，适合在其他页面获取配置参数
     */
    public static ALBiometricsParams getGlobalParams() {
        // Assumes the registry holds this component. When init has stored no parameters, a new
        // default ALBiometricsParams is returned but not saved, so each such call yields a
        // separate object.
        BiometricsParamsComponent paramsService = ComponentRegistry.getComponent(
                BiometricsParamsComponent.class);
        ALBiometricsParams params = paramsService.getParams();
        if (params == null) {
            params = new ALBiometricsParams();
        }
        return params;
    }

    public ParamsCache getCache() {
        // Creates the cache lazily when init has not run yet.
        if (cache == null) {
            cache = new ParamsCache();
        }
        return cache;
    }

    public ALBiometricsParams getParams() {
        return params;
    }

    @Override
    public boolean init(Activity activity, ALBiometricsParams params) {
        this.params = params;
        // Each init discards any previous cache and its contents.
        this.cache = new ParamsCache();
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

    /**
     * 检测状态（0 为初始状态）
     */
    public MutableLiveData<Integer> detectState = new MutableLiveData<>();

    public MutableLiveData<Integer> getDetectState() {
        return detectState;
    }
}
