/*
 * Online payment page in the shared toolbar web view that ends with a result code.
 * shouldOverrideUrl watches navigation: the payment callback with result=success sets
 * RESULT_PAY_OK, the site's home address sets RESULT_BACK_TO_HOME, each then finishing, and other
 * links load in place.
 */
package com.u17.phone.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * 在线支付
 */
public class HtmlPayMentActivity extends BaseToolbarActivity2 implements View.OnClickListener{

	/* (non-Javadoc)
	 * @see com.u17.phone.ui.BaseActivity#onCreate(android.os.Bundle)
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
		setActionBar("返回","在线支付","",this,this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back walks the page history and finishes only when there is none; every key returns
			// false.
			if(webView.canGoBack()){
				webView.goBack();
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
		if(url.contains("http://pay.comics.example/api/alipay/wap_callback_url.php?")
				&&url.contains("result=success")){//如果支付成功
			// Both addresses must appear in the URL; a callback without result=success falls
			// through to the later checks.
			this.setResult(BaseToolbarActivity.RESULT_PAY_OK);
			finish();
		}else if(url.contains("http://www.comics.example/")){
			this.setResult(BaseToolbarActivity.RESULT_BACK_TO_HOME);
			finish();
		}else {
			// currentUrl tracks the last link loaded in this WebView.
			currentUrl=url;
			view.loadUrl(url);
		}
		return true;
	}
}
