// Stand-in for GrowingTouch's popup page client (com.growingio.android.sdk.gtouch.widget.webview.CacheWebViewClient):
// turns page events into one outcome per load, success or failure.
package com.growingio.android.sdk.gtouch.widget.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class CacheWebViewClient extends WebViewClient {

    private boolean failed;

    public abstract void onLoadSuccess(WebView webView, String url);

    public abstract void onLoadFailed(WebView webView, int code, String description, String failingUrl);

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        failed = false;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!failed) {
            onLoadSuccess(view, url);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        failed = true;
        onLoadFailed(view, errorCode, description, failingUrl);
    }
}
