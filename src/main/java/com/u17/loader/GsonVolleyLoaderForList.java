/*
 * Loader for endpoints whose envelope carries a list in returnData. load stores the caller's
 * ListLoadCallback in one field and calls execute. The listeners from createDefaultRequest or
 * createRequest read the BaseRespons envelope and report to that field. Every load overload here
 * passes no extra headers, so its requests go out through createDefaultRequest as GET. Because the
 * callback is a single field, a second load before the first answers sends both answers to the
 * newer callback.
 */
package com.u17.loader;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.u17.configs.CommonUtil;
import com.u17.configs.StrictModeConfig;
import com.u17.loader.entitys.BaseRespons;
import com.u17.utils.InputValidator;
import com.u17.utils.LogUtils;


import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GsonVolleyLoaderForList<T> extends GsonVolleyLoader<T> {


    private ListLoadCallback callback;

    public GsonVolleyLoaderForList(Context context, String baseUrl, TypeToken typeToken, Gson gson) {
        super(context, baseUrl, typeToken, gson);
    }

    public GsonVolleyLoaderForList(Context context, String baseUrl, TypeToken typeToken) {
        super(context, baseUrl, typeToken);
    }

    @Override
    protected GsonRequest<T> createDefaultRequest() {
        // The empty map is passed as the request's params map, which execute later fills with
        // extraParams; no headers are set.
        HashMap<String, String> headers = new HashMap<String, String>();
        GsonRequest<T> request = new GsonRequest<>(Method.GET, InputValidator.addHttpPrefix(baseUrl), typeToken, headers, new Response.Listener<BaseRespons<List<T>>>() {
            @Override
            public void onResponse(BaseRespons<List<T>> response) {
                // Returns quietly when no callback has been set.
                if (callback == null) return;
                if (response == null) {
                    GsonVolleyLoaderForList.this.callback.onError(ERROR_SERVER, "未知异常");
                } else {
                    // The envelope is accepted only when code is at least 1 and data is present;
                    // only then is data.stateCode checked. For example, code 1 with stateCode
                    // -20000 goes to handleStateCode and no callback runs. stateCode -21601 is not
                    // in the set, so it reaches onError with data.message.
                    if (response.code >= 1 && response.data!=null) {
                        if (response.data.stateCode < 0) {
                            if (response.data.stateCode == STATE_SESSION_EXPIRED
                                    || response.data.stateCode == STATE_LOGIN_REQUIRED
                                    || response.data.stateCode == STATE_21155
                                    || response.data.stateCode == STATE_21150
                                    || response.data.stateCode == STATE_21151
                                    || response.data.stateCode == STATE_21154
                                    || response.data.stateCode == STATE_21153
                                    ) {
                                handleStateCode(response.data.stateCode);
                            }else {
                                String message = response.data.message;
                                GsonVolleyLoaderForList.this.callback.onError(response.data.stateCode, message);
                            }
                        } else {
                            // A non-negative stateCode is success: activity data is handed on
                            // first, then returnData goes to onSuccess, as null when it is absent.
                            if(!CommonUtil.isNull(response.data.activityData)){
                                ActivityDataManager.getInstance().handle(response.data.activityData);
                            }
                            GsonVolleyLoaderForList.this.callback.onSuccess(response.data.returnData);
                        }
                    } else {
                        // For a rejected envelope it reports ERROR_SERVER with data.message when
                        // that is non-empty, else the top-level message; for example, code 0 with
                        // data.message "x" gives onError(-30003, "x").
                        String message = response.message;
                        if(response.data!=null && !TextUtils.isEmpty(response.data.message)){
                            message = response.data.message;
                        }
                        GsonVolleyLoaderForList.this.callback.onError(ERROR_SERVER, message);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback == null) return;
                if(LogUtils.DEBUG){
                    LogUtils.print("--->","GsonVolleyLoaderForList出现异常,"+error.toString());
                }
                // Transport and parse failures go through toErrorInfo, so the callback receives
                // one of the ERROR_ codes.
                ErrorInfo info = toErrorInfo(error);
                GsonVolleyLoaderForList.this.callback.onError(info.code,info.message);
            }
        }, null);

        return request;
    }

    @Override
    protected GsonRequest<T> createRequest(Map<String, String> headers) {
        // Used only when execute receives extra headers; this params map receives extraParams.
        HashMap<String, String> params = new HashMap<String, String>();
        GsonRequest<T> request = new GsonRequest<>(Method.POST, InputValidator.addHttpPrefix(baseUrl), typeToken, params, new Response.Listener<BaseRespons<List<T>>>() {
            @Override
            public void onResponse(BaseRespons<List<T>> response) {
                if (callback == null) return;
                if (response == null) {
                    GsonVolleyLoaderForList.this.callback.onError(ERROR_SERVER, "未知异常");
                } else {
                    if (response.code >= 1 && response.data!=null) {
                        if (response.data.stateCode < 0) {
                            if (response.data.stateCode == STATE_SESSION_EXPIRED
                                    || response.data.stateCode == STATE_LOGIN_REQUIRED
                                    || response.data.stateCode == STATE_21155
                                    || response.data.stateCode == STATE_21150
                                    || response.data.stateCode == STATE_21151
                                    || response.data.stateCode == STATE_21154
                                    || response.data.stateCode == STATE_21153
                                    ) {
                                handleStateCode(response.data.stateCode);
                            }else {
                                String message = response.data.message;

                                // Unlike the GET listener, this one hands on activity data for
                                // non-session error codes and not on success.
                                if(!CommonUtil.isNull(response.data.activityData)){
                                    ActivityDataManager.getInstance().handle(response.data.activityData);
                                }

                                GsonVolleyLoaderForList.this.callback.onError(response.data.stateCode, message);

                            }
                        } else {

                            GsonVolleyLoaderForList.this.callback.onSuccess(response.data.returnData);
                        }
                    } else {
                        String message = response.message;
                        if(response.data!=null && !TextUtils.isEmpty(response.data.message)){
                            message = response.data.message;
                        }
                        GsonVolleyLoaderForList.this.callback.onError(ERROR_SERVER, message);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback == null) return;
                ErrorInfo info = toErrorInfo(error);
                GsonVolleyLoaderForList.this.callback.onError(info.code,info.message);
            }
        }, headers);

        return request;
    }



    /** Same as load(callback, param). */
    public int startLoad(final ListLoadCallback<T> callback, final Object param) {
        return load(callback, param);
    }

    /** Same as load(callback, param). */
    public int loadData(final ListLoadCallback<T> callback, final Object param) {
        return load(callback, param);
    }

    /**
     * Defaults to a forced refresh, so any cached copy is expired and the network is asked.
     */
    public int load(final ListLoadCallback<T> callback, final Object param) {
        return load(callback,param,true);
    }

    public int load(final ListLoadCallback<T> callback, final Object param, final boolean isForceRefresh){
        return load(callback, param, isForceRefresh, null);
    }

    public int load(final ListLoadCallback<T> callback, final Object param, final boolean isForceRefresh, ResponseRevalidateListener finishCallback) {
        return load(callback,param,null,isForceRefresh,finishCallback);
    }

    public int load(final ListLoadCallback<T> callback,final Object param,final Map<String,String> extraParams){
        return load(callback,param,extraParams,true,null);
    }

    /**
     * A null callback returns ERROR_NULL_CALLBACK, or throws under strict mode, before anything is
     * queued. Otherwise the callback replaces any earlier one, and execute's result is returned.
     */
    public int load(final ListLoadCallback<T> callback,final Object param,final Map<String,String> extraParams,final boolean isForceRefresh,ResponseRevalidateListener finishCallback){
        if(callback==null){
            if(StrictModeConfig.isEnabled()){
                throw new RuntimeException("nl lscb");
            }
            return ERROR_NULL_CALLBACK;
        }
        this.callback = callback;
        return execute(param,extraParams,isForceRefresh,finishCallback);
    }

    /**
     * 设置接口处理超时
     *
     * @param timeoutMs   超时时间 毫秒
     * @param maxRetries 最大重试次数
     */
    public GsonVolleyLoaderForList<T> setRetryPolicy(int timeoutMs, int maxRetries) {
        // Only requests built by later loads are affected, because execute reads these fields when
        // it sets the retry policy; returns this for chaining.
        this.timeoutMs = timeoutMs;
        retryCount = maxRetries;
        return this;
    }



    /**
     * Receives either the list from an accepted envelope or a code and message, where the code is
     * a server state code or one of the ERROR_ constants.
     */
    public interface ListLoadCallback<T> {

        void onSuccess(List<T> returnData) ;

        void onError(int errorCode ,String msg);

    }

    /**
     * Earlier name of ListLoadCallback.
     */
    public interface GsonListLoaderCallback<T> extends ListLoadCallback<T> {
    }
}
