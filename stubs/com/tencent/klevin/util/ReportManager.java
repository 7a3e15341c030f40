// Stand-in for the Klevin ad SDK's tracking reporter (com.tencent.klevin.util.ReportManager).
// There is no ad network to report to: tracking URLs are dropped.
package com.tencent.klevin.util;

import java.util.List;

public class ReportManager {

    private static final ReportManager INSTANCE = new ReportManager();

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void report(List<String> trackUrls) {
    }
}
