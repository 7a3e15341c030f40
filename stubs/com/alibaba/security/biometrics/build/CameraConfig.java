// Stand-in for Alibaba face-liveness SDK's camera settings (com.alibaba.security.biometrics.build.CameraConfig).
package com.alibaba.security.biometrics.build;

public class CameraConfig {

    private final int previewWidth;
    private final int previewHeight;
    private final float previewRate;

    public CameraConfig(int previewWidth, int previewHeight, float previewRate) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.previewRate = previewRate;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public float getPreviewRate() {
        return previewRate;
    }
}
