/*
 * Finishes the owning activity when the top bar's left button is pressed; the right button keeps
 * TopBarClickAdapter's behaviour.
 */
package com.u17.comic.activity;

import android.app.Activity;

/**
 * 顶栏左键关闭所在的界面，右键不处理
 */
class BackTopBarListener extends TopBarClickAdapter {

	private final Activity activity;

	BackTopBarListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickLeftButton() {
		activity.finish();
	}
}
