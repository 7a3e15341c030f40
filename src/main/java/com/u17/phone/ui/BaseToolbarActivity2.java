/*
 * Base for pages that show a web page. Because getLayoutId is set, the parent runs initViews,
 * initData and bindListeners. initViews enables JavaScript and DOM storage and installs a client
 * that toggles the loading and error views and routes links to shouldOverrideUrl. initData loads
 * EXTRA_URL. The bottom buttons move through history or reload. Setting pendingLoad makes the next
 * onResume load pageUrl again, and onDestroy destroys the WebView.
 */
package com.u17.phone.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.u17.comic.phone.R;

/**
 * 旧版显示网页的页面的基类：打开 intent 的 EXTRA_URL，网页中的链接由 shouldOverrideUrl 决定如何处理，
 * 显示加载中、出错时的提示与下方的后退/前进/刷新。
 */
public class BaseToolbarActivity2 extends BaseActivity implements View.OnClickListener {

    /** 要打开的网页地址 */
    public static final String EXTRA_URL = "extra_url";

    protected WebView webView;
    /** 页面打开的地址 */
    protected String pageUrl;
    /** 当前显示的地址 */
    protected String currentUrl;
    protected View toolbarView;
    protected View loadingView;
    protected View errorView;
    protected View bottomView;
    /** 按返回键时直接关闭页面（不在网页中后退） */
    protected boolean finishOnBack = false;
    /** 回到页面时重新加载 pageUrl */
    protected boolean pendingLoad = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_toolbar_web;
    }

    @Override
    protected void initViews() {
        toolbarView = findViewById(R.id.id_web_toolbar);
        webView = (WebView) findViewById(R.id.id_web_view);
        loadingView = findViewById(R.id.id_web_loading);
        errorView = findViewById(R.id.id_web_error);
        bottomView = findViewById(R.id.id_web_bottom);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Delegated so subclasses can handle particular links themselves.
                return shouldOverrideUrl(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new page hides any error left from the previous one.
                loadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingView.setVisibility(View.GONE);
                // The page title is copied only when the toolbar view is a TextView; otherwise it
                // stays unchanged.
                if (toolbarView instanceof android.widget.TextView) {
                    ((android.widget.TextView) toolbarView).setText(view.getTitle());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                loadingView.setVisibility(View.GONE);
                // Shows the error view, which reloads the page when tapped.
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initData() {
        pageUrl = getIntent().getStringExtra(EXTRA_URL);
        currentUrl = pageUrl;
        // A null or empty URL leaves the WebView blank.
        if (!TextUtils.isEmpty(pageUrl)) {
            webView.loadUrl(pageUrl);
        }
    }

    @Override
    protected void bindListeners() {
        errorView.setOnClickListener(this);
        findViewById(R.id.id_web_back).setOnClickListener(this);
        findViewById(R.id.id_web_forward).setOnClickListener(this);
        findViewById(R.id.id_web_refresh).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingLoad && !TextUtils.isEmpty(pageUrl)) {
            // Cleared before loading so the reload happens once per request.
            pendingLoad = false;
            currentUrl = pageUrl;
            webView.loadUrl(pageUrl);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before super.onDestroy runs the base teardown.
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 网页中打开链接：默认在本页打开
     *
     * @return true 已处理
     */
    protected boolean shouldOverrideUrl(WebView view, String url) {
        // currentUrl follows links opened in the page, but not back or forward navigation.
        currentUrl = url;
        view.loadUrl(url);
        // Returns true because the URL was already loaded here, so the WebView does not load it
        // again.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_action_bar_back_tv) {
            onBackPressed();
        } else if (id == R.id.id_web_back) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (id == R.id.id_web_forward) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (id == R.id.id_web_refresh || id == R.id.id_web_error) {
            webView.reload();
        }
    }
}
