/*
 * Puts a 3px horizontal progress bar inside the WebView. The bar is driven by its own chrome
 * client, which shows it while a page loads and hides it at 100. Because the bar is a child of the
 * scrolling WebView, onScrollChanged moves it to the scroll offset so it stays at the visible top
 * edge.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.growingio.android.sdk.agent.VdsAgent;

/**
 * 带进度条的WebView
 */

public class ProgressWebView extends WebView {

    private ProgressBar progressBar;
    @SuppressWarnings("deprecation")
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // AbsoluteLayout params with x and y of 0 make the bar full width and 3px tall, at the
        // content's top-left.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 3, 0, 0));
        addView(progressBar);

        ProgressChromeClient progressChromeClient = new ProgressChromeClient();
        setWebChromeClient(progressChromeClient);
        // The client is also handed to VdsAgent when its class check passes; the progress bar
        // logic is the same either way.
        if (VdsAgent.isRightClass("com/u17/comic/phone/custom_ui/ProgressWebView", "setWebChromeClient",
                "(Landroid/webkit/WebChromeClient;)V", "android/webkit/WebView")) {
            VdsAgent.setWebChromeClient((WebView) this, progressChromeClient);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The cast holds because the bar was given AbsoluteLayout params in the constructor.
        LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            VdsAgent.onProgressChangedStart(view, newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
            VdsAgent.onProgressChangedEnd(view, newProgress);
        }
    }
}
