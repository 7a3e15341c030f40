/*
 * Shows the page named by the "url" intent extra in a WebView, with a progress bar overlaid while
 * it loads. initControls wires the top bar and progress bar to listener classes, then calls
 * loadPage. loadPage resets pageLoaded, shows the progress bar, configures the WebView and starts
 * the load through a NewsWebViewClient.
 */
package com.u17.comic.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.u17.comic.R;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.ui.TopBar;
import com.u17.core.util.ContextUtil;

public class NewsActivity extends BaseActivity {
	private TopBar topBar = null;
	WebView webView = null;
	MyProgressBar progressBar = null;

	/**
	 * Set to false at the start of every loadPage call.
	 */
	boolean pageLoaded = false;

	private String url = null;
	NewsActivityHelper helper = new NewsActivityHelper(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_news);
		// getStringExtra returns null when the extra is absent.
		url = this.getIntent().getStringExtra("url");
		initControls();
	}

	private void initControls() {
		topBar = (TopBar) findViewById(R.id.top_bar);
		topBar.setClickListner(new NewsTopBarListener(this));

		progressBar = (MyProgressBar) findViewById(R.id.news_progress);
		progressBar.setOnClickListener(new NewsProgressClickListener(this));

		webView = (WebView) findViewById(R.id.webview);

		loadPage();
	}

	final void loadPage() {
		// Each call shows the progress bar again, so repeated calls restart the loading display.
		progressBar.setProgressInfo("正在加载页面");
		progressBar.setVisibility(View.VISIBLE);
		pageLoaded = false;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setAppCachePath(
				ContextUtil.getSDPath() + "/u17phone/cache/app");
		webView.getSettings().setAppCacheEnabled(true);
		// App caching is enabled with a path, but this cache mode makes each load fetch from the
		// network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.requestFocus();
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebViewClient(new NewsWebViewClient(this));
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy tears down the activity.
		webView.destroy();
		super.onDestroy();
	}
}
