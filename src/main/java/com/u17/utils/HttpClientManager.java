/*
 * Builds and holds the shared OkHttp clients. The base client has long timeouts, a shared
 * connection pool and optional HttpDNS. A default client with short timeouts and a User-Agent
 * interceptor is reachable only through an OkUrlFactory. A cached client adds a 50 MB disk cache.
 * Because OkHttpClient is immutable, applying or clearing a proxy and installing host rewriting
 * each rebuild all three clients from their current instances and swap the fields, so callers
 * should fetch clients again after such changes. Host rewriting maps request hosts to replacement
 * hosts through one shared interceptor that can be switched on and off, and the User-Agent text
 * reports whether it is on.
 */
package com.u17.utils;

import android.text.TextUtils;

import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;

import app.net.dns.HttpDnsResolver;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Version;

import okio.Buffer;

public class HttpClientManager {
    /**
     * Adds a User-Agent header and logs the URL only when DEBUG is set; otherwise the request
     * passes through unchanged.
     */
    public class UserAgentInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request oldRequest = chain.request();
            Request requestFinal = oldRequest;
            if (DEBUG) {
                // addHeader appends, so an existing User-Agent header stays alongside the new one.
                requestFinal = oldRequest.newBuilder()
                        .addHeader("User-Agent", buildUserAgent())
                        .build();
            }
            System.nanoTime();
            if (DEBUG) {
                LogUtils.log(TAG, "url:" + requestFinal.url());
            }

            return chain.proceed(requestFinal);
        }
    }

    /**
     * While enabled, replaces a request's host with the host mapped to it and times the call for
     * debug logging. Entries are copied into its own map at construction, so later changes to the
     * caller's map are not seen. The atomic flag can be toggled from any thread while requests are
     * running.
     */
    public class HostRewriteInterceptor implements Interceptor {
        private HashMap<String, String> hostMap = new HashMap<>();
        private AtomicBoolean enabled = new AtomicBoolean(false);

        public HostRewriteInterceptor(HashMap<String, String> hostMap) {
            this.hostMap.clear();
            // When CommonUtil reports the given map empty, the copy stays empty and no host is
            // ever rewritten.
            if (!CommonUtil.isEmptyMap(hostMap)) {
                for (String key : hostMap.keySet()) {
                    this.hostMap.put(key, hostMap.get(key));
                }
            }

        }

        public void setEnabled(boolean enabled) {
            this.enabled.set(enabled);
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            // Timing covers the rewrite and everything further down the chain, including any cache
            // lookup.
            long starTime = System.nanoTime();
            Request oldRequest = chain.request();
            Request newRequest = rewriteRequest(oldRequest);
            Response response = chain.proceed(newRequest);
            long endTime = System.nanoTime();
            if (DEBUG && response != null) {
                LogUtils.log(TAG, "now response header:" + String.format("接收响应: [%s] %.1fms%n%s",
                        response.request().url(),
                        (endTime - starTime) / 1e6d,
                        response.headers())
                );
            }

            if (DEBUG && response != null && response.networkResponse() != null) {
                LogUtils.log(TAG, " now network response :" + response.networkResponse().toString());
            }
            if (DEBUG && response != null && response.cacheResponse() != null) {
                LogUtils.log(TAG, " now cached response :" + response.cacheResponse().toString());
            }
            return response;
        }

        /**
         * Only the host changes; scheme, port, path and query are kept. For example, with img1
         * mapped to img2, a URL whose host is img1 comes out identical except that its host is
         * img2. Hosts with no entry, or with an empty mapped value, return the original request
         * object.
         */
        public Request rewriteRequest(Request oldRequest) {
            if (!enabled.get()) {
                return oldRequest;
            }

            HttpUrl oldUrl = oldRequest.url();
            Request newRequest = oldRequest;
            if (null != oldUrl) {
                String oldHost = oldUrl.host();
                if (DEBUG) {
                    LogUtils.log(TAG, " intercept, src url:" + oldUrl.toString());
                }
                String toHost = hostMap.get(oldHost);
                if (!TextUtils.isEmpty(toHost)) {
                    HttpUrl.Builder newUrlBuilder = oldUrl.newBuilder();
                    newUrlBuilder.host(toHost);
                    newRequest = oldRequest.newBuilder().url(newUrlBuilder.build()).build();

                    if (DEBUG) {
                        LogUtils.log(TAG, " intercept, after host:" + newRequest.url().toString());
                    }
                }
            }

            return newRequest;
        }

        /**
         * Same host mapping for callers holding a java.net.URL; the URL goes through HttpUrl so it
         * can be rebuilt with only the host replaced.
         */
        public URL rewriteUrl(URL oldUrl) {
            if (!enabled.get()) {
                return oldUrl;
            }

            if (null == oldUrl) {
                return null;
            }

            String oldHost = oldUrl.getHost();
            String toHost = hostMap.get(oldHost);
            if (!TextUtils.isEmpty(toHost)) {
                HttpUrl.Builder newHttpUrlBuilder = HttpUrl.get(oldUrl).newBuilder();
                newHttpUrlBuilder.host(toHost);
                return newHttpUrlBuilder.build().url();
            }

            return oldUrl;
        }
    }

    /**
     * Supplies settings from outside this class; a non-empty agent override replaces the built
     * User-Agent in getUserAgent.
     */
    public interface HttpConfigProvider {
        String getAgentOverride();
        boolean isFreeFlowEnabled();
    }

    /**
     * Client with the disk cache; it is replaced, not modified, whenever the proxy or host
     * rewriting changes.
     */
    private OkHttpClient cachedClient;
    /**
     * Source of the other two clients at init: no cache, 30-second connect and read timeouts.
     */
    private OkHttpClient baseClient;
    private Cache cache;
    /**
     * Wraps the short-timeout default client for callers that want URL connections instead of
     * OkHttp calls.
     */
    private OkUrlFactory urlFactory;
    /**
     * Created by the first setHostMapping call and then shared by all three clients.
     */
    private HostRewriteInterceptor hostRewriteInterceptor;

    /**
     * INSTANCE is built during class initialization; CACHE_DIR_NAME is a compile-time constant, so
     * it is already set when this runs.
     */
    private File cacheDir = new File(AppConfig.getApplication().getCacheDir(), CACHE_DIR_NAME);

    private HttpConfigProvider configProvider;

    private static final String CACHE_DIR_NAME = "okhttp_readbean";
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, the most the disk cache may hold before OkHttp evicts
     * older entries.
     */
    private static final int CACHE_SIZE_BYTES = 50 * 1024 * 1024;

    public static final int SHORT_CONNECT_TIMEOUT_MS = 15000;
    public static final int SHORT_WRITE_TIMEOUT_MS = 15000;
    public static final int SHORT_READ_TIMEOUT_MS = 15000;

    public static final int LONG_CONNECT_TIMEOUT_MS = 30000;
    public static final int LONG_READ_TIMEOUT_MS = 30000;

    public static final boolean DEBUG = false;
    private static final String TAG = "ab";

    /**
     * Created when the class initializes, so the AppConfig application must already exist the
     * first time this class is used.
     */
    public final static HttpClientManager INSTANCE = new HttpClientManager();

    public HttpClientManager() {
        initClients();
    }

    private void initClients() {
        // Keeps up to 5 idle connections for 5 minutes each; clients derived from baseClient
        // through newBuilder share this pool.
        ConnectionPool connectionPool = new ConnectionPool(5, 5, TimeUnit.MINUTES);
        OkHttpClient.Builder builder = new OkHttpClient.Builder().
                retryOnConnectionFailure(true).
                connectTimeout(LONG_CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS).
                readTimeout(LONG_READ_TIMEOUT_MS, TimeUnit.MILLISECONDS).
                connectionPool(connectionPool);
        if (DEBUG) {
            builder.eventListener(new HttpEventLogger());
        }
        // HttpDNS replaces system DNS only when the application enables it, and the flag is read
        // once, at construction.
        if (AppConfig.getApplication().isHttpDnsEnabled()) {
            builder.dns(HttpDnsResolver.getInstance(AppConfig.getContext()));
        }

        baseClient = builder.build();

        // The cache lives under the app cache directory and is attached only to cachedClient;
        // baseClient and the default client do not cache.
        cache = new Cache(cacheDir, CACHE_SIZE_BYTES);

        // Derived from baseClient so it keeps the pool, DNS and retry settings, then overrides the
        // timeouts with the 15-second values.
        OkHttpClient.Builder defauleClientBuilder = baseClient.newBuilder();
        defauleClientBuilder.
                retryOnConnectionFailure(true).
                connectTimeout(SHORT_CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS).
                readTimeout(SHORT_READ_TIMEOUT_MS, TimeUnit.MILLISECONDS).
                writeTimeout(SHORT_WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        // An application interceptor runs once per call, before OkHttp's own retry and cache
        // handling.
        defauleClientBuilder.interceptors().add(new UserAgentInterceptor());


        OkHttpClient defaultClient = defauleClientBuilder.build();

        // The default client is reachable only through this factory; later changes rebuild it from
        // urlFactory.client().
        urlFactory = new OkUrlFactory(defaultClient);

        OkHttpClient.Builder cacheBuilder = baseClient.newBuilder();
        if (null != cache) {
            cacheBuilder.cache(cache);
        }
        cacheBuilder.
                retryOnConnectionFailure(true).
                connectTimeout(SHORT_CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS).
                readTimeout(SHORT_READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        // cachedClient gets the User-Agent interceptor only in debug; its write timeout is not
        // shortened, so it keeps baseClient's value.
        if (DEBUG) {
            cacheBuilder.interceptors().add(new UserAgentInterceptor());
        }
        cachedClient = cacheBuilder.build();
    }

    /**
     * Rebuilds each client from its current instance with the proxy and one more application
     * interceptor, then swaps the fields; clients already handed out keep their old settings. Each
     * call appends to the existing interceptor list, so calling it twice with the same interceptor
     * installs it twice.
     */
    public void applyProxyAndInterceptor(Proxy proxy, Interceptor interceptor) {
        OkHttpClient.Builder builder = baseClient.newBuilder();
        builder.proxy(proxy);
        builder.addInterceptor(interceptor);
        baseClient = builder.build();

        OkHttpClient.Builder builder1 = cachedClient.newBuilder();
        builder1.proxy(proxy);
        builder1.addInterceptor(interceptor);
        cachedClient = builder1.build();

        OkHttpClient.Builder builder2 = urlFactory.client().newBuilder();
        builder2.proxy(proxy);
        builder2.addInterceptor(interceptor);
        urlFactory = new OkUrlFactory(builder2.build());
    }

    /**
     * Sets NO_PROXY on all three clients; interceptors added by applyProxyAndInterceptor stay in
     * place.
     */
    public void clearProxy() {
        OkHttpClient.Builder builder = baseClient.newBuilder();
        builder.proxy(Proxy.NO_PROXY);
        baseClient = builder.build();

        OkHttpClient.Builder builder1 = cachedClient.newBuilder();
        builder1.proxy(Proxy.NO_PROXY);
        cachedClient = builder1.build();

        OkHttpClient.Builder builder2 = urlFactory.client().newBuilder();
        builder2.proxy(Proxy.NO_PROXY);
        urlFactory = new OkUrlFactory(builder2.build());
    }

    /**
     * False when no provider has been set.
     */
    public boolean isProviderFreeFlowEnabled() {
        return configProvider != null && configProvider.isFreeFlowEnabled();
    }

    /**
     * Uses a non-empty provider override first; with no provider, or an empty override, falls back
     * to buildUserAgent.
     */
    public String getUserAgent() {
        String userAgent = "";
        if (null != configProvider) {
            userAgent = configProvider.getAgentOverride();
        }

        if (TextUtils.isEmpty(userAgent)) {
            userAgent = buildUserAgent();
        }

        return userAgent;
    }

    /**
     * Returns the URL unchanged until setHostMapping has run, and whenever rewriting is disabled.
     */
    public URL rewriteUrl(URL url) {
        if (hostRewriteInterceptor == null ||
                !hostRewriteInterceptor.enabled.get()) {
            return url;
        }
        return hostRewriteInterceptor.rewriteUrl(url);
    }


    /**
     * Takes the system http.agent property cleaned of non-printable characters, or OkHttp's own
     * agent string when the property is unset, then appends the host-rewrite state, so the text
     * ends in isFreeFlowProxyModeEnabled:false or :true.
     */
    public String buildUserAgent() {
        String agent = System.getProperty("http.agent");
        return (agent != null ?
                sanitizeUserAgent(agent)
                : Version.userAgent()) + " isFreeFlowProxyModeEnabled:" + isFreeFlowProxyModeEnabled();
    }

    /**
     * Scans by code point and returns the same String instance when every character lies between
     * 0x20 and 0x7e. At the first other character it copies the clean prefix into a Buffer and
     * rewrites the rest one code point at a time, so a surrogate pair becomes a single '?'. For
     * example, "Dalvik\tX" becomes "Dalvik?X".
     */
    public String sanitizeUserAgent(String agent) {
        // Replace every character outside printable ASCII with '?'.
        for (int i = 0, length = agent.length(); i < length; ) {
            int c = agent.codePointAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                Buffer out = new Buffer();
                out.writeUtf8(agent, 0, i);
                for (int j = i; j < length; ) {
                    int codePoint = agent.codePointAt(j);
                    out.writeUtf8CodePoint(codePoint > '\u001f' && codePoint < '\u007f' ? codePoint : '?');
                    j += Character.charCount(codePoint);
                }
                return out.readUtf8();
            }
            i += Character.charCount(c);
        }
        return agent;
    }

    /**
     * The first call builds the interceptor from this mapping and adds it to all three clients.
     * Later calls only re-enable it and ignore the new mapping, because the interceptor keeps its
     * own copy.
     */
    public void setHostMapping(HashMap<String, String> hostMapping) {
        if (hostRewriteInterceptor == null) {
            hostRewriteInterceptor = new HostRewriteInterceptor(hostMapping);
            hostRewriteInterceptor.setEnabled(true);
            OkHttpClient.Builder builder = baseClient.newBuilder();
            builder.addInterceptor(hostRewriteInterceptor);
            baseClient = builder.build();

            OkHttpClient.Builder builder1 = cachedClient.newBuilder();
            builder1.addInterceptor(hostRewriteInterceptor);
            cachedClient = builder1.build();

            OkHttpClient.Builder builder2 = urlFactory.client().newBuilder();
            builder2.addInterceptor(hostRewriteInterceptor);
            urlFactory = new OkUrlFactory(builder2.build());
        } else {
            hostRewriteInterceptor.setEnabled(true);
        }
    }

    /**
     * Reports whether host rewriting is on; buildUserAgent embeds this value in the User-Agent.
     */
    public boolean isFreeFlowProxyModeEnabled() {
        return hostRewriteInterceptor != null && hostRewriteInterceptor.enabled.get();
    }

    /**
     * Only switches the interceptor off; it stays in every client chain and passes requests
     * through unchanged.
     */
    public void disableHostMapping() {
        if (hostRewriteInterceptor != null) {
            hostRewriteInterceptor.setEnabled(false);
        }
    }

    public static HttpClientManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getBaseClient() {
        return baseClient;
    }

    public OkUrlFactory getUrlFactory() {
        return urlFactory;
    }

    public OkHttpClient getCachedClient() {
        return cachedClient;
    }

    public void setConfigProvider(HttpConfigProvider httpConfigProvider) {
        this.configProvider = httpConfigProvider;
    }

    /** 同 getBaseClient */
    public OkHttpClient getOkHttpClient() {
        return getBaseClient();
    }
}
