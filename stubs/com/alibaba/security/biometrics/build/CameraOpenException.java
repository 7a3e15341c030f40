// Stand-in for Alibaba face-liveness SDK's camera failure (com.alibaba.security.biometrics.build.CameraOpenException).
package com.alibaba.security.biometrics.build;

public class CameraOpenException extends Exception {

    public CameraOpenException() {
        super("Camera cannot be opened");
    }
}
