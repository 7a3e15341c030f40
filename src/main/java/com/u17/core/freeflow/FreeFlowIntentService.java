/*
 * Handles carrier free-data work in a service. Each of the three static request methods packs a
 * result receiver, a carrier type and an operation code into an Intent and starts the service;
 * handleIntent unpacks it and passes the code to handleOperator. The work is done by whichever
 * provider FreeFlowManager returns. Cached state or proxy bundles are fetched again over HTTP when
 * missing or when judged expired against a one-day window. Query and proxy results go back through
 * the receiver under the same operation code, and a reset sends no reply.
 */
package com.u17.core.freeflow;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.u17.U17IntentService;
import com.u17.configs.AppConfig;
import com.u17.utils.HttpClientManager;
import com.u17.utils.LogUtils;

import okhttp3.OkHttpClient;

/**
 * 专门负责处理流量相关的操作，提供三种入口，用于处理
 * 注册订购关系
 * 请求代理
 * 清空代理配置
 */
public class FreeFlowIntentService extends U17IntentService {
    /**
     * Intent extra keys shared between the static request methods and handleIntent;
     * IS_RESTART_FREE_FLOW_KEY is also written into the reply bundle of a proxy request.
     */
    public static final String RESULT_RECEIVER_KEY = "result_receiver";
    public static final String FREE_FLOW_TYPE_KEY = "freeFlowType";
    public static final String IS_RESTART_FREE_FLOW_KEY = "isrestartfreeflow";
    public static final String IS_ONLY_LOCAL_KEY = "isonlylocal";

    public static final String SWITCH_NORMAL_KEY = "switchNormal";

    public static final String OPERATOR_CODE_KEY = "operatorCode";

    /**
     * 查询运营商流量相关的接口，包括订购关系
     */
    public static final int OPERATOR_QUERY = 2;
    /**
     * 清空运营商流量相关配置
     */
    public static final int OPERATOR_RESET = 4;
    /**
     * Operation codes must stay above zero, because handleIntent treats a missing or zero code as
     * no request; FreeFlowResultReceiver also switches on them as result codes.
     */
    public static final int OPERATOR_FETCH_PROXIES = 3;

    private FreeFlowManager freeFlowManager;
    /**
     * Receiver taken from the most recent intent; handleOperator replies through it rather than
     * receiving it as an argument.
     */
    private ResultReceiver resultReceiver;
    /**
     * Carrier type of the most recent accepted intent, used as the key for the per-type timestamps
     * read and written in handleOperator.
     */
    private String freeFlowType = "";
    private OkHttpClient okHttpClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // Client and manager are set up once per service instance and reused for every intent it
        // handles.
        okHttpClient = HttpClientManager.getInstance().getCachedClient();
        freeFlowManager = FreeFlowManager.getInstance(AppConfig.getApplication());
    }

    /**
     * 用于注册订购关系
     */
    public static void requestFreeFlowState(FreeFlowResultReceiver receiver, String freeFlowType) {
        // Query request: the service replies with OPERATOR_QUERY and a bundle holding the
        // subscription state.
        Intent intent = new Intent(AppConfig.getContext(), FreeFlowIntentService.class);
        intent.putExtra(RESULT_RECEIVER_KEY, receiver);
        intent.putExtra(FREE_FLOW_TYPE_KEY, freeFlowType);
        intent.putExtra(OPERATOR_CODE_KEY, OPERATOR_QUERY);
        AppConfig.getApplication().startService(intent);
    }

    /**
     * Reset request: the provider clears its proxy and nothing is sent back to the receiver.
     */
    public static void requestFreeFlowClear(FreeFlowResultReceiver receiver, String freeFlowType) {
        Intent intent = new Intent(AppConfig.getContext(), FreeFlowIntentService.class);
        intent.putExtra(RESULT_RECEIVER_KEY, receiver);
        intent.putExtra(FREE_FLOW_TYPE_KEY, freeFlowType);
        intent.putExtra(OPERATOR_CODE_KEY, OPERATOR_RESET);
        AppConfig.getApplication().startService(intent);
    }

    /**
     * isOnlyLocal skips the network and replies from saved proxies only; isRestartFreeFlow is
     * echoed back in the reply bundle so the receiver can decide whether to retry.
     */
    public static void requestFreeFlowProxies(
            FreeFlowResultReceiver receiver, String freeFlowType, boolean isOnlyLocal, boolean isRestartFreeFlow) {
        Intent intent = new Intent(AppConfig.getContext(), FreeFlowIntentService.class);
        intent.putExtra(RESULT_RECEIVER_KEY, receiver);
        intent.putExtra(FREE_FLOW_TYPE_KEY, freeFlowType);
        intent.putExtra(OPERATOR_CODE_KEY, OPERATOR_FETCH_PROXIES);
        intent.putExtra(IS_ONLY_LOCAL_KEY, isOnlyLocal);
        intent.putExtra(IS_RESTART_FREE_FLOW_KEY, isRestartFreeFlow);

        AppConfig.getApplication().startService(intent);

    }

    @Override
    protected void handleIntent(Intent intent) {

        if (intent == null) {
            return;
        }

        resultReceiver = intent.getParcelableExtra(RESULT_RECEIVER_KEY);

        String freeFlowType = intent.getStringExtra(FREE_FLOW_TYPE_KEY);
        int operatorCode = intent.getIntExtra(OPERATOR_CODE_KEY, 0);

        // Intents without a carrier type, or with a missing or zero code, are dropped with no
        // reply.
        if (!TextUtils.isEmpty(freeFlowType) && operatorCode > 0) {
            this.freeFlowType = freeFlowType;

            // The three known carrier types fall through to the same handler; any other string is
            // ignored, but freeFlowType has already been updated above.
            switch (freeFlowType) {
                case "unicom":
                    //联通流量
                case "telecom":
                    //电信流量
                case "mobile":
                    //移动流量
                    handleOperator(operatorCode, intent);
                    break;
            }
        }
    }

    private void handleOperator(int operatorCode, Intent intent) {

        // The provider comes from the manager, not from freeFlowType, so the type only selects
        // which stored timestamps are used.
        FreeFlowProvider freeFlowProvider = freeFlowManager.getHelper();

        if (freeFlowProvider == null || intent == null) {
            return;
        }

        switch (operatorCode) {
            case OPERATOR_QUERY:
                //每一次启动需要将流量打开
                freeFlowProvider.setProxyEnabled(true);
                // Prefer the locally stored state and go to the network only when none is stored
                // or the last fetch time is expired against 86400000 ms, which is one day.
                Bundle bundle = freeFlowProvider.buildStateBundle();
                long localLastFetchStateDate = freeFlowProvider.getSubscribeStateDate(freeFlowType);
                if (bundle == null || FreeFlowProvider.isExpired(localLastFetchStateDate, 86400000L)) {
                    bundle = freeFlowProvider.fetchSubscribeState(okHttpClient);
                    // The fetch time is stamped even when the fetch produced an unknown-state
                    // bundle or null, so a failed query is not repeated until the window expires
                    // again.
                    freeFlowProvider.setSubscribeStateDate(freeFlowType, System.currentTimeMillis());
                }

                // 查询是否订购流量包
                resultReceiver.send(OPERATOR_QUERY, bundle);
                break;

            case OPERATOR_FETCH_PROXIES:
                // An unsubscribed user gets no reply at all to a proxy request.
                if (!freeFlowProvider.isSubscribed()) {
                    return;
                }

                boolean isOnlyLocal = intent.getBooleanExtra(IS_ONLY_LOCAL_KEY, false);
                boolean isRestartFreeFlow = intent.getBooleanExtra(IS_RESTART_FREE_FLOW_KEY, false);

                Bundle savedProxyBundle = freeFlowProvider.getSavedProxyBundle();
                long lastFetchProxiesDate = freeFlowProvider.getFreeFlowProxyStateDate(freeFlowType);

                // Refresh over the network only when local-only was not asked for and the saved
                // bundle is missing or stale; with isOnlyLocal true, a day-old saved bundle is
                // still returned.
                if (!isOnlyLocal && (savedProxyBundle == null || FreeFlowProvider.isExpired(lastFetchProxiesDate, 86400000L))) {
                    String proxyConfigs = freeFlowProvider.fetchProxyConfig(okHttpClient);
                    if (!TextUtils.isEmpty(proxyConfigs)) {
                        try {
                            // A successful parse replaces the saved bundle, and a null parse
                            // discards it; a thrown exception keeps the saved one. The raw JSON
                            // and its timestamp are persisted only when parsing gave a bundle.
                            savedProxyBundle = freeFlowProvider.parseProxyConfig(proxyConfigs);
                            if (savedProxyBundle != null) {
                                freeFlowProvider.saveProxyConfig(proxyConfigs);
                                freeFlowProvider.setFreeFlowProxyStateDate(freeFlowType, System.currentTimeMillis());
                            }
                        } catch (Exception e) {
                            if (LogUtils.DEBUG) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // An empty bundle still carries the restart flag, so every reply to a subscribed
                // user tells the receiver whether to retry.
                if (savedProxyBundle == null) {
                    savedProxyBundle = new Bundle();
                }

                savedProxyBundle.putBoolean(IS_RESTART_FREE_FLOW_KEY, isRestartFreeFlow);

                resultReceiver.send(OPERATOR_FETCH_PROXIES, savedProxyBundle);
                break;

            case OPERATOR_RESET:
                freeFlowProvider.clearProxy();
                break;
        }
    }
}
