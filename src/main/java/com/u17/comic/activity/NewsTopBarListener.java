/*
 * Only the left button is overridden here.
 */
package com.u17.comic.activity;

/**
 * 资讯页标题栏：左键在页面内后退，没有可后退的页面时关闭
 */
class NewsTopBarListener extends TopBarClickAdapter {

	private final NewsActivity activity;

	NewsTopBarListener(NewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickLeftButton() {
		// Back walks the web history first and closes the screen only when none is left.
		if (activity.webView.canGoBack()) {
			activity.webView.goBack();
		} else {
			activity.finish();
		}
	}
}
