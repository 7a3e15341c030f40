// Stand-in for Tencent TGPA's debug switch (com.tencent.tgpa.simple.config.VmpDebugSwitch).
package com.tencent.tgpa.simple.config;

public class VmpDebugSwitch {

    private static volatile boolean debugMode;

    private VmpDebugSwitch() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
