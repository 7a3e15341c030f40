/*
 * Uses interceptTouch to choose whether this layout takes every touch from its children or lets
 * LinearLayout's default interception apply.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * VIP账单的自定义金额一栏：拦截触摸时由本布局处理点击，不拦截时输入框可以输入
 */
public class VipBillLinearLayout extends LinearLayout {

    /**
     * True by default, so the children, including an input field, get no touch events until
     * setInterceptTouch(false) is called.
     */
    private boolean interceptTouch = true;

    public VipBillLinearLayout(Context context) {
        super(context);
    }

    public VipBillLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouch || super.onInterceptTouchEvent(ev);
    }
}
