// Stand-in for Alibaba face-liveness SDK's component settings (com.alibaba.security.biometrics.build.ComponentConfig).
package com.alibaba.security.biometrics.build;

public class ComponentConfig {
}
