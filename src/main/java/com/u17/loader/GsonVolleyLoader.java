/*
 * Base for loaders that fetch a JSON endpoint with Volley and decode it with Gson into a
 * BaseRespons envelope. A subclass supplies createDefaultRequest and createRequest, and the
 * listeners it attaches read the envelope. execute chooses between them by whether extra headers
 * are given, sets tag, retry policy and cache options, merges extra parameters and queues the
 * request. On the network thread GsonRequest.parseNetworkResponse calls decodeBody and then
 * getGson. Volley failures become an ErrorInfo through toErrorInfo, and user-affecting state codes
 * go to handleStateCode.
 */
package com.u17.loader;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RedirectError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.u17.configs.AppConfig;
import com.u17.configs.StrictModeConfig;
import com.u17.loader.entitys.BaseRespons;
import com.u17.utils.LogUtils;
import com.u17.utils.RequestManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.zip.GZIPInputStream;

/**
 * T is the type the subclasses hand to their callbacks; typeToken must describe the whole
 * BaseRespons envelope type, because parseNetworkResponse only accepts results that are a
 * BaseRespons.
 */
public abstract class GsonVolleyLoader<T> extends Observable {

    protected String baseUrl;
    /**
     * Timeout of one attempt, starting at the 10 s default; the subclasses' setRetryPolicy changes
     * it, and execute reads it when it builds the retry policy.
     */
    protected int timeoutMs = 10000;
    /**
     * Retries after the first attempt; NO_RETRY (0) means a single attempt.
     */
    protected int retryCount = NO_RETRY;

    private static final int DEFAULT_TIMEOUT_MS = 10000; // 10s
    private static final int NO_RETRY = 0;

    /**
     * Code and message pair that toErrorInfo builds from a Volley error and the subclasses pass to
     * their callbacks' onError.
     */
    public static class ErrorInfo{
        public int code;
        public String message;

        public ErrorInfo(int code,String msg){
            super();
            this.code = code;
            this.message = msg;
        }

    }

    /**
     * 请求已加入队列
     */
    public static final int SUCCESS = 1;
    /**
     * 网络错误
     */
    public static final int ERROR_NO_NETWORK = -30001;
    /**
     * 请求超时
     */
    public static final int ERROR_TIMEOUT = -30002;
    /**
     * 已知异常:服务器或者预解析错误
     */
    public static final int ERROR_SERVER = -30003;
    /**
     * 请求未知异常
     */
    public static final int ERROR_UNKNOWN = -30004;
    public static final int ERROR_LOCAL = -30005;

    /**
     * Server state codes, compared with response.data.stateCode in the subclasses' listeners;
     * several of them send the code to handleStateCode instead of to the callback.
     */
    public static final int STATE_LOGIN_REQUIRED = -1104;
    public static final int STATE_SESSION_EXPIRED = -20000;
    public static final int STATE_ACCOUNT_INVALID = -20001;
    public static final int STATE_21001 = -21001;
    public static final int STATE_21002 = -21002;
    public static final int STATE_UNAVAILABLE = -21601;

    public static final int STATE_21155 = -21155;

    public static final int STATE_21154 = -21154;

    public static final int STATE_21153 = -21153;
    public static final int STATE_21150 = -21150;
    public static final int STATE_21151 = -21151;
    public static final int STATE_5001 = -5001;

    /**
     * 未指定base url
     */
    public static final int ERROR_NO_BASE_URL = -10005;
    /**
     * load时的请求回调为空
     */
    public static final int ERROR_NULL_CALLBACK = -10007;


    public static final int STATE_UNAVAILABLE_ALT = -21601;
    public static final int STATE_21906 = -21906;


    public static final String LOG_TAG = "u17_gsrq";
    /**
     * Copied from LogUtils.DEBUG when the class loads; it gates the stack traces and logs below.
     */
    protected static boolean DEBUG = LogUtils.DEBUG;

    /**
     * Null when the three-argument constructor was used; getGson then builds it once.
     */
    private Gson gson;
    /**
     * Passed to each GsonRequest as the type Gson decodes the body into.
     */
    protected TypeToken typeToken;

    /**
     * A non-null gson is used as given, so configureGson never runs for this loader.
     */
    protected GsonVolleyLoader(Context context,String baseUrl,TypeToken typeToken,Gson gson){
        super();
        this.baseUrl = baseUrl;
        this.gson = gson;
        this.typeToken = typeToken;
    }


    /**
     * Loader whose Gson is built on first use from a GsonBuilder that configureGson may adjust.
     */
    protected GsonVolleyLoader(Context context, String baseUrl, TypeToken typeToken) {
        this(context, baseUrl, typeToken, null);
    }

    /**
     * Registers adapters for loaders made without a shared Gson. Does nothing by default.
     */
    protected void configureGson(GsonBuilder builder) {
    }

    /**
     * Builds the Gson on the first call, letting configureGson register adapters first. Later
     * calls return the same instance, so configureGson cannot change it afterwards.
     */
    public Gson getGson() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            configureGson(builder);
            gson = builder.create();
        }
        return gson;
    }

    /**
     * URL of the most recent request passed through execute; it is null until the first execute.
     */
    private String requestUrl;

    public String getRequestUrl() {
        return requestUrl;
    }


    /**
     * Inner, non-static request class: it uses the outer loader's getGson, baseUrl and DEBUG, so
     * each request decodes with its own loader's Gson.
     */
    class GsonRequest<T> extends Request<T> {

        public static final String LOG_TAG = "u17_gsrq";
        private final Map<String, String> params;
        private final Map<String, String> headers;
        private final Response.Listener<T> listener;
        private final TypeToken<T> typeToken;
        private ResponseRevalidateListener finishCallback;
        private boolean forceRefresh;

        /**
         * GET with no headers and an empty params map.
         */
        public GsonRequest(String url, TypeToken<T> typeToken, Response.Listener<T> listener,
                           Response.ErrorListener errorListener) {
            this(Method.GET, url, typeToken, null, listener, errorListener, null);
        }

        /**
         * POST with the given headers and an empty params map.
         */
        public GsonRequest(String url, TypeToken<T> typeToken, Response.Listener<T> listener,
                           Response.ErrorListener errorListener, Map<String, String> headers) {
            this(Method.POST, url, typeToken, null, listener, errorListener, headers);
        }

        public GsonRequest(int method, String url, TypeToken<T> typeToken, Map<String, String> params,
                           Response.Listener<T> listener,
                           Response.ErrorListener errorListener, Map<String, String> headers) {
            super(method, url, errorListener);

            // A null params map becomes a fresh HashMap, so getParams returns a mutable map that
            // execute can add extra parameters to.
            if (params == null) {
                this.params = new HashMap<String, String>();
            } else {
                this.params = params;
            }

            this.listener = listener;
            this.typeToken = typeToken;
            this.headers = headers;

        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // The default GET request has no headers; Volley needs a map, as with getParams.
            return headers == null ? super.getHeaders() : headers;
        }

        @Override
        public Map<String, String> getParams() throws AuthFailureError {
            return params == null ? super.getParams() : params;
        }

        /**
         * Set by execute only when a revalidate listener is passed.
         */
        public void setFinishCallback(ResponseRevalidateListener finishCallback) {
            this.finishCallback = finishCallback;
        }

        public boolean isForceRefresh() {
            return forceRefresh;
        }

        public void setForceRefresh(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
        }

        /**
         * Hands the parsed envelope to the listener built in createDefaultRequest or
         * createRequest.
         */
        @Override
        protected void deliverResponse(T response) {
            listener.onResponse(response);
        }

        @Override
        protected void onFinish() {
            super.onFinish();
            ResponseRevalidateListener callback = finishCallback;
            if (callback == null) {
                return;
            }
            callback.onRevalidate();
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {

            String body = decodeBody(response, getUrl());
            try {
                Object object = getGson().fromJson(body, typeToken.getType());
                if (object != null && object instanceof BaseRespons) {
                    return Response.success((T) object, HttpHeaderParser.parseCacheHeaders(response));
                }
            } catch (Exception e) {
                if (DEBUG) {
                    e.printStackTrace();
                    LogUtils.print(LOG_TAG, e);
                }
            }
            return Response.error(new ParseError(new RuntimeException("网络请求:" + baseUrl + ",结果解析失败")));

        }

        @Override
        public void cancel() {
            super.cancel();
        }

    }

    /**
     * Chooses decoding by the Content-Encoding header: only the exact value "gzip" goes through
     * readGzipBody. Any other value, or none, decodes the raw bytes with the charset from
     * Content-Type, and an unsupported charset gives null.
     */
    private static String decodeBody(NetworkResponse response, String url) {

        String body = null;
        String contentEncoding = response.headers.get("Content-Encoding");
        if (contentEncoding != null && contentEncoding.equals("gzip")) {
            body = readGzipBody(response);
        } else {

            try {
                body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                if (DEBUG) LogUtils.print(LOG_TAG, e);
                body = null;
            }
        }

        return body;
    }

    /**
     * Unzips the body and reads it line by line in the header's charset, appending "\n" after each
     * line. Line endings come out as "\n" with a trailing newline, which JSON parsing ignores. On
     * an error it logs in debug and returns what was read so far, possibly an empty string.
     */
    private static String readGzipBody(NetworkResponse response) {
        StringBuilder builder = new StringBuilder();
        GZIPInputStream gzipInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(response.data));
            inputStreamReader = new InputStreamReader(gzipInputStream, HttpHeaderParser.parseCharset(response.headers));
            bufferedReader = new BufferedReader(inputStreamReader, 16 * 1024);


            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }

        } catch (Exception e) {
            if (DEBUG) LogUtils.print(LOG_TAG, e);
        } finally {
            // Closes from the outermost wrapper inward, each in its own try, so one failing close
            // does not skip the others.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    if (DEBUG) LogUtils.print(LOG_TAG, e);
                }
            }

            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    if (DEBUG) LogUtils.print(LOG_TAG, e);
                }
            }

            if (gzipInputStream != null) {
                try {
                    gzipInputStream.close();
                } catch (IOException e) {
                    if (DEBUG) LogUtils.print(LOG_TAG, e);
                }
            }
        }

        return builder.toString();

    }

    /**
     * Builds the POST request that execute uses when it gets extra headers; that map becomes the
     * request headers.
     */
    protected abstract GsonRequest<T> createRequest(Map<String, String> headers);

    /**
     * Builds the GET request that execute uses when it gets no extra headers.
     */
    protected abstract GsonRequest<T> createDefaultRequest();

    /**
     * 统一处理与状态码相关逻辑.
     */
    protected void handleStateCode(int stateCode){
        // Subclasses call this for session and login state codes instead of the callback's
        // onError, so the caller gets no callback for those codes; the application resets its user
        // state from the code.
        AppConfig.getApplication().resetUserState(stateCode);
    }

    /**
     * Maps the error's class to a code and message; for example, a TimeoutError gives
     * ERROR_TIMEOUT (-30002) with "网络超时". ParseError, RedirectError, AuthFailureError and
     * ServerError all give ERROR_SERVER. Any other class, including a plain NetworkError or a null
     * error, keeps ERROR_UNKNOWN.
     */
    public static ErrorInfo toErrorInfo(VolleyError error) {
        int code = ERROR_UNKNOWN;
        String message = "未知异常";
        if (error instanceof TimeoutError) {
            code = ERROR_TIMEOUT;
            message = "网络超时";
        } else if (error instanceof ParseError
                || error instanceof RedirectError
                || error instanceof AuthFailureError
                || error instanceof ServerError) {
            code = ERROR_SERVER;
            message = "服务器内部错误";
        } else if (error instanceof NoConnectionError) {
            code = ERROR_NO_NETWORK;
            message = "当前无网";
        }
        return new ErrorInfo(code,message);
    }


    /**
     * Passes no extra headers, so the subclass's GET request is built.
     */
    protected int execute(Object param, Map<String, String> extraParams,boolean isForceRefresh, ResponseRevalidateListener finishCallback) {
        return execute(param,extraParams,null,isForceRefresh,finishCallback);
    }

    /**
     * With an empty baseUrl it returns ERROR_NO_BASE_URL without queueing, or throws under strict
     * mode. Otherwise it returns SUCCESS once the request is queued, which says nothing about the
     * response; results arrive later through the subclass's listeners.
     */
    protected int execute(Object param, Map<String, String> extraParams,Map<String, String> extraHeaders, boolean isForceRefresh, ResponseRevalidateListener finishCallback) {
        if(TextUtils.isEmpty(baseUrl)){
            if(StrictModeConfig.isEnabled()){
                throw new RuntimeException("nl u");
            }
            return ERROR_NO_BASE_URL;
        }
        GsonRequest<T> request;
        if(extraHeaders==null){
            request = createDefaultRequest();
        }else {
            request = createRequest(extraHeaders);
        }
        // Tagging with param lets callers cancel the request by that tag on the queue.
        request.setTag(param);
        request.setForceRefresh(isForceRefresh);
        // With backoff multiplier 1.0, Volley adds the current timeout to itself on each retry;
        // for example, 10000 ms with 2 retries gives attempts of 10, 20 and 40 s.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, retryCount, 1.0f));
        // Only when a revalidate listener is given is the request marked cacheable and the
        // listener attached for onFinish.
        if(finishCallback !=null){
            request.setShouldCache(true);
            request.setFinishCallback(finishCallback);
        }
        requestUrl = request.getUrl();

        // Extra parameters go into the request's own params map; extra headers are merged here
        // only when extra parameters were also given.
        if(extraParams!=null){
            try {
                request.getParams().putAll(extraParams);
                if(extraHeaders!=null){
                    request.getHeaders().putAll(extraHeaders);
                }
            } catch (AuthFailureError e) {
                e.printStackTrace();
            }
        }

        RequestQueue queue = RequestManager.getQueue(AppConfig.getContext());
        // A forced refresh expires the cached copy, so the request goes to the network and its
        // answer replaces the cache entry.
        if (isForceRefresh && queue.getCache() != null) {
            queue.getCache().invalidate(request.getCacheKey(), true);
        }
        queue.add(request);
        return SUCCESS;
    }

}
