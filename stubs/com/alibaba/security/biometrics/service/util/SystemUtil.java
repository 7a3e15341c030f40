// Stand-in for Alibaba face-liveness SDK's CPU check (com.alibaba.security.biometrics.service.util.SystemUtil).
package com.alibaba.security.biometrics.service.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SystemUtil {

    private SystemUtil() {
    }

    /** Whether the CPU has NEON (always on 64-bit ARM; on 32-bit ARM as /proc/cpuinfo says; x86 is emulated). */
    public static boolean supportNEON() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if ("arm64-v8a".equals(abi) || abi.startsWith("x86")) {
                return true;
            }
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.toLowerCase().contains("neon")) {
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }
}
