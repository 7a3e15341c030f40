/*
 * Carrier provider for the "unicom" type. It keeps the subscription state and raw proxy JSON in
 * the "com.u17.freeflow.configs" preferences, with -2 meaning nothing stored. The service calls
 * fetchSubscribeState, fetchProxyConfig, parseProxyConfig and saveProxyConfig, and the receiver
 * then calls applySubscribeState and onSubscribeResult with the replies. The stored state drives
 * every step: states 1 to 3 count as subscribed, 1 and 2 use the proxies preference and bundle
 * key, and 3 uses the free-proxies ones. On a non-WIFI network, enableProxy turns the selected
 * list into a domain map for the manager.
 */
package com.u17.core.freeflow;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.PreferenceStore;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.event.FreeFlowOrderStateConfirmEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class FreeFlowUnicomHelper extends FreeFlowProvider {

    /**
     * The two proxy preferences hold the raw server JSON and are parsed again on every load; the
     * KEY_ constants are the matching bundle keys.
     */
    public static final String SP_KEY_SUBSCRIBE_STATE = "sp_unicom_user_free_flow_subscribe_state";
    public static final String SP_KEY_PROXIES = "sp_proxies";
    public static final String SP_KEY_FREE_PROXIES = "sp_unicom_free_proxies";
    public static final String KEY_PROXIES = "proxies";
    public static final String KEY_FREE_PROXIES = "free_proxies";

    /**
     * Server state codes; -2 is used separately as the local value for nothing stored.
     */
    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE_FIRST = 1;
    public static final int STATE_ACTIVE_SECOND = 2;
    public static final int STATE_ACTIVE_THIRD = 3;

    public FreeFlowUnicomHelper(FreeFlowManager manager) {
        super(manager);
    }

    @Override
    void reset() {
        saveFreeProxies(null);
        saveProxies(null);
        setSubscribePlatform(-2);
        saveSubscribeState(-2);
        setSubscribeStateDate("unicom", 0L);
        setFreeFlowProxyStateDate("unicom", -2L);
    }

    @Override
    public void onPhoneNumberChanged(String phoneNumber) {
        // placeholder for related option if necessary
    }

    @Override
    Bundle fetchSubscribeState(OkHttpClient okHttpClient) {
        // Calls are capped by requestCount at 20; past that, null is returned without any HTTP
        // call.
        if (requestCount >= 20) {
            return null;
        }

        ++requestCount;
        Bundle result = null;
        String subscribeStateUrl = FreeFlowUrls.buildOrderStateUrl(manager.getPhoneNumber());
        CacheControl cacheControl = new CacheControl.Builder().build();
        Request request = new Request.Builder().cacheControl(cacheControl).url(subscribeStateUrl).get().build();
        Call call = okHttpClient.newCall(request);
        Response response = null;
        if (LogUtils.DEBUG) {
            LogUtils.printLog("----------->", "正在查询联通订购关系=" + subscribeStateUrl);
        }
        try {
            response = call.execute();
            if (response != null && response.isSuccessful()) {
                String json = response.body().string();
                JSONObject jsonObject = new JSONObject(json);
                // A response without "state" reads as STATE_UNKNOWN.
                int subscribeState = jsonObject.optInt("state", STATE_UNKNOWN);
                if (LogUtils.DEBUG) {
                    LogUtils.printLog("----------->", "查询到联通订购关系=" + subscribeState);
                }
                result = new Bundle();
                result.putInt("subcribe_state_code", subscribeState);
            }
        } catch (Exception e) {

        } finally {
            // The body is closed in finally whether or not reading it succeeded.
            if (response != null) {
                try {
                    response.body().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An HTTP error, bad JSON or any exception still yields a bundle with STATE_UNKNOWN,
            // so below the cap the result is never null.
            if (result == null) {
                result = new Bundle();
                result.putInt("subcribe_state_code", STATE_UNKNOWN);
            }
        }

        return result;
    }

    @Override
    public boolean isFreeFlowEnabled() {
        return false;
    }

    @Override
    Bundle buildStateBundle() {
        // Returns null only when nothing has been stored, which makes the service fetch the state
        // from the network.
        int subscribeState = loadSubscribeState();
        if (subscribeState == -2) {
            return null;
        }

        Bundle stateBundle = new Bundle();
        stateBundle.putInt("subcribe_state_code", subscribeState);

        return stateBundle;
    }

    @Override
    void applySubscribeState(Bundle bundle) {
        // Proxy use is switched off before the new state is applied; the service's query path
        // switches it on again before each query.
        setProxyEnabled(false);

        int subscribeState = loadSubscribeState();
        if (bundle != null) {
            int state = bundle.getInt("subcribe_state_code", STATE_UNKNOWN);
            // Only a changed state is saved, together with platform 2. For example, stored 0 and
            // received 3 saves 3 and starts the service, while a null bundle reapplies the stored
            // state.
            if (subscribeState != state) {
                setSubscribePlatform(2);
                saveSubscribeState(state);
                subscribeState = state;
            }
        }

        // The int overload acts on the effective state, whether newly received or previously
        // stored, and the event is posted afterwards in every case.
        applySubscribeState(subscribeState);

        EventBus.getDefault().post(new FreeFlowOrderStateConfirmEvent());
    }

    public void applySubscribeState(int subscribeState) {
        /*
        subscribeState 说明：
        -1：无法识别用户状态（平台错误或号码无法请求流量）
        0：未开通或未生效或已到期。
        1：生效且余量>o。
        2：生效且余量<=0。
        3：生效且无余量限制。
         */
        switch (subscribeState) {
            // All active states start the service with (false, false); STATE_UNKNOWN starts it
            // with the first flag true.
            case STATE_ACTIVE_FIRST:
            case STATE_ACTIVE_SECOND:
            case STATE_ACTIVE_THIRD:
                manager.startFreeFlowService(false, false);
                break;

            case STATE_UNKNOWN:
                manager.startFreeFlowService(true, false);
                break;

            case STATE_INACTIVE:
            default:
                // Inactive and unrecognised states, including -2, set the proxy fetch time to -2.
                saveFreeProxies(null);
                saveProxies(null);
                setFreeFlowProxyStateDate("unicom", -2L);
                break;
        }
    }

    @Override
    String fetchProxyConfig(OkHttpClient okHttpClient) {
        // Unsubscribed gives an empty string and an HTTP failure gives null; the service's isEmpty
        // check treats both as nothing fetched.
        if (!isSubscribed()) {
            return "";
        }

        String proxyConfig = null;
        String proxyConfigUrl = FreeFlowUrls.buildMultipleProxyAddressUrl(manager.getPhoneNumber());
        CacheControl cacheControl = new CacheControl.Builder().build();
        Request request = new Request.Builder().cacheControl(cacheControl).url(proxyConfigUrl).get().build();
        Call call = okHttpClient.newCall(request);
        Response response = null;
        try {
            response = call.execute();
            if (response != null && response.isSuccessful()) {
                proxyConfig = response.body().string();
            }
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
                e.printStackTrace();
            }
        } finally {
            if (response != null) {
                try {
                    response.body().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return proxyConfig;
    }

    @Override
    public void saveProxyConfig(String proxyConfig) {
        // The state is read before the subscription check; once it is known to be 1 to 3, the
        // default branch only ever receives state 3.
        int subscribeState = loadSubscribeState();
        if (!isSubscribed()) {
            return;
        }

        switch (subscribeState) {
            case STATE_ACTIVE_FIRST:
            case STATE_ACTIVE_SECOND:
                saveProxies(proxyConfig);
                break;

            case STATE_ACTIVE_THIRD:
            default:
                saveFreeProxies(proxyConfig);
                break;
        }

    }

    @Override
    Bundle getSavedProxyBundle() {
        // Only the entry matching the current state is read: 1 or 2 reads the proxies preference
        // under KEY_PROXIES, and 3 reads the free proxies under KEY_FREE_PROXIES. A missing or
        // empty list gives null, which makes the service fetch.
        int subscribeState = loadSubscribeState();
        if (!isSubscribed()) {
            return null;
        }

        Bundle result = null;
        switch (subscribeState) {
            case STATE_ACTIVE_FIRST:
            case STATE_ACTIVE_SECOND:
                List<WoProxyItem> proxies = loadProxies();
                if (!CommonUtil.isEmptyList(proxies)) {
                    result = new Bundle();
                    result.putParcelableArrayList(KEY_PROXIES, (ArrayList<? extends Parcelable>) proxies);
                }
                break;

            case STATE_ACTIVE_THIRD:
            default:
                List<WoProxyItem> freeProxies = loadFreeProxies();
                if (!CommonUtil.isEmptyList(freeProxies)) {
                    result = new Bundle();
                    result.putParcelableArrayList(KEY_FREE_PROXIES, (ArrayList<? extends Parcelable>) freeProxies);
                }
                break;
        }

        return result;
    }

    @Override
    Bundle parseProxyConfig(String proxyConfig) {
        // Uses the same state-to-key rule as getSavedProxyBundle and enableProxy, so a bundle
        // built here is read under the key it was written with; it is null when the JSON yields no
        // items.
        int subscribeState = loadSubscribeState();
        if (!isSubscribed()) {
            return null;
        }

        Bundle result = null;
        List<WoProxyItem> proxies = parseProxyList(proxyConfig);
        if (!CommonUtil.isEmptyList(proxies)) {
            result = new Bundle();
            switch (subscribeState) {
                case STATE_ACTIVE_FIRST:
                case STATE_ACTIVE_SECOND:
                    result.putParcelableArrayList(KEY_PROXIES, (ArrayList<? extends Parcelable>) proxies);
                    break;

                case STATE_ACTIVE_THIRD:
                default:
                    result.putParcelableArrayList(KEY_FREE_PROXIES, (ArrayList<? extends Parcelable>) proxies);
                    break;
            }

        }

        return result;
    }

    /**
     * Accepts only a top-level "state" of 0 with a "data" object holding a non-empty "Proxy"
     * array. For example, {"state":0,"data":{"Proxy":[{"AppDomainName":"x","DomainName":"y"}]}}
     * gives one item mapping x to y. Null array entries are skipped, and malformed JSON is caught
     * and returns null.
     */
    private ArrayList<WoProxyItem> parseProxyList(String proxiesJson) {
        int subscribeState = loadSubscribeState();
        if (!isSubscribed()) {
            return null;
        }

        ArrayList<WoProxyItem> woProxyItems = null;
        try {
            JSONObject proxyJsonObj = new JSONObject(proxiesJson);
            int state = proxyJsonObj.optInt("state", -1);
            if (state == 0) {
                JSONObject data = proxyJsonObj.optJSONObject("data");
                if (data == null) {
                    return null;
                }
                // Here subscribeState is 1 to 3, and both branches read the same "Proxy" array
                // with the same four fields.
                switch (subscribeState) {
                    case STATE_ACTIVE_FIRST:
                    case STATE_ACTIVE_SECOND:
                        JSONArray proxyArray = data.optJSONArray("Proxy");
                        if (proxyArray == null || proxyArray.length() <= 0) {
                            return null;
                        }
                        woProxyItems = new ArrayList<>();
                        for (int i = 0; i < proxyArray.length(); i++) {
                            JSONObject jsonObject = proxyArray.optJSONObject(i);
                            if (jsonObject == null) {
                                continue;
                            }
                            WoProxyItem woProxyItem = new WoProxyItem();
                            woProxyItem.appDomainName = jsonObject.optString("AppDomainName");
                            woProxyItem.domainName = jsonObject.optString("DomainName");
                            woProxyItem.netIp = jsonObject.optString("NetIP");
                            woProxyItem.wapIp = jsonObject.optString("WapIP");
                            woProxyItems.add(woProxyItem);
                        }
                        break;

                    case STATE_ACTIVE_THIRD:
                        JSONArray proIpArray = data.optJSONArray("Proxy");
                        if (proIpArray == null || proIpArray.length() <= 0) {
                            return null;
                        }
                        woProxyItems = new ArrayList<>();
                        for (int i = 0; i < proIpArray.length(); i++) {
                            JSONObject jsonObject = proIpArray.optJSONObject(i);
                            if (jsonObject == null) {
                                continue;
                            }
                            WoProxyItem woProxyItem = new WoProxyItem();
                            woProxyItem.appDomainName = jsonObject.optString("AppDomainName");
                            woProxyItem.domainName = jsonObject.optString("DomainName");
                            woProxyItem.netIp = jsonObject.optString("NetIP");
                            woProxyItem.wapIp = jsonObject.optString("WapIP");
                            woProxyItems.add(woProxyItem);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
                e.printStackTrace();
            }
        }

        return woProxyItems;
    }

    @Override
    void onSubscribeResult(Bundle data) {
        // A null bundle means no restart and a mapping attempt without proxy data, which returns
        // false.
        boolean restart = false;
        if (data != null) {
            restart = data.getBoolean(FreeFlowIntentService.IS_RESTART_FREE_FLOW_KEY);
        }

        boolean enabled = enableProxy(data);

        if (enabled) {
            AppConfig.getInstance().setUseWhateverHint(true);
        }

        // Only a failed mapping with the restart flag set calls manager.initFreeFlow(); the flag
        // is the one passed to requestFreeFlowProxies.
        if (!enabled && restart) {
            //得到失败结果就再次请求订购关系一次
            manager.initFreeFlow();
        }
    }

    @Override
    boolean isSubscribed() {
        // Only states 1 to 3 count; -2 (nothing stored), 0 and -1 do not.
        int subscribeState = loadSubscribeState();
        switch (subscribeState) {
            case STATE_ACTIVE_FIRST:
            case STATE_ACTIVE_THIRD:
            case STATE_ACTIVE_SECOND:
                return true;

            case STATE_INACTIVE:
            case STATE_UNKNOWN:
            default:
                return false;
        }
    }

    /**
     * 有网络且非 WIFI 时才设置代理
     *
     * @param data 代理配置数据
     * @return true 表示流量映射成功
     */
    @Override
    boolean enableProxy(Bundle data) {
        // An empty network type means no network, and in that case the mapping is skipped as well.
        String networkType = DensityUtils.getNetworkType(AppConfig.getApplication());
        if (!TextUtils.isEmpty(networkType) && !networkType.equals("WIFI")) {
            // 开通流量包，wifi情况下，不映射代理
            int subscribeState = loadSubscribeState();
            if (!isSubscribed()) {
                return false;
            }

            List<WoProxyItem> proxyList = null;
            if (data != null) {
                // The list key follows the same state rule as parseProxyConfig, so a bundle from
                // the service is read under the key it was written with.
                switch (subscribeState) {
                    case STATE_ACTIVE_FIRST:
                    case STATE_ACTIVE_SECOND:
                        proxyList = data.getParcelableArrayList(KEY_PROXIES);
                        break;

                    case STATE_ACTIVE_THIRD:
                    default:
                        proxyList = data.getParcelableArrayList(KEY_FREE_PROXIES);
                        break;
                }
            }


            String netIp = "";
            if (!CommonUtil.isEmptyList(proxyList)) {
                WoProxyItem woProxyItem = proxyList.get(0);
                if (woProxyItem != null) {
                    netIp = woProxyItem.netIp;
                }
            }

            TextUtils.isEmpty(netIp);

            // Builds a map from appDomainName to domainName, skipping entries where either is
            // empty; a repeated appDomainName keeps the last one, so (a,b),(a,c),("",d) gives
            // {a=c}. Returns true only when the map is non-empty and has been handed to
            // manager.enableMap.
            if (!CommonUtil.isEmptyList(proxyList)) {
                HashMap<String, String> proxies = new HashMap<>();
                for (WoProxyItem woProxyItem : proxyList) {
                    if (TextUtils.isEmpty(woProxyItem.appDomainName) || TextUtils.isEmpty(woProxyItem.domainName)) {
                        continue;
                    }

                    proxies.put(woProxyItem.appDomainName, woProxyItem.domainName);
                }
                if (!CommonUtil.isEmptyMap(proxies)) {
                    manager.enableMap(proxies);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void clearProxy() {
    }

    @Override
    public String getAgentOverride() {
        return null;
    }

    @Override
    public boolean shouldSkipProxy() {
        return false;
    }

    @Deprecated
    public String fetchRedirectUrl(OkHttpClient okHttpClient) {
        String result = "";

        String landUrl = FreeFlowUrls.buildMobileNumberUrl();
        CacheControl cacheControl = new CacheControl.Builder().build();
        Request request = new Request.Builder().cacheControl(cacheControl).url(landUrl).get().build();
        Call call = okHttpClient.newCall(request);
        Response response = null;

        try {
            response = call.execute();
            if (response != null && response.isSuccessful()) {
                String json = response.body().string();
                JSONObject resObj = new JSONObject(json);
                int state = resObj.optInt("state", -1);
                if (state == 0) {
                    JSONObject data = resObj.optJSONObject("data");
                    if (data != null) {
                        String urlTemp = data.optString("url");
                        result = urlTemp;
                    }
                }
            }
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (response != null) {
                    response.body().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Deprecated
    public String fetchInnerCode(String platformUrl, OkHttpClient okHttpClient) {
        if (TextUtils.isEmpty(platformUrl)) {
            return "";
        }

        String innerCode = "";


        CacheControl cacheControl = new CacheControl.Builder().build();
        Request request = new Request.Builder().cacheControl(cacheControl).url(platformUrl).get().build();
        Call call = okHttpClient.newCall(request);
        Response response = null;

        try {
            response = call.execute();
            if (response != null && response.isSuccessful()) {
                String json = response.body().string();

                JSONObject jsonObj = new JSONObject(json);
                innerCode = jsonObj.optString("innercode");
            }
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (response != null) {
                    response.body().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return innerCode;
    }

    @Deprecated
    public String fetchOperatorType(String innerCode, OkHttpClient okHttpClient) {
        String operatorType = "";
        if (TextUtils.isEmpty(innerCode)) {
            return operatorType;
        }


        String operatorTypeUrl = FreeFlowUrls.buildSegmentUrl(innerCode);
        CacheControl cacheControl = new CacheControl.Builder().build();
        Request request = new Request.Builder().cacheControl(cacheControl).url(operatorTypeUrl).get().build();
        Call call = okHttpClient.newCall(request);
        Response response = null;

        try {
            response = call.execute();
            if (response != null && response.isSuccessful()) {
                String json = response.body().string();

                JSONObject jsonObj = new JSONObject(json);
                int state = jsonObj.optInt("state", -1);
                if (state == 0) {
                    JSONObject data = jsonObj.optJSONObject("data");
                    if (data != null) {
                        operatorType = data.optString("telecoms_operator_type");
                    }
                }
            }
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (response != null) {
                    response.body().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return operatorType;
    }


    public void saveSubscribeState(int state) {
        PreferenceStore.putInt("com.u17.freeflow.configs", SP_KEY_SUBSCRIBE_STATE, state);
    }

    public int loadSubscribeState() {
        // Returns -2 when nothing has been stored, a value distinct from every server state.
        return PreferenceStore.getInt("com.u17.freeflow.configs", SP_KEY_SUBSCRIBE_STATE, -2);
    }

    public List<WoProxyItem> loadProxies() {
        // Parses with the current stored state, so the result is null when unsubscribed even if
        // JSON is stored.
        String proxiesJson = PreferenceStore.getString("com.u17.freeflow.configs", SP_KEY_PROXIES, "");
        List<WoProxyItem> result = null;
        if (!TextUtils.isEmpty(proxiesJson)) {
            result = parseProxyList(proxiesJson);
        }

        return result;
    }

    /**
     * Null or empty input writes nothing and leaves the previous value in place.
     */
    public void saveProxies(String proxiesJson) {
        if (!TextUtils.isEmpty(proxiesJson)) {
            PreferenceStore.putString("com.u17.freeflow.configs", SP_KEY_PROXIES, proxiesJson);
        }
    }

    public List<WoProxyItem> loadFreeProxies() {
        String proxiesJson = PreferenceStore.getString("com.u17.freeflow.configs", SP_KEY_FREE_PROXIES, "");
        List<WoProxyItem> result = null;
        if (!TextUtils.isEmpty(proxiesJson)) {
            result = parseProxyList(proxiesJson);
        }

        return result;
    }

    public void saveFreeProxies(String freeProxiesJson) {
        if (!TextUtils.isEmpty(freeProxiesJson)) {
            PreferenceStore.putString("com.u17.freeflow.configs", SP_KEY_FREE_PROXIES, freeProxiesJson);
        }
    }

    /**
     * Parcelable so lists of items can travel in the reply Bundle; writeToParcel and the Parcel
     * constructor must keep the same field order.
     */
    static class WoProxyItem implements Parcelable {
        public String appDomainName;
        public String domainName;
        public String netIp;
        public String wapIp;

        public WoProxyItem() {

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(appDomainName);
            dest.writeString(domainName);
            dest.writeString(netIp);
            dest.writeString(wapIp);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<WoProxyItem> CREATOR = new Creator<WoProxyItem>() {
            @Override
            public WoProxyItem createFromParcel(Parcel source) {
                return new WoProxyItem(source);
            }

            @Override
            public WoProxyItem[] newArray(int size) {
                return new WoProxyItem[size];
            }
        };

        public WoProxyItem(Parcel source) {
            appDomainName = source.readString();
            domainName = source.readString();
            netIp = source.readString();
            wapIp = source.readString();
        }
    }
}
