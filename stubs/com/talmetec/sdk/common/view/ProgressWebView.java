// Stand-in for the JuHe ad SDK's web view (com.talmetec.sdk.common.view.ProgressWebView): a WebView with a thin
// loading bar along its top that writes the page title into the given title view.
package com.talmetec.sdk.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressWebView extends WebView {

    private final ProgressBar progressBar;
    private TextView titleView;

    @SuppressLint("SetJavaScriptEnabled")
    public ProgressWebView(Context context) {
        super(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (3 * context.getResources().getDisplayMetrics().density), 0, 0));
        addView(progressBar);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleView != null && title != null) {
                    titleView.setText(title);
                }
                super.onReceivedTitle(view, title);
            }
        });
    }

    /** The view that shows the title of the page. */
    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }
}
