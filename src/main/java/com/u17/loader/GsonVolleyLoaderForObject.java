/*
 * Loader for endpoints whose envelope carries a single object in returnData. Its load overloads
 * store the caller's ObjectLoadCallback in one field and call execute. Overloads that pass
 * non-null extra headers, such as loadWithParams, get the POST request from createRequest; the
 * others get the GET request from createDefaultRequest. Both listeners check the BaseRespons
 * envelope, treat login URLs specially for session codes, and copy the envelope's message into a
 * BaseReturnData result. A later load replaces the callback that pending requests report to.
 */
package com.u17.loader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.u17.configs.CommonUtil;
import com.u17.configs.StrictModeConfig;
import com.u17.loader.entitys.BaseRespons;
import com.u17.loader.entitys.BaseReturnData;
import com.u17.utils.InputValidator;
import com.u17.utils.LogUtils;


import java.util.HashMap;
import java.util.Map;

public class GsonVolleyLoaderForObject<T> extends GsonVolleyLoader<T> {

    private ObjectLoadCallback<T> callback;

    public GsonVolleyLoaderForObject(Context context, String baseUrl, TypeToken typeToken, Gson gson) {
        super(context, baseUrl, typeToken, gson);
    }

    public GsonVolleyLoaderForObject(Context context, String baseUrl, TypeToken typeToken) {
        super(context, baseUrl, typeToken);
    }

    @Override
    protected GsonRequest<T> createDefaultRequest() {
        // The empty map is passed as the request's params map, which execute later fills with
        // extraParams; no headers are set.
        HashMap<String, String> headers = new HashMap<String, String>();
        GsonRequest<T> request = new GsonRequest<>(Method.GET, InputValidator.addHttpPrefix(baseUrl), typeToken, headers, new Response.Listener<BaseRespons<T>>() {
            @Override
            public void onResponse(BaseRespons<T> response) {
                if(DEBUG){
                    Log.i(LOG_TAG,"response = "+response);
                    Log.i(LOG_TAG,"response.message = "+response.message);
                }
                if (callback == null) return;
                if (response == null) {
                    GsonVolleyLoaderForObject.this.callback.onError(ERROR_SERVER, "未知异常");
                    return;
                }
                // The envelope is accepted when code is at least 1 and data is present; stateCode
                // then decides between error and success.
                if (response.code >= 1 && response.data != null) {
                    if (response.data.stateCode < 0) {
                        // For login endpoints, whose base URL contains "member/openLogin" or
                        // "member/login", every negative stateCode goes to onError. That includes
                        // the session and login codes that other URLs send to handleStateCode, so
                        // the login screen sees the failure.
                        if((baseUrl.contains("member/openLogin") || baseUrl.contains("member/login"))){
                            String message = response.data.message;

                            GsonVolleyLoaderForObject.this.callback.onError(response.data.stateCode, message);
                        }else if (response.data.stateCode == STATE_SESSION_EXPIRED
                                || response.data.stateCode == STATE_LOGIN_REQUIRED
                                || response.data.stateCode == STATE_21155
                                || response.data.stateCode == STATE_21154
                                || response.data.stateCode == STATE_21153
                                || response.data.stateCode == STATE_21150
                                || response.data.stateCode == STATE_21151
                                ) {

                            handleStateCode(response.data.stateCode);

                        }else {
                            String message = response.data.message;
                            GsonVolleyLoaderForObject.this.callback.onError(response.data.stateCode, message);
                        }
                    } else {
                        // Success: activity data is handed on before the result.
                        if(!CommonUtil.isNull(response.data.activityData)){
                            ActivityDataManager.getInstance().handle(response.data.activityData);
                        }

                        // When returnData is a BaseReturnData, its msg field is set from
                        // data.message, so the caller gets the server's message along with the
                        // object.
                        if(response.data.returnData instanceof BaseReturnData){
                            BaseReturnData returnData = (BaseReturnData) response.data.returnData;
                            returnData.msg = response.data.message;
                            GsonVolleyLoaderForObject.this.callback.onSuccess((T) returnData);
                        }else {
                            GsonVolleyLoaderForObject.this.callback.onSuccess(response.data.returnData);
                        }
                    }
                } else {
                    //请求状态失败处理

                    String message = response.message;
                    // For a rejected envelope it reports ERROR_SERVER with data.message when that
                    // is non-empty, otherwise the top-level message.
                    if(response.data!=null && !TextUtils.isEmpty(response.data.message)){
                        message = response.data.message;
                    }
                    GsonVolleyLoaderForObject.this.callback.onError(ERROR_SERVER, message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The debug log comes before the callback check, so it runs even when no callback
                // is set.
                if(LogUtils.DEBUG){
                    error.printStackTrace();
                    LogUtils.print("--->","GsonVolleyLoaderForObject出现异常,"+error.toString());
                }
                if (callback == null) return;
                ErrorInfo info = toErrorInfo(error);
                GsonVolleyLoaderForObject.this.callback.onError(info.code,info.message);
            }
        }, null);

        return request;
    }

    @Override
    protected GsonRequest<T> createRequest(Map<String, String> headers) {
        // Captures baseUrl when the request is built, so the listener checks the URL this request
        // was sent to.
        final String url = baseUrl;
        HashMap<String, String> params = new HashMap<String, String>();
        GsonRequest<T> request = new GsonRequest<>(Method.POST, InputValidator.addHttpPrefix(baseUrl), typeToken, params, new Response.Listener<BaseRespons<T>>() {
            @Override
            public void onResponse(BaseRespons<T> response) {
                if(DEBUG){
                    Log.i(LOG_TAG,"response = "+response);
                    Log.i(LOG_TAG,"response.message = "+response.message);
                }
                if (callback == null) return;
                if (response == null) {
                    GsonVolleyLoaderForObject.this.callback.onError(ERROR_SERVER, "未知异常");
                } else {
                    if (response.code >= 1 && response.data!=null) {
                        if (response.data.stateCode < 0) {
                            // STATE_LOGIN_REQUIRED goes to handleStateCode only when the URL lacks
                            // "member/login"; on that URL it reaches onError instead. For example,
                            // -1104 from member/login gives onError(-1104, data.message).
                            if (response.data.stateCode == STATE_SESSION_EXPIRED
                                    || (response.data.stateCode == STATE_LOGIN_REQUIRED && !url.contains("member/login"))
                                    || response.data.stateCode == STATE_21155
                                    || response.data.stateCode == STATE_21150
                                    || response.data.stateCode == STATE_21151
                                    || response.data.stateCode == STATE_21154
                                    || response.data.stateCode == STATE_21153
                                    ) {
                                handleStateCode(response.data.stateCode);
                            }else {

                                String message = response.data.message;

                                GsonVolleyLoaderForObject.this.callback.onError(response.data.stateCode, message);

                            }
                        } else {

                            if(!CommonUtil.isNull(response.data.activityData)){
                                ActivityDataManager.getInstance().handle(response.data.activityData);
                            }

                            if(response.data.returnData instanceof BaseReturnData){
                               BaseReturnData returnData = (BaseReturnData) response.data.returnData;

                               returnData.msg = response.data.message;

                               GsonVolleyLoaderForObject.this.callback.onSuccess((T) returnData);
                            }else {
                                GsonVolleyLoaderForObject.this.callback.onSuccess(response.data.returnData);
                            }
                        }
                    } else {
                        String message = response.message;
                        if(response.data!=null && !TextUtils.isEmpty(response.data.message)){
                            message = response.data.message;
                        }
                        GsonVolleyLoaderForObject.this.callback.onError(ERROR_SERVER, message);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport and parse failures become ERROR_ codes through toErrorInfo.
                if (callback == null) return;
                ErrorInfo info = toErrorInfo(error);
                GsonVolleyLoaderForObject.this.callback.onError(info.code,info.message);
            }
        }, headers);

        return request;
    }

    /** Same as load(callback, param). */
    public int startLoad(final ObjectLoadCallback<T> callback, final Object param) {
        return load(callback, param);
    }

    /** Same as load(callback, param). */
    public int loadData(final ObjectLoadCallback<T> callback, final Object param) {
        return load(callback, param);
    }

    /**
     * Defaults to a forced refresh, which expires any cached copy before the request is queued.
     */
    public int load(final ObjectLoadCallback<T> callback, final Object param) {
        return load(callback,param,true);
    }

    public int load(final ObjectLoadCallback<T> callback,final Object param,final boolean isForceRefresh) {
        return load(callback, param, isForceRefresh, (ResponseRevalidateListener) null);
    }

    public int load(final ObjectLoadCallback<T> callback, final Object param, final boolean isForceRefresh, ResponseRevalidateListener finishCallback) {
        return load(callback,param,null,isForceRefresh,finishCallback);
    }

    /**
     * Extra params without headers: execute still builds the GET request.
     */
    public int load(final ObjectLoadCallback<T> callback,final Object param,final Map<String,String> extraParams){
        return load(callback,param,extraParams,true,null);
    }

    /**
     * A null callback returns ERROR_NULL_CALLBACK, or throws under strict mode, without queueing.
     * Otherwise the callback replaces the previous one. No headers are passed, so this goes out as
     * GET.
     */
    public int load(final ObjectLoadCallback<T> callback, final Object param, final Map<String, String> extraParams, final boolean isForceRefresh, ResponseRevalidateListener finishCallback){
        if(callback==null){
            if(StrictModeConfig.isEnabled()){
                throw new RuntimeException("nl obcb");
            }
            return ERROR_NULL_CALLBACK;
        }
        this.callback = callback;
        return execute(param,extraParams,isForceRefresh,finishCallback);
    }

    /**
     * Same checks as above, but extraHeaders reach execute: non-null headers select the POST
     * request from createRequest, and null falls back to GET.
     */
    public int load(final ObjectLoadCallback<T> callback, final Object param, final Map<String, String> extraParams, final Map<String, String> extraHeaders, final boolean isForceRefresh, ResponseRevalidateListener finishCallback){
        if(callback==null){
            if(StrictModeConfig.isEnabled()){
                throw new RuntimeException("nl obcb");
            }
            return ERROR_NULL_CALLBACK;
        }
        this.callback = callback;
        return execute(param,extraParams,extraHeaders,isForceRefresh,finishCallback);
    }

    /**
     * POST: callers pass (callback, tag, headers, params); headers may be null, params go in the
     * body.
     */
    public int load(final ObjectLoadCallback<T> callback, final Object param, final Map<String, String> extraHeaders, final Map<String, String> extraParams){
        // Headers come before params here, the reverse of the five- and six-argument load
        // overloads; loadWithParams passes them on in the order execute expects.
        return loadWithParams(callback, param, extraHeaders, extraParams);
    }

    /**
     * Like the six-argument form but without a revalidate listener, so the request is not marked
     * cacheable here.
     */
    public int load(final ObjectLoadCallback<T> callback, final Object param, final Map<String, String> extraParams, final Map<String, String> extraHeaders, final boolean isForceRefresh){
        if(callback==null){
            if(StrictModeConfig.isEnabled()){
                throw new RuntimeException("nl obcb");
            }
            return ERROR_NULL_CALLBACK;
        }
        this.callback = callback;
        return execute(param,extraParams,extraHeaders,isForceRefresh,null);
    }

    /**
     * POST: params go in the request body, headers (may be null) as request headers.
     */
    public int loadWithParams(final ObjectLoadCallback<T> callback, final Object param, final Map<String, String> headers, final Map<String, String> params) {
        return loadWithParams(callback, param, headers, params, true);
    }

    /**
     * Null maps become empty ones, so extraHeaders is never null and execute always builds the
     * POST request. Because params is now non-null too, execute merges both the params and the
     * headers into the request.
     */
    public int loadWithParams(final ObjectLoadCallback<T> callback, final Object param, final Map<String, String> headers, final Map<String, String> params, final boolean isForceRefresh) {
        return load(callback, param, params == null ? new HashMap<String, String>() : params,
                headers == null ? new HashMap<String, String>() : headers, isForceRefresh);
    }

    /** Same as load(callback, param, isForceRefresh). */
    public int loadWithOption(final ObjectLoadCallback<T> callback, final Object param, final boolean isForceRefresh) {
        return load(callback, param, isForceRefresh);
    }

    /** Same as loadWithParams: POST, headers may be null, params in the body. */
    public int loadWithHeaders(final ObjectLoadCallback<T> callback, final Object param, final Map<String, String> headers, final Map<String, String> params) {
        return loadWithParams(callback, param, headers, params);
    }

    /** Same as loadWithParams: POST, headers may be null, params in the body. */
    public int loadPost(final ObjectLoadCallback<T> callback, final Object param, final Map<String, String> headers, final Map<String, String> params, final boolean isForceRefresh) {
        return loadWithParams(callback, param, headers, params, isForceRefresh);
    }

    /**
     * 设置接口处理超时
     *
     * @param timeoutMs   超时时间 毫秒
     * @param maxRetries 最大重试次数
     */
    public GsonVolleyLoaderForObject<T> setRetryPolicy(int timeoutMs, int maxRetries) {
        // Only requests built by later loads are affected, because execute reads these fields when
        // it sets the retry policy; returns this for chaining.
        this.timeoutMs = timeoutMs;
        retryCount = maxRetries;
        return this;
    }


    /**
     * onSuccess receives returnData, with msg filled in when it is a BaseReturnData; onError
     * receives a server state code or one of the ERROR_ constants.
     */
    public interface ObjectLoadCallback<T> {

        void onSuccess(T returnData);

        void onError(int errorCode, String msg);

    }

    /**
     * Earlier name of ObjectLoadCallback.
     */
    public interface GsonLoaderCallback<T> extends ObjectLoadCallback<T> {
    }
}
