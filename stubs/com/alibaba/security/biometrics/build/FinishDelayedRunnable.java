// Stand-in for Alibaba face-liveness SDK's delayed finish step (com.alibaba.security.biometrics.build.FinishDelayedRunnable):
// after the detection screen has closed, it passes the end of the run (and whether it succeeded, as the finish
// broadcast said) to the running manager's listener.
package com.alibaba.security.biometrics.build;

import android.app.Activity;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.ALBiometricsRuntime;

public class FinishDelayedRunnable implements Runnable {

    private final boolean success;

    /** @param activity the detection screen, closed by then (FinishOnUiRunnable) */
    public FinishDelayedRunnable(Activity activity, boolean success) {
        this.success = success;
    }

    @Override
    public void run() {
        ALBiometricsManager manager = ALBiometricsRuntime.I_ABManager;
        ALBiometricsEventListener listener = manager == null ? null : manager.getEventListener();
        if (listener != null) {
            listener.onFinish(1, success);
        }
    }
}
