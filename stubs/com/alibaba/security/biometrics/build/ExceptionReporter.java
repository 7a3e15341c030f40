// Stand-in for Alibaba face-liveness SDK's error reporter (com.alibaba.security.biometrics.build.ExceptionReporter).
// There is no report server: reports are logged only.
package com.alibaba.security.biometrics.build;

import android.os.Bundle;
import android.util.Log;

public class ExceptionReporter {

    private static final String TAG = "ExceptionReporter";
    private static final ExceptionReporter INSTANCE = new ExceptionReporter();

    private ExceptionReporter() {
    }

    public static ExceptionReporter getInstance() {
        return INSTANCE;
    }

    /** Binds the reporter to the running verification (an ALBiometricsManager); nothing to set up. */
    public void init(Object manager) {
    }

    public void report(String code, Bundle data) {
        Log.w(TAG, "report " + code + " " + data);
    }

    public void report(Throwable throwable) {
        Log.w(TAG, "report", throwable);
    }

    public void reportThrowable(Throwable throwable) {
        report(throwable);
    }
}
