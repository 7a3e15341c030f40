/*
 * A ViewPager whose touch handling can be switched off, and which turns an
 * IllegalArgumentException from a multi-finger event into an unhandled event.
 */
package com.u17.commonui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 修正多指触摸时ViewPager抛出 "pointerIndex out of range" 的ViewPager；
 * setCanChangePage(false) 时不能滑动翻页(如编辑状态)。
 */
public class FixedViewPager extends ViewPager {

    private boolean canChangePage = true;

    public FixedViewPager(Context context) {
        super(context);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否允许手指滑动翻页，setCurrentItem 不受影响
     */
    public void setCanChangePage(boolean canChangePage) {
        this.canChangePage = canChangePage;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canChangePage) {
            // Returning false hands the touch back to the parent, so no swipe starts.
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The failing event is simply reported as not handled.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canChangePage) {
            // Because it does not intercept, child views still receive touches while paging is
            // off.
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
