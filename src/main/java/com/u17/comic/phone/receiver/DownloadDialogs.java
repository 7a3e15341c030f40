/*
 * Static helpers used around network changes: a guard that asks a live BaseActivity whether it
 * intercepts a URL, a step that stops and saves running downloads when the connection is not
 * Wi-Fi, and builders for the free-flow prompt dialogs. The class holds no state of its own; each
 * helper reads the app singleton, AppConfig or the activity passed in.
 */
package com.u17.comic.phone.receiver;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.dialog.NetChangeDialog;
import com.u17.commonui.dialog.NetworkTipDialog;
import com.u17.configs.AppConfig;
import com.u17.downloader.DownloadController;

import app.callback.SelectionListener;

public class DownloadDialogs {

    /**
     * 判断当前的activity 是否拦截该url
     * @param activity - BaseActivity 的实例
     * @param url 需要判断的url
     */
    public static boolean checkActivityAllows(BaseActivity activity, String url) {
        // A null or finishing activity is treated as not intercepting, so callers never hand the
        // URL to an activity that is going away.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return activity.shouldInterceptUrl(url);
    }

    /**
     * Returns false on every path, including after tasks were stopped; the stop itself is the only
     * effect.
     */
    public static boolean pauseDownloadsIfNotWifi(String networkType) {
        U17App u17App = U17App.getInstance();
        DownloadController downloader = u17App.getDownloader();
        if (downloader == null) {
            return false;
        }
        // The running count is read from the app's downloader; off Wi-Fi with zero running tasks
        // nothing is stopped.
        int running = downloader.getDownloadManager().getRunningKeys().size();
        if (TextUtils.isEmpty(networkType)) {
            return false;
        }
        // The comparison is case-insensitive, so "WIFI" and "wifi" both skip the stop. Any other
        // non-empty type with running tasks stops them, unless the user chose the continue-anyway
        // hint. The stop goes through DownloadController.getInstance(), not through the downloader
        // fetched above.
        if (!networkType.equalsIgnoreCase("wifi")) {
            if (running == 0) {
                return false;
            }
            boolean useWhate = AppConfig.getInstance().isUseWhateverHint();
            if (!useWhate) {
                //停止所有的任务
                DownloadController.getInstance().stopAndSaveTasks();
            }
        }
        return false;
    }

    public static NetChangeDialog createFreeFlowDialog(BaseActivity context, SelectionListener listener) {
        String message = context.getString(R.string.download_free_flow_dialog_content);
        String title = context.getString(R.string.download_free_flow_dialog_bt_confirm);
        String title2 = context.getString(R.string.download_free_flow_dialog_bt_cancel);
        // The message text and both button labels come from string resources; the listener
        // receives the user's choice.
        NetChangeDialog dialog = new NetChangeDialog(context, true, 1, message, title, title2);
        dialog.setListener(listener);
        return dialog;
    }

    public static void showFreeFlowDialog(Activity context, DialogInterface.OnClickListener onclick) {
        // Returns without showing anything for a null or finishing activity, since a dialog cannot
        // be attached to it.
        if (context == null || context.isFinishing()) {
            return;
        }
        NetworkTipDialog dialog = new NetworkTipDialog(context, null);
        dialog.showSimple();
        dialog.setClickListener(onclick);

    }
}
