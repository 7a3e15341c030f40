// Stand-in for GrowingTouch's popup view (com.growingio.android.sdk.gtouch.widget.webview.PopupContent): a
// full-window frame holding a transparent WebView; the page talks back through a "GrowingTouch" JavaScript object
// with closeSelf() and openUrl(url).
package com.growingio.android.sdk.gtouch.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.growingio.android.sdk.gtouch.listener.JsEventCallback;

public class PopupContent extends FrameLayout {

    private final WebView webView;
    private final Handler main = new Handler(Looper.getMainLooper());
    private JsEventCallback jsEventCallback;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public PopupContent(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        webView = new WebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(), "GrowingTouch");
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setWrapWebViewClient(CacheWebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void setJsEventCallback(JsEventCallback callback) {
        jsEventCallback = callback;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    /** Called once the popup is on screen. */
    public void startShowing() {
        webView.requestFocus();
    }

    /** Closes the popup as the page's own close button does. */
    public void closeWindow() {
        if (jsEventCallback != null) {
            jsEventCallback.closeSelf();
        }
    }

    /** Empties the page, ready for the next popup. */
    public void clearView() {
        webView.loadUrl("about:blank");
    }

    private class Bridge {
        @JavascriptInterface
        public void closeSelf() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    closeWindow();
                }
            });
        }

        @JavascriptInterface
        public void openUrl(final String url) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (jsEventCallback != null) {
                        jsEventCallback.openUrl(url);
                    }
                }
            });
        }
    }
}
