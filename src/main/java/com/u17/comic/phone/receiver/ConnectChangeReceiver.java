/*
 * Reacts to connectivity-change broadcasts only when the global network-tip setting is on. On a
 * live connection it records in AppConfig.isWifi whether the link is Wi-Fi, lets DownloadDialogs
 * stop running downloads off Wi-Fi, shows a toast for non-Wi-Fi or unknown network types, and
 * refreshes favorites. On a lost connection it only shows a toast. Apart from the isWifi update,
 * this work runs only while the app's current activity is visible.
 */
package com.u17.comic.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.ToastUtils;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.commonui.ActivityStack;
import com.u17.configs.AppConfig;
import com.u17.loader.services.FavoriteManager;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;

/**
 * 网络状态变化时所做的处理
 * <p>
 * 提示用户当前的网络状态，非wifi 时按设置停止下载。
 */
public class ConnectChangeReceiver extends BroadcastReceiver {
    public static final String TAG = "ConnectChangeReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        if (LogUtils.DEBUG) {
            Log.d(TAG, "Network connection changed");
        }
        String action = intent.getAction();
        boolean overallNetworkTipEnabled = AppConfig.getInstance().isOverallNetworkTipEnabled();
        // Other actions, an empty action, or the tip setting turned off leave every flag, download
        // and toast untouched.
        if (!TextUtils.isEmpty(action) && ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && overallNetworkTipEnabled) {
            String networkType = DensityUtils.getNetworkType(context);
            if (DensityUtils.isNetworkAvailable(context)) {
                // Compared case-sensitively against "WIFI"; an empty network type counts as not
                // Wi-Fi.
                AppConfig.isWifi = !TextUtils.isEmpty(networkType) && networkType.equals("WIFI");
                ActivityStack.getInstance().getTopActivity();
                boolean currentVisible = U17App.getInstance().isCurrentActivityVisiable();
                // With no visible activity the method returns before download pausing, the toast
                // and the favorites refresh, though isWifi has already been updated.
                if (!currentVisible) {
                    return;
                }
                // As shown, pauseDownloadsIfNotWifi returns false on every path, so flow always
                // continues to the toast below; stopping downloads happens as a side effect of the
                // call.
                if (DownloadDialogs.pauseDownloadsIfNotWifi(networkType)) {
                    return;
                }
                //提示用户信息
                String format = String.format("%s网络连接成功,又可以在线看漫画了！",networkType);

                // Toast text depends on the type: a non-Wi-Fi type such as "4G" gets the
                // mobile-data resource string, "WIFI" gets an empty string and so no toast, and an
                // empty type keeps the formatted text, which then begins with "网络连接成功".
                if (!TextUtils.isEmpty(networkType) && !networkType.equals("WIFI")) {
                    format = context.getString(R.string.overoll_netstate_3g_tip);
                }else if(!TextUtils.isEmpty(networkType) && networkType.equals("WIFI")){
                    format = "";
                }

                if (!TextUtils.isEmpty(format)) {
                    ToastUtils.show(context, format);
                }
                FavoriteManager.getInstance().refreshFavorites();
            } else {
                boolean currentVisible = U17App.getInstance().isCurrentActivityVisiable();
                if (!currentVisible) {
                    return;
                }
                // The offline branch only informs the user; it changes no flags and does not touch
                // downloads.
                ToastUtils.show(context, "网络悲剧啦,检查一下网络吧");

            }
        }
    }
}
