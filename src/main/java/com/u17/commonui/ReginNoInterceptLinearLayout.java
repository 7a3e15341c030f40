/*
 * A LinearLayout that does not intercept touches landing in a stored rectangle, and otherwise uses
 * the normal LinearLayout rule.
 */
package com.u17.commonui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 落在给定区域（底部 tab 加大后的点击区域）内的触摸事件不拦截，交给 TouchDelegate 处理。
 */
public class ReginNoInterceptLinearLayout extends LinearLayout {

    private Rect touchRect;

    public ReginNoInterceptLinearLayout(Context context) {
        super(context);
    }

    public ReginNoInterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchRect(Rect touchRect) {
        this.touchRect = touchRect;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The rect is in this layout's own coordinates, because getX and getY are relative to the
        // view, and the coordinates are truncated to ints. With no rect set, nothing changes.
        if (touchRect != null && touchRect.contains((int) ev.getX(), (int) ev.getY())) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
