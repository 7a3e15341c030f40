// Stand-in for Aliyun HTTPDNS's resolver (com.alibaba.sdk.android.httpdns.HttpDnsService).
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public interface HttpDnsService {

    /** The cached IP of {@code host}, or null when there is none (the caller then uses the system DNS). */
    String getIpByHostAsync(String host);

    void setExpiredIPEnabled(boolean enabled);

    void setPreResolveHosts(ArrayList<String> hosts);

    void setDegradationFilter(DegradationFilter filter);
}
