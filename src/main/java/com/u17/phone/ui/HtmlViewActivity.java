/*
 * General web page in the shared toolbar web view, with helpers to copy text to the clipboard,
 * show a more-actions popup menu and share the current page link through the system chooser. Back
 * walks page history unless finishOnBack is set, and every key returns false.
 */
package com.u17.phone.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;

import com.u17.comic.phone.R;

public class HtmlViewActivity extends BaseToolbarActivity2 implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
	}

	/* (non-Javadoc)
	 * @see com.u17.phone.ui.BaseToolbarActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setActionBar("返回", "星河漫画 手机版", "", HtmlViewActivity.this,HtmlViewActivity.this);
	}

	/** 将文本复制到剪切板 */
	@SuppressWarnings("deprecation")
	final void copyToClipboard(String text) {
		// Uses the older android.text.ClipboardManager, hence the deprecation suppression; the
		// text is trimmed before copying.
		ClipboardManager manager=(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		manager.setText(text.trim());
		showToast("复制成功");
	}

	/* (non-Javadoc)
	 * @see com.u17.phone.ui.BaseActivity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(webView.canGoBack()){
				if(!this.finishOnBack){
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

	private void showMoreMenu(View anchor) {
		PopupMenu popupMenu=new PopupMenu(this, anchor);
		popupMenu.getMenuInflater().inflate(R.menu.actions_httpmore, popupMenu.getMenu());
		// Menu item clicks go to HtmlViewMenuListener, which receives this activity.
		popupMenu.setOnMenuItemClickListener(new HtmlViewMenuListener(this));
		popupMenu.show();
	}

	public void shareLink(){
		// Shares currentUrl as plain text behind a fixed prefix; NEW_TASK is set on the inner
		// intent, and the chooser lets the user pick the target app.
		String pageLink="当前页面的链接"+currentUrl;
		Intent intent=new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, pageLink);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(Intent.createChooser(intent, "星河漫画分享"));
	}

}
