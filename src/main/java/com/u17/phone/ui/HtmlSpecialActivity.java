/*
 * Topic page in the shared toolbar web view, titled from the SpecialListItem passed as the "item"
 * extra. Links containing the app-link prefix are split by parseLink and open ComicDetailActivity
 * with the id part; other links load in place.
 */
package com.u17.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.u17.phone.manager.UmengShareAgent;
import com.u17.phone.model.SpecialListItem;

/**
 * 专题页面
 */
public class HtmlSpecialActivity extends BaseToolbarActivity2 {

	private static final String LINK_PREFIX="u17applink=";
	SpecialListItem item;
	private Intent intent;

	/* (non-Javadoc)
	 * @see com.u17.phone.ui.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
        intent=getIntent();
		// item is null when the extra is missing; onResume then uses a fixed title.
		item=(SpecialListItem) intent.getParcelableExtra("item");
	}

	@Override
	protected void initViews() {
		super.initViews();
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		pendingLoad=false;
		setActionBar("返回", item==null?"星河原创漫画": item.getTitle(),"分享",new SpecialBackListener(this), new SpecialShareListener(this));
		webView.setWebChromeClient(new SpecialChromeClient(this));
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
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
				// With finishOnBack set, back closes the activity even when the page has history;
				// every key returns false.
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
	/* (non-Javadoc)
	 * @see com.u17.phone.ui.BaseActivity#shouldOverrideUrl(android.webkit.WebView, java.lang.String)
	 */
	@Override
	protected boolean shouldOverrideUrl(WebView view, String url) {
		if(url.contains(LINK_PREFIX)){
			String[] ids=parseLink(url);
			// The comic id is the first element parseLink returns.
			String docId=ids[0];
			String chapterId=ids[1];
			Intent intent=new Intent(this,ComicDetailActivity.class);
			intent.putExtra("comic_id", docId);
			startActivity(intent);
		}else{
			currentUrl=url;
			view.loadUrl(url);
		}
		return true;
	}
	/**解析链接中的 id 和 type*/
	private String[] parseLink(String url){
		int key=url.indexOf(LINK_PREFIX);
		// Takes everything after the prefix and splits on a literal "||": u17applink=id=55||type=2
		// yields id=55 and type=2, giving {"55", "2"}; with no "||" the second element is null.
		String targetUrl=url.substring(key+(LINK_PREFIX).length(),url.length());
		String[] params=targetUrl.split("\\|\\|");
		String docKey="id";
		String chapKey="type";
		String doc=extractParam(params[0], docKey);
		String chap=params.length>1?extractParam(params[1], chapKey):null;
		return new String[]{doc,chap};
	}
	private String extractParam(String url,String paramName){
		// Adds "=" when absent, then drops that many leading characters, so the segment must start
		// with the parameter name: id=55 gives 55.
		if(!paramName.contains("=")){
			paramName+="=";
		}
		int start=paramName.indexOf(paramName);
		int end=start+paramName.length();
		return url.substring(end,url.length());
	}
	/* (non-Javadoc)
	 * @see com.u17.phone.ui.BaseToolbarActivity2#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Share results are handed to the share agent after the base handling.
		UmengShareAgent.getInstance(this).onActivityResult(this, requestCode,resultCode,data);
	}
}
