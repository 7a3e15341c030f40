// Stand-in for Alibaba face-liveness SDK's front-camera device check (com.alibaba.security.biometrics.build.DefaultChecker):
// the device needs a front camera, and an x86 CPU only when allowed.
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class DefaultChecker implements DetectChecker {

    /** No usable camera. */
    public static final int ERROR_NO_CAMERA = 1004;
    /** x86 CPU while x86 is not allowed. */
    public static final int ERROR_X86 = 1012;

    protected final Context context;
    private int errorCode;

    public DefaultChecker(Context context) {
        this.context = context;
    }

    protected String cameraFeature() {
        return PackageManager.FEATURE_CAMERA_FRONT;
    }

    @Override
    public boolean check(boolean supportX86) {
        if (!supportX86 && isX86()) {
            errorCode = ERROR_X86;
            return false;
        }
        if (context == null || !context.getPackageManager().hasSystemFeature(cameraFeature())) {
            errorCode = ERROR_NO_CAMERA;
            return false;
        }
        errorCode = 0;
        return true;
    }

    @Override
    public boolean isSupported(boolean supportX86) {
        return check(supportX86);
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    private static boolean isX86() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("x86")) {
                return true;
            }
        }
        return false;
    }
}
