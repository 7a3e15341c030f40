/*
 * Shares the page the WebView is showing, preferring currentUrl and falling back to pageUrl. If
 * both are empty, nothing is shared.
 */
package com.u17.phone.ui;

import android.text.TextUtils;
import android.view.View;

import com.u17.phone.manager.UmengShareAgent;

/**
 * 网页活动页的分享按钮：分享当前网页
 */
class SpecialShareListener implements View.OnClickListener {

    private final BaseToolbarActivity2 activity;

    SpecialShareListener(BaseToolbarActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String url = TextUtils.isEmpty(activity.currentUrl) ? activity.pageUrl : activity.currentUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String title = activity.webView.getTitle();
        // The share text is the title, a space and the URL when a title exists, or the URL alone
        // when it does not. The URL is also passed separately.
        UmengShareAgent.getInstance(activity).share(activity, TextUtils.isEmpty(title) ? url : title + " " + url, url);
    }
}
