/*
 * ViewPager whose touch paging can be switched off: when isScroll is true, it neither handles nor
 * intercepts touch events, so swipes do not change pages.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    //为 true 时禁止滑动
    private boolean  isScroll = false;

    public NoScrollViewPager(@NonNull Context context) {
        super(context);
    }


    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public void setIsScroll(boolean isScroll)
    {
        this.isScroll = isScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With the flag set, the pager never consumes the gesture.
        if(isScroll) return false;
            return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves the touches to the child views.
        if(isScroll) return false;
        return super.onInterceptTouchEvent(ev);
    }
}
