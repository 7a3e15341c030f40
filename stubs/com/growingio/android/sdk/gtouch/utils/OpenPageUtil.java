// Stand-in for GrowingTouch's link opener (com.growingio.android.sdk.gtouch.utils.OpenPageUtil): web links open in
// PreviewDetailsActivity, "GInApp://<activity class>?k=v" links start that activity with the query as extras.
package com.growingio.android.sdk.gtouch.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.growingio.android.sdk.gtouch.GrowingTouch;
import com.growingio.android.sdk.gtouch.PreviewDetailsActivity;

public class OpenPageUtil {

    private OpenPageUtil() {
    }

    public static void showDetails(String url) {
        Context context = GrowingTouch.getContext();
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        Intent intent = null;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            intent = new Intent(context, PreviewDetailsActivity.class);
            intent.putExtra(PreviewDetailsActivity.EXTRA_OPEN_URL, url);
        } else if ("GInApp".equals(scheme)) {
            try {
                intent = new Intent(context, Class.forName(uri.getHost()));
            } catch (ClassNotFoundException e) {
                return;
            }
            for (String key : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(key);
                if (!TextUtils.isEmpty(value)) {
                    intent.putExtra(key, value);
                }
            }
        }
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
