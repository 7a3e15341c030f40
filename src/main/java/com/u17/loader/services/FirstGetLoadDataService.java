/*
 * Background intent service that fetches startup configuration from the server: the ad
 * configuration, a switch config carrying a captcha flag and a server time, and the tab layout.
 * start queues a full run, while startTabUpdate marks TabConfigManager as loaded and queues a run
 * that only refetches tabs. Both go through startWithExtras, which logs and swallows any failure
 * to start the service. Each loader passes its parsed result to a callback that writes it into the
 * matching holder (AppConfig, AdConfigManager or TabConfigManager); errors are only logged or
 * ignored.
 */
package com.u17.loader.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.u17.U17IntentService;
import com.u17.configs.AdConfigManager;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.TabConfigManager;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.models.AdCfgEntity;
import com.u17.models.AdConfigReturnData;
import com.u17.models.TabItemEntity;
import com.u17.utils.LogUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 程序启动时加载的相关数据在此加载
 */
public class FirstGetLoadDataService extends U17IntentService{

    private static final String TAG = FirstGetLoadDataService.class.getSimpleName();

    /**
     * Boolean extra key; when it is true, handleIntent skips the ad and switch-config requests.
     */
    public static String updateTabExtra = "update_tab";

    public static void start(Context context){
        startWithExtras(context,null);
    }

    public static void startTabUpdate(){
        // The loaded flag is set before the service is even started, whatever the outcome of the
        // tab request.
        TabConfigManager.getInstance().loaded = true;
        Bundle bundle = new Bundle();
        bundle.putBoolean(updateTabExtra,true);
        startWithExtras(AppConfig.getContext(),bundle);
    }

    public static void startWithExtras(Context context, Bundle bundle) {
        Intent intent = new Intent(context,FirstGetLoadDataService.class);
        // Any exception from starting the service is logged and the run is dropped, so callers
        // never see a failure.
        try{
            if(bundle != null)
                intent.putExtras(bundle);
            context.startService(intent);
        }catch (Exception e) {
            LogUtils.i(TAG,e.toString());
        }
    }

    @Override
    protected void handleIntent(@Nullable Intent intent) {
        // The extra defaults to false, so intents from start, which carry no extras, take the full
        // path.
        boolean isUpdateTab = intent.getBooleanExtra(updateTabExtra,false);
        if(isUpdateTab){
            loadTabs();
        }else{
            loadAdConfig();
            loadCaptchaConfig();
            // loadTabs builds its URL from the install time held in AppConfig at the moment it is
            // called.
            loadTabs();
        }
    }

    private void loadCaptchaConfig() {
        String url = ApiUrls.getSwitchConfigUrl(this);
        ResponseLoaderFactory.createLoader(this,url,Object.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
                    @Override
                    public void onSuccess(Object entity) {
                        if (entity == null) {
                            return;
                        }
                        try {
                            // The untyped response is turned back into text and parsed as JSON. A
                            // missing "captcha" key makes getBoolean throw, so neither setting is
                            // updated, while a missing "sTime" only yields an empty string.
                            JSONObject json = new JSONObject(entity.toString());
                            boolean isValidationDialogShow = json.getBoolean("captcha");
                            AppConfig.getInstance().setValidationDialogShow(
                                    isValidationDialogShow);
                            String sTime = json.optString("sTime");
                            // The install time is overwritten only when the server sent one and
                            // AppConfig reports isFirstOpen338.
                            if (!TextUtils.isEmpty(sTime) && AppConfig
                                    .getInstance().isFirstOpen338()) {
                                AppConfig.getInstance().setInstallTime(sTime);
                            }
                        } catch (Exception e) {
                            if (LogUtils.DEBUG) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(int status, String msg) {
                        LogUtils.printLog("testSwitchConfig", "onGsonRequestErr: " + status + "--" + msg);
                    }
                }, this);
    }

    private void loadTabs() {
        String url = ApiUrls.getTabConfigUrl(this,AppConfig.getInstance().getInstallTime());
        ResponseLoaderFactory.createTaskLoader(this,url,TabItemEntity.class)
                .load(new GsonVolleyLoaderForList.ListLoadCallback<TabItemEntity>() {
                    @Override
                    public void onSuccess(List<TabItemEntity> list) {
                        // A null list leaves the stored tabs untouched, while an empty list is
                        // still passed to setTabItems.
                        if(list == null){
                            return;
                        }
                        TabConfigManager.setTabItems(list);
                    }

                    @Override
                    public void onError(int status, String msg) {

                    }
                },this);
    }

    private void loadAdConfig() {
        String url = ApiUrls.getAdConfigUrl(this);
        if (LogUtils.DEBUG) {
            Log.i("testUrls", "loadAdConfigData: " + url);
        }
        ResponseLoaderFactory.createTaskLoader(this,url,AdConfigReturnData.class)
                .load(new GsonVolleyLoaderForList.ListLoadCallback<AdConfigReturnData>() {
                    @Override
                    public void onSuccess(List<AdConfigReturnData> entities) {
                        if (entities == null) {
                            return;
                        }
                        LogUtils.i("testadcfg", "onGsonListRequestOk: 加载广告成功");
                        // The whole list is wrapped in one AdCfgEntity, which replaces the stored
                        // ad config.
                        AdCfgEntity entity = new AdCfgEntity();
                        entity.setAdCfgList(entities);
                        AdConfigManager.setConfig(entity);
                    }

                    @Override
                    public void onError(int status, String msg) {
                        LogUtils.i("testadcfg", "onGsonRequestErr: " + "广告加载失败：" + msg);
                    }
                },this);

    }
}
