// Stand-in for the Klevin ad SDK's app download (com.tencent.klevin.util.DownloadUtil).
// The download is handed to the system: the URL is opened with ACTION_VIEW.
package com.tencent.klevin.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class DownloadUtil {

    private DownloadUtil() {
    }

    public static void downApk(Activity activity, String downUrl, List<String> downTrackUrls) {
        if (activity == null || TextUtils.isEmpty(downUrl)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl)));
        } catch (ActivityNotFoundException e) {
            // no browser or store to take it
        }
        ReportManager.getInstance().report(downTrackUrls);
    }
}
