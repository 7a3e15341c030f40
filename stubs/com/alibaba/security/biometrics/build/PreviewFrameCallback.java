// Stand-in for Alibaba face-liveness SDK's preview relay (com.alibaba.security.biometrics.build.PreviewFrameCallback):
// hands every preview frame to the adapter's preview listener.
package com.alibaba.security.biometrics.build;

import android.hardware.Camera;

@SuppressWarnings("deprecation")
final class PreviewFrameCallback implements Camera.PreviewCallback {

    private final HalCameraAdapter adapter;
    private final CameraAdapter.PreviewListener listener;

    PreviewFrameCallback(HalCameraAdapter adapter, CameraAdapter.PreviewListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (listener != null) {
            listener.onPreviewFrame(data, camera);
        }
    }
}
