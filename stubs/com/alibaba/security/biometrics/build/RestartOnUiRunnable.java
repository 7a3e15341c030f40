// Stand-in for Alibaba face-liveness SDK's restart step (com.alibaba.security.biometrics.build.RestartOnUiRunnable).
// The stand-in has no detector to start again: run on the UI thread, it closes the detection screen and reports
// the error that asked for the restart to the running manager's listener.
package com.alibaba.security.biometrics.build;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.ALBiometricsRuntime;

public class RestartOnUiRunnable implements Runnable {

    private final Activity activity;
    private final int errorCode;

    public RestartOnUiRunnable(Activity activity, int errorCode) {
        this.activity = activity;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        ALBiometricsManager manager = ALBiometricsRuntime.I_ABManager;
        ALBiometricsEventListener listener = manager == null ? null : manager.getEventListener();
        if (listener != null) {
            listener.onError(errorCode, new Bundle());
        }
    }
}
