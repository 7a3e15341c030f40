/*
 * Asks the server for the newest app version and tells the user on whichever activity is current
 * when the reply arrives. The request URL carries the installed version code. The reply's "data"
 * object is mapped to a Version with Gson and kept in newVersion. A version with an APK URL
 * produces an update toast. Otherwise a latest-version toast appears only when the caller asked
 * for it.
 */
package com.u17.phone.ui;

import com.google.gson.Gson;
import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;
import com.u17.phone.common.AccountApi;
import com.u17.phone.model.Version;

import org.json.JSONObject;

/**
 * 检查应用的新版本：有新版本时在当前页面提示
 */
public class UpdateManager {

    /** 最近一次检查到的新版本，没有时为null */
    private Version newVersion;

    /**
     * @param showNoUpdateTip 没有新版本时是否也提示
     * @param asyn            是否在数据线程中检查
     */
    public void checkUpdate(final boolean showNoUpdateTip, boolean asyn) {
        final U17Comic app = U17Comic.getInstance();
        String url = AppSettings.BASE_URL + "app/version?v=" + AppSettings.getInstance().getVersionCode(app);
        AccountApi.request(new U17Comic.ResultCallback() {
            @Override
            public void onResult(int code, String data) {
                // The current activity is looked up when the reply arrives, not when the request
                // starts, so the toast goes to the page on screen at that moment.
                BaseActivity activity = app.getCurrentActivity();
                // A failed request keeps the previous newVersion and shows nothing, even when
                // showNoUpdateTip is set.
                if (code <= 0) {
                    return;
                }
                try {
                    JSONObject data0 = new JSONObject(data).optJSONObject("data");
                    newVersion = data0 == null ? null : new Gson().fromJson(data0.toString(), Version.class);
                } catch (Exception e) {
                    // Any parse error clears newVersion, so the result then reads as no update.
                    newVersion = null;
                }
                // With no current activity the version is still stored, but nothing is shown.
                if (activity == null) {
                    return;
                }
                if (newVersion != null && newVersion.getApkUrl() != null) {
                    activity.showToast("发现新版本：" + newVersion.getUpdateContent());
                } else if (showNoUpdateTip) {
                    activity.showToast("已是最新版本");
                }
            }
        }, app, url, false, asyn);
    }
}
