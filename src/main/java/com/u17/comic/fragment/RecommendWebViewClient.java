/*
 * Tracks one recommend page load in the WebView and switches the screen between the progress bar
 * and the page. The isNewVersion flag is fixed at construction and decides whether a successful
 * load records the new recommend version and saves the config.
 */
package com.u17.comic.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.u17.comic.Config;

/**
 * 推荐页的读取状态：开始时显示进度，完成后显示页面；推荐页版本有更新时记下新版本，
 * 以后再从缓存读取。出错时提示点击重试
 */
class RecommendWebViewClient extends WebViewClient {

	private final RecommendFragment fragment;
	private final boolean isNewVersion;
	/**
	 * WebView still calls onPageFinished after an error, so this flag keeps a failed page hidden
	 * behind the retry message.
	 */
	private boolean failed = false;

	RecommendWebViewClient(RecommendFragment fragment, boolean isNewVersion) {
		this.fragment = fragment;
		this.isNewVersion = isNewVersion;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The flag is reset at each start, so a retry after a failure can show its page.
		failed = false;
		if (fragment.isAdded()) {
			fragment.progressBar.setVisibility(View.VISIBLE);
			fragment.progressBar.setProgressInfo("正在加载推荐");
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (!fragment.isAdded() || failed) {
			return;
		}
		fragment.progressBar.setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);
		// Only a client built for a new version records it, and only after a load without errors.
		// A failed load leaves the old version in Config.
		if (isNewVersion) {
			Config.getInstance().setRecommendVersion(Config.EnterUpdateInfo.recommendUpdateVersion);
			new RecommendFragment.SaveConfigTask(fragment).execute();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		failed = true;
		if (fragment.isAdded()) {
			view.setVisibility(View.INVISIBLE);
			fragment.progressBar.setVisibility(View.VISIBLE);
			fragment.progressBar.setProgressLoadError("加载失败，点击重试");
		}
	}
}
