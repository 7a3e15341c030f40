/*
 * Drives NewsActivity's load state from WebView callbacks. A page start arms the helper's timeout
 * and a finish or an error cancels it. loadError keeps an errored load from being marked loaded.
 */
package com.u17.comic.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面内跳转在本页打开；加载完成隐藏进度，出错时显示错误
 */
class NewsWebViewClient extends WebViewClient {

	private final NewsActivity activity;

	private boolean loadError;

	NewsWebViewClient(NewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps links inside this WebView.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Reset on each load so an earlier error does not block a later successful finish.
		loadError = false;
		activity.helper.startTimeout();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.helper.cancelTimeout();
		// onPageFinished also fires after an error, hence the loadError check; pageLoaded is set
		// once.
		if (!activity.pageLoaded && !loadError) {
			activity.pageLoaded = true;
			activity.progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.helper.cancelTimeout();
		loadError = true;
		activity.pageLoaded = false;
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.progressBar.setProgressLoadError("页面加载失败，点击重试");
	}
}
