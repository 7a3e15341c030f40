// Stand-in for JsBridge's WebViewClient (com.github.lzyzsd.jsbridge.BridgeWebViewClient): a plain WebViewClient bound
// to its BridgeWebView; subclasses add their own handling.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    protected final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }
}
