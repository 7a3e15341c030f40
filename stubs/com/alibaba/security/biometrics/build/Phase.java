// Stand-in for Alibaba face-liveness SDK's detection phases (com.alibaba.security.biometrics.build.Phase).
package com.alibaba.security.biometrics.build;

public enum Phase {
    PHASE_INIT,
    PHASE_DETECTING,
    PHASE_OPEN_DETECT_ERROR,
    PHASE_OPEN_DETECT_SUCCESS,
    PHASE_FINISH
}
