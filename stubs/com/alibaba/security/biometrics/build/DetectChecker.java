// Stand-in for Alibaba face-liveness SDK's device check (com.alibaba.security.biometrics.build.DetectChecker).
package com.alibaba.security.biometrics.build;

public interface DetectChecker {

    /** Whether the device can run the detection; {@code supportX86}: x86 devices are allowed. */
    boolean check(boolean supportX86);

    boolean isSupported(boolean supportX86);

    /** Why the last check failed. */
    int getErrorCode();
}
