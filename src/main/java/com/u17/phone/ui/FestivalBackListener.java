/*
 * Back button handler for the web page screen. When finishOnBack is set, the page closes even if
 * the WebView could go back in its history.
 */
package com.u17.phone.ui;

import android.view.View;

/**
 * 网页活动页的返回按钮：能后退时在网页中后退（finishOnBack 时直接关闭），否则关闭页面
 */
class FestivalBackListener implements View.OnClickListener {

    private final BaseToolbarActivity2 activity;

    FestivalBackListener(BaseToolbarActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView.canGoBack() && !activity.finishOnBack) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
