// Stand-in for Alibaba face-liveness SDK's camera contract (com.alibaba.security.biometrics.build.CameraAdapter).
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

@SuppressWarnings("deprecation")
public interface CameraAdapter {

    interface PreviewListener {
        void onPreviewFrame(byte[] data, Camera camera);
    }

    void openCamera(Context context, PreviewListener listener) throws CameraOpenException;

    boolean isOpened();

    void stopCamera();

    void startPreview(SurfaceHolder surfaceHolder, float previewRate) throws CameraOpenException, IOException;

    void takePicture(PictureListener pictureListener);

    boolean isSupportZoom();

    Camera.Parameters getParameters();
}
