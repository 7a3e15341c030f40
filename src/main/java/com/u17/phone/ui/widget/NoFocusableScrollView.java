/*
 * A ScrollView that ignores requests from children gaining focus, so a focused child such as a
 * text field does not pull the scroll position to itself.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 *
 * 子view获取焦点时不做处理的ScrollView
 *
 */
public class NoFocusableScrollView extends ScrollView {
    public NoFocusableScrollView(Context context) {
        super(context);
    }

    public NoFocusableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoFocusableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // 不调用super，子view获取焦点时不会滚动
    }


}
