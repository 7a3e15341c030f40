// Stand-in for Alibaba face-liveness SDK's option keys (com.alibaba.security.biometrics.params.ALBiometricsKeys).
package com.alibaba.security.biometrics.params;

public interface ALBiometricsKeys {

    /** Error: the device cannot run liveness detection. */
    int ERROR_DEVICE_NOT_SUPPORTED = 170;
}
