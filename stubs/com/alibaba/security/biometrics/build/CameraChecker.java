// Stand-in for Alibaba face-liveness SDK's back-camera device check (com.alibaba.security.biometrics.build.CameraChecker),
// for models that detect with the back camera.
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.content.pm.PackageManager;

public class CameraChecker extends DefaultChecker {

    public CameraChecker(Context context) {
        super(context);
    }

    @Override
    protected String cameraFeature() {
        return PackageManager.FEATURE_CAMERA;
    }
}
