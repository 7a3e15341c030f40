// Stand-in for the JuHe ad SDK's download watcher (com.talmetec.api.view.DownloadCompleteReceiver): when the
// activity's own download finishes, the APK is installed.
package com.talmetec.api.view;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadCompleteReceiver extends BroadcastReceiver {

    private final WebViewActivityJuHeApi activity;
    private final long downloadId;

    DownloadCompleteReceiver(WebViewActivityJuHeApi activity, long downloadId) {
        this.activity = activity;
        this.downloadId = downloadId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id == downloadId) {
            activity.installDownloadedApk();
        }
    }
}
