// Stand-in for Alibaba face-liveness SDK's finish step (com.alibaba.security.biometrics.build.FinishOnUiRunnable):
// run on the UI thread, it closes the detection screen.
package com.alibaba.security.biometrics.build;

import android.app.Activity;

public class FinishOnUiRunnable implements Runnable {

    private final Activity activity;

    /** @param success whether the run succeeded; the listener hears it from FinishDelayedRunnable */
    public FinishOnUiRunnable(Activity activity, boolean success) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
