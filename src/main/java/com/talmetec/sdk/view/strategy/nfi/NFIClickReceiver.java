/*
 * Handles the tap on the APK notification. For the open action it resolves the APK from the path
 * extra. It installs the APK if the app is not installed, and otherwise opens the installed app.
 * Afterwards it always releases the ApkInfo and stops NFIService.
 */
package com.talmetec.sdk.view.strategy.nfi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talmetec.sdk.common.log.Logger;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class NFIClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        if (intent != null) {
            String action = intent.getAction();
            if ("action_open".equals(action)) {
                Logger.i("NFIClickReceiver", "onReceive enter , " + "action" + " = " + action);
                // Only this extra is read; NFIService sets it to the APK file's absolute path. An
                // empty path skips the whole block, so the service is not stopped.
                String apkResultPath = intent.getStringExtra("apkResultPath");
                if (!TextUtils.isEmpty(apkResultPath)) {
                    ApkInfo apkInfo = ApkInfo.parse(apkResultPath);
                    try {
                        if (!apkInfo.isInstalledApp()) {
                            ApkLauncher.installApk(context, apkInfo);
                        } else {
                            ApkLauncher.openInstalled(context, apkInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.i("NFIClickReceiver", "onReceive Exception = " + e.getMessage());
                    } finally {
                        // Runs even when install or launch throws. The service is therefore
                        // stopped, and its onDestroy clears the static state that would otherwise
                        // block the next start.
                        ApkLauncher.getInstance().recycle(apkInfo);
                        NFIService.stopNotification(context);
                    }
                }
            }
        }
    }
}
