/*
 * Runs the subscription and proxy cycle for one free-flow provider on top of FreeFlowProvider and
 * FreeFlowManager. The subscription code fetched from the order-state URL is stored in
 * preferences, where -2 means nothing has been saved yet. fetchProxyConfig, parseProxyConfig,
 * saveProxyConfig, enableProxy and getSavedProxyBundle all bail out unless that stored code is
 * STATE_SUBSCRIBED, so the state has to be saved first. Proxy settings arrive as JSON, are parsed
 * into CTCConfigResult, kept in the static cachedConfigJson and copied into the AgentConfig that
 * feeds getAgentOverride. onPhoneNumberChanged and clearProxy drive the quota flag that
 * isFreeFlowEnabled reports.
 */
package com.u17.core.freeflow;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.u17.configs.AgentConfig;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.PreferenceStore;
import com.u17.core.freeflow.bean.CTCConfigResult;
import com.u17.core.freeflow.bean.OrderStateResult;
import com.u17.utils.DensityUtils;
import com.u17.utils.HttpClientManager;
import com.u17.utils.LogUtils;
import com.u17.utils.event.FreeFlowOrderStateConfirmEvent;

import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class TelecomFreeFlow extends FreeFlowProvider {

    /**
     * Static, so the cached proxy JSON is shared by every instance; an empty string means nothing
     * is cached.
     */
    public static String cachedConfigJson = "";
    public static final String SP_KEY_PROXIES_TELECOM = "sp_proxies_telecom";
    public static final String SP_KEY_SUBSCRIBE_STATE = "sp_telecom_user_free_flow_subscribe_state";
    public static final int STATE_NOT_SUBSCRIBED = 0;
    public static final int STATE_SUBSCRIBED = 1;
    /**
     * Also stored when the order-state request fails, and used as the default when a bundle lacks
     * the state key.
     */
    public static final int STATE_ERROR2 = -1;

    /**
     * Set by applyConfig; until then getAgentOverride passes null and gets an empty string.
     */
    private AgentConfig proxyConfig;

    private Gson gson = new Gson();

    public TelecomFreeFlow(FreeFlowManager manager) {
        super(manager);
    }

    @Override
    void reset() {
        // Writing -2 makes isSubscribed false and buildStateBundle return null until a new state
        // is saved.
        setCachedConfig(null);
        setSubscribePlatform(-2);
        saveSubscribeState(-2);
        setSubscribeStateDate("telecom", -2L);
        setFreeFlowProxyStateDate("telecom", -2L);
    }

    @Override
    Bundle fetchSubscribeState(OkHttpClient okHttpClient) {
        // Gives up after 20 calls, returning null; the counter is raised before the request, so
        // failed attempts count too.
        if (requestCount >= 20){
            return null;
        }
        requestCount ++;
        Bundle testBundle = null;
        String subcribeOrderStateUrl = FreeFlowUtils.buildOrderStateUrl(manager.getPhoneNumber());
        Request proxyConfUrlRequest = new Request.Builder()
                .cacheControl(new CacheControl.Builder().build())
                .url(subcribeOrderStateUrl)
                .get()
                .build();

        if (LogUtils.enabled) {
            LogUtils.log("----------->", "正在查询电信订购关系=" + subcribeOrderStateUrl);
        }

        Response response = null;
        Call call = okHttpClient.newCall(proxyConfUrlRequest);
        try {
            response = call.execute();
            // A non-successful response, JSON that parses to null, a state other than 0 or missing
            // data all leave testBundle null, and it becomes STATE_ERROR2 below.
            if (response != null && response.isSuccessful()) {
                String responseText = response.body().string();
                OrderStateResult orderStateResult = gson.fromJson(responseText, OrderStateResult.class);
                if (orderStateResult != null) {
                    int state = orderStateResult.getState();
                    if (state == 0) {
                        OrderStateResult.DataBean data = orderStateResult.getData();
                        if (data != null) {
                            // A null status also becomes -1, the same value as STATE_ERROR2.
                            int stateCode = CommonUtil.unboxIntOrDefault(data.getStatus(), -1);

                            if (LogUtils.enabled) {
                                LogUtils.log("----------->", "查询到电信订购关系=" + stateCode);
                            }

                            testBundle = new Bundle();
                            testBundle.putInt("subcribe_state_code", stateCode);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a network failure or a Gson parse error, returns
            // STATE_ERROR2 at once; the finally block still closes the body.
            if (testBundle == null) {
                testBundle = new Bundle();
                testBundle.putInt("subcribe_state_code", STATE_ERROR2);
            }
            return testBundle;
        }finally {
            try {
                if (response != null)
                    response.body().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (testBundle == null) {
            testBundle = new Bundle();
            testBundle.putInt("subcribe_state_code", STATE_ERROR2);
        }
        return testBundle;
    }

    @Override
    Bundle buildStateBundle() {
        int state = getSubscribeState();
        // -2：尚未保存过订购状态
        if (state == -2) {
            return null;
        } else {
            // Uses the same key as fetchSubscribeState, so applySubscribeState accepts a bundle
            // from either source.
            Bundle bundle = new Bundle();
            bundle.putInt("subcribe_state_code", state);
            return bundle;
        }
    }

    @Override
    void applySubscribeState(Bundle bundle) {
        // Proxy use is marked off first, whatever the outcome below.
        setProxyEnabled(false);
        int state = getSubscribeState();
        if (bundle != null) {
            int netState = bundle.getInt("subcribe_state_code",  STATE_ERROR2);
            // Saves only when the code changed; for example, stored -2 and bundle 1 saves 1, sets
            // platform 3, then starts the service. A null bundle reapplies the stored state.
            if (state != netState) {
                setSubscribePlatform(3);
                saveSubscribeState(netState);
                state = netState;
            }
        }
        applySubscribeState(state);
        // Posted after every call, including when nothing changed.
        EventBus.getDefault().post(new FreeFlowOrderStateConfirmEvent());
    }

    public void applySubscribeState(final int state) {
        // -1 starts the service with true as the first flag and 1 starts it with false. 0 and any
        // other code, including -2 or an unexpected server value, drops the cached config and the
        // proxy state date instead.
        switch (state) {
            case STATE_ERROR2:
                manager.startFreeFlowService(true, false);
                break;
            case STATE_SUBSCRIBED:
                manager.startFreeFlowService(false, false);
                break;
            case STATE_NOT_SUBSCRIBED:
            default:
                setCachedConfig(null);
                setFreeFlowProxyStateDate("telecom", -2L);
                break;
        }
    }

    @Override
    String fetchProxyConfig(OkHttpClient okHttpClient) {
        // Returns "" when not subscribed but null when the request fails; TextUtils.isEmpty treats
        // both as empty, which is how parseProxyConfig and saveProxyConfig test the result.
        if (!isSubscribed()) {
            return "";
        }

        String proxyConfUrl = FreeFlowUtils.buildProxyConfUrl(manager.getPhoneNumber());
        Request proxyConfUrlRequest = new Request.Builder()
                .cacheControl(new CacheControl.Builder().build())
                .url(proxyConfUrl)
                .get()
                .build();
        Call call = okHttpClient.newCall(proxyConfUrlRequest);

        if (LogUtils.enabled) {
            LogUtils.log("----------->", "正在查询电信代理参数");
        }

        String responseText = null;
        Response response = null;
        try {
            response = call.execute();
            if (response != null && response.isSuccessful()) {
                responseText = response.body().string();

                if (LogUtils.enabled) {
                    LogUtils.log("----------->", "查询到电信代理参数="+responseText);
                }

            }
        } catch (Exception e) {
            if (LogUtils.enabled)
                e.printStackTrace();
        } finally {
            try {
                if (response != null)
                    response.body().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return responseText;

    }

    @Override
    Bundle parseProxyConfig(String responseText) {
        int state = getSubscribeState();

        if (!isSubscribed() || TextUtils.isEmpty(responseText)) {
            return null;
        }

        Bundle bundle = null;
        // Malformed JSON makes Gson throw, and that is not caught here. Only a result with state 0
        // and data updates proxyConfig and yields a bundle; anything else returns null.
        CTCConfigResult ctcConfigResult = gson.fromJson(responseText, CTCConfigResult.class);
        if (ctcConfigResult != null && ctcConfigResult.getState() == 0 && ctcConfigResult.getData() != null) {
            applyConfig(ctcConfigResult);
            bundle = new Bundle();
            //只缓存已经订购的情况
            if (state == TelecomFreeFlow.STATE_SUBSCRIBED) {
                bundle.putSerializable("proxies", ctcConfigResult);
            }
        }
        return bundle;
    }

    /**
     * Rebuilds proxyConfig from scratch, using the same domain and port for HTTP and TCP and
     * taking the mobile number from the manager rather than the response. Integer.valueOf throws
     * NumberFormatException for a missing or non-numeric port.
     */
    private void applyConfig(CTCConfigResult ctcConfigResult) {
        proxyConfig = new AgentConfig();
        CTCConfigResult.DataBean data = ctcConfigResult.getData();
        proxyConfig.setMobile(manager.getPhoneNumber());
        proxyConfig.setHttpIp(data.getDomain());
        proxyConfig.setHttpPort(Integer.valueOf(data.getPort()));
        proxyConfig.setTcpIp(data.getDomain());
        proxyConfig.setTcpPort(Integer.valueOf(data.getPort()));
        proxyConfig.setOrderId(data.getOrderid());
        proxyConfig.setOrderKey(data.getOrderkey());
        proxyConfig.setTelecomAppId(data.getTelecomappid());
        proxyConfig.setActivityId(data.getActivityid());
        proxyConfig.setAppid(data.getDnion_appid());

        String bindapps = data.getBindapps();
        // bindApps is set only when the list names this package, and then to that single package;
        // otherwise it is left unset on the new AgentConfig.
        if (!TextUtils.isEmpty(bindapps) && bindapps.contains("com.u17.comic.phone")) {
            proxyConfig.setBindApps("com.u17.comic.phone");
        }
    }

    @Override
    void saveProxyConfig(String responseText) {
        int state = getSubscribeState();
        if (!isSubscribed()) {
            return;
        }
        // Only non-empty text replaces the cache, so a failed fetch keeps the previous config.
        if (state == STATE_SUBSCRIBED) {
            if (!TextUtils.isEmpty(responseText)) {
                setCachedConfig(responseText);
            }
        }
    }

    /**
     * Null and empty both clear the cache to "".
     */
    public void setCachedConfig(String configJson) {
        if (!TextUtils.isEmpty(configJson)) {
            cachedConfigJson = configJson;
        } else {
            cachedConfigJson = "";
        }
    }

    /**
     * Parses the JSON on every call, so each caller gets a new object; returns null when nothing
     * is cached.
     */
    public CTCConfigResult getCachedConfig() {
        String s = cachedConfigJson;
        if (!TextUtils.isEmpty(s)) {
            return gson.fromJson(s, CTCConfigResult.class);
        }
        return null;
    }

    @Override
    boolean enableProxy(Bundle bundle) {

        // No proxy on Wi-Fi or when the network type is empty.
        String networkType = DensityUtils.getNetworkType2(AppConfig.getApplication());
        if (TextUtils.isEmpty(networkType) || networkType.equals("WIFI")) {
            return false;
        }

        int state = getSubscribeState();
        if (!isSubscribed() || bundle == null) {
            return false;
        } else {
            //只缓存已经订购的情况
            if (state == STATE_SUBSCRIBED) {
                Serializable serializable = bundle.getSerializable("proxies");
                if (serializable != null) {
                    CTCConfigResult ctcConfigResult = (CTCConfigResult) serializable;


                    int stateCode = ctcConfigResult.getState();
                    CTCConfigResult.DataBean data = ctcConfigResult.getData();
                    if (stateCode == 0 && data != null) {
                        String domain = data.getDomain();
                        String port = data.getPort();

                        if (!TextUtils.isEmpty(domain) &&
                                !TextUtils.isEmpty(port)) {

                            // An unparsable port becomes 0; for example "8080" gives 8080 and
                            // "abc" gives 0.
                            InetSocketAddress address = new InetSocketAddress(domain,
                                    CommonUtil.parseIntOrDefault(port, 0));

                            // Hands the manager an HTTP proxy plus this provider's interceptor;
                            // this is the only path that returns true.
                            Proxy proxy = new Proxy(Proxy.Type.HTTP, address);
                            ProxyInterceptor interceptor = new ProxyInterceptor(this);
                            manager.enableProxy(proxy, interceptor);
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }


    @Override
    Bundle getSavedProxyBundle() {
        // Restores from the in-memory cache rather than the network, and also runs applyConfig so
        // getAgentOverride has its AgentConfig again.
        Bundle bundle = null;
        int state = getSubscribeState();
        if (!isSubscribed()) {
            return null;
        }
        //只缓存已经订购的情况
        if (state == STATE_SUBSCRIBED) {
            CTCConfigResult ctcConfigResult = getCachedConfig();
            if (ctcConfigResult != null) {
                applyConfig(ctcConfigResult);
                bundle = new Bundle();
                bundle.putSerializable("proxies", ctcConfigResult);
            }
        }
        return bundle;
    }

    @Override
    void onSubscribeResult(Bundle bundle) {
        // False when bundle is null or the key is absent.
        boolean isn73stateError = bundle != null && bundle.getBoolean("isrestartfreeflow");

        boolean freeflowOk = enableProxy(bundle);

        if (freeflowOk) {
            AppConfig.getInstance().setUseWhateverHint(true);
        }

        // The whole manager is reset only when enabling failed and the bundle asked for a restart.
        if (!freeflowOk && isn73stateError) {
            manager.reset();
        }
    }

    @Override
    boolean isSubscribed() {
        return getSubscribeState() == STATE_SUBSCRIBED;
    }

    /**
     * -2 is returned when the preference file holds no state.
     */
    public int getSubscribeState() {
        return PreferenceStore.getInt("com.u17.freeflow.configs",
                SP_KEY_SUBSCRIBE_STATE,  -2);
    }

    public void saveSubscribeState(int stateCode) {
        PreferenceStore.putInt("com.u17.freeflow.configs",
                SP_KEY_SUBSCRIBE_STATE, stateCode);
    }

    /**
     * Set by onPhoneNumberChanged, cleared at the end of clearProxy; isFreeFlowEnabled returns its
     * negation.
     */
    private boolean quotaExhausted = false;

    @Override
    public void onPhoneNumberChanged(String phoneNumber) {
        // The argument is read as a |-separated status, where a first field of 2 means exhausted;
        // in that case the proxy is removed, the service stopped and the listener notified.
        quotaExhausted = FreeFlowUtils.isQuotaExhausted(phoneNumber);
        if (quotaExhausted) {
            manager.enableProxy(null, null);
            manager.stopFreeFlowService();
            manager.notifyListener();
        }
    }

    /**
     * Stops clearProxy from starting a second check while one is running.
     */
    private boolean checkingQuota;

    @Override
    public void clearProxy() {
        if (checkingQuota)
            return;
        checkingQuota = true;
        String flowStateCheckUrl = FreeFlowUtils.buildFlowStateCheckUrl(manager.getPhoneNumber());
        Request request = new Request.Builder()
                .cacheControl(new CacheControl.Builder().build())
                .url(flowStateCheckUrl)
                .get()
                .build();

        // Executes synchronously on the calling thread with the client from
        // HttpClientManager.getCachedClient.
        Call call = HttpClientManager.getInstance().getCachedClient().newCall(request);

        Response response = null;
        try {
            response = call.execute();
            if (response != null && response.isSuccessful()) {
                // The body is read only for logging; with logging off it is simply closed below.
                if (LogUtils.enabled)
                    LogUtils.log("----------->", "校验限额成功:" + response.body().string());
            } else if (response != null && LogUtils.enabled)
                LogUtils.log("----------->", "校验限额失败" + response.code());
        } catch (Exception e) {
        } finally {
            // Runs after success, failure or exception alike, clearing both flags so a new check
            // can start and isFreeFlowEnabled returns true again.
            checkingQuota = false;
            quotaExhausted = false;
            try {
                if (response != null)
                    response.body().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When proxy use is off, the stored state is reset to -2 and the service is restarted
            // through the manager singleton.
            if (!proxyEnabled) {
                this.reset();
                FreeFlowManager.getInstance(AppConfig.getContext())
                        .startFreeFlowService();
            } //恢复免流状态
        }
    }

    @Override
    public String getAgentOverride() {
        // Empty until applyConfig has run on this instance.
        return FreeFlowUtils.buildUserAgent(proxyConfig);
    }

    @Override
    public boolean shouldSkipProxy() {
        return true;
    }

    @Override
    public boolean isFreeFlowEnabled() {
        return !quotaExhausted;
    }

}
