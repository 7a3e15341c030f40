// Stand-in for the JuHe ad SDK's picture failure callback (com.talmetec.sdk.view.strategy.nfi.ImageErrorListener):
// without its picture the plain notification is posted.
package com.talmetec.sdk.view.strategy.nfi;

import android.content.Context;

import com.talmetec.sdk.common.http.toolbox.ImageRequest;

class ImageErrorListener implements ImageRequest.ErrorListener {

    private final Context context;
    private final ApkInfo apkInfo;

    ImageErrorListener(Context context, ApkInfo apkInfo) {
        this.context = context;
        this.apkInfo = apkInfo;
    }

    @Override
    public void onErrorResponse(Exception error) {
        NFIService.startNotification(context, apkInfo);
    }
}
