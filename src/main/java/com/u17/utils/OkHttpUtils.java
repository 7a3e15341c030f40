/*
 * Builds three OkHttp clients once, inside the shared INSTANCE, all derived from one base client
 * so that they reuse its connection pool. The base client uses 30-second connect and read
 * timeouts. A derived client with 15-second timeouts backs an OkUrlFactory. Another derived client
 * with 15-second timeouts adds a 50 MB disk cache under the app cache directory. Callers reach
 * them through getInstance and the getters, and nothing is rebuilt after construction.
 */
package com.u17.utils;

import com.u17.configs.U17AppCfg;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    public static final int CONNECT_TIMEOUT_MS = 30000;
    public static final int READ_TIMEOUT_MS = 30000;

    public static final int CACHE_CONNECT_TIMEOUT_MS = 15000;
    public static final int CACHE_READ_TIMEOUT_MS = 15000;
    public static final int WRITE_TIMEOUT_MS = 15000;

    private static final boolean DEBUG = false;
    private static final String TAG = OkHttpUtils.class.getSimpleName();

    private static final String CACHE_DIR_NAME = "okhttp_readbean";
    private static final int CACHE_SIZE = 50 * 1024 * 1024;

    /**
     * Created during class initialization. U17AppCfg must therefore already hold a context when
     * this class is first used, because the constructor reads that context's cache directory.
     */
    public static final OkHttpUtils INSTANCE = new OkHttpUtils();
    private File cacheDir;
    private Cache cache;
    private final OkHttpClient client;
    private final OkHttpClient cacheClient;
    private OkUrlFactory urlFactory;

    public OkHttpUtils(){
        OkHttpClient.Builder builder;
        cacheDir = new File(U17AppCfg.getContext().getCacheDir(), CACHE_DIR_NAME);
        // Keeps up to 5 idle connections, each for up to 5 minutes; newBuilder carries this pool
        // into both derived clients.
        ConnectionPool connectionPool = new ConnectionPool(5, 5, TimeUnit.MINUTES);
        builder = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                .connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .connectionPool(connectionPool);
        cache = new Cache(cacheDir, CACHE_SIZE);
        client = builder.build();

        // This builder starts from client, which has no cache, so the URL-factory client stays
        // uncached; it is also the only client given a write timeout.
        builder = client.newBuilder();
        builder.retryOnConnectionFailure(true)
                .connectTimeout(CACHE_CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(CACHE_READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();
        urlFactory = new OkUrlFactory(client);

        // The explicit this. is needed because the local variable above shadows the field; the
        // disk cache is attached only to this third client.
        builder = this.client.newBuilder();
        if (cache != null) {
            builder.cache(cache);
        }
        builder.retryOnConnectionFailure(true)
                .connectTimeout(CACHE_CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(CACHE_READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        cacheClient = builder.build();
    }
    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public OkUrlFactory getUrlFactory() {
        return urlFactory;
    }


    public OkHttpClient getCacheClient() {
        return cacheClient;
    }

    /**
     * 可以使用的拦截器
     *
     */
    public class LoggingInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            System.nanoTime();
            Response response = chain.proceed(request);
            System.nanoTime();
            return response;
        }
    }
}
