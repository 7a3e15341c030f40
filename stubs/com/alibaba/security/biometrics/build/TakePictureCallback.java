// Stand-in for Alibaba face-liveness SDK's photo relay (com.alibaba.security.biometrics.build.TakePictureCallback):
// hands the taken photo to the adapter's picture listener.
package com.alibaba.security.biometrics.build;

import android.hardware.Camera;

@SuppressWarnings("deprecation")
final class TakePictureCallback implements Camera.PictureCallback {

    private final HalCameraAdapter adapter;

    TakePictureCallback(HalCameraAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        PictureListener listener = HalCameraAdapter.getPictureListener(adapter);
        if (listener != null) {
            listener.onPictureTaken(data);
        }
    }
}
