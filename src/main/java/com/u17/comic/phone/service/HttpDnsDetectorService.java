/*
 * Fetches HTTPDNS settings from the server on a worker thread and applies them to the app's
 * HttpDnsService. When the server's enabled flag differs from the local one, it overrides the flag
 * in AppConfig and U17App. Only when HTTPDNS ends up enabled are the pre-resolve domain list and a
 * host-based degradation filter pushed into the service. Each start runs one fetch.
 */
package com.u17.comic.phone.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.U17App;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.BaseRespons;
import com.u17.loader.entitys.HttpDnsParams;
import com.u17.utils.LogUtils;

import download.http.JsonRequestTask;

import java.util.ArrayList;
import java.util.Arrays;

public class HttpDnsDetectorService extends IntentService {

    private static String TAG = "com.u17.comic.phone.service.HttpDnsDetectorService";

    private HttpDnsService httpDnsService;

    private static boolean DEBUG = LogUtils.DEBUG;

    private JsonRequestTask<HttpDnsParams> paramsRequest;

    public HttpDnsDetectorService() {
        super(TAG);
        // The HttpDnsService is taken from U17App when the service object is constructed, and that
        // same reference is used for every later update.
        httpDnsService = U17App.getInstance().getHttpdnsService();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, HttpDnsDetectorService.class);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // Reports the start command to the analytics agent before normal IntentService handling
        // queues the intent.
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        updateHttpDnsConfig();
    }

    private void updateHttpDnsConfig() {
        String url = ApiUrls.getHttpDnsParamsUrl();

        TypeToken<BaseRespons<HttpDnsParams>> paramsType = new TypeToken<BaseRespons<HttpDnsParams>>() {
        };

        paramsRequest = new JsonRequestTask<HttpDnsParams>(getApplicationContext(), url, paramsType,
                null) {
            @Override
            protected void notifyError(int errorCode, String message) {
                // Errors are only logged in debug builds; the code below then works with whatever
                // getResult() returns.
                if (DEBUG) {
                    LogUtils.debug(TAG, "now an error occured, code:" + errorCode + ",msg:" + message);
                }
            }
        };
        paramsRequest.execute();

        HttpDnsParams params = paramsRequest.getResult();

        boolean httpDnsEnabled = AppConfig.isHttpDnsEnable();
        // The local flag changes only when the server answered and disagrees. For example, local
        // true and server false turns HTTPDNS off in both AppConfig and U17App. A null response
        // keeps the local value.
        if (params != null && httpDnsEnabled != params.isHttpDnsEnabled()) {
            AppConfig.setHttpDnsEnable(params.isHttpDnsEnabled());
            U17App.getInstance().setHttpDnsEnabled(AppConfig.isHttpDnsEnable());
        }

        // When HTTPDNS is disabled, whether locally or just now by the server, domains and filters
        // are left as they were.
        if (!AppConfig.isHttpDnsEnable()) {
            return;
        }

        applyHttpDnsParams(params);
    }

    private void applyHttpDnsParams(final HttpDnsParams params) {
        // A null response while enabled leaves the service's earlier hosts and filter in place.
        if (params == null) {
            return;
        }
        // An empty domain array leaves the earlier pre-resolve list unchanged.
        if (!CommonUtil.isEmptyStringArray(params.getDomains())) {
            ArrayList<String> hosts = new ArrayList<>(Arrays.asList(params.getDomains()));
            httpDnsService.setPreResolveHosts(hosts);
        }
        if (!CommonUtil.isEmptyStringArray(params.getFilterUrls())) {
            // The filter reads params on every lookup and degrades a host only on an exact,
            // case-sensitive match with a non-blank entry. With the filter list
            // ["img.example.com"], "img.example.com" is degraded but "cdn.img.example.com" is not.
            DegradationFilter degradationFilter = new DegradationFilter() {
                @Override
                public boolean shouldDegradeHttpDNS(String hostName) {
                    for (String url : params.getFilterUrls()) {
                        if (!CommonUtil.isBlank(url) && hostName.equals(url)) {
                            return true;
                        }
                    }
                    return false;
                }
            };
            httpDnsService.setDegradationFilter(degradationFilter);
        }
    }
}
