// Stand-in for Alibaba face-liveness SDK's run-wide state (com.alibaba.security.biometrics.ALBiometricsRuntime): the
// manager of the verification now running, or null when none runs.
package com.alibaba.security.biometrics;

import com.alibaba.security.biometrics.build.ALBiometricsManager;

public class ALBiometricsRuntime {

    public static ALBiometricsManager I_ABManager;

    private ALBiometricsRuntime() {
    }
}
