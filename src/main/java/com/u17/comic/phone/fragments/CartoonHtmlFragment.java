/*
 * Closes the hosting activity when the web view is asked to load one fixed index page URL.
 */
package com.u17.comic.phone.fragments;

import android.webkit.WebView;

public class CartoonHtmlFragment extends U17ToolBarHtmlFragment {

    @Override
    protected void onShouldLoadUrl(WebView webView, String url) {
        if(url.equals("http://m.comic.example/index.html")){
            getActivity().finish();
        }
    }
}
