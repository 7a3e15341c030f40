/*
 * Read-only holder of an enable flag and two string arrays; without setters, unset fields stay
 * false and null.
 */
package com.u17.loader.entitys;

public class HttpDnsParams {
    private boolean httpDnsEnabled;
    private String[] domains;
    private String[] filterUrls;

    public boolean isHttpDnsEnabled() {
        return httpDnsEnabled;
    }

    public String[] getDomains() {
        return domains;
    }

    public String[] getFilterUrls() {
        return filterUrls;
    }
}
