// Stand-in for the JuHe ad SDK's notification picture callback (com.talmetec.sdk.view.strategy.nfi.ImageLoadListener):
// keeps the loaded picture (big picture for an installed app, else icon) and posts the notification with it.
package com.talmetec.sdk.view.strategy.nfi;

import android.content.Context;
import android.graphics.Bitmap;

import com.talmetec.sdk.common.http.toolbox.ImageRequest;

class ImageLoadListener implements ImageRequest.Listener {

    private final boolean installed;
    private final NotifyInfo notifyInfo;
    private final Context context;
    private final ApkInfo apkInfo;

    ImageLoadListener(boolean installed, NotifyInfo notifyInfo, Context context, ApkInfo apkInfo) {
        this.installed = installed;
        this.notifyInfo = notifyInfo;
        this.context = context;
        this.apkInfo = apkInfo;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        if (installed) {
            notifyInfo.setBigImage(bitmap);
        } else {
            notifyInfo.setIconImage(bitmap);
        }
        NFIService.startServiceInner(context, apkInfo, notifyInfo);
    }
}
