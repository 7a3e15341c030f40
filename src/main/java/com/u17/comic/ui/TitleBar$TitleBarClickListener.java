package com.u17.comic.ui;

import android.view.View;

/**
 * from is 0, 1 or 2 for the left, center and right tab.
 */
public interface TitleBar$TitleBarClickListener {

	/**
	* from为点击的item编号，v为该item
	* 这里处理的是设置selected之后需要跟随其他组件的change
	*/
	void onClick(int from, View v);
}
