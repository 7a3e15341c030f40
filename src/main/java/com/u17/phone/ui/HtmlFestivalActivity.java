/*
 * Festival event page in the shared toolbar web view. onResume sets the action bar with back and
 * share listeners and exposes a FestivalJsBridge to page scripts as "adr"; shouldOverrideUrl turns
 * comic-detail and VIP app links into activities and loads every other link in place. After a
 * successful login, onActivityResult appends the access key to pageUrl.
 */
package com.u17.phone.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;
import com.u17.phone.manager.UmengShareAgent;

/**
 * 节日活动
 */
public class HtmlFestivalActivity extends BaseToolbarActivity2 {

	/**登录请求码*/
	public static final int REQUEST_LOGIN = 0x34;

	/**
	 * Both links are matched with contains, anywhere in the URL.
	 */
	private static final String COMIC_DETAIL_LINK_PREFIX="u17applink:comicdetail";
	private static final String BECOME_VIP_LINK="u17applink:becomevip";

	/* (non-Javadoc)
	 * @see com.u17.phone.ui.BaseToolbarActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
	}

	@Override
	protected void initViews() {
		super.initViews();
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
	}

	/* (non-Javadoc)
	 * @see com.u17.phone.ui.BaseToolbarActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setActionBar("返回", "节日活动", "分享", new FestivalBackListener(this), new FestivalShareListener(this));
		webView.addJavascriptInterface(new FestivalJsBridge(this), "adr");
		webView.setWebChromeClient(new FestivalChromeClient(this));
	}

	/** 登录成功后给页面地址加上 key 参数 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Share results reach the share agent first, whatever the request code.
		UmengShareAgent.getInstance(this).onActivityResult(this, requestCode, resultCode,data);
		if(requestCode==REQUEST_LOGIN&&resultCode==LoginActivity.RESULT_LOGIN_OK){
			if(U17Comic.getCurrentUser()!=null){
				// Uses & when pageUrl already has a query: page?x=1 becomes page?x=1&key=K, plain
				// page becomes page?key=K. Only pageUrl changes; nothing is reloaded here.
				if(pageUrl.contains("?")){
					pageUrl=pageUrl+"&key="+AppSettings.getInstance().getAccessKey();
				}else{
					pageUrl=pageUrl+"?key="+AppSettings.getInstance().getAccessKey();
				}
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Exceptions from the base restore are swallowed so the activity keeps running without the
		// saved state.
		try {
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
		}
	}

	/* (non-Javadoc)
	 * @see com.u17.phone.ui.BaseActivity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(webView.canGoBack()){
				// With finishOnBack set, back closes the activity even when the page has history.
				// Every key returns false without reaching the superclass.
				if(!finishOnBack){
					webView.goBack();
				}else{
					finish();
				}
			}else{
				finish();
			}
		}
		return false;
	}


	@Override
	protected boolean shouldOverrideUrl(WebView view, String url) {
		if(url.contains(COMIC_DETAIL_LINK_PREFIX)){
			// The comic id is everything after the first '/': u17applink:comicdetail/123 gives
			// 123.
			int index=url.indexOf('/');
			if(index<url.length()){
				String comicId=url.substring(index+1);
				Intent intent=new Intent(this, ComicDetailActivity.class);
				intent.putExtra("comic_id", comicId);
				startActivity(intent);
			}
		}else if(url.contains(BECOME_VIP_LINK)){
			startActivity(new Intent(this, BecomeVipNewActivity.class));
		}else{
			// Other links stay in this WebView and become currentUrl; returning true keeps the
			// WebView from handling any link itself.
			currentUrl=url;
			view.loadUrl(url);
		}
		return true;
	}

	final String removeKeyParam(String url){
		String targetUrl=new String(url);
		String key="";
		// Returns "" when the URL has no key parameter; otherwise removes every occurrence of the
		// key's value text, so a?key=abc becomes a?key=. An empty URL is returned as is.
		if(!TextUtils.isEmpty(targetUrl)){
			Uri uri=Uri.parse(targetUrl);
			key=uri.getQueryParameter("key");
			if(!TextUtils.isEmpty(key)){
				String keyValue="key=";
				int start=url.indexOf(keyValue);
				int end=start+keyValue.length()+key.length();
				targetUrl = targetUrl.replace(key, "");
			}else{
				return "";
			}
		}
		return targetUrl;
	}
}
