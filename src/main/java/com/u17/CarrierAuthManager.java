/*
 * Keeps one shared holder for one-tap carrier login that, in this build, only reports the SIM
 * operator and otherwise gives empty results. getInstance builds it once; the constructor reads
 * the operator type and does not keep the context. init sets both flags to zero, initSdk calls the
 * ready listener at once, requestToken and login call back with empty strings, and the page,
 * preload and release methods do nothing, so callers fall back to phone or account login. The
 * token and phone number start empty and are changed only by setToken and clearCache.
 */
package com.u17;

import android.app.Activity;
import android.content.Context;

import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;

/**
 * 运营商一键登录。这个构建里没有运营商的登录 SDK，所以一键登录不可用：authType 与 mobileLoginFlag 为 0，
 * 取号与登录都回调空结果，调用方退回手机号/账号登录。operatorType 按 SIM 卡运营商给出（1 移动，2 联通，3 电信）。
 */
public class CarrierAuthManager {

    private static final String TAG = "CarrierAuthManager";

    /** 一键登录的方式，0 为不可用，1 为取 token 后登录 */
    public int authType;
    /** SIM 卡运营商 */
    public int operatorType;
    /** 登录对话框是否显示 “本机号码登录”，0 为不显示 */
    public int mobileLoginFlag;

    private String phoneNumber = "";
    private String token = "";

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile CarrierAuthManager instance;

    private CarrierAuthManager(Context context) {
        // Falls back to the given context when getApplicationContext returns null.
        operatorType = DensityUtils.getOperatorType(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static CarrierAuthManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CarrierAuthManager.class) {
                // Only the first caller's context is used; later calls get the same instance
                // whatever context they pass.
                if (instance == null) instance = new CarrierAuthManager(context);
            }
        }
        return instance;
    }

    /** 取号、登录结果：失败时两个参数为空串或说明 */
    public interface CarrierCallback {
        void onResult(String first, String second);
    }

    public interface OnCarrierReadyListener {
        void onReady();
    }

    /** 应用启动时调用 */
    public void init(Context context) {
        authType = 0;
        mobileLoginFlag = 0;
    }

    /** 没有需要初始化的 SDK，直接通知就绪 */
    public void initSdk(Activity activity, OnCarrierReadyListener listener) {
        if (listener != null) listener.onReady();
    }

    public void prefetch(Activity activity) {
        LogUtils.d(TAG, "prefetch: carrier login unavailable");
    }

    public void requestToken(Activity activity, CarrierCallback callback) {
        if (callback != null) callback.onResult("", "carrier login unavailable");
    }

    public void login(Activity activity, CarrierCallback callback) {
        if (callback != null) callback.onResult("", "");
    }

    public void startAuth(Activity activity) {
        LogUtils.d(TAG, "startAuth: carrier login unavailable");
    }

    public void closeAuthPage(Context context) {
    }

    public void cancelPreLoad(Activity activity) {
    }

    public void clearCache(Activity activity) {
        phoneNumber = "";
        token = "";
    }

    public void release() {
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        // Null becomes an empty string, so getToken never returns null.
        this.token = token == null ? "" : token;
    }
}
