/*
 * Runs one synchronous OkHttp GET for a JSON envelope and exposes the unwrapped payload through
 * getResult. execute first checks the url, the type token and connectivity, then builds a no-store
 * request, parses the body with Gson, and tests the envelope's code and stateCode before it stores
 * returnData. Every failure passes through reportError, which forwards the code to the
 * AbstractDownloader unless cancel has already run. When the HTTP monitor flag is on, exceptions
 * are also reported with their elapsed time.
 */
package com.u17.downloader.http;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.u17.configs.U17AppCfg;
import com.u17.downloader.DownloadException;
import com.u17.downloader.task.AbstractDownloader;
import com.u17.models.BaseRespons;
import com.u17.utils.ContextUtil;
import com.u17.utils.HttpExceptionHandler;
import com.u17.utils.OkHttpUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches JSON once and parses it into BaseRespons<T>. Only the inner returnData is kept, and
 * every failure reaches downloader.handleError as a negative code.
 */
public class JsonRequest<T> extends AbstractJsonRequest {
    /**
     * Set by cancel; once true, reportError drops every later error, including the IOException the
     * aborted call raises.
     */
    public boolean canceled = false;
    private static final boolean debugEnabled = false;
    private static final String logTag = JsonRequest.class.getSimpleName();

    private Context context;
    private String url = "";
    private Gson gson;
    /**
     * Carries the full generic envelope type, so Gson can build BaseRespons<T> despite type
     * erasure.
     */
    private TypeToken<BaseRespons<T>> typeToken;
    /**
     * Stays null until an envelope passes both code checks; a run that fails leaves any earlier
     * value in place.
     */
    private T result;
    private AbstractDownloader downloader;

    /**
     * Held in fields so the catch block can report the request url and cancel can reach the
     * running call.
     */
    private Request request;
    private Call call;

    public JsonRequest(Context context, String url, TypeToken<BaseRespons<T>> typeToken, AbstractDownloader downloader) {
        this.context = context;
        this.url = url;
        this.gson = new Gson();
        this.typeToken = typeToken;
        this.downloader = downloader;
    }

    @Override
    public void execute() {
        Response response = null;

        // A failed check has already reported its own error, so execute simply returns.
        if (!isReadyToRequest()) {
            return;
        }

        // t1 stays 0 when monitoring is off, and it is only read when monitoring is on.
        long t1 = 0;
        if (U17AppCfg.httpMonitorEnabled) {
            t1 = SystemClock.elapsedRealtime();
        }
        this.request = buildRequest();
        // call.execute below blocks the calling thread until a response arrives or an exception is
        // thrown.
        this.call = OkHttpUtils.getInstance().getClient().newCall(request);

        try {
            response = call.execute();

            if (response != null && response.isSuccessful()) {
                String json = response.body().string();
                BaseRespons<T> baseRespons = gson.fromJson(json, typeToken.getType());
                // Gson returns null for an empty body, which fails this instanceof test; then
                // nothing is reported and result is left unchanged.
                if (baseRespons instanceof BaseRespons) {
                    // A non-positive envelope code counts as an error even though the HTTP status
                    // was successful.
                    if (baseRespons.code <= 0) {
                        reportError(DownloadException.ERROR_NET_RESPONSE_ERROR_CODE, "");
                        return;
                    }

                    // A null data field throws here and is caught below as ERROR_NET_ERROR with
                    // the exception's message.
                    if (baseRespons.data.stateCode < 0) {
                        reportError(DownloadException.ERROR_NET_ERROR, "");
                        return;
                    }

                    result = baseRespons.data.returnData;
                }
            } else {
                // Any status outside 200..299 ends up here.
                reportError(DownloadException.ERROR_NET_RESPONSE_ERROR_CODE, "response error");
            }
        } catch (Exception e) {
            if (U17AppCfg.httpMonitorEnabled) {
                long t2 = SystemClock.elapsedRealtime();
                // Stays -1 when the exception came before any response existed, for example a
                // failed connect.
                int statusCode = -1;
                if (null != response) {
                    statusCode = response.code();
                }
                HttpExceptionHandler.getInstance(null)
                        .reportException(e, statusCode, request.url().toString(), t2 - t1, ContextUtil.getCurrentDateTime());
            }

            // SocketTimeoutException does not extend SocketException, so both are tested; either
            // one maps to the timeout code, and everything else maps to ERROR_NET_ERROR.
            if (e instanceof SocketTimeoutException || e instanceof SocketException) {
                reportError(DownloadException.ERROR_NET_CONNECT_TIMEOUT, "time out exception");
            } else {
                reportError(DownloadException.ERROR_NET_ERROR, e.getMessage());
            }
        } finally {
            // Closing the body releases the connection; this runs on success, on early return and
            // on exception alike.
            if (response != null) {
                try {
                    response.body().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Read after execute returns; null means no envelope passed the checks.
     */
    public T getResult() {
        return result;
    }

    private boolean isReadyToRequest() {
        if (TextUtils.isEmpty(url) || typeToken == null) {
            reportError(DownloadException.ERROR_PARAMS_NULL, "参数为null");
            return false;
        }

        if (!ContextUtil.isNetworkConnected(context)) {
            reportError(DownloadException.ERROR_NET_NOT_CONNECTED, "网络已经断开");
            return false;
        }

        return true;
    }

    /**
     * desc is accepted but not forwarded, so only errorCode reaches the downloader; a null
     * downloader makes every error silent.
     */
    private void reportError(final int errorCode, String desc) {
        if (!canceled && downloader != null) {
            downloader.handleError(errorCode);
        }
    }

    @Override
    public void cancel() {
        // The flag is set before the call is aborted, so the exception the abort raises inside
        // execute goes unreported.
        canceled = true;
        if (call != null) {
            call.cancel();
        }
    }

    protected Request buildRequest() {
        // noStore keeps the response out of OkHttp's cache, so each execute goes to the network.
        CacheControl cacheControl = new CacheControl.Builder().noStore().build();
        Request.Builder builder = new Request.Builder().cacheControl(cacheControl).url(url);
        // Connection: close asks the server not to keep the socket open for reuse.
        builder.header("Connection", "close");

        return builder.get().build();
    }

    private Request.Builder addHeaders(Request.Builder builder) {
        builder.header("Accept", "***/*//*//**//*");
        builder.header("Accept-Language", "zh-CN");
        builder.header("Charset", "UTF-8");
        builder.header("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
        builder.header("Connection", "Keep-Alive");
        return builder;
    }

}
