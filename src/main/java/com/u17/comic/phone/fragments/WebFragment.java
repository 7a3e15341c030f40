/*
 * Shows one web page in a WebView whose URL comes from the fragment arguments. onCreate reads the
 * URL, onCreateView inflates the layout and configures the WebView and loading layout, and
 * onViewCreated starts the first load. The retry callback reloads the same URL. The shared
 * errorCode field carries a failure from the client's error callback to onPageFinished, which then
 * chooses between the error view and the content view.
 */
package com.u17.comic.phone.fragments;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.u17.comic.phone.R;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.U17Loading.NewU17LoadingLayout;
import com.u17.commonui.U17Loading.OnLayoutErrorRetryListener;
import com.u17.utils.ContextUtil;

public class WebFragment extends BaseFragment {
    public static final String ARG_WEB_URL = "webUrl";
    private View rootView;

    public static final int STATE_NORMAL = 1;
    private WebView webView;

    protected NewU17LoadingLayout loadingLayout;

    String url = "";
    /**
     * Holds STATE_NORMAL (1) or the last code passed to onReceivedError. WebViewClient error
     * constants are negative, which is what onPageFinished tests.
     */
    private int errorCode = STATE_NORMAL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set when the fragment is created. A missing key gives null,
        // which loadWebPage treats like an empty URL.
        url = getArguments().getString(ARG_WEB_URL);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_web, container, false);
        initWebView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
      // Loading waits until after onCreateView, because loadWebPage uses the webView and
      // loadingLayout assigned there.
      loadWebPage();
    }

    /**
     * Searches the inflated root, so it works only after onCreateView has assigned rootView.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    private void initWebView() {
        // Runs before the WebView clients are attached, since their callbacks use loadingLayout.
        initLoadingLayout();

        webView = (WebView) findViewById(R.id.webView);

        webView.requestFocus();

        WebSettings webSettings = webView.getSettings();


        webSettings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) webSettings.setDisplayZoomControls(false);
        //不支持缩放
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new MyWebViewClient());

        // The back key walks page history first. Returning false when there is no history lets the
        // key reach the host.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    protected void initLoadingLayout() {
        loadingLayout = (NewU17LoadingLayout) findViewById(R.id.html_LoadingLayout);
        loadingLayout.setOnLayoutErrorRetryListener(new OnLayoutErrorRetryListener() {
            @Override
            public void onRetry() {
                // Clears the old failure before reloading, so a stale code cannot mark the retried
                // page as failed.
                errorCode=STATE_NORMAL;
                loadWebPage();
            }
        });
    }

    protected void loadWebPage() {
        // An empty or null URL only shows a toast and leaves the loading layout unchanged.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getContext(), "请传入网址", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a network the page is never requested. The network error view's retry calls this
        // method again.
        if (ContextUtil.isNetworkAvailable(getContext())) {
            loadingLayout.showLoading();
            webView.loadUrl(url);
        } else {
            Toast.makeText(getContext(), "没有网络", Toast.LENGTH_SHORT).show();
            loadingLayout.showNetworkError();
        }
    }
    class MyWebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new page start clears the previous error, so a failure is reported only for the
            // page where it happened.
            errorCode = STATE_NORMAL;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Also runs after a failed load. For example, onReceivedError with -2 followed by this
            // call shows the error view, while the untouched value 1 shows the content.
            if (errorCode < 0) {
                loadingLayout.showError();
            } else loadingLayout.showContent();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            WebFragment.this.errorCode = errorCode;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }
}
