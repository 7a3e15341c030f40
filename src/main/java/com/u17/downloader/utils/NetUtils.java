/*
 * Opens GET connections for downloads through HttpURLConnection, routing them through the system
 * default proxy when the active network is mobile data. connect checks connectivity, opens the URL
 * via openConnection, follows 3xx responses by hand through their Location header, and returns the
 * connection only on a 200 response. Every failure is turned into a DownloadException with a
 * specific error code.
 */
package com.u17.downloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import com.u17.downloader.DownloadException;
import com.u17.utils.ContextUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;

public class NetUtils {

    public static String getProxyAddress(Context context){
        String proxy = "";
        // An empty string means no proxy; it is returned for a null context, a missing
        // ConnectivityManager, no active network, Wi-Fi, or an empty default host.
        if (context == null) {
            return proxy;
        }

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return proxy;

        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        int type = -1;
        if (activeNetInfo != null) {
            type = activeNetInfo.getType();
        }
        boolean isWifi = type == ConnectivityManager.TYPE_WIFI;
        boolean isMobile = activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        if (!isWifi && isMobile) {
            String host = Proxy.getDefaultHost();
            String port = "";
            if (Proxy.getDefaultPort() != -1) {
                // The port part stays empty when no default port is set: host proxyhost with port
                // 80 gives proxyhost:80, while port -1 gives proxyhost: with nothing after the
                // colon.
                port += Proxy.getDefaultPort();
            }
            if (!TextUtils.isEmpty(host)) {
                proxy = host + ":" + port;
            }
        }
        return proxy;
    }

    private static HttpURLConnection openConnection(URL url,Context context,int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection conn = null;
        String proxy = getProxyAddress(context);
        // The proxy string and a set default port decide whether a proxy is used. The proxy itself
        // is rebuilt from the default host and port.
        if (!TextUtils.isEmpty(proxy) && Proxy.getDefaultPort() != -1) {
            java.net.Proxy p = new java.net.Proxy(java.net.Proxy.Type.HTTP,
                    new InetSocketAddress(Proxy.getDefaultHost(), Proxy.getDefaultPort()));
            conn = (HttpURLConnection) url.openConnection(p);
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }

        // Timeouts are in milliseconds, as HttpURLConnection expects; every request, including
        // each redirect hop, gets the same headers and timeouts.
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept", "*/*");
        conn.setRequestProperty("Accept-Language", "zh-CN");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty(
                "User-Agent",
                "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
        conn.setRequestProperty("Connection", "Keep-Alive");
        // HttpURLConnection follows redirects only within the same protocol, so connect still
        // loops over any 3xx response that reaches it.
        conn.setInstanceFollowRedirects(true);
        return conn;
    }

    /**
     * open http connection
     */
    public static HttpURLConnection connect(String url, Context context,int connectTimeout,
                                            int readTimeout, int maxCount) throws DownloadException {
        // Fails fast with ERROR_NET_NOT_CONNECTED before any URL work when there is no network.
        if (!ContextUtil.isNetworkConnected(context)) {
            throw new DownloadException(DownloadException.ERROR_NET_NOT_CONNECTED,"");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // On SDK levels below Froyo, HTTP keep-alive is switched off for the whole process
            // through the system property.
            System.setProperty("http.keepAlive", "false");
        }
        int nCount = 0;
        try {
            URL urlLink = new URL(url);
            HttpURLConnection httpConn = openConnection(urlLink,context,connectTimeout,readTimeout);
            // getResponseCode() sends the request. While the response is 3xx, the Location target
            // is opened, up to maxCount + 1 times.
            while ((httpConn.getResponseCode() / 100 == 3) && (nCount <= maxCount)) {
                // The Location value is resolved against the current URL, so relative redirects
                // work; with maxCount 2 the loop follows at most three hops.
                urlLink = new URL(urlLink, httpConn.getHeaderField("Location"));
                httpConn = openConnection(urlLink,context,connectTimeout,readTimeout);
                nCount++;
            }
            // A response still in the 3xx range after the loop ends in
            // ERROR_NET_RESPONSE_ERROR_CODE, the same as any other non-200 code.
            if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new DownloadException(DownloadException.ERROR_NET_RESPONSE_ERROR_CODE,"");
            }
            return httpConn;
        } catch (MalformedURLException e) {
            throw new DownloadException(DownloadException.ERROR_NET_URL_ERROR,"");
        } catch (IOException e) {
            throw new DownloadException(DownloadException.ERROR_NET_ERROR,"");
        }
    }
}
