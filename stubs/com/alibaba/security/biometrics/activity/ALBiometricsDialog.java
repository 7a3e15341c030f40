// Stand-in for Alibaba face-liveness SDK's detection dialog (com.alibaba.security.biometrics.activity.ALBiometricsDialog).
// The stand-in has no detection dialog: the verification ends with "device not supported" for the manager's listener.
package com.alibaba.security.biometrics.activity;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.build.ALBiometricsManager;
import com.alibaba.security.biometrics.params.ALBiometricsKeys;

public class ALBiometricsDialog {

    private ALBiometricsDialog() {
    }

    public static void start(Context context, ALBiometricsManager manager) {
        ALBiometricsEventListener listener = manager.getEventListener();
        if (listener != null) {
            listener.onError(ALBiometricsKeys.ERROR_DEVICE_NOT_SUPPORTED, new Bundle());
        }
    }
}
