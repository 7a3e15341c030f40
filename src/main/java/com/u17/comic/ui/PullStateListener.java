package com.u17.comic.ui;

import android.view.View;

/**
 * 下拉状态变化的监听器，用于切换头部的提示文字、箭头与进度条
 */
public interface PullStateListener {

	/**
	 * @param headerView 头部的Section View
	 * @param footerView 脚部的Section View
	 * @param state 新的状态
	 */
	void onStateChanged(View headerView, View footerView, PullState state);
}
