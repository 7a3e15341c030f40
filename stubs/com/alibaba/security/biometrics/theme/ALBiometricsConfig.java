// Stand-in for Alibaba face-liveness SDK's look settings (com.alibaba.security.biometrics.theme.ALBiometricsConfig).
package com.alibaba.security.biometrics.theme;

public class ALBiometricsConfig {

    private ALBiometricsConfig() {
    }

    public static class Builder {
        public ALBiometricsConfig build() {
            return new ALBiometricsConfig();
        }
    }
}
