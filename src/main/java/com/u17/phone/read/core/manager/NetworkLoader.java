/*
 * Performs one blocking HTTP GET through the shared cached OkHttp client and parses the JSON body
 * into a BaseRespons<T>. The Gson instance uses custom adapters for ChapterImageInfo and
 * ComicStatic. load() reduces every outcome to a LoadResult code: 1 for success, the server's
 * negative stateCode passed through, -30001 with no network, -30002 for an unsuccessful HTTP reply
 * or a socket error, and -30004 for bad parameters, a rejected envelope or any other failure.
 * request and call are kept in fields so that cancel() on another thread can abort the call that
 * load() is running.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.u17.configs.AppConfig;
import com.u17.downloader.ChapterImageInfoDeserializer;
import com.u17.loader.deserializer.ComicStaticTypeAdapter;
import com.u17.loader.entitys.BaseRespons;
import com.u17.loader.entitys.comic.ChapterImageInfo;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.read.core.R;
import com.u17.utils.DebugLog;
import com.u17.utils.DensityUtils;
import com.u17.utils.ErrorReporter;
import com.u17.utils.HttpClientManager;
import com.u17.utils.LogUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>Description: 数据加载器.</p>
 */
public class NetworkLoader<T> {
    private Context context;
    private GsonBuilder gsonBuilder;
    private Gson gson;
    private TypeToken<BaseRespons<T>> typeToken;
    public static final int CONNECT_TIMEOUT = 20 * 1000;
    public static final int READ_TIMEOUT = 20 * 1000;
    private Request request;
    private Call call;
    private boolean canceled = false;

    public static final int MAX_RETRY = 3;

    private static final String TAG = "j";
    private static final boolean DEBUG_ENABLED = true;
    private String url = "";

    /**
     * The generic TypeToken is required because T is erased at runtime. Gson needs the full
     * BaseRespons<T> type to build the nested data.
     */
    public NetworkLoader(Context context, String url, TypeToken<BaseRespons<T>> typeToken){
        this.context = context;
        this.url = url;
        gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(ChapterImageInfo.class, new ChapterImageInfoDeserializer());
        gsonBuilder.registerTypeAdapter(ComicStatic.class, new ComicStaticTypeAdapter());
        gson = gsonBuilder.create();
        this.typeToken = typeToken;
    }

    /**
     * Checks run in a fixed order: connectivity, then parameters, then the network call. The first
     * failing check returns immediately with its code and message.
     */
    public LoadResult<T> load(){
        LoadResult<T> loadResult = new LoadResult<T>();
        if (!DensityUtils.isNetworkConnected(context)) {
            loadResult.code = -30001;
            loadResult.message = context.getString(R.string.text_no_network);
            return loadResult;
        }

        // For example, an empty url or a null token gives -30004 with the parameter-error string,
        // and no request is made.
        if(TextUtils.isEmpty(this.url) || typeToken == null){
            loadResult.code = -30004;
            loadResult.message = context.getString(R.string.toast_error_params);
            return loadResult;
        }

        long startTime = System.currentTimeMillis();
        if(DebugLog.enabled){
            if (LogUtils.enabled) {
                DebugLog.log(TAG, null, "download:" + url);
            }
        }

        // The start time is sampled only when timingEnabled is set. That is the same flag that
        // guards its single use in the exception branch.
        long startElapsedRealTime = 0;
        if(AppConfig.timingEnabled){
            startElapsedRealTime = SystemClock.elapsedRealtime();
        }

        // Each load() replaces the stored request and call, so cancel() only affects the most
        // recent call.
        request = buildRequest();
        call = HttpClientManager.getInstance().getCachedClient().newCall(request);
        Response response = null;
        try {
            response = call.execute();
            if (response != null && response.isSuccessful()) {
                // The body is read into a String once, because an OkHttp response body can only be
                // consumed once.
                String body = response.body().string();
                T netEntity = null;
                Object o = gson.fromJson(body, typeToken.getType());
                // If Gson yields null or another type, none of the branches below run, and
                // loadResult keeps the code it was created with.
                if (o instanceof BaseRespons<?>) {
                    BaseRespons<T> bean = (BaseRespons<T>) o;
                    // An envelope code of 0 or below is treated as a failure. For example, code 0
                    // gives -30004 with no message or data.
                    if(bean.code <=0){
                        loadResult.code = -30004;
                    }else if(bean.data.stateCode < 0){
                        if(bean.data.stateCode == -20000 || bean.data.stateCode == -1104|| bean.data.stateCode ==-21155|| bean.data.stateCode ==-21150|| bean.data.stateCode ==-21151|| bean.data.stateCode ==-21154|| bean.data.stateCode ==-21153){
                            AppConfig.getApplication().resetUserState(bean.data.stateCode);
                        }
                        loadResult.code = bean.data.stateCode;
                        loadResult.message = bean.data.message;
                        loadResult.data = bean.data.returnData;
                    }else{
                        // Success: returnData becomes the result with code 1.
                        netEntity = bean.data.returnData;
                        loadResult.code = 1;
                        loadResult.data = netEntity;
                        Response nResponse = response.networkResponse();
                        // hasError is set only when OkHttp reports a network response with status
                        // 200. A reply served entirely from the HTTP cache leaves it untouched.
                        if (nResponse != null && nResponse.code() == 200) {
                            loadResult.hasError = true;
                        }

                    }
                }

                if (DebugLog.enabled) {
                    if (LogUtils.enabled)
                        DebugLog.log(TAG + " download()", null, "normal response:"
                                + response.toString());
                }
            } else {
                // Any non-2xx reply gives -30002 with no message.
                loadResult.code = -30002;
                if (DebugLog.enabled) {
                    if (LogUtils.enabled)
                        DebugLog.log(TAG + " download()", null, "error response:" + response.toString());
                }
            }
        } catch (OutOfMemoryError ome) {
            loadResult.code = -30004;
        } catch (Exception e) {
            // When timing is on, the failure is reported with the HTTP status (-1 if there was no
            // response), the elapsed milliseconds and the network type.
            if(AppConfig.timingEnabled){
                int statusCode = response != null ? response.code() : -1;
                long endElapsedRealTime = SystemClock.elapsedRealtime();
                long appCostTime = endElapsedRealTime - startElapsedRealTime;
                ErrorReporter.getInstance(null).report(e, statusCode, request.url().toString(), appCostTime, DensityUtils.getNetworkTypeName());
            }

            e.printStackTrace();
            // SocketTimeoutException does not extend SocketException, so both are tested. Both
            // give -30002 with the timeout message, and everything else gives -30004.
            if (e instanceof SocketTimeoutException || e instanceof SocketException) {
                loadResult.code = -30002;
                loadResult.message = context.getString(R.string.text_timeout);
            }else {
                loadResult.code = -30004;
            }
        } finally {
            // Closing the body releases the connection. A failure while closing is only printed
            // and does not change the result.
            if (response != null) {
                try {
                    response.body().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (DebugLog.enabled) {
            if (LogUtils.enabled) {
                long endTime = System.currentTimeMillis();
                DebugLog.log(TAG, null, "download:" + url + ",use time:" + (endTime - startTime));
            }
        }
        return loadResult;
    }

    /**
     * Aborting the call makes a running execute() throw, so load() finishes through the exception
     * branch.
     */
    public void cancel(){
        canceled = true;
        if(call != null){
            call.cancel();
        }
    }

    /**
     * An empty CacheControl adds no directives, so the cached client applies its normal HTTP cache
     * rules. Subclasses may override this method to build a different request.
     */
    protected Request buildRequest(){
        Request.Builder builder = new Request.Builder();
        builder.cacheControl(new CacheControl.Builder().build());
        builder.url(url);
        builder.header("Connection", "close");
        builder.get();
        return builder.build();
    }

    private Request.Builder addHeaders(Request.Builder builder) {
        return builder
                .header("Accept",
                        "***/*//*//**//*")
                .header("Accept-Language", "zh-CN")
                .header("Charset", "UTF-8")
                .header("User-Agent",
                        "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)")
                .header("Connection", "Keep-Alive");
    }

}
