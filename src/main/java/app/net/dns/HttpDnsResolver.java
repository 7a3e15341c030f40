/*
 * Resolves hostnames for OkHttp by first asking the application's HTTPDNS service for an IP,
 * falling back to the system resolver when the service returns none.
 */
package app.net.dns;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.u17.configs.AppConfig;
import com.u17.utils.LogUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class HttpDnsResolver implements Dns {

    private HttpDnsService httpDnsService;

    private static boolean logEnabled = false;

    private static final Dns systemDns = Dns.SYSTEM;

    /**
     * Created lazily by getInstance; the context passed there is ignored because the service comes
     * from the application config.
     */
    private static HttpDnsResolver instance = null;

    private HttpDnsResolver(Context context) {
        // 获取 HTTPDNS 实例。
        httpDnsService = AppConfig.getApplication().getHttpdnsService();
    }

    public static HttpDnsResolver getInstance(Context context) {
        if (instance == null) {
            instance = new HttpDnsResolver(context);
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(final String hostname)
            throws UnknownHostException {
        String ip = httpDnsService.getIpByHostAsync(hostname);
        List<InetAddress> inetAddresses;
        if (ip != null) {
            // Given an IP literal, getAllByName parses it without a network lookup, so the list
            // holds just that one address.
            inetAddresses = Arrays.asList(InetAddress.getAllByName(ip));
            if (logEnabled) {
                LogUtils.debug("OkHttpDns", "inetAddresses:" + inetAddresses);
            }
        } else {
            return systemDns.lookup(hostname);
        }
        return inetAddresses;
    }
}
