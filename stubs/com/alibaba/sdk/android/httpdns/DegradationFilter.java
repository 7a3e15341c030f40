// Stand-in for Aliyun HTTPDNS's degradation hook (com.alibaba.sdk.android.httpdns.DegradationFilter).
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {

    /** True sends the host to the system DNS instead of HTTPDNS. */
    boolean shouldDegradeHttpDNS(String hostName);
}
