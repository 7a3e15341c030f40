// Stand-in for the JuHe ad SDK's background start (com.talmetec.sdk.view.strategy.nfi.StartTask): posts the
// plain notification for the downloaded app.
package com.talmetec.sdk.view.strategy.nfi;

import android.content.Context;

class StartTask implements Runnable {

    private final Context context;
    private final ApkInfo apkInfo;

    StartTask(Context context, ApkInfo apkInfo) {
        this.context = context.getApplicationContext();
        this.apkInfo = apkInfo;
    }

    @Override
    public void run() {
        NFIService.startNotification(context, apkInfo);
    }
}
