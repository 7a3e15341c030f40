/*
 * Base for per-carrier free-data providers. It holds the runtime state: whether the proxy is on,
 * the subscribing platform and the request count. It keeps the times of the last
 * subscription-state and proxy-config fetches in PreferenceStore, under keys that end in a type
 * string. Carrier subclasses implement the abstract steps: reading saved or fetching fresh
 * subscription state, fetching, parsing and saving proxy config, and enabling or clearing the
 * proxy. ProxyInterceptor reads isFreeFlowEnabled and getAgentOverride on every request.
 */
package com.u17.core.freeflow;

import android.os.Bundle;

import com.u17.configs.PreferenceStore;
import com.u17.utils.HttpClientManager;

import okhttp3.OkHttpClient;

/**
 * 运营商免流的基类：查询订购状态、拉取并保存代理配置、开关代理。
 * 各运营商（联通、电信）的子类实现具体接口；上次拉取的时间存在 PreferenceStore。
 */
public abstract class FreeFlowProvider implements HttpClientManager.HttpConfigProvider {

    /**
     * Set once at construction; subclasses reach the shared manager through it.
     */
    protected final FreeFlowManager manager;
    /** 代理已开启 */
    protected boolean proxyEnabled;
    /** 订购所在的运营商，-2 为未查询 */
    protected int subscribePlatform = -2;
    /** 本次运行里查询订购状态的次数 */
    protected int requestCount;

    protected FreeFlowProvider(FreeFlowManager manager) {
        this.manager = manager;
    }

    /** 上次时间不大于 0（没有或已清除）或超过 maxAge 毫秒即过期 */
    public static boolean isExpired(long lastTime, long maxAge) {
        // Example: with maxAge 3600000, a time 4000000 ms ago is expired and one 1000 ms ago is
        // not. A stored 0, the default when nothing was saved, always counts as expired.
        return lastTime <= 0 || System.currentTimeMillis() - lastTime > maxAge;
    }

    public void setProxyEnabled(boolean enabled) {
        proxyEnabled = enabled;
    }

    public boolean isProxyEnabled() {
        return proxyEnabled;
    }

    public int getSubscribePlatform() {
        return subscribePlatform;
    }

    public void setSubscribePlatform(int platform) {
        subscribePlatform = platform;
    }

    public long getSubscribeStateDate(String type) {
        // Returns 0 when nothing is stored, which isExpired treats as expired.
        return PreferenceStore.getLong("free_flow_subscribe_date_" + type, 0L);
    }

    public void setSubscribeStateDate(String type, long time) {
        // Each type string gets its own key, so dates for different types do not overwrite each
        // other.
        PreferenceStore.putLong("free_flow_subscribe_date_" + type, time);
    }

    public long getFreeFlowProxyStateDate(String type) {
        return PreferenceStore.getLong("free_flow_proxy_date_" + type, 0L);
    }

    public void setFreeFlowProxyStateDate(String type, long time) {
        PreferenceStore.putLong("free_flow_proxy_date_" + type, time);
    }

    /** 本地保存的订购状态，没有时为 null */
    abstract Bundle buildStateBundle();

    /** 向运营商接口查询订购状态 */
    abstract Bundle fetchSubscribeState(OkHttpClient okHttpClient);

    /**
     * These abstract steps have no access modifier, so only subclasses in com.u17.core.freeflow
     * can implement them. The public abstract methods below can also be called from other
     * packages.
     */
    abstract boolean isSubscribed();

    abstract Bundle getSavedProxyBundle();

    abstract String fetchProxyConfig(OkHttpClient okHttpClient);

    abstract Bundle parseProxyConfig(String proxyConfig);

    abstract void saveProxyConfig(String proxyConfig);

    abstract void applySubscribeState(Bundle bundle);

    abstract void onSubscribeResult(Bundle bundle);

    abstract void reset();

    /** 按代理配置开启代理（或流量映射），成功返回 true */
    abstract boolean enableProxy(Bundle bundle);

    public abstract void clearProxy();

    public abstract boolean shouldSkipProxy();

    public abstract void onPhoneNumberChanged(String phoneNumber);

    public abstract boolean isFreeFlowEnabled();

    /** 走代理时替换的 User-Agent，没有时为 null */
    public abstract String getAgentOverride();
}
