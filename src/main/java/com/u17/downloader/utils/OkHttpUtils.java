/*
 * Builds two OkHttp clients and shares them through one eagerly created instance. One client has
 * no cache, retries on connection failure and uses 30-second timeouts. The other uses a 50 MB disk
 * cache in the app cache directory, does not retry, has 10-second timeouts and runs every call
 * through an application interceptor. Callers pick a client through the two getters.
 */
package com.u17.downloader.utils;

import com.u17.configs.U17AppCfg;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final boolean DEBUG = false;
    private static final String TAG = OkHttpUtils.class.getSimpleName();
    private static final String CACHE_DIR_NAME = "okhttp_readbean";
    /**
     * 1024 * 1024 * 50 = 52,428,800 bytes.
     */
    private static final int CACHE_SIZE = 1024 * 1024 * 50;
    /**
     * Created when the class is first loaded, so the application context from U17AppCfg must
     * already be available at that point.
     */
    public static final OkHttpUtils INSTANCE = new OkHttpUtils();
    private File cacheDir;

    private Cache cache;
    private final OkHttpClient cachedClient;
    private final OkHttpClient noCacheClient;

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    public OkHttpUtils() {
        cacheDir = new File(U17AppCfg.getAppContext().getCacheDir(), CACHE_DIR_NAME);

        noCacheClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .build();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        cache = new Cache(cacheDir, CACHE_SIZE);
        if (cache != null) {
            builder.cache(cache);
        }

        builder.retryOnConnectionFailure(false)
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS);

        // Added as an application interceptor, so it runs once per call and sees the request
        // before the cache does.
        builder.interceptors().add(new LoggingInterceptor());

        cachedClient = builder.build();
    }

    public OkHttpClient getNoCacheClient() {
        return noCacheClient;
    }

    public OkHttpClient getCachedClient() {
        return cachedClient;
    }

    public class LoggingInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            // Passes the request on unchanged and returns the response as received.
            Request request = chain.request();

            long t1 = System.nanoTime();
            Response response = chain.proceed(request);
            long t2 = System.nanoTime();
            return response;
        }
    }
}
