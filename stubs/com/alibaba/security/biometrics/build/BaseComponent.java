// Stand-in for Alibaba face-liveness SDK's screen component base (com.alibaba.security.biometrics.build.BaseComponent):
// init creates the component's state (onCreate); the screen then binds its parent view (onBindView).
package com.alibaba.security.biometrics.build;

import android.app.Activity;

import com.alibaba.security.biometrics.params.ALBiometricsParams;

public abstract class BaseComponent<C, V, P> {

    public abstract boolean onCreate(Activity activity, ALBiometricsParams params);

    public abstract void onBindView(Activity activity, V parentView);

    public boolean init(Activity activity, ALBiometricsParams params) {
        return onCreate(activity, params);
    }
}
