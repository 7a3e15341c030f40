// Stand-in for Alibaba face-liveness SDK's camera-permission refusal (com.alibaba.security.biometrics.build.PermissionDeniedHandler):
// tells the user the camera permission is needed.
package com.alibaba.security.biometrics.build;

import android.app.Activity;
import android.widget.Toast;

public final class PermissionDeniedHandler {

    private PermissionDeniedHandler() {
    }

    public static void handle(Activity activity) {
        Toast.makeText(activity, "需要相机权限才能进行人脸验证", Toast.LENGTH_SHORT).show();
    }
}
