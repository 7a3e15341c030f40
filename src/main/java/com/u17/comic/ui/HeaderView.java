/*
 * A FrameLayout with only the two standard constructors. It adds no behaviour, so the header is
 * whatever child layout is placed inside it.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 下拉刷新的头部容器，第一个子View为显示提示文字、箭头与进度条的头部布局
 */
public class HeaderView extends FrameLayout {

	public HeaderView(Context context) {
		super(context);
	}

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
