// Stand-in for Umeng's log switch (com.umeng.commonsdk.statistics.common.ULog).
package com.umeng.commonsdk.statistics.common;

public class ULog {

    /** Umeng's debug log switch; off. */
    public static boolean DEBUG = false;

    private ULog() {
    }
}
