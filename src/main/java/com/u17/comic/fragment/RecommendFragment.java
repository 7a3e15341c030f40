/*
 * Shows the recommend page in a WebView under the shared top bar. Activity creation looks up the
 * views, wires the progress bar and top bar listeners, and warns when there is no network or no
 * wifi. Each resume reconfigures the WebView and loads the recommend URL, picking the cache mode
 * by comparing the stored recommend version with the one from the update info. onDestroy stops and
 * destroys the WebView.
 */
package com.u17.comic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.u17.comic.Config;
import com.u17.comic.NetAccessURL;
import com.u17.comic.activity.MainActivity;
import com.u17.comic.phone.R;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.ui.TopBar;
import com.u17.comic.util.AppUtil;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import android.os.AsyncTask;

public class RecommendFragment extends Fragment {
	static final String TAG = RecommendFragment.class.getSimpleName();

	/**
	 * Gates the version log written at the start of loadWebViewType2.
	 */
	boolean logEnabled = true;
	private TopBar topBar;

	WebView webView = null;

	boolean hasLoaded = false;
	MyProgressBar progressBar = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recommend, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		setupListener();
		// Only one warning is shown, and a missing network takes precedence over the no-wifi
		// reminder.
		if (!ContextUtil.isNetWorking(getActivity())) {
			AppUtil.linkDialogRemind(getActivity(), "网络提示", "网络不可用,请检查网络设置");
		} else if (!ContextUtil.getWifiConnectionStat(getActivity())) {
			AppUtil.linkDialogRemind(getActivity(), "阅读提示", "阅读漫画时在2G/3G网络下会消耗大量流量,建议开启wifi后阅读.");
		}

	}

	/**
	 * Casts the host to MainActivity to reuse its top bar, which is reset before the select button
	 * and title are set.
	 */
	public void initViews() {
		progressBar = (MyProgressBar) getView().findViewById(
				R.id.recommend_progress_bar);

		webView = (WebView) getView().findViewById(R.id.recommend_webview);

		topBar = ((MainActivity) getActivity()).getTopBar();
		topBar.reset();
		topBar.setRightButtonSrc(R.drawable.select);
		topBar.setTitle("推荐");
	}

	public void setupListener() {
		progressBar.setOnClickListener(new ProgressBarClickListener(this));

		topBar.setClickListner(new RecommendTopBarClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		loadWebViewType2();

	}

	/**
	 * Runs on every resume, so the settings and the client are set again before each new load.
	 */
	final void loadWebViewType2() {
		if (logEnabled) {
			ULog.record(TAG
					+ "  loadWebViewType()",
					"本地配置中保存的推荐页面版本："
							+ Config.getInstance().getRecommendVersion(
									getActivity())
							+ " 网络上更新得到推荐版本:"
							+ Config.EnterUpdateInfo.recommendUpdateVersion);
		}

		// Example: a stored version of 3 and an update version of 4, with a network, give
		// LOAD_NO_CACHE and a fresh fetch. Equal versions, or no network, give
		// LOAD_CACHE_ELSE_NETWORK, so the cached copy is used.
		boolean isMobileNewVersion = Config.getInstance()
				.getRecommendVersion(getActivity()).intValue() != Config.EnterUpdateInfo.recommendUpdateVersion;

		boolean networking = ContextUtil.isNetWorking(getActivity());

		int cacheMode = 0;

		// a changed recommend version bypasses the cached page
		if (isMobileNewVersion && networking) {
			cacheMode = WebSettings.LOAD_NO_CACHE;
		} else {
			cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK;
		}

		webView.getSettings().setJavaScriptEnabled(true); // 设置WebView属性，能够执行Javascript脚本
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The app cache lives under the SD card path given by ContextUtil.
		webView.getSettings().setAppCachePath(
				ContextUtil.getSDPath() + "/u17phone/cache/app");
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setCacheMode(cacheMode);
		webView.requestFocus();
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebViewClient(new RecommendWebViewClient(this, isMobileNewVersion));

		WebView view = webView;
		String recommendURL = NetAccessURL.getRecommendURL();
		// A null or empty URL skips the load and leaves the view as it was.
		if (recommendURL != null && !recommendURL.equals("")) {
			// The view is hidden before loading. Because onResume calls this on the UI thread,
			// runOnUiThread runs the load runnable at once.
			view.setVisibility(View.INVISIBLE);
			getActivity().runOnUiThread(
					new LoadRecommendUrlRunnable(this, view, recommendURL));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy(){
		// The WebView is stopped and destroyed before super.onDestroy, so it is released along
		// with the fragment.
		webView.stopLoading();
		webView.destroy();
		super.onDestroy();
	}

    /**
     * Saves Config on a background thread, using the held fragment's activity as the context.
     */
    public static class SaveConfigTask extends AsyncTask<Void, Void, Void> {

    	final RecommendFragment fragment;

    	public SaveConfigTask(RecommendFragment fragment) {
    		super();
    		this.fragment = fragment;
    	}

    	@Override
    	protected Void doInBackground(Void... params) {
    		Config.getInstance().saveConfig(fragment.getActivity());
    		return null;
    	}
    }
}
