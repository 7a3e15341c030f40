// Stand-in for Alibaba face-liveness SDK's focus callback (com.alibaba.security.biometrics.build.AutoFocusCallback):
// the outcome of one auto-focus run is only logged.
package com.alibaba.security.biometrics.build;

import android.hardware.Camera;

import com.alibaba.security.common.log.Logging;

@SuppressWarnings("deprecation")
final class AutoFocusCallback implements Camera.AutoFocusCallback {

    private final HalCameraAdapter adapter;

    AutoFocusCallback(HalCameraAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Logging.d(HalCameraAdapter.TAG, "onAutoFocus --success: " + success);
    }
}
