// Stand-in for Alibaba face-liveness SDK's detection logic (com.alibaba.security.biometrics.build.Presenter). The
// stand-in has no face detection: once started, a detection ends at once as an error (device not supported),
// reported to the event listener.
package com.alibaba.security.biometrics.build;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.logic.view.AbsBiometricsParentView;
import com.alibaba.security.biometrics.params.ALBiometricsKeys;

public class Presenter {

    private final Activity activity;
    private AbsBiometricsParentView view;
    private ALBiometricsEventListener eventListener;
    private Phase phase = Phase.PHASE_INIT;
    private int statusCode = -1;

    public Presenter(Activity activity) {
        this.activity = activity;
    }

    public void setView(AbsBiometricsParentView view) {
        this.view = view;
    }

    public void setEventListener(ALBiometricsEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /** Starts a detection: it fails at once, as there is no detector. */
    public void startDetect() {
        phase = Phase.PHASE_OPEN_DETECT_ERROR;
        statusCode = ALBiometricsKeys.ERROR_DEVICE_NOT_SUPPORTED;
        if (view != null) {
            view.showError(statusCode);
        }
        if (eventListener != null) {
            eventListener.onError(statusCode, new Bundle());
        }
    }

    public Phase getPhase() {
        return phase;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void release() {
    }

    public void destroy() {
        phase = Phase.PHASE_FINISH;
        view = null;
    }
}
