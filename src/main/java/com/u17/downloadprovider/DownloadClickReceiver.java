/*
 * Broadcast receiver bound to one DownloadProviderActivity. Every broadcast it receives, whatever
 * the intent, calls openDownloadList on that activity.
 */
package com.u17.downloadprovider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A click on a download notification opens DownloadProviderActivity's download list. */
class DownloadClickReceiver extends BroadcastReceiver {

    private final DownloadProviderActivity activity;

    DownloadClickReceiver(DownloadProviderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.openDownloadList();
    }
}
