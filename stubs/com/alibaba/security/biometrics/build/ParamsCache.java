// Stand-in for Alibaba face-liveness SDK's per-run value store (com.alibaba.security.biometrics.build.ParamsCache).
package com.alibaba.security.biometrics.build;

import java.util.HashMap;

public class ParamsCache extends HashMap<String, Object> {
}
