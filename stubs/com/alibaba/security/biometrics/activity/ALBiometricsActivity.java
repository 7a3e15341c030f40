// Stand-in for Alibaba face-liveness SDK's detection screen (com.alibaba.security.biometrics.activity.ALBiometricsActivity).
// The stand-in has no detection screen: the verification ends with "device not supported" for the manager's listener.
package com.alibaba.security.biometrics.activity;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.build.ALBiometricsManager;
import com.alibaba.security.biometrics.params.ALBiometricsKeys;

public class ALBiometricsActivity {

    private ALBiometricsActivity() {
    }

    public static void start(Context context, String tag, ALBiometricsManager manager) {
        ALBiometricsEventListener listener = manager.getEventListener();
        if (listener != null) {
            listener.onError(ALBiometricsKeys.ERROR_DEVICE_NOT_SUPPORTED, new Bundle());
        }
    }
}
