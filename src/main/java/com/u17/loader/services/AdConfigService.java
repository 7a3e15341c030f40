/*
 * Downloads the ad configuration in a background service. Any incoming intent triggers a list
 * request to the ad-config URL, and a non-null result is wrapped in an entity and stored through
 * the config manager. The static start method launches the service from any context.
 */
package com.u17.loader.services;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.u17.U17IntentService;
import com.u17.configs.AdConfigManager;
import com.u17.configs.UrlConfig;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.models.AdCfgEntity;
import com.u17.models.AdConfigReturnData;
import com.u17.utils.DebugLog;

import java.util.List;

public class AdConfigService extends U17IntentService {
    private static final String TAG = AdConfigService.class.getSimpleName();

    @Override
    protected void handleIntent(@Nullable Intent intent) {
        loadAdConfig();
    }

    private void loadAdConfig() {
        String url = UrlConfig.getAdConfigUrl(this);
        if (DebugLog.enabled) {
            Log.i("testUrls", "loadAdConfigData: " + url);
        }
        ResponseLoaderFactory.createTaskLoader(this, url, AdConfigReturnData.class)
                .load(new GsonVolleyLoaderForList.ListLoadCallback<AdConfigReturnData>() {
                    @Override
                    public void onSuccess(List<AdConfigReturnData> result) {
                        // A null result leaves the stored config untouched and skips stopSelf, so
                        // the service keeps running.
                        if (result != null) {
                            DebugLog.info("testadcfg", "onGsonListRequestOk: 加载广告成功");
                            AdCfgEntity entity = new AdCfgEntity();
                            entity.setAdCfgList(result);
                            AdConfigManager.setConfig(entity);
                            // The stop comes only after the new config is stored. The error
                            // callback below logs the failure and does not stop the service.
                            AdConfigService.this.stopSelf();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        DebugLog.info("testadcfg", "onGsonRequestErr: 广告加载失败：" + message);
                    }
                }, this);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AdConfigService.class);
        // Any exception from starting the service is logged and swallowed, so callers never see
        // it.
        try {
            context.startService(intent);
        } catch (Exception e) {
            DebugLog.info(TAG, e.toString());
        }
    }
}
