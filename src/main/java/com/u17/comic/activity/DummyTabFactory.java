/*
 * Supplies each TabHost tab with an empty zero-size View, so the tab host only switches tabs while
 * the real content lives in Fragments inside a separate container.
 */
package com.u17.comic.activity;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * 标签的内容只是一个空视图，真正的内容是放在容器中的Fragment
 */
class DummyTabFactory implements TabHost.TabContentFactory {

	private final Context context;

	DummyTabFactory(Context context) {
		this.context = context;
	}

	@Override
	public View createTabContent(String tag) {
		View v = new View(context);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}
}
