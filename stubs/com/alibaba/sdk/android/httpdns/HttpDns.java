// Stand-in for Aliyun HTTPDNS's entry point (com.alibaba.sdk.android.httpdns.HttpDns).
// There is no HTTPDNS server to ask: the service keeps its settings and never has an IP, so every host is resolved
// by the system DNS.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.ArrayList;

public class HttpDns {

    private static HttpDnsService service;

    private HttpDns() {
    }

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        if (service == null) {
            service = new HttpDnsService() {
                @Override
                public String getIpByHostAsync(String host) {
                    return null;
                }

                @Override
                public void setExpiredIPEnabled(boolean enabled) {
                }

                @Override
                public void setPreResolveHosts(ArrayList<String> hosts) {
                }

                @Override
                public void setDegradationFilter(DegradationFilter filter) {
                }
            };
        }
        return service;
    }
}
