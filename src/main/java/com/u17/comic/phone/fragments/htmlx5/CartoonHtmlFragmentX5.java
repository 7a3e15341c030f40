/*
 * Toolbar HTML fragment on the X5 WebView that finishes its activity when a non-native URL exactly
 * equals one fixed index-page address, and turns off drawing caching.
 */
package com.u17.comic.phone.fragments.htmlx5;

import com.tencent.smtt.sdk.WebView;

public class CartoonHtmlFragmentX5 extends U17ToolBarHtmlFragmentX5 {
    @Override
    protected void onNonNativeUrl(WebView view, String url) {
        if (url.equals("http://m.comics.example/index.html")) {
            getActivity().finish();
        }
    }

    @Override
    public boolean shouldCacheDrawing() {
        return false;
    }
}
