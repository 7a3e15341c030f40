/*
 * Shows page load progress on the loading view. Any value under 100 keeps it visible, so each new
 * navigation shows it again, and 100 hides it.
 */
package com.u17.phone.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页活动页的加载进度：加载完成时隐藏加载提示
 */
class FestivalChromeClient extends WebChromeClient {

    private final BaseToolbarActivity2 activity;

    FestivalChromeClient(BaseToolbarActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.loadingView.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }
}
